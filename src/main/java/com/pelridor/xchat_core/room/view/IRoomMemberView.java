/*
 * Callbacks for marking a chat room member as manager: the updated member, or a code and message.
 */
package com.pelridor.xchat_core.room.view;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.pelridor.erban.libcommon.base.BaseActivityView;

public interface IRoomMemberView extends BaseActivityView {

    void markManagerListSuccess(ChatRoomMember roomMember);

    void markManagerListFail(int code, String msg);

}
