/*
 * Holds one user's entry in a room contribution list: identity, nickname and avatar, level
 * sequences and image links, noble title, badge, mic decoration, gold amount, a hide flag and a
 * ranking. It can be built empty and filled through setters, or filled in one call through the
 * sixteen-argument constructor. equals and hashCode both use all sixteen fields, so instances work
 * as keys in hash-based collections. It is also a Parcelable, so it can pass between Android
 * components: writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.pelridor.xchat_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomContributeUserInfo implements Parcelable {

    /**
     * The no-argument constructor leaves the int fields at 0, the String fields at null and hide
     * at false until setters run.
     */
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
    /**
     * Parcels hold this flag as a single byte rather than as a boolean.
     */
    private boolean hide;
    private int ranking;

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
     * No fields are set here, so any getter called before its setter returns that field's Java
     * default.
     */
    public RoomContributeUserInfo() {
    }

    /**
     * The parameters come in the same order that writeToParcel writes the fields, and each is
     * stored as given. Strings may be null, and nothing checks any value.
     */
    public RoomContributeUserInfo(final int uid, final int erbanNo, final String nick,
                                  final String avatar, final int gender, final int experSeq,
                                  final String experUrl, final int charmSeq, final String charmUrl,
                                  final int nobleId, final String nobleName, final String badge,
                                  final String micDecorate, final int goldAmount, final boolean hide,
                                  final int ranking) {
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

    @Override
    public boolean equals(final Object o) {
        // Identity shortcut, so an object is equal to itself without comparing any fields.
        if (this == o) {
            return true;
        }

        // A null argument fails this check and returns false. A subclass instance can pass it.
        if (!(o instanceof RoomContributeUserInfo)) {
            return false;
        }

        final RoomContributeUserInfo that = (RoomContributeUserInfo) o;

        // The int and boolean fields are compared first, then each String null-safely: two nulls
        // count as equal, and null against a value does not. Because && stops at the first
        // mismatch, a difference in uid skips every later comparison.
        return getUid() == that.getUid() &&
                getErbanNo() == that.getErbanNo() &&
                getGender() == that.getGender() &&
                getExperSeq() == that.getExperSeq() &&
                getCharmSeq() == that.getCharmSeq() &&
                getNobleId() == that.getNobleId() &&
                getGoldAmount() == that.getGoldAmount() &&
                isHide() == that.isHide() &&
                getRanking() == that.getRanking() &&
                (getNick() != null ? getNick().equals(that.getNick()) : that.getNick() == null) &&
                (getAvatar() != null ? getAvatar().equals(that.getAvatar()) : that.getAvatar() == null) &&
                (getExperUrl() != null ? getExperUrl().equals(that.getExperUrl()) : that.getExperUrl() == null) &&
                (getCharmUrl() != null ? getCharmUrl().equals(that.getCharmUrl()) : that.getCharmUrl() == null) &&
                (getNobleName() != null ? getNobleName().equals(that.getNobleName()) : that.getNobleName() == null) &&
                (getBadge() != null ? getBadge().equals(that.getBadge()) : that.getBadge() == null) &&
                (getMicDecorate() != null ? getMicDecorate().equals(that.getMicDecorate()) : that.getMicDecorate() == null);
    }

    @Override
    public int hashCode() {
        // The result is folded from the same sixteen fields that equals compares, so equal objects
        // always get equal hashes. Each step multiplies by 31 and adds the next field. For
        // example, uid 1 and erbanNo 2 give 31*1+2 = 33, and a null nick then gives 33*31+0 =
        // 1023. Overflow wraps silently, which is harmless for a hash.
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
        // The boolean is folded in as 1 for true and 0 for false.
        result = 31 * result + (isHide() ? 1 : 0);
        result = 31 * result + getRanking();
        return result;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null nick prints as nick='null'.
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

    @Override
    public int describeContents() {
        // Returning 0 says the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // sequence. A parcel keeps no field names, so adding, removing or reordering a write means
        // making the same change to the reads.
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
        // The boolean becomes byte 1 or 0. The reading side treats any nonzero byte as true.
        dest.writeByte(this.hide ? (byte) 1 : (byte) 0);
        dest.writeInt(this.ranking);
    }

    /**
     * Reads must follow writeToParcel exactly. If nick and avatar were read in swapped order, each
     * would receive the other's value, and a misplaced int read would shift every later field.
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
        // Any nonzero byte gives true, matching the 1 or 0 that writeToParcel writes.
        this.hide = in.readByte() != 0;
        this.ranking = in.readInt();
    }

    /**
     * The Parcelable mechanism looks up this public static field by the name CREATOR to rebuild
     * instances, so renaming it or making it non-static breaks unparceling.
     */
    public static final Creator<RoomContributeUserInfo> CREATOR = new Creator<RoomContributeUserInfo>() {
        @Override
        public RoomContributeUserInfo createFromParcel(Parcel source) {
            // Hands the parcel to the protected constructor, which reads the fields in write
            // order.
            return new RoomContributeUserInfo(source);
        }

        @Override
        public RoomContributeUserInfo[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null. The framework fills
            // them in afterwards.
            return new RoomContributeUserInfo[size];
        }
    };
}
