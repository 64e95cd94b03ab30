/*
 * Returns the ANDROID_ID secure setting read through the context's content resolver.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
