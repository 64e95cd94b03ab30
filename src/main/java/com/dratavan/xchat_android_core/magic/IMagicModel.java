/*
 * Declares the magic-gift operations of the room layer: reading the cached magic catalogue or
 * refreshing it from the server, sending a magic to one user or to several mic users, relaying the
 * result as a chat room message, and fetching a user's magic wall.
 */
package com.dratavan.xchat_android_core.magic;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;

import io.reactivex.Single;

import java.util.List;

public interface IMagicModel extends IModel {

    /**
     * Returns null when the id is not in the loaded catalogue.
     */
    MagicInfo getMagicInfo(int magicId);

    void onSendRoomMessageSuccess(ChatRoomMessage chatRoomMessageFromLocal);

    /**
     * 发送魔法礼物
     */
    Single<ChatRoomMessage> sendMultiMagicMessage(MultiMagicReceivedInfo magicInfo);
    Single<ChatRoomMessage> sendSingleMagicMessage(MagicReceivedInfo magicInfo);

    Single<List<MagicInfo>> getLocalMagicList();

    /**
     * 获取魔法列表
     */
    Single<List<MagicInfo>> getRemoteMagicList();

    /**
     * 获取魔法墙的礼物数据
     *
     * @param targetUid 需要获取的目标的用户
     */
    Single<List<MagicInfo>> getTargetMagicWall(long targetUid);

    Single<MagicReceivedInfo> sendMagic(int magicId,long targetUid);


    Single<MultiMagicReceivedInfo> sendAllMicMagic(int magicId, List<Long> mTargetUids);



}
