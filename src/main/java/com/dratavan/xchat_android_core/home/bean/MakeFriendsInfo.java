/*
 * Carries a titled section of HomeRoom entries plus a loading flag, all read and written through
 * Lombok-generated getters and setters.
 */
package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * <p>
 * 认朋友房间
 */
@Data
public class MakeFriendsInfo implements Serializable {

    private String title;
    private String subTitle;
    private List<HomeRoom> roomList;
    /**
     * 此条目是否正在加载,默认不加载
     */
    private boolean vmIsLoading;

}
