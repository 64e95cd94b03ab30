// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.constant.MemberQueryType): which chat room members a fetch lists.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    /** Fixed members (creator, admins, normal members, black-listed), online or not. */
    NORMAL,
    /** Fixed members who are online. */
    ONLINE_NORMAL,
    /** Guests who are online. */
    GUEST
}
