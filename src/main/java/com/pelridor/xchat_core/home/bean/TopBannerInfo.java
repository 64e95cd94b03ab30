/*
 * Holds the two lists shown at the top of the home screen, banners and quick-entrance panels, and
 * lets them travel through an Android Parcel or Java serialization; Lombok's @Data generates the
 * accessors.
 */
package com.pelridor.xchat_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class TopBannerInfo implements Parcelable, Serializable {
    private List<BannerInfo> topBannerList;
    private List<QuickEntranceInfo> panelList;

    public TopBannerInfo() {
    }

    protected TopBannerInfo(Parcel in) {
        // Reads panelList before topBannerList to mirror writeToParcel; if either order changes
        // alone, each list is decoded with the wrong CREATOR.
        panelList = in.createTypedArrayList(QuickEntranceInfo.CREATOR);
        topBannerList = in.createTypedArrayList(BannerInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(panelList);
        dest.writeTypedList(topBannerList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopBannerInfo> CREATOR = new Creator<TopBannerInfo>() {
        @Override
        public TopBannerInfo createFromParcel(Parcel in) {
            return new TopBannerInfo(in);
        }

        @Override
        public TopBannerInfo[] newArray(int size) {
            return new TopBannerInfo[size];
        }
    };
}
