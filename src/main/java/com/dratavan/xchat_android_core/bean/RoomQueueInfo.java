package com.dratavan.xchat_android_core.bean;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.io.Serializable;

/**
 * A seat of the room: its state and the member on it (null when free).
 */
public class RoomQueueInfo implements Serializable {
    public RoomMicInfo mRoomMicInfo;
    public ChatRoomMember mChatRoomMember;
    /**
     * The gender of the member on the seat: 1 male, 2 female.
     */
    public int gender;

    public RoomQueueInfo(RoomMicInfo roomMicInfo, ChatRoomMember chatRoomMember) {
        this.mRoomMicInfo = roomMicInfo;
        this.mChatRoomMember = chatRoomMember;
    }
}
