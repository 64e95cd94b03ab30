/*
 * Indicator helpers that pass dp conversion and screen width on to the marquee package's
 * DensityUtil.
 */
package com.dratavan.erban.ui.widget.magicindicator.buildins;

import android.content.Context;

import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;

/**
 * The indicator's dp and screen helpers.
 */
public final class UIUtil {

    /**
     * Rounds to the nearest pixel, as DensityUtil.dip2px does.
     */
    public static int dip2px(Context context, double dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }
}
