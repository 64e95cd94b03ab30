/*
 * Writes to Android's log and resolves each tag argument through tag, so a caller may pass a
 * literal tag or any object. info and logException are aliases: they route to i and to the
 * throwable-only error.
 */
package com.dratavan.xchat_android_library.utils.log;

import android.util.Log;

/**
 * 日志输出；tag可传String或对象（用对象的类名）。
 */
public class LogUtil2 {

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void info(Object tag, String msg) {
        i(tag, msg);
    }

    public static void log(Object tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void error(Object tag, String msg, Throwable t) {
        Log.e(tag(tag), msg, t);
    }

    public static void error(Object tag, Throwable t) {
        Log.e(tag(tag), String.valueOf(t), t);
    }

    public static void logException(Object tag, Throwable t) {
        error(tag, t);
    }

    public static void printFormat(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    private static String tag(Object tag) {
        // A non-String tag, such as an activity, is named by its simple class name; a null tag
        // throws NullPointerException here.
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }
}
