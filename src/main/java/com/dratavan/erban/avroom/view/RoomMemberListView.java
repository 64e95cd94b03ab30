package com.dratavan.erban.avroom.view;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;

/**
 * <p> 房间成员列表view </p>
 *
 */
public interface RoomMemberListView extends RoomStatusView {

    /**
     * 显示房间成员
     *
     * @param members
     */
    void showRoomMembers(List<ChatRoomMember> members);

    /**
     * 清空房间成员
     */
    void clearRoomMembers();
}
