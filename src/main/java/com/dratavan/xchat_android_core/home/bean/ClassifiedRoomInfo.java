/*
 * Holds a list of HomeRoom entries together with an ArrayList of BannerInfo banners; Lombok @Data
 * supplies setters, equals, hashCode and toString.
 */
package com.dratavan.xchat_android_core.home.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ClassifiedRoomInfo {
    private List<HomeRoom> rooms;
    private ArrayList<BannerInfo> banners;

    public List<HomeRoom> getRooms() {
        return rooms;
    }

    public ArrayList<BannerInfo> getBanners() {
        return banners;
    }
}
