/*
 * Serializable Lombok @Data holder for a room message with a single atUid and atName, plus its
 * router type, value and content.
 */
package com.dratavan.xchat_android_core.public_chat_hall.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class AitMeInfo  implements Serializable{
    private String roomId;
    private String atUid;
    private String atName;
    private String messageId;
    private int routerType;
    private String routerValue;
    private String content;
}
