/*
 * Animates one bitmap from near the bottom centre toward a random point in the upper half of the
 * screen, growing from zero scale and fading in. The constructor fixes the start, the target and
 * the per-frame steps for a 45-frame trip; each draw call paints and advances one frame.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 从屏幕底部中间飞向上半部分随机位置,并逐渐放大、淡入的位图.
 */
public class BitmapFloater {
    private Bitmap bitmap;
    private float x;
    private float y;
    private Matrix matrix;
    private Paint paint;
    private float scale = 0f;
    private double travelFrames = 45;
    private double targetX, targetY, stepX, stepY;
    private int alpha = 6;
    private double scaleStep;
    private long startTime;

    public BitmapFloater(Bitmap bitmap, int screenWidth, int screenHeight) {
        matrix = new Matrix();
        paint = new Paint();
        this.bitmap = bitmap;
        x = screenWidth / 2;
        // Example: on a 1080x1920 screen with a 100x100 bitmap, the start is (540, 1770) and
        // targetY falls in [0, 910), so stepY is negative.
        y = screenHeight - 150;
        //终点
        targetX = Math.random() * (screenWidth - this.bitmap.getWidth());
        //终点只能在可视区域的上半部分
        targetY = Math.random() * (screenHeight / 2 - this.bitmap.getHeight() / 2);
        //X的步长
        stepX = (targetX - x) / travelFrames;
        //Y的步长,step应该是恒定值
        stepY = (targetY - y) / travelFrames;
        //缩放的步长
        scaleStep = 1 / travelFrames;
        startTime = System.currentTimeMillis();
    }

    public void draw(Canvas canvas) {
        matrix.reset();
        matrix.preTranslate(x, y);
        // The translation uses the position before this frame's move. Each axis stops once it
        // reaches or passes its target, so it overshoots by at most one step.
        if (stepX > 0 && targetX > x || stepX < 0 && targetX < x) {
            x += stepX;
        }
        //Y的步长是负的，应该逐渐减小，这里注意
        if (targetY < y) {
            y += stepY;
        }
        if (scale < 1) {
            matrix.preScale(scale, scale);
            scale += scaleStep;
        }
        // Alpha runs 6, 16, ... 246 over 25 frames; once it reaches 256 it is no longer set, so
        // the paint keeps 246.
        if (alpha < 256) {
            paint.setAlpha(alpha);
            alpha += 10;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public long getStartTime() {
        return startTime;
    }
}
