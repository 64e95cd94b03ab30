// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.constant.ChatRoomKickOutReason): why the client left a chat room.
package com.netease.nimlib.sdk.chatroom.constant;

public enum ChatRoomKickOutReason {
    CHAT_ROOM_INVALID, KICK_OUT_BY_MANAGER, KICK_OUT_BY_CONFLICT_LOGIN, BE_BLACKLISTED
}
