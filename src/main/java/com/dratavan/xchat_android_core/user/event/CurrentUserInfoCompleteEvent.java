package com.dratavan.xchat_android_core.user.event;

/**
 * Posted when the current user has completed his profile.
 */
public class CurrentUserInfoCompleteEvent {
}
