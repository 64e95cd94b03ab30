/*
 * Draws a filled circle centered in a width by height box, painted with a radial gradient of one
 * color. The gradient runs from alpha 200 at the center to full alpha at the rim.
 * createGlowAnimation uses these as frames, and the fade comes from setAlpha on the shared paint.
 */
package com.dratavan.erban.ui.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;

public class FaceGlowDrawable extends Drawable {
    private int width;
    private int height;
    private int strokeWidth;
    private RadialGradient gradient;
    private int alpha;
    private float ratio;
    private int color;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private final Context context;

    /**
     * The alpha and ratio arguments are stored, but draw reads neither; only setAlpha changes
     * visible opacity.
     */
    public FaceGlowDrawable(Context context, int width, int height, int color, int radius, int alpha, float ratio) {
        strokeWidth = DensityUtil.dp2px(context, 2.4f);
        paint.setStrokeWidth(strokeWidth);
        this.width = width;
        this.height = height;
        this.color = color;
        this.context = context;
        // The radius argument is halved, so callers pass a diameter. For example, 195 becomes 97.
        this.radius = radius / 2;
        this.alpha = alpha;
        this.ratio = ratio;
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // The shader is built on the first draw and kept; the circle is painted on every draw.
        if (gradient == null) {
            int centerX = width / 2;
            int centerY = height / 2;
            this.strokeWidth = DensityUtil.dp2px(context, 1.8f);
            // Only the RGB channels of color are kept, so its own alpha is replaced: 200 at the
            // center and 255 at the edge. The paint's alpha then scales both.
            int from = Color.argb(200, (color & 0xff0000) >> 16, (color & 0xff00) >> 8, (color & 0xff));
            int to = Color.argb(255, (color & 0xff0000) >> 16, (color & 0xff00) >> 8, (color & 0xff));
            paint.setStyle(Paint.Style.FILL);
            // CLAMP holds the edge color past the radius. The circle drawn has exactly that
            // radius, so the whole fill lies inside the gradient.
            gradient = new RadialGradient(centerX, centerY, radius, from, to, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        // Integer division puts the center at the lower pixel for odd sizes. This matches the
        // gradient center.
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getMinimumHeight() {
        // The minimum size is a fixed 55 dp on both axes, whatever the width and height passed in.
        return DensityUtil.dp2px(context, 55f);
    }

    @Override
    public int getMinimumWidth() {
        return DensityUtil.dp2px(context, 55f);
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
