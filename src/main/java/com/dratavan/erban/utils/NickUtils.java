package com.dratavan.erban.utils;

/**
 * Nicks as shown inside room messages: never null, and cut to six characters plus "…".
 */
public class NickUtils {

    private static final int MAX_LENGTH = 6;

    public static String format(String nick) {
        if (nick == null) {
            return "";
        }
        return nick.length() > MAX_LENGTH ? nick.substring(0, MAX_LENGTH) + "…" : nick;
    }
}
