package com.dratavan.xchat_android_core.home.bean;

import com.google.gson.JsonElement;

import java.util.List;

import lombok.Data;

@Data
public class HomeInfo {

    private int type;

    private String title;

    private String icon;

    private JsonElement data; // JsonElement: the server may send an object or an array

    private String tagId;

    /**
     * These public fields can also be reached through the Lombok accessors.
     */
    public List<BannerInfo> banners;

    public RankingInfo rankHome;

    public List<HomeRoom> hotRooms;


    public List<HomeRoom> listRoom;

}
