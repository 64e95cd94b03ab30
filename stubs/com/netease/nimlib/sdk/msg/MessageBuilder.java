// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MessageBuilder): builds P2P and team messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.impl.Msg;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        Msg m = new Msg(sessionId, sessionType, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    /** An image message; url is the image's path or url. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, String url) {
        Msg m = new Msg(sessionId, sessionType, MsgTypeEnum.image);
        m.setContent("[图片]");
        m.setAttachment(new ImageAttachment(url));
        return m;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, "", attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment, CustomMessageConfig config) {
        Msg m = new Msg(sessionId, sessionType, MsgTypeEnum.custom);
        m.setContent(content);
        m.setAttachment(attachment);
        m.setConfig(config);
        return m;
    }

    /** A message with no content, used as the anchor of a history query from the given time. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return Msg.empty(sessionId, sessionType, time);
    }
}
