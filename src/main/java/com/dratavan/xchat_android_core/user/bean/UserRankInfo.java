/*
 * Holds one ranking entry for a user: a ranking number, identity and display fields, and
 * experience, charm and gold figures. It extends RealmObject so it can sit in UserInfo's
 * RealmList, and it is Serializable so it travels with its owner. All access goes through plain
 * getters and setters, with no checks on any value.
 */
package com.dratavan.xchat_android_core.user.bean;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * One row of UserInfo's userRankList.
 */
public class UserRankInfo extends RealmObject implements Serializable {
    private int ranking;
    /**
     * uid and erbanNo are int here but long in UserInfo, so a value above 2147483647 from UserInfo
     * does not fit when copied into this class.
     */
    private int uid;
    private int erbanNo;
    private String avatar;
    private String nick;
    /**
     * rankingType is free-form text. Nothing in this class checks or restricts its value.
     */
    private String rankingType;
    private int gender;
    private int experSeq;
    private String experUrl;
    private int charmSeq;
    private int goldAmount;

    /**
     * Every field starts at its Java default, 0 or null.
     */
    public UserRankInfo(){
    }
    /**
     * Realm needs the public no-argument constructor above.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getRankingType() {
        return rankingType;
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
    }

    public int getErbanNo() {
        return erbanNo;
    }

    public void setErbanNo(int erbanNo) {
        this.erbanNo = erbanNo;
    }

    public String getNick() {
        return nick;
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

    public int getExperSeq() {
        return experSeq;
    }

    public void setExperSeq(int experSeq) {
        this.experSeq = experSeq;
    }

    public String getExperUrl() {
        return experUrl;
    }

    public void setExperUrl(String experUrl) {
        this.experUrl = experUrl;
    }

    public int getCharmSeq() {
        return charmSeq;
    }

    public void setCharmSeq(int charmSeq) {
        this.charmSeq = charmSeq;
    }

    public int getGoldAmount() {
        return goldAmount;
    }

    public void setGoldAmount(int goldAmount) {
        this.goldAmount = goldAmount;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }
}
