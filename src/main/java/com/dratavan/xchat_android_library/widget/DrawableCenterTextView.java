/*
 * Text view whose draw pass first hands itself and the canvas to TextDrawableCenter, then runs the
 * standard AppCompatTextView drawing, so whatever that helper sets up applies on every frame.
 */
package com.dratavan.xchat_android_library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dratavan.xchat_android_library.utils.TextDrawableCenter;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument form for views declared in XML, so attributes from
     * the layout reach the superclass unchanged.
     */
    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Called before super.onDraw, so any canvas change it makes applies to the text and
        // drawables that super draws.
        TextDrawableCenter.centerTextDrawable(this, canvas);
        super.onDraw(canvas);
    }
}
