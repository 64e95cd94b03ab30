/*
 * Provides a static core registration hook whose method body is empty.
 */
package com.dratavan.xchat_android_core;

public class CoreRegisterCenter {
    public static void registerCore() {
    }
}
