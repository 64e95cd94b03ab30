/*
 * Checked exception that carries only a message, which it hands to Exception.
 */
package com.dratavan.xchat_android_core.utils.net;

/**
 * 余额不足异常
 */
public class BalanceNotEnoughExeption extends Exception {
    public BalanceNotEnoughExeption(String message) {
        super(message);
    }
}
