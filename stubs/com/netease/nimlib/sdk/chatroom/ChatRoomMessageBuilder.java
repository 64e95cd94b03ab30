// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder): builds chat room messages.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.impl.Msg;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class ChatRoomMessageBuilder {
    private ChatRoomMessageBuilder() {
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        Msg m = new Msg(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        Msg m = new Msg(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.custom);
        m.setContent("");
        m.setAttachment(attachment);
        return m;
    }

    /** A tip shown only locally; the session is left empty. */
    public static ChatRoomMessage createTipMessage(String text) {
        Msg m = new Msg("", SessionTypeEnum.ChatRoom, MsgTypeEnum.tip);
        m.setContent(text);
        return m;
    }

    public static ChatRoomMessage createEmptyChatRoomMessage(String roomId, long time) {
        return Msg.empty(roomId, SessionTypeEnum.ChatRoom, time);
    }
}
