// Stand-in for RollViewPager (com.jude.rollviewpager), not served by Maven: a row of points under the pager, the
// current page's point drawn with makeFocusDrawable and the others with makeNormalDrawable.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jude.rollviewpager.Util;

/**
 * The focus and normal drawables are built on the first initView with more than one page, and all
 * points then share them. setCurrent gives the focus drawable to the point at the index and the
 * normal one to the rest, so an index outside the row leaves every point normal.
 */
public class ColorPointHintView extends LinearLayout {

    private final int focusColor;
    private final int normalColor;
    private Drawable focusDrawable;
    private Drawable normalDrawable;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setGravity(Gravity.CENTER);
    }

    public Drawable makeFocusDrawable() {
        return point(focusColor);
    }

    public Drawable makeNormalDrawable() {
        return point(normalColor);
    }

    private Drawable point(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(color);
        dot.setCornerRadius(Util.dip2px(getContext(), 4));
        dot.setSize(Util.dip2px(getContext(), 8), Util.dip2px(getContext(), 8));
        return dot;
    }

    /** One point a page; nothing is shown for a single page. */
    public void initView(int length) {
        removeAllViews();
        if (length <= 1) {
            return;
        }
        if (focusDrawable == null) {
            focusDrawable = makeFocusDrawable();
            normalDrawable = makeNormalDrawable();
        }
        int margin = Util.dip2px(getContext(), 3);
        for (int i = 0; i < length; i++) {
            ImageView point = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(point, params);
        }
        setCurrent(0);
    }

    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i == current ? focusDrawable : normalDrawable);
        }
    }
}
