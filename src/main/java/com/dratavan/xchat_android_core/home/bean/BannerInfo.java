/*
 * Lets a banner pass between Android components as a Parcelable and also be Serializable.
 * writeToParcel and the Parcel constructor must handle the three fields in the same order:
 * bannerPic, skipType, skipUri. Changing the order in one place but not the other mixes up the
 * values read back.
 */
package com.dratavan.xchat_android_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;

/**
 * A banner: its picture, and what a tap opens (skipType 2 the room whose uid is skipUri, 3 the
 * web page skipUri).
 */
@Data
public class BannerInfo implements Parcelable, Serializable {
    private String bannerPic;
    private int skipType;
    private String skipUri;

    public BannerInfo() {
    }

    protected BannerInfo(Parcel in) {
        bannerPic = in.readString();
        skipType = in.readInt();
        skipUri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerPic);
        dest.writeInt(skipType);
        dest.writeString(skipUri);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel in) {
            return new BannerInfo(in);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };
}
