/*
 * Holds one contributor entry for a room, carrying identity, level, charm, noble, decoration,
 * gold, hide and ranking data. It moves between Android components as a Parcelable and sits in a
 * multi-type list through getItemType. writeToParcel and the Parcel constructor copy the same
 * sixteen fields in one fixed order. equals and hashCode compare those same sixteen fields, so
 * itemType and emptyBean take no part in equality or in parceling.
 */
package com.dratavan.xchat_android_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RoomContributeUserInfo implements Parcelable, MultiItemEntity {
    /**
     * The two layout codes a list adapter can pass to setItemType; this class never sets itemType
     * to them itself.
     */
    public static final int TYPE_GRID = 1;
    public static final int TYPE_LINEAR = 2;

    private int uid;
    private int erbanNo;
    private String nick;
    private String avatar;
    private int gender;

    private int experSeq;
    private String experUrl;

    private int charmSeq;
    private String charmUrl;

    private int nobleId;
    private String nobleName;

    private String badge;
    private String micDecorate;

    private int goldAmount;
    private boolean hide;
    private int ranking;
    /**
     * Stays 0 unless setItemType is called, since no constructor here assigns it; it is not
     * parceled, so a copy rebuilt from a Parcel also reads 0.
     */
    private int itemType;
    /**
     * Only the one-argument constructor sets this flag. It is not parceled, compared in equals,
     * hashed or printed, so a copy rebuilt from a Parcel reads false.
     */
    private boolean emptyBean;

    public boolean isEmptyBean() {
        return emptyBean;
    }

    /**
     * Builds an entry whose data fields keep their defaults (0, false, null); only the flag read
     * by isEmptyBean is set.
     */
    public RoomContributeUserInfo(boolean emptyBean) {
        this.emptyBean = emptyBean;
    }

    /**
     * Leaves every field at its default, for callers that fill the entry through setters.
     */
    public RoomContributeUserInfo() {
    }

    /**
     * Sets all sixteen data fields but leaves itemType at 0 and emptyBean false, so list callers
     * still need setItemType afterwards.
     */
    public RoomContributeUserInfo(int uid, int erbanNo, String nick, String avatar, int gender, int experSeq, String experUrl, int charmSeq, String charmUrl, int nobleId, String nobleName, String badge, String micDecorate, int goldAmount, boolean hide, int ranking) {
        this.uid = uid;
        this.erbanNo = erbanNo;
        this.nick = nick;
        this.avatar = avatar;
        this.gender = gender;
        this.experSeq = experSeq;
        this.experUrl = experUrl;
        this.charmSeq = charmSeq;
        this.charmUrl = charmUrl;
        this.nobleId = nobleId;
        this.nobleName = nobleName;
        this.badge = badge;
        this.micDecorate = micDecorate;
        this.goldAmount = goldAmount;
        this.hide = hide;
        this.ranking = ranking;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public String getCharmUrl() {
        return charmUrl;
    }

    public void setCharmUrl(String charmUrl) {
        this.charmUrl = charmUrl;
    }

    public int getNobleId() {
        return nobleId;
    }

    public void setNobleId(int nobleId) {
        this.nobleId = nobleId;
    }

    public String getNobleName() {
        return nobleName;
    }

    public void setNobleName(String nobleName) {
        this.nobleName = nobleName;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getMicDecorate() {
        return micDecorate;
    }

    public void setMicDecorate(String micDecorate) {
        this.micDecorate = micDecorate;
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

    public int getErbanNo() {
        return erbanNo;
    }

    public void setErbanNo(int erbanNo) {
        this.erbanNo = erbanNo;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * Two entries are equal when all sixteen data fields match, whatever their itemType or
     * emptyBean. Because the check uses instanceof, an instance of a subclass can also compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoomContributeUserInfo)) return false;

        RoomContributeUserInfo that = (RoomContributeUserInfo) o;

        if (getUid() != that.getUid()) return false;
        if (getErbanNo() != that.getErbanNo()) return false;
        if (getGender() != that.getGender()) return false;
        if (getExperSeq() != that.getExperSeq()) return false;
        if (getCharmSeq() != that.getCharmSeq()) return false;
        if (getNobleId() != that.getNobleId()) return false;
        if (getGoldAmount() != that.getGoldAmount()) return false;
        if (isHide() != that.isHide()) return false;
        if (getRanking() != that.getRanking()) return false;
        // Each string is compared null-safely: two nulls match, while null against any non-null
        // value does not.
        if (getNick() != null ? !getNick().equals(that.getNick()) : that.getNick() != null)
            return false;
        if (getAvatar() != null ? !getAvatar().equals(that.getAvatar()) : that.getAvatar() != null)
            return false;
        if (getExperUrl() != null ? !getExperUrl().equals(that.getExperUrl()) : that.getExperUrl() != null)
            return false;
        if (getCharmUrl() != null ? !getCharmUrl().equals(that.getCharmUrl()) : that.getCharmUrl() != null)
            return false;
        if (getNobleName() != null ? !getNobleName().equals(that.getNobleName()) : that.getNobleName() != null)
            return false;
        if (getBadge() != null ? !getBadge().equals(that.getBadge()) : that.getBadge() != null)
            return false;
        return getMicDecorate() != null ? getMicDecorate().equals(that.getMicDecorate()) : that.getMicDecorate() == null;

    }

    /**
     * Hashes the same sixteen fields that equals compares, so equal entries always share a hash
     * code. A null string adds 0, hide adds 1 or 0, and int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        // Folds fields in with the factor 31. For example, uid 1 and erbanNo 2 give 31 * 1 + 2 =
        // 33 before nick is added.
        int result = getUid();
        result = 31 * result + getErbanNo();
        result = 31 * result + (getNick() != null ? getNick().hashCode() : 0);
        result = 31 * result + (getAvatar() != null ? getAvatar().hashCode() : 0);
        result = 31 * result + getGender();
        result = 31 * result + getExperSeq();
        result = 31 * result + (getExperUrl() != null ? getExperUrl().hashCode() : 0);
        result = 31 * result + getCharmSeq();
        result = 31 * result + (getCharmUrl() != null ? getCharmUrl().hashCode() : 0);
        result = 31 * result + getNobleId();
        result = 31 * result + (getNobleName() != null ? getNobleName().hashCode() : 0);
        result = 31 * result + (getBadge() != null ? getBadge().hashCode() : 0);
        result = 31 * result + (getMicDecorate() != null ? getMicDecorate().hashCode() : 0);
        result = 31 * result + getGoldAmount();
        result = 31 * result + (isHide() ? 1 : 0);
        result = 31 * result + getRanking();
        return result;
    }

    /**
     * Prints the sixteen data fields with strings in single quotes; itemType and emptyBean are
     * left out.
     */
    @Override
    public String toString() {
        return "RoomContributeUserInfo{" +
                "uid=" + uid +
                ", erbanNo=" + erbanNo +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender=" + gender +
                ", experSeq=" + experSeq +
                ", experUrl='" + experUrl + '\'' +
                ", charmSeq=" + charmSeq +
                ", charmUrl='" + charmUrl + '\'' +
                ", nobleId=" + nobleId +
                ", nobleName='" + nobleName + '\'' +
                ", badge='" + badge + '\'' +
                ", micDecorate='" + micDecorate + '\'' +
                ", goldAmount=" + goldAmount +
                ", hide=" + hide +
                ", ranking=" + ranking +
                '}';
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly. Moving,
     * adding or dropping a write shifts every later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.erbanNo);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.gender);
        dest.writeInt(this.experSeq);
        dest.writeString(this.experUrl);
        dest.writeInt(this.charmSeq);
        dest.writeString(this.charmUrl);
        dest.writeInt(this.nobleId);
        dest.writeString(this.nobleName);
        dest.writeString(this.badge);
        dest.writeString(this.micDecorate);
        dest.writeInt(this.goldAmount);
        // Parcel is written to here without a boolean write call, so hide is stored as the byte 1
        // or 0.
        dest.writeByte(this.hide ? (byte) 1 : (byte) 0);
        dest.writeInt(this.ranking);
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them. itemType and emptyBean are
     * not read, so they keep their defaults.
     */
    protected RoomContributeUserInfo(Parcel in) {
        this.uid = in.readInt();
        this.erbanNo = in.readInt();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.gender = in.readInt();
        this.experSeq = in.readInt();
        this.experUrl = in.readString();
        this.charmSeq = in.readInt();
        this.charmUrl = in.readString();
        this.nobleId = in.readInt();
        this.nobleName = in.readString();
        this.badge = in.readString();
        this.micDecorate = in.readString();
        this.goldAmount = in.readInt();
        // Any nonzero byte reads as true, matching the 1 that writeToParcel writes for a hidden
        // entry.
        this.hide = in.readByte() != 0;
        this.ranking = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild entries from a Parcel, and it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<RoomContributeUserInfo> CREATOR = new Creator<RoomContributeUserInfo>() {
        @Override
        public RoomContributeUserInfo createFromParcel(Parcel source) {
            return new RoomContributeUserInfo(source);
        }

        // Returns an array of nulls of the requested size, for Parcel to fill when it reads a
        // typed array.
        @Override
        public RoomContributeUserInfo[] newArray(int size) {
            return new RoomContributeUserInfo[size];
        }
    };

    /**
     * A multi-type list adapter calls this to choose the layout for the row, using the value last
     * passed to setItemType.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
