/*
 * Parses decimal integer text, turning any input Integer.valueOf rejects into zero instead of an
 * exception.
 */
package com.dratavan.xchat_android_library.utils;

public class NumberUtils {

    /** 不是整数时为0 */
    public static Integer parseInteger(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
