/*
 * Makes a tab a Parcelable as well as Serializable. The Parcel constructor reads id, name and pict
 * in exactly the order writeToParcel writes them, so a field added to one must be added to the
 * other in the same place.
 */
package com.dratavan.xchat_android_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;

/**
 * A tab: a room category of the home page (id is its tag id, pict its icon), or a page tab.
 */
@Data
public class TabInfo implements Parcelable, Serializable {
    private int id;
    private String name;
    private String pict;

    public TabInfo() {
    }

    /**
     * Builds a tab from an id and a name only, leaving pict null.
     */
    public TabInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected TabInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        pict = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(pict);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
        @Override
        public TabInfo createFromParcel(Parcel in) {
            return new TabInfo(in);
        }

        @Override
        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };
}
