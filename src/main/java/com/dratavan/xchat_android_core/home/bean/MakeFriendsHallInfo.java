/*
 * Carries a titled hall section with a subtitle, a user-name string and a list of HomeHallMsgInfo
 * messages.
 */
package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Describe: 认识朋友的大厅
 */
@Data
public class MakeFriendsHallInfo implements Serializable {

    private String title;
    private String subTitle;
    private String aitUserName;
    private List<HomeHallMsgInfo> msgList;
}
