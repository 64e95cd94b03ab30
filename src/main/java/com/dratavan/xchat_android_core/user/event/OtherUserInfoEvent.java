package com.dratavan.xchat_android_core.user.event;

import com.dratavan.xchat_android_core.user.bean.UserInfo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Posted when a user's info has been loaded from the server.
 */
@Data
@AllArgsConstructor
public class OtherUserInfoEvent {
    private UserInfo data;
}
