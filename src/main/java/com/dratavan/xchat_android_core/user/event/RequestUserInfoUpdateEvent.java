package com.dratavan.xchat_android_core.user.event;

/**
 * Posted when the current user's info has been updated on the server.
 */
public class RequestUserInfoUpdateEvent {
}
