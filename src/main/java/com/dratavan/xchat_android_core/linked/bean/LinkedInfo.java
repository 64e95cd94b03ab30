package com.dratavan.xchat_android_core.linked.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * What a LinkedME deep link carries: its channel, and the room (type "2") or family (type "4") it
 * opens.
 */
@Data
public class LinkedInfo implements Serializable {
    private String channel;
    private String type;
    private String uid;
    private String roomUid;
    private String familyId;
}
