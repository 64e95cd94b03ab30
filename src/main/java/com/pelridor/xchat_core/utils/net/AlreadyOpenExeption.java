/*
 * Checked exception that RxHelper raises for server result code 1500.
 */
package com.pelridor.xchat_core.utils.net;

public class AlreadyOpenExeption extends Exception {

    public AlreadyOpenExeption(String message) {
        super(message);
    }
}
