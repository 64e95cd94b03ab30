/*
 * Provides a RelativeLayout whose height can be derived from its own width by a ratio attribute.
 * onMeasure first resolves the width from its spec, then replaces the height spec with an exact
 * height, and then lets RelativeLayout measure the children with that spec.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratavan.erban.R;

/**
 * 保持宽高比的布局
 */
public class RectLayout extends RelativeLayout {
    /**
     * The value -1 means no ratio. Any value of 0 or below leaves normal measuring in place, and
     * so does the one-argument constructor.
     */
    private float ratio = -1.0f;

    public RectLayout(Context context) {
        super(context);
    }

    public RectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectLayout,
                defStyle, 0);
        ratio = a.getFloat(0, -1);
        a.recycle();
    }

    public RectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width is needed before the ratio can be applied, so it is set first from
        // the incoming specs.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();

        if (ratio > 0.0) {
            // The height is width × ratio, truncated. For example, a 300px width with ratio 0.75
            // gives an exact height of 225px.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (childWidthSize * ratio), View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
