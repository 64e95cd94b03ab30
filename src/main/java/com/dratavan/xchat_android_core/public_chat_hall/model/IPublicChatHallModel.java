/*
 * Declares the public chat hall model: entering the hall's chat room and paging two server-side
 * histories for the current user.
 */
package com.dratavan.xchat_android_core.public_chat_hall.model;

import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.public_chat_hall.bean.PublicChatHallMessage;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface IPublicChatHallModel extends IModel {
    /**
     * Emits the enter result for the given room id. In PublicChatHallModel, retryCount is passed
     * straight to the SDK's enterChatRoomEx.
     */
    Observable<EnterChatRoomResultData> enterRoom(long roomId, int retryCount);

    /**
     * 公聊大厅历史消息接口（@我的消息）
     */
    Single<ServiceResult<List<PublicChatHallMessage>>> getAitMeHistoryMessage(int page);

    /**
     * 公聊大厅历史消息接口（我发送的消息）
     */
    Single<ServiceResult<List<PublicChatHallMessage>>> getSentHistoryMessage(int page);
}
