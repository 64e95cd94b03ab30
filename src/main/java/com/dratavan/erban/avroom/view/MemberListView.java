package com.dratavan.erban.avroom.view;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;

/**
 * <p> 用户列表View </p>
 *
 */

public interface MemberListView extends OnlineMemberView {
    /**
     * 展示成员列表
     *
     * @param userInfos
     * @param page
     */
    void showMemberList(List<ChatRoomMember> userInfos, int page);

    /**
     * 成员列表加载失败
     *
     * @param message
     * @param page
     */
    void showMemberListFail(String message, int page);
}
