/*
 * Wraps a SearchRoomInfo with a selected flag so search results can be shown as selectable items.
 * Lombok's @Data supplies the accessors the search screen uses. The object can be passed through a
 * Parcel.
 */
package com.dratavan.erban.public_chat_hall.selectable;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;

import lombok.Data;

@Data
public class PublicChatHallSearchRoomInfo implements Parcelable {

    private SearchRoomInfo searchRoomInfo;
    private boolean isSelected;

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public PublicChatHallSearchRoomInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.searchRoomInfo, flags);
        // The flag travels as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected PublicChatHallSearchRoomInfo(Parcel in) {
        // Fields are read in the same order writeToParcel writes them; SearchRoomInfo's class
        // loader is used to rebuild the nested object.
        this.searchRoomInfo = in.readParcelable(SearchRoomInfo.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PublicChatHallSearchRoomInfo> CREATOR = new Parcelable.Creator<PublicChatHallSearchRoomInfo>() {
        @Override
        public PublicChatHallSearchRoomInfo createFromParcel(Parcel source) {
            return new PublicChatHallSearchRoomInfo(source);
        }

        @Override
        public PublicChatHallSearchRoomInfo[] newArray(int size) {
            return new PublicChatHallSearchRoomInfo[size];
        }
    };
}
