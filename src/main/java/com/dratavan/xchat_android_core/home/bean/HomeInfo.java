package com.dratavan.xchat_android_core.home.bean;

import com.google.gson.j;

import java.util.List;

import lombok.Data;

@Data
public class HomeInfo {

    private int type;

    private String title;

    private String icon;

    private j data;

    private String tagId;

    /**
     * These public fields can also be reached through the Lombok accessors.
     */
    public List<BannerInfo> banners;

    public RankingInfo rankHome;

    public List<HomeRoom> hotRooms;


    public List<HomeRoom> listRoom;

}
