package com.dratavan.xchat_android_core.room.ktv.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A room in KTV mode, as the KTV room lists show it.
 */
@Data
public class KtvRoomInfo implements Serializable {
    private long roomUid;
    private long roomId;
    private String title;
    private String avatar;
    private int onlineNum;
}
