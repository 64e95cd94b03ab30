package com.dratavan.xchat_android_core.decoration.headwear.throwable;

/**
 * The headwear has been taken off the shelves.
 */
public class HeadwearPulledOffShelvesException extends Exception {
    public HeadwearPulledOffShelvesException(String message) {
        super(message);
    }
}
