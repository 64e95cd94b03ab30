// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.model.ChatRoomMember): a member of a chat room and its role.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomMember implements Serializable {
    private String roomId;
    private String account;
    private String nick;
    private String avatar;
    private MemberType memberType = MemberType.GUEST;
    private Map<String, Object> extension;
    private boolean online;
    private boolean inBlackList;
    private long enterTime;

    public ChatRoomMember() {
    }

    /** A copy as seen at this moment, so later changes in the room do not show in handed-out results. */
    public ChatRoomMember copy() {
        ChatRoomMember m = new ChatRoomMember();
        m.roomId = roomId;
        m.account = account;
        m.nick = nick;
        m.avatar = avatar;
        m.memberType = memberType;
        m.extension = extension;
        m.online = online;
        m.inBlackList = inBlackList;
        m.enterTime = enterTime;
        return m;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    public void setInBlackList(boolean inBlackList) {
        this.inBlackList = inBlackList;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }
}
