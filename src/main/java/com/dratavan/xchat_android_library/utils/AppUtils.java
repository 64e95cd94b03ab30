/*
 * Reads this app's versionName from the package manager.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** 本应用的versionName */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null if the package manager does not find this package.
            return null;
        }
    }
}
