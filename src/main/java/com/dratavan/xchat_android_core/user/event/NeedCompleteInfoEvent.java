package com.dratavan.xchat_android_core.user.event;

/**
 * Posted when the logged-in user has not completed his profile yet.
 */
public class NeedCompleteInfoEvent {
}
