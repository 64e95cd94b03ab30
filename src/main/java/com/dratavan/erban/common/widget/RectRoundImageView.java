/*
 * Clips the image to a rounded rectangle covering the whole view, with a fixed 6dp corner radius;
 * at density 3.0 that is 18px. The rect and path are kept as fields and rebuilt on each draw, so
 * size changes are followed without new objects.
 */
package com.dratavan.erban.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView with rounded corners (used for the photo wall).
 */
public class RectRoundImageView extends AppCompatImageView {

    private static final float RADIUS_DP = 6;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RectRoundImageView(Context context) {
        super(context);
    }

    public RectRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn after the image.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
