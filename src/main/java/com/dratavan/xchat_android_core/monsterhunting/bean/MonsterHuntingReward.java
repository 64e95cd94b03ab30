/*
 * Describes one prize attached to a monster: id, type, name, value, image, owning monster id and,
 * for vehicles, a validity in days. The REWARD_ constants are ints from 1 to 4 while prodType is
 * stored as a String, so matching a reward against them needs a conversion on one side. Equality
 * and hashing use all seven fields, and a missing expireDays counts as 0.
 */
package com.dratavan.xchat_android_core.monsterhunting.bean;

public class MonsterHuntingReward {
    /**
     * 金币
     */
    public static final int REWARD_GOLD = 1;
    /**
     * 可提现红包
     */
    public static final int REWARD_ACCOUNT = 2;
    /**
     * 座驾
     */
    public static final int REWARD_CAR = 3;
    /**
     * 实物
     */
    public static final int REWARD_PHYSICAL = 4;

    /**
     * 奖品id
     */
    private String prodId;
    /**
     * 1:金币 2:可提现红包 3:座驾 4:实物
     */
    private String prodType;
    /**
     * 奖品名称
     */
    private String prodName;
    /**
     * Kept as text; its meaning per prodType is not defined here.
     */
    private String prodValue;
    /**
     * 座驾有效期(天)
     */
    private int expireDays;
    /**
     * 奖品图片
     */
    private String prodImage;

    /**
     * 所属BOSS的Id
     */
    private String monsterId;

    /**
     * Leaves all strings null and expireDays 0 so the fields can be filled later through setters.
     */
    public MonsterHuntingReward() {
    }

    /**
     * Leaves expireDays at 0. Because equality includes it, a reward built here does not equal one
     * with the same six strings and an expireDays of, say, 7.
     */
    public MonsterHuntingReward(String prodId, String prodType, String prodName, String prodValue, String prodImage, String monsterId) {
        this.prodId = prodId;
        this.prodType = prodType;
        this.prodName = prodName;
        this.prodValue = prodValue;
        this.prodImage = prodImage;
        this.monsterId = monsterId;
    }

    /**
     * Full form that also sets expireDays; the arguments are stored unchecked.
     */
    public MonsterHuntingReward(String prodId, String prodType, String prodName, String prodValue, int expireDays, String prodImage, String monsterId) {
        this.prodId = prodId;
        this.prodType = prodType;
        this.prodName = prodName;
        this.prodValue = prodValue;
        this.expireDays = expireDays;
        this.prodImage = prodImage;
        this.monsterId = monsterId;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getProdType() {
        return prodType;
    }

    public void setProdType(String prodType) {
        this.prodType = prodType;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdValue() {
        return prodValue;
    }

    public void setProdValue(String prodValue) {
        this.prodValue = prodValue;
    }

    public String getProdImage() {
        return prodImage;
    }

    public void setProdImage(String prodImage) {
        this.prodImage = prodImage;
    }

    public String getMonsterId() {
        return monsterId;
    }

    public void setMonsterId(String monsterId) {
        this.monsterId = monsterId;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof MonsterHuntingReward) {
            MonsterHuntingReward that = (MonsterHuntingReward) o;
            // expireDays is compared first as an int, then the six string fields null-safely, so
            // all seven fields take part.
            if (getExpireDays() != that.getExpireDays()) return false;
            if (getProdId() != null ? !getProdId().equals(that.getProdId()) : that.getProdId() != null) return false;
            if (getProdType() != null ? !getProdType().equals(that.getProdType()) : that.getProdType() != null)
                return false;
            if (getProdName() != null ? !getProdName().equals(that.getProdName()) : that.getProdName() != null)
                return false;
            if (getProdValue() != null ? !getProdValue().equals(that.getProdValue()) : that.getProdValue() != null)
                return false;
            if (getProdImage() != null ? !getProdImage().equals(that.getProdImage()) : that.getProdImage() != null)
                return false;
            return getMonsterId() != null ? getMonsterId().equals(that.getMonsterId()) : that.getMonsterId() == null;

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Covers the same seven fields as equals, with expireDays placed in declaration order
        // rather than compared first. For example, with every string null and expireDays 7: 0, 0,
        // 0, 0, then 7, then 217, and finally 6727.
        int result = getProdId() != null ? getProdId().hashCode() : 0;
        result = 31 * result + (getProdType() != null ? getProdType().hashCode() : 0);
        result = 31 * result + (getProdName() != null ? getProdName().hashCode() : 0);
        result = 31 * result + (getProdValue() != null ? getProdValue().hashCode() : 0);
        result = 31 * result + getExpireDays();
        result = 31 * result + (getProdImage() != null ? getProdImage().hashCode() : 0);
        result = 31 * result + (getMonsterId() != null ? getMonsterId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, quoting the strings; expireDays shows as 0 when the six-argument
        // constructor was used.
        return "MonsterHuntingReward{" +
                "prodId='" + prodId + '\'' +
                ", prodType='" + prodType + '\'' +
                ", prodName='" + prodName + '\'' +
                ", prodValue='" + prodValue + '\'' +
                ", expireDays=" + expireDays +
                ", prodImage='" + prodImage + '\'' +
                ", monsterId='" + monsterId + '\'' +
                '}';
    }
}
