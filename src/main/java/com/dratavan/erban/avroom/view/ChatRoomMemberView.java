package com.dratavan.erban.avroom.view;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * <p> 进出房间广播相关view </p>
 *
 */
public interface ChatRoomMemberView extends MvpView {

    /**
     * 显示房间成员列表
     *
     * @param members
     */
    void showMembers(List<ChatRoomMember> members);


    /**
     * 修改成员等信息
     *
     * @param chatRoomMessage
     * @param isEnter
     */
    void onMemberChanged(ChatRoomMember chatRoomMessage, boolean isEnter);

    /**
     * 更新在线人数
     *
     * @param wealthInfo
     * @param RichRankTop
     * @param number
     */

    void onMemberUpdated(int wealthInfo, String RichRankTop, boolean number);

    /**
     * 清空成员列表
     */
    void clearMembers();
}
