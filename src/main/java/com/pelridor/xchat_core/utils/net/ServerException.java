/*
 * Checked exception that carries the server's error message for failed results.
 */
package com.pelridor.xchat_core.utils.net;

public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
