/*
 * Describes one quick-entrance panel item (id, name, picture, order number, and a jump target made
 * of skipType plus skipUrl). It can be passed between Android components as a Parcelable or stored
 * as Serializable, and Lombok's @Data adds the accessors.
 */
package com.dratavan.xchat_android_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;

@Data
public class QuickEntranceInfo implements Parcelable, Serializable {

    private String panelId;
    private String panelName;
    private int skipType;
    private String skipUrl;
    private String panelPic;
    private int seqNo;

    /**
     * Codes for skipType. Being static, they are never written by either Parcel or Java
     * serialization.
     */
    public static final transient int SKIP_TYP_APP = 1;
    public static final transient int SKIP_TYP_CHAT_ROOM = 2;
    public static final transient int SKIP_TYP_H5 = 3;

    /**
     * Reads fields in exactly the order writeToParcel writes them (string, string, int, string,
     * string, int). Any change on one side must be mirrored on the other, or every later field is
     * misread.
     */
    protected QuickEntranceInfo(Parcel in) {
        panelId = in.readString();
        panelName = in.readString();
        skipType = in.readInt();
        skipUrl = in.readString();
        panelPic = in.readString();
        seqNo = in.readInt();
    }

    public static final Creator<QuickEntranceInfo> CREATOR = new Creator<QuickEntranceInfo>() {
        @Override
        public QuickEntranceInfo createFromParcel(Parcel in) {
            return new QuickEntranceInfo(in);
        }

        @Override
        public QuickEntranceInfo[] newArray(int size) {
            return new QuickEntranceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(panelId);
        dest.writeString(panelName);
        dest.writeInt(skipType);
        dest.writeString(skipUrl);
        dest.writeString(panelPic);
        dest.writeInt(seqNo);
    }
}
