// Stand-in for SuperTextView (com.coorchice.library), not served by Maven: its debug log helper.
package com.coorchice.library.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("SuperTextView", msg);
    }
}
