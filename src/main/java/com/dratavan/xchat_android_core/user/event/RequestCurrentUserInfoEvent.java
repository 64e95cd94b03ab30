package com.dratavan.xchat_android_core.user.event;

/**
 * Asks UserModel to reload the current user's info.
 */
public class RequestCurrentUserInfoEvent {
}
