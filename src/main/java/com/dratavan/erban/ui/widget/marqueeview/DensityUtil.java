/*
 * Converts dp to pixels and reports the screen width, whether a software navigation bar is present
 * and the navigation bar's height. The three dp methods are one conversion under three names.
 */
package com.dratavan.erban.ui.widget.marqueeview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen measures: dp to pixels, the screen width and the navigation bar.
 */
public class DensityUtil {

    public static int dip2px(Context context, double dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values. 12dp at
        // density 2.75 is 33 + 0.5 = 33.5, which becomes 33.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dp2px(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Whether the screen has a software navigation bar (the real size exceeds the usable one). */
    public static boolean hasNavigationBar(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // The real display size includes the system bars while getSize leaves some of them out, so
        // a larger real size on either axis counts as a bar.
        return realSize.y > size.y || realSize.x > size.x;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's navigation_bar_height dimension by name; when it is not found
        // the result is 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
