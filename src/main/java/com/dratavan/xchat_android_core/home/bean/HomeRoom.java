/*
 * Extends room data with the owner's profile fields and a layout style for home lists. getItemType
 * returns itemStarType, so the style chosen from the TYPE_* codes is also the adapter view type.
 * Parceling writes the parent's state first and then a subset of the own fields, and the Parcel
 * constructor reads them back in that order. Equality and hashing start from the parent's results
 * and add every own field, using canEqual to keep comparisons symmetric with subclasses.
 */
package com.dratavan.xchat_android_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * <p> 首页房间信息 </p>
 */
@ToString
@Data
public class HomeRoom extends RoomInfo implements Parcelable, MultiItemEntity, Serializable {
    /**
     * Layout styles stored in itemStarType; a new or unparceled room starts as TYPE_LINEAR.
     */
    public static final int TYPE_GIRD = 1;
    public static final int TYPE_GIRD_EMPTY = 2;
    public static final int TYPE_LINEAR = 3;
    /**
     * 性别
     */
    private int gender;
    /**
     * 昵称
     */
    private String nick;
    /**
     * Erban号
     */
    private long erbanNo;
    /**
     * 徽章
     */
    public String badge;
    /**
     * 是否有靓号
     */
    public boolean hasPrettyErbanNo;
    /**
     * 用户的贵族等级
     */
    public NobleInfo nobleUsers;
    /**
     * 房主的等级
     */
    public UserLevelVo userLevelVo;
    /**
     * 是否新用户
     */
    public boolean newUser;

    /**
     * 需要按房间的样式来规划显示
     */
    private int itemStarType = TYPE_LINEAR;

    /**
     * Lets a subclass that overrides this refuse equality with a plain HomeRoom, so that
     * a.equals(b) and b.equals(a) agree.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof HomeRoom;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HomeRoom)) return false;
        final HomeRoom other = (HomeRoom) o;
        // Asks the other object rather than this one, so a subclass on either side can veto the
        // match.
        if (!other.canEqual(this)) return false;
        // Parent fields are compared first; if RoomInfo's equals says no, the own fields are never
        // examined.
        if (!super.equals(o)) return false;
        if (this.getGender() != other.getGender()) return false;
        final Object this$nick = this.getNick();
        final Object other$nick = other.getNick();
        if (this$nick == null ? other$nick != null : !this$nick.equals(other$nick)) return false;
        if (this.getErbanNo() != other.getErbanNo()) return false;
        final Object this$badge = this.getBadge();
        final Object other$badge = other.getBadge();
        if (this$badge == null ? other$badge != null : !this$badge.equals(other$badge))
            return false;
        if (this.isHasPrettyErbanNo() != other.isHasPrettyErbanNo()) return false;
        final Object this$nobleUsers = this.getNobleUsers();
        final Object other$nobleUsers = other.getNobleUsers();
        if (this$nobleUsers == null ? other$nobleUsers != null : !this$nobleUsers.equals(other$nobleUsers))
            return false;
        final Object this$userLevelVo = this.getUserLevelVo();
        final Object other$userLevelVo = other.getUserLevelVo();
        if (this$userLevelVo == null ? other$userLevelVo != null : !this$userLevelVo.equals(other$userLevelVo))
            return false;
        if (this.isNewUser() != other.isNewUser()) return false;
        if (this.getItemStarType() != other.getItemStarType()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 59 and adds the next field's hash, and a null reference adds 43,
        // so null values still shift the result.
        final int PRIME = 59;
        int result = super.hashCode();
        result = result * PRIME + this.getGender();
        final Object $nick = this.getNick();
        result = result * PRIME + ($nick == null ? 43 : $nick.hashCode());
        final long $erbanNo = this.getErbanNo();
        // Folds the long into an int by XOR of its high and low halves: for erbanNo 4294967301
        // (2^32 + 5) the halves are 1 and 5, giving 4.
        result = result * PRIME + (int) ($erbanNo >>> 32 ^ $erbanNo);
        final Object $badge = this.getBadge();
        result = result * PRIME + ($badge == null ? 43 : $badge.hashCode());
        // Booleans add 79 for true and 97 for false, so the two states hash differently.
        result = result * PRIME + (this.isHasPrettyErbanNo() ? 79 : 97);
        final Object $nobleUsers = this.getNobleUsers();
        result = result * PRIME + ($nobleUsers == null ? 43 : $nobleUsers.hashCode());
        final Object $userLevelVo = this.getUserLevelVo();
        result = result * PRIME + ($userLevelVo == null ? 43 : $userLevelVo.hashCode());
        result = result * PRIME + (this.isNewUser() ? 79 : 97);
        result = result * PRIME + this.getItemStarType();
        return result;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setErbanNo(long erbanNo) {
        this.erbanNo = erbanNo;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHasPrettyErbanNo(boolean hasPrettyErbanNo) {
        this.hasPrettyErbanNo = hasPrettyErbanNo;
    }

    public void setItemStarType(int itemStarType) {
        this.itemStarType = itemStarType;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNobleUsers(NobleInfo nobleUsers) {
        this.nobleUsers = nobleUsers;
    }

    public void setUserLevelVo(UserLevelVo userLevelVo) {
        this.userLevelVo = userLevelVo;
    }

    public int getGender() {
        return gender;
    }

    public String getNick() {
        return nick;
    }

    public long getErbanNo() {
        return erbanNo;
    }

    public String getBadge() {
        return badge;
    }

    public boolean isHasPrettyErbanNo() {
        return hasPrettyErbanNo;
    }

    public NobleInfo getNobleUsers() {
        return nobleUsers;
    }

    public UserLevelVo getUserLevelVo() {
        return userLevelVo;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public HomeRoom() {

    }


    /**
     * Rebuilds a room from a parcel written by writeToParcel. nobleUsers, userLevelVo and
     * itemStarType are not read, so here the first two stay null and itemStarType keeps its
     * TYPE_LINEAR initializer.
     */
    protected HomeRoom(Parcel in) {
        // super(in) must run first because writeToParcel writes the RoomInfo part before these
        // fields; any change to the write order has to be mirrored here, or every later field
        // misaligns.
        super(in);
        gender = in.readInt();
        nick = in.readString();
        erbanNo = in.readLong();
        badge = in.readString();
        // Booleans travel as one byte each, written as 1 or 0, and any nonzero byte reads back as
        // true.
        hasPrettyErbanNo = in.readByte() != 0;
        newUser = in.readByte() != 0;
    }

    public int getItemStarType() {
        return itemStarType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.gender);
        dest.writeString(this.nick);
        dest.writeLong(this.erbanNo);
        dest.writeString(this.badge);
        dest.writeByte((byte) (this.hasPrettyErbanNo ? 1 : 0));
        dest.writeByte((byte) (this.newUser ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HomeRoom> CREATOR = new Parcelable.Creator<HomeRoom>() {
        @Override
        public HomeRoom createFromParcel(Parcel in) {
            return new HomeRoom(in);
        }

        @Override
        public HomeRoom[] newArray(int size) {
            return new HomeRoom[size];
        }
    };

    /**
     * The layout style doubles as the view type, so setting TYPE_GIRD, TYPE_GIRD_EMPTY or
     * TYPE_LINEAR through setItemStarType is what a multi-type adapter receives as this row's
     * type.
     */
    @Override
    public int getItemType() {
        return itemStarType;
    }
}
