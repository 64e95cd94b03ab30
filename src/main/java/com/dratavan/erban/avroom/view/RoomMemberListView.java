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

    /**
     * 设置/取消管理员成功
     *
     * @param member
     */
    void markManagerSuccess(ChatRoomMember member);

    /**
     * 设置/取消管理员失败
     *
     * @param code
     * @param error
     */
    void markManagerFail(int code, String error);
}
