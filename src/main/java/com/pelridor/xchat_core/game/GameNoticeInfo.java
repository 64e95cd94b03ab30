/*
 * Defines an empty Parcelable with no fields, so writeToParcel writes nothing and the Parcel
 * constructor reads nothing.
 */
package com.pelridor.xchat_core.game;

import android.os.Parcel;
import android.os.Parcelable;

public class GameNoticeInfo implements Parcelable {

    public GameNoticeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected GameNoticeInfo(Parcel in) {
    }

    /**
     * CREATOR builds instances through the protected Parcel constructor and allocates typed arrays
     * of the requested size.
     */
    public static final Creator<GameNoticeInfo> CREATOR = new Creator<GameNoticeInfo>() {
        @Override
        public GameNoticeInfo createFromParcel(Parcel source) {
            return new GameNoticeInfo(source);
        }

        @Override
        public GameNoticeInfo[] newArray(int size) {
            return new GameNoticeInfo[size];
        }
    };
}
