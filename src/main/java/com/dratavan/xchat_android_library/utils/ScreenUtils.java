/*
 * Returns the screen width in pixels, preferring the full physical display size.
 */
package com.dratavan.xchat_android_library.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

final public class ScreenUtils {


    /**
     * 获取屏幕宽度，优先使用 getRealSize
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null) {
            // Without a WindowManager, the width comes from the resource display metrics.
            return context.getResources().getDisplayMetrics().widthPixels;
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getRealSize includes areas taken by system decorations. getSize, the only choice
                // before API 17, may leave those out.
                wm.getDefaultDisplay().getRealSize(point);
            } else {
                wm.getDefaultDisplay().getSize(point);
            }
            return point.x;
        }
    }
}
