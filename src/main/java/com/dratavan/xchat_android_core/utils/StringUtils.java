/*
 * Checks CharSequences for empty or blank without failing on null, and parses trimmed text to
 * numbers, falling back to a value instead of throwing.
 */
package com.dratavan.xchat_android_core.utils;

/**
 * Null-safe checks and number parsing of texts.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence cs) {
        // A null or empty sequence skips the loop and counts as blank.
        if (cs != null) {
            for (int i = 0; i < cs.length(); i++) {
                if (!Character.isWhitespace(cs.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Surrounding whitespace is trimmed first, so " 42 " gives 42. Null, empty, non-numeric and
     * out-of-range text all end in the catch and give 0.
     */
    public static long toLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same as toLong, but a failure returns defaultValue instead of 0: toInt("x", -1) is -1.
     */
    public static int toInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
