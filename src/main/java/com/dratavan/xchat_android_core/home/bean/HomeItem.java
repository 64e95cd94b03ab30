/*
 * Wraps any Serializable payload with a view-type code so that different home sections can sit in
 * one multi-type list. An item can be written either by Java serialization or to a Parcel. Both
 * paths carry exactly two things, the view type and the payload, and the payload is itself
 * serialized inside the parcel.
 */
package com.dratavan.xchat_android_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class HomeItem<T extends Serializable> implements Parcelable, MultiItemEntity, Serializable {
    /**
     * View-type codes returned by getItemType; all nine are distinct, so no two of them share a
     * view type.
     */
    public transient static final int TYPE_DIV_1 = -100;
    public transient static final int TYPE_MONSTER = -10;
    public transient static final int TYPE_HALL = -20;
    public transient static final int TYPE_DIV_2 = -102;
    public transient static final int TYPE_BANNER = 1;
    public transient static final int TYPE_RECOMMEND = 2;
    public transient static final int TYPE_TOP_MESSAGE = 8;
    public transient static final int TYPE_KTV = 9;
    public transient static final int TYPE_MAKE_FRIENDS = 7;


    private int itemType;

    private T data;

    public HomeItem(int type) {
        this.itemType = type;
    }

    public HomeItem(int type, T data) {
        this.itemType = type;
        this.data = data;
    }

    public int getItemType() {
        return itemType;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Reads in the same order that writeToParcel writes, type first and then payload; the cast to
     * T is unchecked.
     */
    protected HomeItem(Parcel in) {
        this.itemType = in.readInt();
        this.data = (T) in.readSerializable();
    }

    public T getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        // The payload goes through Java serialization, which is why T must be Serializable; a null
        // payload is read back as null.
        dest.writeSerializable(this.data);
    }

    public static final Creator<HomeItem> CREATOR = new Creator<HomeItem>() {
        @Override
        public HomeItem createFromParcel(Parcel in) {
            return new HomeItem(in);
        }

        @Override
        public HomeItem[] newArray(int size) {
            return new HomeItem[size];
        }
    };
}
