package com.dratavan.erban.avroom.view;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * <p> 房间状态view </p>
 *
 */
public interface RoomStatusView extends MvpView {

    /**
     * 房间多人离开
     *
     * @param leaveMember
     */
    void onMemberLeft(ChatRoomMember leaveMember);

    /**
     * 房间状态改变
     *
     * @param code
     * @param msg
     */
    void onRoomStatusChanged(int code, String msg);
}
