package com.dratavan.xchat_android_core.user.event;

/**
 * Posted when the logged-in user's info has been loaded after login.
 */
public class LoadLoginUserInfoEvent {
}
