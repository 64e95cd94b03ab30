// Stands in for NIM UIKit's StringUtil (com.netease.nim.uikit.common.util.string.StringUtil): string checks.
package com.netease.nim.uikit.common.util.string;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The text with all whitespace taken out; null stays null. */
    public static String removeBlanks(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }
}
