/*
 * Search-result room entry that adds the owner's profile details and optional banners to RoomInfo,
 * and picks its row kind for a multi-item list adapter. A Parcel round trip writes the RoomInfo
 * state first and then this class's own fields in a fixed order, which the Parcel constructor
 * reads back in the same sequence.
 */
package com.dratavan.xchat_android_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Data
@EqualsAndHashCode(callSuper = false)
public class SearchRoomInfo extends RoomInfo implements Parcelable,MultiItemEntity {
    public static final int BANNER = 1;
    public static final int NORMAL = 2;

    private int gender;
    private String nick;
    private int defUser;
    private long erbanNo;
    public String badge;
    public boolean hasPrettyErbanNo;
    @Getter public NobleInfo nobleUsers;
    @Getter public UserLevelVo userLevelVo;
    @Getter
    private ArrayList<BannerInfo> bannerInfos;
    @Getter
    public boolean newUser;


    @Override
    public int getItemType() {
        // A non-empty bannerInfos list turns the entry into a banner row; any other case gives a
        // normal room row.
        if (!CollectionUtils.isEmpty(bannerInfos)) {
            return BANNER;
        } else {
            return NORMAL;
        }
    }

    public static final Parcelable.Creator<SearchRoomInfo> CREATOR = new Parcelable.Creator<SearchRoomInfo>() {
        @Override
        public SearchRoomInfo createFromParcel(Parcel source) {
            return new SearchRoomInfo(source);
        }

        @Override
        public SearchRoomInfo[] newArray(int size) {
            return new SearchRoomInfo[size];
        }
    };
    public SearchRoomInfo() {
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Reads must keep exactly the order of writeToParcel, with the superclass state consumed
     * first, or every later value is read misaligned.
     */
    protected SearchRoomInfo(Parcel in) {
        super(in);
        this.gender = in.readInt();
        this.nick = in.readString();
        this.defUser = in.readInt();
        this.erbanNo = in.readLong();
        this.badge = in.readString();
        // The boolean travels as a byte, and any nonzero value reads back as true.
        this.hasPrettyErbanNo = in.readByte() != 0;
        this.bannerInfos = in.createTypedArrayList(BannerInfo.CREATOR);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.gender);
        dest.writeString(this.nick);
        dest.writeInt(this.defUser);
        dest.writeLong(this.erbanNo);
        dest.writeString(this.badge);
        dest.writeByte(this.hasPrettyErbanNo ? (byte) 1 : (byte) 0);
        // A null list is written as a marker, and createTypedArrayList turns it back into null.
        dest.writeTypedList(bannerInfos);
    }
}
