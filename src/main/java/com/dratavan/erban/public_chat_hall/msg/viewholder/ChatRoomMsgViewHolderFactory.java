/*
 * Holds the fixed set of holder classes, text first and then gift in set order, and picks one for
 * a message by its attachment: a GiftAttachment gets the gift holder, and anything else, including
 * no attachment, gets the text holder.
 */
package com.dratavan.erban.public_chat_hall.msg.viewholder;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which view holder shows a hall message: gifts have their own, every other message is shown as
 * text.
 */
public class ChatRoomMsgViewHolderFactory {

    /**
     * Unmodifiable, so callers can't add classes to the set.
     */
    private static final Set<Class<? extends ChatRoomMsgViewHolderBase>> VIEW_HOLDERS =
            Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.<Class<? extends ChatRoomMsgViewHolderBase>>asList(
                    ChatRoomMsgViewHolderText.class, ChatRoomMsgViewHolderGift.class)));

    public static Set<Class<? extends ChatRoomMsgViewHolderBase>> getAllViewHolders() {
        return VIEW_HOLDERS;
    }

    public static Class<? extends ChatRoomMsgViewHolderBase> getViewHolderByType(ChatRoomMessage message) {
        if (message.getAttachment() instanceof GiftAttachment) {
            return ChatRoomMsgViewHolderGift.class;
        }
        return ChatRoomMsgViewHolderText.class;
    }
}
