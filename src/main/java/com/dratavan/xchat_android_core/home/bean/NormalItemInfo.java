/*
 * Describes one home-page slot: where it sits, which module type it is, and an optional HomeRoom
 * with its icon and title. It can travel by Java serialization or as an Android Parcel.
 * writeToParcel writes the Parcel form, and CREATOR rebuilds it through the protected constructor.
 */
package com.dratavan.xchat_android_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;

/**
 * Describe:首页简单的条目信息
 */
@Data
public class NormalItemInfo implements Parcelable, Serializable {

    /**上方模块 / 下模块 */
    public final static transient int TOP = 1;
    public final static transient int BOTTOM = 2;

    /**方位 上1-4，下5-10*/
    private int position;

    /**模块类型：上方banner0、贴纸1、python2、活动3；下方常规房4、妙聊房5、情侣房6、公会7、排行榜8、个人房9、活动10、认识朋友11*/
    private int type;

    /**HomeRoom 中的 type如果为 python或者情侣房时，才使用这个参数*/
    private String icon;

    /**这个title只用在 python和情侣房的 item上*/
    private String title;

    private HomeRoom homeRoom;

    private int row;


    /**
     * Reads fields in exactly the order writeToParcel writes them (position, type, icon, title,
     * homeRoom), so reordering either side shifts every later value.
     */
    protected NormalItemInfo(Parcel in) {
        position = in.readInt();
        type = in.readInt();
        icon = in.readString();
        title = in.readString();
        // Passing HomeRoom's class loader lets the parcel load the HomeRoom class when it reads
        // this field back.
        homeRoom = in.readParcelable(HomeRoom.class.getClassLoader());
    }

    public NormalItemInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(type);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeParcelable(homeRoom, flags);
    }

    public static final Creator<NormalItemInfo> CREATOR = new Creator<NormalItemInfo>() {
        @Override
        public NormalItemInfo createFromParcel(Parcel in) {
            return new NormalItemInfo(in);
        }

        @Override
        public NormalItemInfo[] newArray(int size) {
            return new NormalItemInfo[size];
        }
    };
}
