// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.constant.NotificationType): kinds of notification messages.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomMemberBlackAdd, ChatRoomMemberBlackRemove, ChatRoomManagerAdd,
    ChatRoomManagerRemove, ChatRoomMemberKicked, ChatRoomInfoUpdated, ChatRoomMyRoomRoleUpdated, ChatRoomQueueChange
}
