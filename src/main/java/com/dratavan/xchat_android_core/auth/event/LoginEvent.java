/*
 * Event that carries the uid of a login; Lombok generates its accessors.
 */
package com.dratavan.xchat_android_core.auth.event;

import lombok.Data;

@Data
public class LoginEvent {
    private long uid;
}
