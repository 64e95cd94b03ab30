// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.constant.ChatRoomQueueChangeType): how a chat room queue changed.
package com.netease.nimlib.sdk.chatroom.constant;

public enum ChatRoomQueueChangeType {
    OFFER, POLL, DROP
}
