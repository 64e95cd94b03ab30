package com.dratavan.xchat_android_core.user.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Posted when updating the current user's info failed; data is the error message.
 */
@Data
@AllArgsConstructor
public class RequestUserInfoUpdateErrorEvent {
    private String data;
}
