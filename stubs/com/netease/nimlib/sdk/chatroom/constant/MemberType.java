// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.constant.MemberType): a chat room member's role.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    GUEST, NORMAL, CREATOR, ADMIN
}
