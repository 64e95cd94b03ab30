package com.dratavan.xchat_android_core.user.event;

/**
 * Posted when the logged-in user's info has been reloaded from the server.
 */
public class LoginUserInfoUpdateEvent {
}
