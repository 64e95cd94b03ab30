// Stands in for NIM UIKit's LogUtil (com.netease.nim.uikit.common.util.log.LogUtil): logging to logcat.
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "NimUIKit";

    private LogUtil() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
