// Stand-in for the Aliyun Log Service Android SDK 2.x (com.aliyun.sls.android.sdk), not served by Maven: switches the
// SDK's own debug log on.
package com.aliyun.sls.android.sdk;

public class SLSLog {

    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    static void d(String msg) {
        if (enabled) {
            android.util.Log.d("SLSLog", msg);
        }
    }
}
