package com.dratavan.xchat_android_core.user.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Posted when completing the profile failed; data is the error message.
 */
@Data
@AllArgsConstructor
public class CurrentUserInfoCompleteFailEvent {
    private String data;
}
