/*
 * Declares mic-position controls for a party room: loading normal members, opening, closing,
 * locking, unlocking and toggling a mic position, and pushing a mic-queue update. Most calls
 * report through a CallBack<String>, while unlocking returns an Observable and updateMicQueue
 * returns nothing.
 */
package com.dratavan.xchat_android_core.room.model.inteface;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.Observable;

import java.util.List;

/**
 * 首页聊天室Model
 */
public interface IHomePartyModel extends IModel {
    /**
     * 麦序
     * */
    //获取在线人数列表
    void loadNormalMembers(String roomUid,long uid,int slot,CallBack<List<ChatRoomMember>> callBack);
    //开麦
    void openMicroPhone(int micPos, long uid, CallBack<String> callback);
    void closeMicroPhone(int micPos, long uid, CallBack<String> callback);
    void lockMicroPhone(int index, String toUid, String groupCardBean, CallBack<String> callback);
    Observable<String> unLockMicroPhone(int micPos, String uid, String micQueueStateVo);
    void openOrCloseMicroPhone(int micPos, int isOpen, long destroy, String roomUid,CallBack<String> callback);
    void updateMicQueue(String roomUid,String reason,String jsonStr);
}
