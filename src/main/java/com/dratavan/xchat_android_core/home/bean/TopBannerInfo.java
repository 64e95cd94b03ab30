/*
 * Bundles the top banner list with the quick-entrance panel list. Both are parcelled as typed
 * lists and rebuilt through the element classes' CREATOR objects.
 */
package com.dratavan.xchat_android_core.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class TopBannerInfo implements Parcelable, Serializable {

    private List<BannerInfo> topBannerList;
    private List<QuickEntranceInfo> panelList;

    /**
     * This no-argument constructor is written out because an explicit constructor stops Lombok
     * from generating one.
     */
    public TopBannerInfo() {}

    /**
     * Reads panelList first, then topBannerList, matching writeToParcel. Changing the order on one
     * side alone would rebuild each list with the wrong CREATOR.
     */
    protected TopBannerInfo(Parcel in) {
        panelList = in.createTypedArrayList(QuickEntranceInfo.CREATOR);
        topBannerList = in.createTypedArrayList(BannerInfo.CREATOR);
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(panelList);
        dest.writeTypedList(topBannerList);
    }
}
