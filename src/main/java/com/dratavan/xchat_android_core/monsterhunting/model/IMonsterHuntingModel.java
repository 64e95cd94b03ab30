/*
 * Declares the monster-hunting operations a room uses: loading the room's monsters, attacking one
 * with a magic, reading a hunt's result, and sending an attack as a chat room message. Most of
 * them return an RxJava Single that the caller subscribes to, while getMonsterList and
 * onSendMonsterAttackMessageSuccess return nothing.
 */
package com.dratavan.xchat_android_core.monsterhunting.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterAttackInfo;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingResult;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;

import io.reactivex.Single;

/**
 * Monster hunting in rooms.
 */
public interface IMonsterHuntingModel extends IModel {

    /**
     * Emits the chat room message built from the attack, which onSendMonsterAttackMessageSuccess
     * can take after the send succeeds.
     */
    Single<ChatRoomMessage> sendMonsterHuntingMagicMessage(MonsterAttackInfo monsterAttackInfo);

    void onSendMonsterAttackMessageSuccess(ChatRoomMessage message);

    void getMonsterList(String roomId, String ticket);

    Single<ServiceResult<MonsterInfo>> getRoomMonsterList();

    /**
     * All three ids travel as strings, so callers holding numeric ids convert them before calling.
     */
    Single<ServiceResult<MonsterAttackInfo>> attackMonster(String monsterId, String roomUid, String magicId);

    Single<ServiceResult<MonsterHuntingResult>> getRoomMonsterHuntingResult(String monsterId);
}
