package com.dratavan.xchat_android_core.auth.event;

/**
 * Posted when the IM server logged this account out (kicked, or logged in on another device).
 */
public class KickOutEvent {
}
