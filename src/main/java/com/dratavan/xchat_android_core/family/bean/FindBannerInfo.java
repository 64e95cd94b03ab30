/*
 * Holds one banner image and where a tap on it leads. It implements Parcelable so it can be passed
 * to UI components. writeToParcel and the Parcel constructor must use the same field order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.dratavan.xchat_android_core.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * 广告图类 实现Parcelable用于传入Ui
 */
@Data
public class FindBannerInfo implements Parcelable {
    private int bannerId;//图片ID
    private String bannerName;//图片名字
    private String bannerPic;//图片
    /**
     * Matched against the SKIP_TYP_ constants: 1 opens an in-app page, 2 a chat room, and 3 an H5
     * page at skipUri.
     */
    private int skipType;//跳转类型
    private int displayType;
    private String skipUri;//跳转地址

    public static final transient int SKIP_TYP_APP = 1;//app内部
    public static final transient int SKIP_TYP_CHAT_ROOM = 2;//聊天室
    public static final transient int SKIP_TYP_H5 = 3;//H5

    /**
     * displayType is left out of this string.
     */
    @Override
    public String toString() {
        return "BannerInfo{" +
                "bannerId=" + bannerId +
                ", bannerName='" + bannerName + '\'' +
                ", bannerPic='" + bannerPic + '\'' +
                ", skipType=" + skipType +
                ", skipUri='" + skipUri + '\'' +
                '}';
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, with displayType last.
     * Changing the order on either side shifts every later value.
     */
    protected FindBannerInfo(Parcel in) {
        bannerId = in.readInt();
        bannerName = in.readString();
        bannerPic = in.readString();
        skipType = in.readInt();
        skipUri = in.readString();
        displayType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bannerId);
        dest.writeString(bannerName);
        dest.writeString(bannerPic);
        dest.writeInt(skipType);
        dest.writeString(skipUri);
        dest.writeInt(displayType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special objects such as file descriptors are in the parcel.
        return 0;
    }


    public static final Creator<FindBannerInfo> CREATOR = new Creator<FindBannerInfo>() {
        @Override
        public FindBannerInfo createFromParcel(Parcel source) {
            return new FindBannerInfo(source);
        }

        @Override
        public FindBannerInfo[] newArray(int size) {
            return new FindBannerInfo[size];
        }
    };
}
