package com.dratavan.xchat_android_core.public_chat_hall.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A public chat hall message as the server stores it: msgType "TEXT" (attach is the text) or
 * "CUSTOM" (attach is the attachment JSON).
 */
@Data
public class PublicChatHallMessage implements Serializable {
    private String msgidClient;
    private long roomId;
    private String fromAccount;
    private String fromExt;
    private String msgType;
    private String attach;
    private long msgTimestamp;
}
