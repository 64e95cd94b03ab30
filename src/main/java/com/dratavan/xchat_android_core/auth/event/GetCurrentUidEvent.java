package com.dratavan.xchat_android_core.auth.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Posted when a login has given the current uid.
 */
@Data
@AllArgsConstructor
public class GetCurrentUidEvent {
    private boolean success;
}
