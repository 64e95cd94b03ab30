package com.dratavan.erban.public_chat_hall.msg.viewholder;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Map;

/**
 * The sender of a chat room message as the hall shows it: first from the sender's room profile
 * carried by the message, then from the user info extension the hall puts under the sender's
 * account, then from the IM profile; the account itself when none has it.
 */
public class ChatRoomViewHolderHelper {

    public static String getNameText(ChatRoomMessage message) {
        ChatRoomMessageExtension extension = message.getChatRoomMessageExtension();
        String nick = extension != null ? extension.getSenderNick() : null;
        if (TextUtils.isEmpty(nick)) {
            nick = fromSenderExtension(message, "nick");
        }
        if (TextUtils.isEmpty(nick)) {
            nick = message.getFromNick();
        }
        if (TextUtils.isEmpty(nick)) {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
            nick = userInfo != null ? userInfo.getName() : null;
        }
        return TextUtils.isEmpty(nick) ? message.getFromAccount() : nick;
    }

    public static String getAvatar(ChatRoomMessage message) {
        ChatRoomMessageExtension extension = message.getChatRoomMessageExtension();
        String avatar = extension != null ? extension.getSenderAvatar() : null;
        if (TextUtils.isEmpty(avatar)) {
            avatar = fromSenderExtension(message, "avatar");
        }
        if (TextUtils.isEmpty(avatar)) {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
            avatar = userInfo != null ? userInfo.getAvatar() : null;
        }
        return avatar;
    }

    @SuppressWarnings("unchecked")
    private static String fromSenderExtension(ChatRoomMessage message, String key) {
        Map<String, Object> remote = message.getRemoteExtension();
        Object senderExt = remote != null ? remote.get(message.getFromAccount()) : null;
        if (senderExt instanceof Map) {
            Object value = ((Map<String, Object>) senderExt).get(key);
            return value != null ? String.valueOf(value) : null;
        }
        return null;
    }
}
