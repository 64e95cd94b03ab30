/*
 * Callbacks from mic-grid holders, each given the mic position the holder was bound to, with -1
 * for the room-info seat.
 */
package com.dratavan.erban.avroom.adapter;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

public interface MicClickListener {
    void onMicItemClick(int micPosition, ChatRoomMember member);

    void onMicLockClick(int micPosition);

    void onAvatarClick(int micPosition);

    void onRoomInfoClick();
}
