package com.dratavan.xchat_android_core.gift.exception;

/**
 * The gift is no longer on sale (server code 8000).
 */
public class GiftOutOfDateException extends Exception {
    public GiftOutOfDateException(String message) {
        super(message);
    }
}
