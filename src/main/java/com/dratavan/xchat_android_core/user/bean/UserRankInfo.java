package com.dratavan.xchat_android_core.user.bean;

import io.realm.ar;
import io.realm.internal.l;
import io.realm.z;

import java.io.Serializable;

/**
 * One row of UserInfo's userRankList. Accessors go through realmGet$/realmSet$, so an overriding
 * subclass sees every read and write.
 */
public class UserRankInfo extends z implements ar, Serializable {
    private int ranking;
    /**
     * uid and erbanNo are int here, unlike the long fields of UserInfo. A value above
     * 2,147,483,647 cannot be stored. Copying from UserInfo needs a narrowing cast that keeps only
     * the low 32 bits; for example, 4,294,967,297 becomes 1.
     */
    private int uid;
    private int erbanNo;
    private String avatar;
    private String nick;
    /**
     * rankingType is a free-form String, and nothing here restricts its values.
     */
    private String rankingType;
    private int gender;
    private int experSeq;
    private String experUrl;
    private int charmSeq;
    private int goldAmount;

    /**
     * Injects the object context only when this is an l, before any field is touched. Every field
     * starts at its Java default, 0 or null.
     */
    public UserRankInfo(){
        if (this instanceof l) {
            ((l) this).realm$injectObjectContext();
        }
    }
    public int getUid() {
        return realmGet$uid();
    }

    public void setUid(int uid) {
        realmSet$uid(uid);
    }

    public String getRankingType() {
        return realmGet$rankingType();
    }

    public void setRankingType(String rankingType) {
        realmSet$rankingType(rankingType);
    }

    public int getErbanNo() {
        return realmGet$erbanNo();
    }

    public void setErbanNo(int erbanNo) {
        realmSet$erbanNo(erbanNo);
    }

    public String getNick() {
        return realmGet$nick();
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

    public int getExperSeq() {
        return realmGet$experSeq();
    }

    public void setExperSeq(int experSeq) {
        realmSet$experSeq(experSeq);
    }

    public String getExperUrl() {
        return realmGet$experUrl();
    }

    public void setExperUrl(String experUrl) {
        realmSet$experUrl(experUrl);
    }

    public int getCharmSeq() {
        return realmGet$charmSeq();
    }

    public void setCharmSeq(int charmSeq) {
        realmSet$charmSeq(charmSeq);
    }

    public int getGoldAmount() {
        return realmGet$goldAmount();
    }

    public void setGoldAmount(int goldAmount) {
        realmSet$goldAmount(goldAmount);
    }

    public int getRanking() {
        return realmGet$ranking();
    }

    public void setRanking(int ranking) {
        realmSet$ranking(ranking);
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public int realmGet$charmSeq() {
        return charmSeq;
    }

    @Override
    public int realmGet$erbanNo() {
        return erbanNo;
    }

    @Override
    public int realmGet$experSeq() {
        return experSeq;
    }

    @Override
    public String realmGet$experUrl() {
        return experUrl;
    }

    @Override
    public int realmGet$gender() {
        return gender;
    }

    @Override
    public int realmGet$goldAmount() {
        return goldAmount;
    }

    @Override
    public String realmGet$nick() {
        return nick;
    }

    @Override
    public int realmGet$ranking() {
        return ranking;
    }

    @Override
    public String realmGet$rankingType() {
        return rankingType;
    }

    @Override
    public int realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$avatar(String value) {
        this.avatar = value;
    }

    @Override
    public void realmSet$charmSeq(int value) {
        this.charmSeq = value;
    }

    @Override
    public void realmSet$erbanNo(int value) {
        this.erbanNo = value;
    }

    @Override
    public void realmSet$experSeq(int value) {
        this.experSeq = value;
    }

    @Override
    public void realmSet$experUrl(String value) {
        this.experUrl = value;
    }

    @Override
    public void realmSet$gender(int value) {
        this.gender = value;
    }

    @Override
    public void realmSet$goldAmount(int value) {
        this.goldAmount = value;
    }

    @Override
    public void realmSet$nick(String value) {
        this.nick = value;
    }

    @Override
    public void realmSet$ranking(int value) {
        this.ranking = value;
    }

    @Override
    public void realmSet$rankingType(String value) {
        this.rankingType = value;
    }

    @Override
    public void realmSet$uid(int value) {
        this.uid = value;
    }
}
