package com.dratavan.xchat_android_core;

import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;

/**
 * Flags kept across runs.
 */
public class PreferencesUtils {
    private static final String KEY_FIRST_QQ = "first_qq";

    /**
     * Whether the next QQ login is the first one on this device.
     */
    public static void setFristQQ(boolean first) {
        SharedPreferenceUtils.put(KEY_FIRST_QQ, first);
    }
}
