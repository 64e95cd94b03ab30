/*
 * Holds the startup configuration: face, splash and noble resource components, noble rights and
 * monster lists, two exchange rates, tax details, a web host name and the public chat room's id
 * and uid. The @SerializedName annotation shows that Gson maps it from JSON and fills the
 * nobleResource field from the key "nobleZip". Every field has a plain getter and setter with no
 * checks. The equals, hashCode and toString methods all read the fields through those getters, so
 * the three methods always agree on which fields make up the object's value.
 */
package com.dratavan.xchat_android_core.initial.bean;

import com.google.gson.annotations.SerializedName;
import com.dratavan.xchat_android_core.initial.FaceComponent;
import com.dratavan.xchat_android_core.initial.NobleResourceComponent;
import com.dratavan.xchat_android_core.initial.SplashComponent;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInitInfo;
import com.dratavan.xchat_android_core.noble.NobleRight;

import java.io.Serializable;
import java.util.List;

public class InitInfo implements Serializable {

    private FaceComponent faceJson;
    private SplashComponent splashVo;
    /**
     * 贵族特权资源，座驾、气泡等
     */
    private List<NobleRight> rights;
    /**
     * 贵族资源包下载
     */
    @SerializedName("nobleZip")
    private NobleResourceComponent nobleResource;
    /**
     * 打猎、打怪等
     */
    private List<MonsterInitInfo> monsters;

    /**
     * 金币兑换比例
     */
    private double exchangeGoldRate;
    /**
     * 钻石兑换比例
     */
    private double exchangeRate;
    /**
     * 扣税信息
     */
    private TaxInfo tax;
    private String webHostName;
    /**
     * 公聊大厅ID
     */
    private long publicChatRoomId;
    private String publicChatRoomUid;

    /**
     * A subclass can override this to reject plain InitInfo objects, and equals will then fail in
     * both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof InitInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof InitInfo)) return false;
        final InitInfo other = (InitInfo) o;
        // This is checked on the other object, so that a.equals(b) and b.equals(a) give the same
        // answer when one side is a subclass that narrows canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$faceJson = this.getFaceJson();
        final Object other$faceJson = other.getFaceJson();
        // The check is null-safe: two null fields count as equal, and a null against a non-null
        // does not.
        if (this$faceJson == null ? other$faceJson != null : !this$faceJson.equals(other$faceJson))
            return false;
        final Object this$splashVo = this.getSplashVo();
        final Object other$splashVo = other.getSplashVo();
        if (this$splashVo == null ? other$splashVo != null : !this$splashVo.equals(other$splashVo))
            return false;
        final Object this$rights = this.getRights();
        final Object other$rights = other.getRights();
        // List.equals compares element by element in order, so the same rights in a different
        // order make the objects unequal.
        if (this$rights == null ? other$rights != null : !this$rights.equals(other$rights))
            return false;
        final Object this$nobleResource = this.getNobleResource();
        final Object other$nobleResource = other.getNobleResource();
        if (this$nobleResource == null ? other$nobleResource != null : !this$nobleResource.equals(other$nobleResource))
            return false;
        final Object this$monsters = this.getMonsters();
        final Object other$monsters = other.getMonsters();
        if (this$monsters == null ? other$monsters != null : !this$monsters.equals(other$monsters))
            return false;
        // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0,
        // which matches the bit-based hashing of the same fields below.
        if (Double.compare(this.getExchangeGoldRate(), other.getExchangeGoldRate()) != 0)
            return false;
        if (Double.compare(this.getExchangeRate(), other.getExchangeRate()) != 0) return false;
        final Object this$tax = this.getTax();
        final Object other$tax = other.getTax();
        if (this$tax == null ? other$tax != null : !this$tax.equals(other$tax)) return false;
        final Object this$webHostName = this.getWebHostName();
        final Object other$webHostName = other.getWebHostName();
        if (this$webHostName == null ? other$webHostName != null : !this$webHostName.equals(other$webHostName))
            return false;
        if (this.getPublicChatRoomId() != other.getPublicChatRoomId()) return false;
        final Object this$publicChatRoomUid = this.getPublicChatRoomUid();
        final Object other$publicChatRoomUid = other.getPublicChatRoomUid();
        if (this$publicChatRoomUid == null ? other$publicChatRoomUid != null : !this$publicChatRoomUid.equals(other$publicChatRoomUid))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result * 59 + fieldHash, with 43 for a null, so two objects that
        // are equal by equals always get the same value.
        final int PRIME = 59;
        int result = 1;
        final Object $faceJson = this.getFaceJson();
        // For example, with faceJson null the result becomes 1 * 59 + 43 = 102 before splashVo is
        // added.
        result = result * PRIME + ($faceJson == null ? 43 : $faceJson.hashCode());
        final Object $splashVo = this.getSplashVo();
        result = result * PRIME + ($splashVo == null ? 43 : $splashVo.hashCode());
        final Object $rights = this.getRights();
        result = result * PRIME + ($rights == null ? 43 : $rights.hashCode());
        final Object $nobleResource = this.getNobleResource();
        result = result * PRIME + ($nobleResource == null ? 43 : $nobleResource.hashCode());
        final Object $monsters = this.getMonsters();
        result = result * PRIME + ($monsters == null ? 43 : $monsters.hashCode());
        final long $exchangeGoldRate = Double.doubleToLongBits(this.getExchangeGoldRate());
        // The 64-bit pattern is folded to 32 bits by XOR-ing its high half into its low half
        // before the cast.
        result = result * PRIME + (int) ($exchangeGoldRate >>> 32 ^ $exchangeGoldRate);
        final long $exchangeRate = Double.doubleToLongBits(this.getExchangeRate());
        result = result * PRIME + (int) ($exchangeRate >>> 32 ^ $exchangeRate);
        final Object $tax = this.getTax();
        result = result * PRIME + ($tax == null ? 43 : $tax.hashCode());
        final Object $webHostName = this.getWebHostName();
        result = result * PRIME + ($webHostName == null ? 43 : $webHostName.hashCode());
        final long $publicChatRoomId = this.getPublicChatRoomId();
        // The long id is folded the same way: an id of 5 has a zero high half, so it adds 5.
        result = result * PRIME + (int) ($publicChatRoomId >>> 32 ^ $publicChatRoomId);
        final Object $publicChatRoomUid = this.getPublicChatRoomUid();
        result = result * PRIME + ($publicChatRoomUid == null ? 43 : $publicChatRoomUid.hashCode());
        return result;
    }

    /**
     * Setters change fields that equals and hashCode read, so an InitInfo changed after being put
     * into a HashSet, or used as a HashMap key, is no longer found there.
     */
    public void setExchangeGoldRate(double exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setFaceJson(FaceComponent faceJson) {
        this.faceJson = faceJson;
    }

    /**
     * The given list reference is stored as it is, so later changes to that list by the caller
     * show up here and in equals and hashCode.
     */
    public void setMonsters(List<MonsterInitInfo> monsters) {
        this.monsters = monsters;
    }

    public void setNobleResource(NobleResourceComponent nobleResource) {
        this.nobleResource = nobleResource;
    }

    public void setPublicChatRoomId(long publicChatRoomId) {
        this.publicChatRoomId = publicChatRoomId;
    }

    public void setPublicChatRoomUid(String publicChatRoomUid) {
        this.publicChatRoomUid = publicChatRoomUid;
    }

    public void setRights(List<NobleRight> rights) {
        this.rights = rights;
    }

    public void setSplashVo(SplashComponent splashVo) {
        this.splashVo = splashVo;
    }

    public void setTax(TaxInfo tax) {
        this.tax = tax;
    }

    public void setWebHostName(String webHostName) {
        this.webHostName = webHostName;
    }

    /**
     * Null fields print as the text null, and nested components and lists appear through their own
     * toString.
     */
    public String toString() {
        return "InitInfo(faceJson=" + this.getFaceJson() + ", splashVo=" + this.getSplashVo() + ", rights=" + this.getRights() + ", nobleResource=" + this.getNobleResource() + ", monsters=" + this.getMonsters() + ", exchangeGoldRate=" + this.getExchangeGoldRate() + ", exchangeRate=" + this.getExchangeRate() + ", tax=" + this.getTax() + ", webHostName=" + this.getWebHostName() + ", publicChatRoomId=" + this.getPublicChatRoomId() + ", publicChatRoomUid=" + this.getPublicChatRoomUid() + ")";
    }

    public FaceComponent getFaceJson() {
        return this.faceJson;
    }

    public SplashComponent getSplashVo() {
        return this.splashVo;
    }

    /**
     * This returns the stored list itself, so a caller that modifies it changes this object.
     */
    public List<NobleRight> getRights() {
        return this.rights;
    }

    public NobleResourceComponent getNobleResource() {
        return this.nobleResource;
    }

    public List<MonsterInitInfo> getMonsters() {
        return this.monsters;
    }

    public double getExchangeGoldRate() {
        return this.exchangeGoldRate;
    }

    public double getExchangeRate() {
        return this.exchangeRate;
    }

    public TaxInfo getTax() {
        return this.tax;
    }

    public String getWebHostName() {
        return this.webHostName;
    }

    public long getPublicChatRoomId() {
        return this.publicChatRoomId;
    }

    public String getPublicChatRoomUid() {
        return this.publicChatRoomUid;
    }
}
