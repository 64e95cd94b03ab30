package com.dratavan.xchat_android_core.exception;

/**
 * An error of the core whose message is a code or a text for the user.
 */
public class ErrorThrowable extends Throwable {
    public ErrorThrowable(String message) {
        super(message);
    }
}
