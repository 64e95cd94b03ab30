/*
 * Declares room presence operations: finding the room a user is in, loading room info, entering
 * the chat room with a retry count, leaving it, searching rooms and fetching action dialogs.
 * Results come back as RxJava Single or Observable, or through a CallBack, and several exit
 * variants sit side by side. Some methods hand back the raw ServiceResult for the caller to
 * inspect, while others emit the unwrapped bean.
 */
package com.dratavan.xchat_android_core.room.model.inteface;

import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface IAvRoomModel extends IModel {

    /**
     * 拉取用户当前所在房间信息
     */
    Single<RoomResult> getUserRoom(long uid);

    /**
     * 根据roomUid获取房间信息
     */
    Single<RoomInfo> requestRoomInfo(String roomUid);

    /**
     * 进入聊天室
     */
    Observable<EnterChatRoomResultData> enterRoom(long roomId, int retryCount);

    /**
     * 退出房间
     *
     * @param callback 结果回调
     */
    void exitRoom(CallBack<RoomInfo> callback);

    /**
     * 退出房间
     */
    void quitRoom(String roomId);

    /**
     * Returns void and takes no callback, unlike the other lookups in this interface.
     */
    void getNormalChatMember(String roomId, long account);

    /**
     * 我们自己后台的接口
     */
    void requestRoomInfoFromService(String roomUid, CallBack<RoomInfo> callback);

    //房间搜索
    Single<ServiceResult<List<SearchRoomInfo>>> roomSearch(String searchCode);

    void getActionDialog(int type, CallBack<List<ActionDialogInfo>> callback);

    /**
     * 进入房间
     */
    Single<ServiceResult<RoomInfo>> userRoomIn(String roomUid,long uid);

    //退出房间
    void quitRoomForOurService(CallBack<String> callback);

    /**
     * 退出房间
     */
    Observable<ServiceResult<String>> quitUserRoom();

    /**
     * 退出房间新版本
     */
    Observable<String> quitUserRoomV2();
}
