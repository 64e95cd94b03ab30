/*
 * Draws page dots as plain Views with oval drawables, inside a centred horizontal row.
 * initIndicator builds the row and setSelectedPage recolours it, so initIndicator must run first;
 * before it there are no dots to mark.
 */
package com.dratavan.erban.ui.gift.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dratavan.xchat_android_library.utils.DensityUtil;

/**
 * A row of dots, one a page of the gift pager; the selected page's dot is white, the others
 * faded.
 */
public class PageIndicatorView extends LinearLayout {

    /**
     * White at alpha 0x66, about 40% opaque.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#66FFFFFF");
    private static final int COLOR_SELECTED = Color.WHITE;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Replaces the dots with count new ones, none selected.
     */
    public void initIndicator(int count) {
        removeAllViews();
        // Dots are 6dp with 3dp on each side, so their centres sit 12dp apart; a count of zero or
        // less leaves the row empty.
        int size = DensityUtil.dip2px(getContext(), 6);
        int margin = DensityUtil.dip2px(getContext(), 3);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            dot.setBackground(createDot(COLOR_NORMAL));
            addView(dot);
        }
    }

    public void setSelectedPage(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            // A page outside 0..count-1 leaves every dot faded rather than failing.
            getChildAt(i).setBackground(createDot(i == page ? COLOR_SELECTED : COLOR_NORMAL));
        }
    }

    private GradientDrawable createDot(int color) {
        // A new drawable is made on each call, so recolouring one dot never changes another.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
