package com.dratavan.xchat_android_core.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The state of a seat (mic position): posState 1 locked, micState 1 muted.
 */
@Data
public class RoomMicInfo implements Serializable {
    private int position;
    private int posState;
    private int micState;

    public boolean isMicLock() {
        return posState == 1;
    }

    public boolean isMicMute() {
        return micState == 1;
    }
}
