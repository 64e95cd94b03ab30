/*
 * Bundles a titled list of BannerInfo entries and supports both Java serialization and Android
 * parcelling. writeToParcel and the protected constructor must keep the same field order, title
 * first and then the list, or the list read would start at the wrong position.
 */
package com.dratavan.xchat_android_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Describe:其他的广告，活动，贴纸也是一个类型的含有内容的 所以定义为一个类型
 * <p>
 */
@Data
public class OtherBannerInfo implements Parcelable, Serializable {

    private String title;
    private List<BannerInfo> data;

    public OtherBannerInfo() {
    }

    protected OtherBannerInfo(Parcel in) {
        title = in.readString();
        // Rebuilds the list with BannerInfo.CREATOR, and a null list written by writeTypedList
        // comes back as null rather than empty.
        data = in.createTypedArrayList(BannerInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(data);
    }

    public static final Creator<OtherBannerInfo> CREATOR = new Creator<OtherBannerInfo>() {
        @Override
        public OtherBannerInfo createFromParcel(Parcel in) {
            return new OtherBannerInfo(in);
        }

        @Override
        public OtherBannerInfo[] newArray(int size) {
            return new OtherBannerInfo[size];
        }
    };
}
