/*
 * Closes any Closeable in one call, so cleanup code needs neither its own null check nor its own
 * try-catch.
 */
package com.dratavan.xchat_android_library.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamCloser {

    /** 关闭流，null和关闭时的异常都忽略 */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
