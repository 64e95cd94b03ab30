package com.dratavan.xchat_android_core.magic.exception;

/**
 * The magic is no longer on sale (server code 8000).
 */
public class MagicOutOfDateException extends Exception {
    public MagicOutOfDateException(String message) {
        super(message);
    }
}
