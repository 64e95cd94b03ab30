/*
 * Gives an object's toString text, so callers need no null check first.
 */
package com.dratavan.xchat_android_library.utils;

public class ObjectUtils {

    /** null为"" */
    public static String safeToString(Object object) {
        return object == null ? "" : object.toString();
    }
}
