package com.dratavan.xchat_android_core.auth.event;

/**
 * Posted when the current account has logged out.
 */
public class LogoutEvent {
}
