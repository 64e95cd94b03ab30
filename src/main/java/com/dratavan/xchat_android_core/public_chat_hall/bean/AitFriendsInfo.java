/*
 * Lombok @Data holder for a room message: its ids and content, router type and value, and two
 * lists, atNames and atUids.
 */
package com.dratavan.xchat_android_core.public_chat_hall.bean;

import java.util.List;

import lombok.Data;

@Data
public class AitFriendsInfo {
    private String roomId;
    private String messageId;
    private List<String> atNames;
    private List<String> atUids;
    private int routerType;
    private String routerValue;
    private String content;
}
