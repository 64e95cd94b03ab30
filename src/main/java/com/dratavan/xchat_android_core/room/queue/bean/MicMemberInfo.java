package com.dratavan.xchat_android_core.room.queue.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A user on a seat, as the gift dialog offers him as receiver; allMember stands for every seat.
 * micPosition -1 is the room owner.
 */
@Data
public class MicMemberInfo implements Serializable {
    private long uid;
    private String nick;
    private String avatar;
    private int gender;
    private int micPosition;
    private boolean roomOwnner;
    private boolean allMember;

    public MicMemberInfo() {
    }

    public MicMemberInfo(boolean allMember) {
        this.allMember = allMember;
    }
}
