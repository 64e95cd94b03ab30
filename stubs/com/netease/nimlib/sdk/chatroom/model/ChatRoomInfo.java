// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo): a chat room's name, creator, extension and online count.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomInfo implements Serializable {
    private final String roomId;
    private final String creator;
    private String name;
    private String announcement;
    private Map<String, Object> extension;
    private int onlineUserCount;
    private boolean valid = true;

    public ChatRoomInfo(String roomId, String creator) {
        this.roomId = roomId;
        this.creator = creator;
    }

    public ChatRoomInfo copy() {
        ChatRoomInfo c = new ChatRoomInfo(roomId, creator);
        c.name = name;
        c.announcement = announcement;
        c.extension = extension;
        c.onlineUserCount = onlineUserCount;
        c.valid = valid;
        return c;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getCreator() {
        return creator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
