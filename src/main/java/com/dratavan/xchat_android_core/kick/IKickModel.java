/*
 * Declares two calls on a ChatRoomMessage: one to send it and one to report that it was sent.
 */
package com.dratavan.xchat_android_core.kick;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import com.dratavan.xchat_android_core.base.IModel;

/**
 * Kick notices sent through IM.
 */
public interface IKickModel extends IModel {

    void sendMessage(ChatRoomMessage message);

    void onSendRoomMessageSuccess(ChatRoomMessage message);
}
