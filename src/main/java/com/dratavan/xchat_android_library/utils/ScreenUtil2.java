/*
 * Reports the screen size in pixels: width through ScreenUtils, height from the context's display
 * metrics.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;

public class ScreenUtil2 {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
