/*
 * Category made of an icon, a title and a list of tabs, which can be passed through an Android
 * Parcel or through Java serialization. writeToParcel and the Parcel constructor must handle the
 * fields in the same order (icon, title, then tabs), because Parcel values are read back by
 * position.
 */
package com.dratavan.xchat_android_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CategoryInfo implements Parcelable,Serializable {
    private String icon;
    private String title;
    private List<TabInfo> tabInfos;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public List<TabInfo> getTabInfos() {
        return tabInfos;
    }

    public CategoryInfo() {
    }

    protected CategoryInfo(Parcel in) {
        icon = in.readString();
        title = in.readString();
        // TabInfo.CREATOR rebuilds each tab, so TabInfo must be Parcelable; a null list written by
        // writeTypedList reads back as null.
        tabInfos = in.createTypedArrayList(TabInfo.CREATOR);
    }

    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(icon);
        parcel.writeString(title);
        parcel.writeTypedList(tabInfos);
    }
}
