package com.dratavan.xchat_android_core.user.bean;

import android.text.TextUtils;

import com.google.gson.a.c;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.utils.StarUtils;

import io.realm.ap;
import io.realm.internal.l;
import io.realm.v;
import io.realm.z;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Profile record for one user. Public getters and setters reach the fields only through the
 * realmGet$/realmSet$ methods, so a subclass that overrides those sees every read and write; a new
 * field needs a matching pair for the same reason.
 */
public class UserInfo extends z implements ap, Serializable {

    /**
     * Values for defUser. toMap reports "official" as true only for USER_TYPE_OFFICIAL.
     */
    public static final int USER_TYPE_COMMON = 1;
    public static final int USER_TYPE_OFFICIAL = 2;

    /**
     * uid and erbanNo are long here, while UserRankInfo stores the same-named values as int.
     */
    private long uid;
    private long erbanNo;
    private String nick;
    private String avatar;
    private int gender;

    /**
     * birth and birthStr are stored separately; setting one never updates the other.
     */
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
     * privatePhoto and userRankList stay null until set, and no getter substitutes an empty list.
     */
    private v<UserPhoto> privatePhoto;

    private NobleInfo nobleUsers;
    private boolean hasPrettyErbanNo;


    private String phone;               //手机号
    private boolean isBindPhone;        //是否绑定了手机号码
    private boolean isBindPasswd;       //是否绑定密码
    private boolean isBindPaymentPwd;   //是否绑定支付密码

    private String familyId;

    private UserLevelVo userLevelVo;
    private HeadWearInfo userHeadwear;// 头饰
    @c(a = "carport")
    private CarInfo mCarInfo;// 座驾
    private boolean newUser;

    private v<UserRankInfo> userRankList;

    /**
     * Both constructors start remainDay at -1 rather than Java's default 0, so a stored 0 can be
     * told apart from the untouched default.
     */
    private int remainDay;

    public UserInfo() {
        // Runs first so that a subclass of type l has its object context in place before the
        // realmSet$ calls that follow, which such a subclass may override.
        if (this instanceof l) {
            ((l) this).realm$injectObjectContext();
        }
        realmSet$remainDay(-1);
    }

    /**
     * Copy constructor; info must not be null. It copies identity, profile, counters, phone,
     * isBindPhone and bindType. isBindPasswd, isBindPaymentPwd, familyId, userLevelVo,
     * userHeadwear, mCarInfo and userRankList are not copied and keep their defaults.
     */
    public UserInfo(UserInfo info) {
        if (this instanceof l) {
            ((l) this).realm$injectObjectContext();
        }
        realmSet$remainDay(-1);
        realmSet$uid(info.realmGet$uid());
        realmSet$erbanNo(info.realmGet$erbanNo());
        realmSet$nick(info.realmGet$nick());
        realmSet$avatar(info.realmGet$avatar());
        realmSet$gender(info.realmGet$gender());
        realmSet$birth(info.realmGet$birth());
        realmSet$birthStr(info.realmGet$birthStr());
        realmSet$signture(info.realmGet$signture());
        realmSet$userVoice(info.realmGet$userVoice());
        realmSet$voiceDura(info.realmGet$voiceDura());
        realmSet$followNum(info.realmGet$followNum());
        realmSet$fansNum(info.realmGet$fansNum());
        realmSet$fortune(info.realmGet$fortune());
        realmSet$defUser(info.realmGet$defUser());
        realmSet$region(info.realmGet$region());
        realmSet$userDesc(info.realmGet$userDesc());
        // The photo list and NobleInfo are handed over as references. With the setters in this
        // class the copy shares them with info, so changing the list through one object changes it
        // for both.
        realmSet$privatePhoto(info.realmGet$privatePhoto());
        realmSet$nobleUsers(info.realmGet$nobleUsers());
        realmSet$hasPrettyErbanNo(info.realmGet$hasPrettyErbanNo());
        // Overwrites the -1 set above, so the copy keeps -1 only if info has it.
        realmSet$remainDay(info.realmGet$remainDay());
        realmSet$newUser(info.realmGet$newUser());
        realmSet$phone(info.realmGet$phone());
        realmSet$isBindPhone(info.realmGet$isBindPhone());
        realmSet$bindType(info.realmGet$bindType());
    }


    public String getPhone() {
        return realmGet$phone();
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public boolean isBindPhone() {
        return realmGet$isBindPhone();
    }

    public void setBindPhone(boolean bindPhone) {
        realmSet$isBindPhone(bindPhone);
    }

    public boolean isBindPasswd() {
        return realmGet$isBindPasswd();
    }

    public void setBindPasswd(boolean bindPasswd) {
        realmSet$isBindPasswd(bindPasswd);
    }

    public boolean isBindPaymentPwd() {
        return realmGet$isBindPaymentPwd();
    }

    public void setBindPaymentPwd(boolean bindPaymentPwd) {
        realmSet$isBindPaymentPwd(bindPaymentPwd);
    }

    public int getBindType() {
        return realmGet$bindType();
    }

    public void setBindType(int bindType) {
        realmSet$bindType(bindType);
    }

    public v<UserRankInfo> getUserRankList() {
        return realmGet$userRankList();
    }

    public void setUserRankList(v<UserRankInfo> userRankList) {
        realmSet$userRankList(userRankList);
    }

    public long getUid() {
        return realmGet$uid();
    }

    public void setUid(long uid) {
        realmSet$uid(uid);
    }

    public long getErbanNo() {
        return realmGet$erbanNo();
    }

    public void setErbanNo(long erbanNo) {
        realmSet$erbanNo(erbanNo);
    }

    /**
     * Never returns null: a null or empty nick comes back as "". The other String getters return
     * the stored value, null included.
     */
    public String getNick() {
        return TextUtils.isEmpty(realmGet$nick()) ? "" : realmGet$nick();
    }

    public void setNick(String nick) {
        realmSet$nick(nick);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public int getGender() {
        return realmGet$gender();
    }

    public void setGender(int gender) {
        realmSet$gender(gender);
    }

    public long getBirth() {
        return realmGet$birth();
    }

    public String getBirthStr() {
        return realmGet$birthStr();
    }

    public void setBirthStr(String birthStr) {
        realmSet$birthStr(birthStr);
    }

    public void setBirth(long birth) {
        realmSet$birth(birth);
    }

    /**
     * Date receives birth divided by 1000 with integer division. For example, a birth of
     * 946684800000 becomes 946684800 ms.
     */
    public String getStarStr() {
        return StarUtils.getConstellation(new Date(Long.valueOf(realmGet$birth()) / 1000));
    }

    public String getSignture() {
        return realmGet$signture();
    }

    public void setSignture(String signture) {
        realmSet$signture(signture);
    }

    public String getUserVoice() {
        return realmGet$userVoice();
    }

    public void setUserVoice(String userVoice) {
        realmSet$userVoice(userVoice);
    }

    public int getVoiceDura() {
        return realmGet$voiceDura();
    }

    public void setVoiceDura(int voiceDura) {
        realmSet$voiceDura(voiceDura);
    }

    public long getFollowNum() {
        return realmGet$followNum();
    }

    public void setFollowNum(long followNum) {
        realmSet$followNum(followNum);
    }

    public long getFansNum() {
        return realmGet$fansNum();
    }

    public void setFansNum(long fansNum) {
        realmSet$fansNum(fansNum);
    }

    public long getFortune() {
        return realmGet$fortune();
    }

    public void setFortune(long fortune) {
        realmSet$fortune(fortune);
    }

    public int getDefUser() {
        return realmGet$defUser();
    }

    public void setDefUser(int defUser) {
        realmSet$defUser(defUser);
    }

    public String getRegion() {
        return realmGet$region();
    }

    public void setRegion(String region) {
        realmSet$region(region);
    }

    public String getUserDesc() {
        return realmGet$userDesc();
    }

    public void setUserDesc(String userDesc) {
        realmSet$userDesc(userDesc);
    }

    public v<UserPhoto> getPrivatePhoto() {
        return realmGet$privatePhoto();
    }

    public void setPrivatePhoto(v<UserPhoto> privatePhoto) {
        realmSet$privatePhoto(privatePhoto);
    }

    /**
     * getNobleInfo and getNobleUsers return the same field, and setNobleInfo is the public setter
     * for both.
     */
    public NobleInfo getNobleInfo() {
        return realmGet$nobleUsers();
    }

    public NobleInfo getNobleUsers() {
        return realmGet$nobleUsers();
    }

    public void setNobleInfo(NobleInfo nobleInfo) {
        realmSet$nobleUsers(nobleInfo);
    }

    public boolean isHasPrettyErbanNo() {
        return realmGet$hasPrettyErbanNo();
    }

    public void setHasPrettyErbanNo(boolean hasPrettyErbanNo) {
        realmSet$hasPrettyErbanNo(hasPrettyErbanNo);
    }

    public int getRemainDay() {
        return realmGet$remainDay();
    }

    public void setRemainDay(int remainDay) {
        realmSet$remainDay(remainDay);
    }

    public UserLevelVo getUserLevelVo() {
        return realmGet$userLevelVo();
    }

    public void setUserLevelVo(UserLevelVo userLevelVo) {
        realmSet$userLevelVo(userLevelVo);
    }

    public CarInfo getCarInfo() {
        return realmGet$mCarInfo();
    }

    public void setCarInfo(CarInfo carInfo) {
        realmSet$mCarInfo(carInfo);
    }

    public boolean isNewUser() {
        return realmGet$newUser();
    }

    public void setNewUser(boolean newUser) {
        realmSet$newUser(newUser);
    }

    public HeadWearInfo getUserHeadwear() {
        return realmGet$userHeadwear();
    }

    public void setUserHeadwear(HeadWearInfo userHeadwear) {
        realmSet$userHeadwear(userHeadwear);
    }

    /**
     * Map key written by both toMap overloads.
     */
    public static String IS_NEW_USER = "newUser";

    /**
     * Writes into the given map and returns that same instance; a null map is replaced by a new
     * HashMap. An existing entry under IS_NEW_USER is overwritten.
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(UserInfo.IS_NEW_USER, isNewUser());
        return map;
    }


    public static String IS_OFFICIAL = "official";
    public static String IS_DEF_USER = "defUser";
    public static String HAS_PRETTY = "hasPrettyErbanNo";

    /**
     * Treats the map argument the same way as toMap(Map). newUser is read from this object, while
     * official, defUser and hasPrettyErbanNo are read from userInfo, which must not be null.
     * official is true only when userInfo's defUser is 2; for example, defUser 1 gives
     * official=false.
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
        return realmGet$familyId();
    }

    public void setFamilyId(String familyId) {
        realmSet$familyId(familyId);
    }

    /**
     * Leaves out phone, the binding flags, bindType, familyId and userRankList. nick is printed
     * raw, so a null nick shows as "null" here even though getNick would return "".
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid=" + realmGet$uid() +
                ", erbanNo=" + realmGet$erbanNo() +
                ", nick='" + realmGet$nick() + '\'' +
                ", avatar='" + realmGet$avatar() + '\'' +
                ", gender=" + realmGet$gender() +
                ", birth=" + realmGet$birth() +
                ", birthStr='" + realmGet$birthStr() + '\'' +
                ", signture='" + realmGet$signture() + '\'' +
                ", userVoice='" + realmGet$userVoice() + '\'' +
                ", voiceDura=" + realmGet$voiceDura() +
                ", followNum=" + realmGet$followNum() +
                ", fansNum=" + realmGet$fansNum() +
                ", fortune=" + realmGet$fortune() +
                ", defUser=" + realmGet$defUser() +
                ", region='" + realmGet$region() + '\'' +
                ", userDesc='" + realmGet$userDesc() + '\'' +
                ", privatePhoto=" + realmGet$privatePhoto() +
                ", hasPrettyErbanNo=" + realmGet$hasPrettyErbanNo() +
                ", remainDay=" + realmGet$remainDay() +
                ", nobleUsers=" + realmGet$nobleUsers() +
                ", userLevelVo=" + realmGet$userLevelVo() +
                ", userHeadwear=" + realmGet$userHeadwear() +
                ", mCarInfo=" + realmGet$mCarInfo() +
                ", newUser=" + realmGet$newUser() +
                '}';
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public int realmGet$bindType() {
        return bindType;
    }

    @Override
    public long realmGet$birth() {
        return birth;
    }

    @Override
    public String realmGet$birthStr() {
        return birthStr;
    }

    @Override
    public int realmGet$defUser() {
        return defUser;
    }

    @Override
    public long realmGet$erbanNo() {
        return erbanNo;
    }

    @Override
    public String realmGet$familyId() {
        return familyId;
    }

    @Override
    public long realmGet$fansNum() {
        return fansNum;
    }

    @Override
    public long realmGet$followNum() {
        return followNum;
    }

    @Override
    public long realmGet$fortune() {
        return fortune;
    }

    @Override
    public int realmGet$gender() {
        return gender;
    }

    @Override
    public boolean realmGet$hasPrettyErbanNo() {
        return hasPrettyErbanNo;
    }

    @Override
    public boolean realmGet$isBindPasswd() {
        return isBindPasswd;
    }

    @Override
    public boolean realmGet$isBindPaymentPwd() {
        return isBindPaymentPwd;
    }

    @Override
    public boolean realmGet$isBindPhone() {
        return isBindPhone;
    }

    @Override
    public CarInfo realmGet$mCarInfo() {
        return mCarInfo;
    }

    @Override
    public boolean realmGet$newUser() {
        return newUser;
    }

    @Override
    public String realmGet$nick() {
        return nick;
    }

    @Override
    public NobleInfo realmGet$nobleUsers() {
        return nobleUsers;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public v realmGet$privatePhoto() {
        return privatePhoto;
    }

    @Override
    public String realmGet$region() {
        return region;
    }

    @Override
    public int realmGet$remainDay() {
        return remainDay;
    }

    @Override
    public String realmGet$signture() {
        return signture;
    }

    @Override
    public long realmGet$uid() {
        return uid;
    }

    @Override
    public String realmGet$userDesc() {
        return userDesc;
    }

    @Override
    public HeadWearInfo realmGet$userHeadwear() {
        return userHeadwear;
    }

    @Override
    public UserLevelVo realmGet$userLevelVo() {
        return userLevelVo;
    }

    @Override
    public v realmGet$userRankList() {
        return userRankList;
    }

    @Override
    public String realmGet$userVoice() {
        return userVoice;
    }

    @Override
    public int realmGet$voiceDura() {
        return voiceDura;
    }

    @Override
    public void realmSet$avatar(String value) {
        this.avatar = value;
    }

    @Override
    public void realmSet$bindType(int value) {
        this.bindType = value;
    }

    @Override
    public void realmSet$birth(long value) {
        this.birth = value;
    }

    @Override
    public void realmSet$birthStr(String value) {
        this.birthStr = value;
    }

    @Override
    public void realmSet$defUser(int value) {
        this.defUser = value;
    }

    @Override
    public void realmSet$erbanNo(long value) {
        this.erbanNo = value;
    }

    @Override
    public void realmSet$familyId(String value) {
        this.familyId = value;
    }

    @Override
    public void realmSet$fansNum(long value) {
        this.fansNum = value;
    }

    @Override
    public void realmSet$followNum(long value) {
        this.followNum = value;
    }

    @Override
    public void realmSet$fortune(long value) {
        this.fortune = value;
    }

    @Override
    public void realmSet$gender(int value) {
        this.gender = value;
    }

    @Override
    public void realmSet$hasPrettyErbanNo(boolean value) {
        this.hasPrettyErbanNo = value;
    }

    @Override
    public void realmSet$isBindPasswd(boolean value) {
        this.isBindPasswd = value;
    }

    @Override
    public void realmSet$isBindPaymentPwd(boolean value) {
        this.isBindPaymentPwd = value;
    }

    @Override
    public void realmSet$isBindPhone(boolean value) {
        this.isBindPhone = value;
    }

    @Override
    public void realmSet$mCarInfo(CarInfo value) {
        this.mCarInfo = value;
    }

    @Override
    public void realmSet$newUser(boolean value) {
        this.newUser = value;
    }

    @Override
    public void realmSet$nick(String value) {
        this.nick = value;
    }

    @Override
    public void realmSet$nobleUsers(NobleInfo value) {
        this.nobleUsers = value;
    }

    @Override
    public void realmSet$phone(String value) {
        this.phone = value;
    }

    @Override
    public void realmSet$privatePhoto(v value) {
        this.privatePhoto = value;
    }

    @Override
    public void realmSet$region(String value) {
        this.region = value;
    }

    @Override
    public void realmSet$remainDay(int value) {
        this.remainDay = value;
    }

    @Override
    public void realmSet$signture(String value) {
        this.signture = value;
    }

    @Override
    public void realmSet$uid(long value) {
        this.uid = value;
    }

    @Override
    public void realmSet$userDesc(String value) {
        this.userDesc = value;
    }

    @Override
    public void realmSet$userHeadwear(HeadWearInfo value) {
        this.userHeadwear = value;
    }

    @Override
    public void realmSet$userLevelVo(UserLevelVo value) {
        this.userLevelVo = value;
    }

    @Override
    public void realmSet$userRankList(v value) {
        this.userRankList = value;
    }

    @Override
    public void realmSet$userVoice(String value) {
        this.userVoice = value;
    }

    @Override
    public void realmSet$voiceDura(int value) {
        this.voiceDura = value;
    }
}
