// Stands in for NIM UIKit's ScreenUtil (com.netease.nim.uikit.common.util.sys.ScreenUtil): screen size and unit conversion.
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenUtil {
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();
    public static int screenWidth = METRICS.widthPixels;
    public static int screenHeight = METRICS.heightPixels;

    private ScreenUtil() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * METRICS.density + 0.5f);
    }

    /** The width of a dialog: 85% of the screen's shorter side. */
    public static int getDialogWidth() {
        return (int) (Math.min(screenWidth, screenHeight) * 0.85f);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
