/*
 * Parcelable value object holding a room's nick, uid, erbanNo and avatar. equals and hashCode
 * compare all four fields one by one, and the Parcel write and read orders match.
 */
package com.dratavan.xchat_android_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间信息
 */

public class RoomContributeRoomInfo implements Parcelable {

    private String nick;
    private int uid;
    private int erbanNo;
    private String avatar;

    public RoomContributeRoomInfo() {
    }

    public RoomContributeRoomInfo(String nick, int uid, int erbanNo, String avatar) {
        this.nick = nick;
        this.uid = uid;
        this.erbanNo = erbanNo;
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getErbanNo() {
        return erbanNo;
    }

    public void setErbanNo(int erbanNo) {
        this.erbanNo = erbanNo;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * All four fields take part. The two ints are compared first. For the strings, two nulls count
     * as equal, and a null against a non-null counts as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof RoomContributeRoomInfo) {
            RoomContributeRoomInfo that = (RoomContributeRoomInfo) o;

            if (getUid() != that.getUid()) return false;
            if (getErbanNo() != that.getErbanNo()) return false;
            if (getNick() != null ? !getNick().equals(that.getNick()) : that.getNick() != null)
                return false;
            return getAvatar() != null ? getAvatar().equals(that.getAvatar()) : that.getAvatar() == null;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: nick null, uid 1, erbanNo 2 and avatar null give 0, then 31*0+1 = 1, then
        // 31*1+2 = 33, then 31*33+0 = 1023.
        int result = getNick() != null ? getNick().hashCode() : 0;
        result = 31 * result + getUid();
        result = 31 * result + getErbanNo();
        result = 31 * result + (getAvatar() != null ? getAvatar().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoomContributeRoomInfo{" +
                "nick='" + nick + '\'' +
                ", uid=" + uid +
                ", erbanNo=" + erbanNo +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order nick, uid, erbanNo, avatar must match the Parcel constructor. Null strings are
        // allowed here and are read back as null.
        dest.writeString(this.nick);
        dest.writeInt(this.uid);
        dest.writeInt(this.erbanNo);
        dest.writeString(this.avatar);
    }

    /**
     * Reads fields in the order they were written. Swapping two reads would quietly move values
     * between fields, because uid and erbanNo are both ints.
     */
    protected RoomContributeRoomInfo(Parcel in) {
        this.nick = in.readString();
        this.uid = in.readInt();
        this.erbanNo = in.readInt();
        this.avatar = in.readString();
    }

    /**
     * Android rebuilds instances through this static CREATOR, which calls the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RoomContributeRoomInfo> CREATOR = new Parcelable.Creator<RoomContributeRoomInfo>() {
        @Override
        public RoomContributeRoomInfo createFromParcel(Parcel source) {
            return new RoomContributeRoomInfo(source);
        }

        @Override
        public RoomContributeRoomInfo[] newArray(int size) {
            return new RoomContributeRoomInfo[size];
        }
    };
}
