package com.pelridor.xchat_core.utils.net;

/**
 * 余额不足异常
 */
public class BalanceNotEnoughExeption extends Exception {
}
