/*
 * Holds one user's profile as a Realm-persisted, Serializable bean: identity numbers, display
 * fields, counters, binding flags, and nested noble, level, decoration, photo and rank objects.
 * Most state is plain fields behind matching getters and setters. Two reads derive a value:
 * getNick turns a null or empty nick into an empty string, and getStarStr wraps the birth
 * timestamp in a Date for StarUtils. The copy constructor takes over a subset of another
 * instance's fields. The two toMap overloads write a few flags into a caller's map under the
 * public key constants declared beside them.
 */
package com.dratavan.xchat_android_core.user.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.utils.StarUtils;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Profile record for one user.
 */
public class UserInfo extends RealmObject implements Serializable {

    /**
     * These are the two values of defUser. toMap(map, userInfo) reports official as true only when
     * defUser equals USER_TYPE_OFFICIAL, so 1, 0 or any other value gives false.
     */
    public static final int USER_TYPE_COMMON = 1;
    public static final int USER_TYPE_OFFICIAL = 2;

    private long uid;
    private long erbanNo;
    private String nick;
    private String avatar;
    private int gender;

    private long birth;
    private String birthStr;
    private String signture;
    private String userVoice;
    private int voiceDura;
    private int bindType;
    private long followNum;
    private long fansNum;
    private long fortune;
    private int defUser;   //1、普通用户 2、官方账号
    private String region;
    private String userDesc;
    /**
     * Realm requires lists of other RealmObject classes to be RealmList fields, so this field and
     * userRankList cannot be plain java.util lists.
     */
    private RealmList<UserPhoto> privatePhoto;

    private NobleInfo nobleUsers;
    private boolean hasPrettyErbanNo;

    private String phone;               //手机号
    private boolean isBindPhone;        //是否绑定了手机号码
    private boolean isBindPasswd;       //是否绑定密码
    private boolean isBindPaymentPwd;   //是否绑定支付密码

    private String familyId;

    private UserLevelVo userLevelVo;
    private HeadWearInfo userHeadwear;// 头饰
    /**
     * Gson reads and writes this field under the JSON key carport, not mCarInfo.
     */
    @SerializedName("carport")
    private CarInfo mCarInfo;// 座驾
    private boolean newUser;

    private RealmList<UserRankInfo> userRankList;

    /**
     * Both constructors start this field at -1, so an instance that was never given a value reads
     * -1, not 0.
     */
    private int remainDay;

    /**
     * Realm needs a public no-argument constructor. This one also sets remainDay to -1, the only
     * field given a non-default start.
     */
    public UserInfo() {
        this.remainDay = -1;
    }

    /**
     * Copies fields from info one by one. privatePhoto and nobleUsers end up as the same objects
     * held by info, so a change through either instance shows in both. isBindPasswd,
     * isBindPaymentPwd, familyId, userLevelVo, userHeadwear, mCarInfo and userRankList are not
     * copied and keep their null or false defaults. A null info throws NullPointerException.
     */
    public UserInfo(UserInfo info) {
        this.remainDay = -1;
        this.uid = info.uid;
        this.erbanNo = info.erbanNo;
        this.nick = info.nick;
        this.avatar = info.avatar;
        this.gender = info.gender;
        this.birth = info.birth;
        this.birthStr = info.birthStr;
        this.signture = info.signture;
        this.userVoice = info.userVoice;
        this.voiceDura = info.voiceDura;
        this.followNum = info.followNum;
        this.fansNum = info.fansNum;
        this.fortune = info.fortune;
        this.defUser = info.defUser;
        this.region = info.region;
        this.userDesc = info.userDesc;
        this.privatePhoto = info.privatePhoto;
        this.nobleUsers = info.nobleUsers;
        this.hasPrettyErbanNo = info.hasPrettyErbanNo;
        this.remainDay = info.remainDay;
        this.newUser = info.newUser;
        this.phone = info.phone;
        this.isBindPhone = info.isBindPhone;
        this.bindType = info.bindType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.isBindPhone = bindPhone;
    }

    public boolean isBindPasswd() {
        return isBindPasswd;
    }

    public void setBindPasswd(boolean bindPasswd) {
        this.isBindPasswd = bindPasswd;
    }

    public boolean isBindPaymentPwd() {
        return isBindPaymentPwd;
    }

    public void setBindPaymentPwd(boolean bindPaymentPwd) {
        this.isBindPaymentPwd = bindPaymentPwd;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public RealmList<UserRankInfo> getUserRankList() {
        return userRankList;
    }

    public void setUserRankList(RealmList<UserRankInfo> userRankList) {
        this.userRankList = userRankList;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getErbanNo() {
        return erbanNo;
    }

    public void setErbanNo(long erbanNo) {
        this.erbanNo = erbanNo;
    }

    public String getNick() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so null and "" both
        // return "", while " " is returned as it is. Callers never get null from this getter.
        return TextUtils.isEmpty(nick) ? "" : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirth() {
        return birth;
    }

    public String getBirthStr() {
        return birthStr;
    }

    public void setBirthStr(String birthStr) {
        this.birthStr = birthStr;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    /**
     * The star sign of birth, which holds epoch milliseconds.
     */
    public String getStarStr() {
        // Long.valueOf boxes birth and new Date unboxes it, so the result equals new Date(birth).
        // An unset birth of 0 gives the epoch start, which is still passed on to StarUtils.
        return StarUtils.getConstellation(new Date(Long.valueOf(birth)));
    }

    public String getSignture() {
        return signture;
    }

    public void setSignture(String signture) {
        this.signture = signture;
    }

    public String getUserVoice() {
        return userVoice;
    }

    public void setUserVoice(String userVoice) {
        this.userVoice = userVoice;
    }

    public int getVoiceDura() {
        return voiceDura;
    }

    public void setVoiceDura(int voiceDura) {
        this.voiceDura = voiceDura;
    }

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public long getFortune() {
        return fortune;
    }

    public void setFortune(long fortune) {
        this.fortune = fortune;
    }

    public int getDefUser() {
        return defUser;
    }

    public void setDefUser(int defUser) {
        this.defUser = defUser;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public RealmList<UserPhoto> getPrivatePhoto() {
        return privatePhoto;
    }

    public void setPrivatePhoto(RealmList<UserPhoto> privatePhoto) {
        this.privatePhoto = privatePhoto;
    }

    /**
     * getNobleInfo and getNobleUsers both return the single nobleUsers field, and setNobleInfo is
     * its only setter.
     */
    public NobleInfo getNobleInfo() {
        return nobleUsers;
    }

    public NobleInfo getNobleUsers() {
        return nobleUsers;
    }

    public void setNobleInfo(NobleInfo nobleInfo) {
        this.nobleUsers = nobleInfo;
    }

    public boolean isHasPrettyErbanNo() {
        return hasPrettyErbanNo;
    }

    public void setHasPrettyErbanNo(boolean hasPrettyErbanNo) {
        this.hasPrettyErbanNo = hasPrettyErbanNo;
    }

    public int getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(int remainDay) {
        this.remainDay = remainDay;
    }

    public UserLevelVo getUserLevelVo() {
        return userLevelVo;
    }

    public void setUserLevelVo(UserLevelVo userLevelVo) {
        this.userLevelVo = userLevelVo;
    }

    public CarInfo getCarInfo() {
        return mCarInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.mCarInfo = carInfo;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public HeadWearInfo getUserHeadwear() {
        return userHeadwear;
    }

    public void setUserHeadwear(HeadWearInfo userHeadwear) {
        this.userHeadwear = userHeadwear;
    }

    /**
     * This is the map key under which both toMap overloads store the newUser flag.
     */
    public static String IS_NEW_USER = "newUser";

    /**
     * Changes the given map in place, keeping any keys it already holds, and returns that same
     * map. A null map is replaced by a new HashMap. For example, with newUser true the map gains
     * newUser -> true.
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(UserInfo.IS_NEW_USER, isNewUser());
        return map;
    }

    /**
     * These keys are used only by toMap(map, userInfo).
     */
    public static String IS_OFFICIAL = "official";
    public static String IS_DEF_USER = "defUser";
    public static String HAS_PRETTY = "hasPrettyErbanNo";

    /**
     * Reads official, defUser and hasPrettyErbanNo from userInfo, but newUser from this instance.
     * For example, a userInfo with defUser 2 and hasPrettyErbanNo false, on an instance whose
     * newUser is true, gives official -> true, newUser -> true, defUser -> 2 and hasPrettyErbanNo
     * -> false. A null userInfo throws NullPointerException.
     */
    public Map<String, Object> toMap(Map<String, Object> map, UserInfo userInfo) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(UserInfo.IS_OFFICIAL, userInfo.getDefUser() == USER_TYPE_OFFICIAL);
        map.put(UserInfo.IS_NEW_USER, isNewUser());
        map.put(UserInfo.IS_DEF_USER, userInfo.getDefUser());
        map.put(UserInfo.HAS_PRETTY, userInfo.isHasPrettyErbanNo());
        return map;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    @Override
    public String toString() {
        // Leaves out phone, the three binding flags, bindType, familyId and userRankList. nick is
        // printed raw, so a null nick shows as null rather than the "" that getNick returns.
        return "UserInfo{" +
                "uid=" + uid +
                ", erbanNo=" + erbanNo +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender=" + gender +
                ", birth=" + birth +
                ", birthStr='" + birthStr + '\'' +
                ", signture='" + signture + '\'' +
                ", userVoice='" + userVoice + '\'' +
                ", voiceDura=" + voiceDura +
                ", followNum=" + followNum +
                ", fansNum=" + fansNum +
                ", fortune=" + fortune +
                ", defUser=" + defUser +
                ", region='" + region + '\'' +
                ", userDesc='" + userDesc + '\'' +
                ", privatePhoto=" + privatePhoto +
                ", hasPrettyErbanNo=" + hasPrettyErbanNo +
                ", remainDay=" + remainDay +
                ", nobleUsers=" + nobleUsers +
                ", userLevelVo=" + userLevelVo +
                ", userHeadwear=" + userHeadwear +
                ", mCarInfo=" + mCarInfo +
                ", newUser=" + newUser +
                '}';
    }
}
