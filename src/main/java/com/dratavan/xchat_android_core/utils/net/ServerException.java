/*
 * Checked exception that carries only a message string.
 */
package com.dratavan.xchat_android_core.utils.net;

public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
