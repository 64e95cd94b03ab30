package com.dratavan.xchat_android_core.exception;

/**
 * The server refused a request with a code the caller does not handle.
 */
public class UnKnowException extends Exception {
    public UnKnowException() {
        super("未知错误");
    }
}
