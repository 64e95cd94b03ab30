/*
 * Reads and writes int and boolean flags in one private preferences file; getInstance wraps that
 * file anew on each call.
 */
package com.dratavan.xchat_android_library.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 小红点等本地开关，保存在SharedPreferences中。
 */
public class RedPointManager {
    private final SharedPreferences mPreferences;

    private RedPointManager(Context context) {
        mPreferences = context.getSharedPreferences("red_point", Context.MODE_PRIVATE);
    }

    /** The preferences file is shared, so every instance sees the same values. */
    public static RedPointManager getInstance(Context context) {
        return new RedPointManager(context);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a getInt right
        // after it already sees the new value.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        // A key that was never stored reads as 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }
}
