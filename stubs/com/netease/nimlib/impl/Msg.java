// Stands in for the NetEase IM SDK's message record (the implementation behind IMMessage and ChatRoomMessage), kept in memory.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

public class Msg implements ChatRoomMessage {
    String uuid = UUID.randomUUID().toString().replace("-", "");
    String sessionId;
    SessionTypeEnum sessionType;
    String from;
    String fromNick;
    MsgTypeEnum type;
    MsgStatusEnum status = MsgStatusEnum.sending;
    String content;
    long time = System.currentTimeMillis();
    MsgAttachment attachment;
    /** The attachment as sent: what the receivers' parser decodes. */
    String attachStr;
    Map<String, Object> remoteExtension;
    Map<String, Object> localExtension;
    CustomMessageConfig config;
    ChatRoomMessageExtension roomExtension;
    /** Set when the app gives a direction; else it follows from the sender being the logged-in account. */
    MsgDirectionEnum direct;

    public Msg(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.type = type;
        this.from = Core.account();
    }

    /** A message with no content, the anchor of a history query from the given time. */
    public static Msg empty(String sessionId, SessionTypeEnum sessionType, long time) {
        Msg m = new Msg(sessionId, sessionType, MsgTypeEnum.undef);
        m.time = time;
        m.content = "";
        return m;
    }

    /** The copy a receiver gets: same id, its custom attachment decoded from the sent text by the app's parser. */
    Msg received(ChatRoomMessageExtension roomExtension) {
        Msg m = new Msg(sessionId, sessionType, type);
        m.uuid = uuid;
        m.from = from;
        m.fromNick = fromNick;
        m.status = MsgStatusEnum.success;
        m.content = content;
        m.time = time;
        m.attachStr = attachStr;
        m.attachment = type == MsgTypeEnum.custom ? Core.parse(attachStr) : attachment;
        m.remoteExtension = remoteExtension;
        m.config = config;
        m.roomExtension = roomExtension;
        return m;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return from;
    }

    @Override
    public void setFromAccount(String account) {
        this.from = account;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return type;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        if (direct != null) {
            return direct;
        }
        // Without a set direction, the answer follows whoever is logged in now, so after logout or
        // a switch of account a sent message reads In, whereas the SDK keeps the direction the
        // message had when created or received.
        return from != null && from.equals(Core.account()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid.equals(message.getUuid());
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return roomExtension;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IMMessage && isTheSame((IMMessage) o);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
