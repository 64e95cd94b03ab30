package com.dratavan.xchat_android_core.room.ktv.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The first video frame of a remote user (the singer) arrived; uid is his RTC uid.
 */
@Data
@AllArgsConstructor
public class RemoteVideoEvent {
    private int uid;
}
