/*
 * Callbacks for a room blacklist screen: the queried members or a failure, and the outcome of a
 * blacklist change, where isRemove tells adding from removing.
 */
package com.pelridor.xchat_core.room.view;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.pelridor.erban.libcommon.base.BaseActivityView;

import java.util.List;

public interface IRoomBlackView extends BaseActivityView {
    void queryBlackListSuccess(List<ChatRoomMember> members);

    void queryBlackListFail();

    void makeBlackListFail(int code, String errorMessage,boolean isRemove);

    void makeBlackListSuccess(ChatRoomMember avRoomMemberBack,boolean isRemove);
}
