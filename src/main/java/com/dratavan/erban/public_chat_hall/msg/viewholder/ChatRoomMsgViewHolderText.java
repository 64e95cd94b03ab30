/*
 * Shows the message content, replaced by the attachment's content when the message carries an
 * AitFriendsAttachment.
 */
package com.dratavan.erban.public_chat_hall.msg.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitFriendsAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.bean.AitFriendsInfo;

/**
 * A text message of the hall, or one that @-s friends (its text is in the attachment).
 */
public class ChatRoomMsgViewHolderText extends ChatRoomMsgViewHolderBase {

    public ChatRoomMsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindMessage() {
        String content = message.getContent();
        if (message.getAttachment() instanceof AitFriendsAttachment) {
            AitFriendsInfo info = ((AitFriendsAttachment) message.getAttachment()).getAitFriendsInfo();
            // A null info keeps the plain message content.
            content = info != null ? info.getContent() : content;
        }
        contentText.setText(content);
    }
}
