/*
 * Draws one image scaled to fit inside a width by height box, keeping its aspect ratio, and
 * centered. The constructor loads the bitmap right away through Glide, blocking on the future.
 * With an empty path or a failed load, cell stays null and draw paints nothing.
 */
package com.dratavan.erban.ui.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.nim.uikit.support.glide.GlideApp;

import java.util.concurrent.Future;

public class FaceSingleDrawable extends Drawable {

    private String path;
    private int width;
    private int height;
    private Paint paint;
    private int offsetX;
    private int offsetY;
    private FrameCell cell;
    private float scale;
    private Context context;


    private class FrameCell {
        private Bitmap bitmap;
        private Rect rect;

        FrameCell(Bitmap bitmap, Rect rect) {
            this.bitmap = bitmap;
            this.rect = rect;
        }
    }

    FaceSingleDrawable(Context context, String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.context = context;
        // With an empty path nothing is loaded, and paint stays null.
        if (!TextUtils.isEmpty(path))
            loadBitmap();
    }

    private void loadBitmap() {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the image's pixel size is read here; no pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        float widthScale = ((float) width / (float) options.outWidth);
        float heightScale = ((float) height / (float) options.outHeight);
        // The smaller ratio is used so both sides fit. For example, a 400 by 400 image in a 200 by
        // 100 box gives ratios 0.5 and 0.25, so 0.25 and 100 by 100. A smaller image is scaled up:
        // 50 by 50 in the same box gives 2.
        this.scale = widthScale > heightScale ? heightScale : widthScale;
        // The image is loaded at the fitted size, and get() blocks until it is decoded.
        Future<Bitmap> target = GlideApp.with(context).asBitmap().dontTransform().dontAnimate().override((int) (options.outWidth * scale), (int) (options.outHeight * scale)).load(path).submit();
        try {
            bitmap = target.get();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        // On a failed load cell stays null, so draw skips painting.
        if (bitmap == null)
            return;
        cell = new FrameCell(bitmap, createRect(bitmap));
        // Centering uses the loaded bitmap's actual size. In the example the offsets are (200 -
        // 100) / 2 = 50 and 0.
        offsetX = (width - bitmap.getWidth()) / 2;
        offsetY = (height - bitmap.getHeight()) / 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    private Rect createRect(Bitmap bitmap) {
        Rect rect = new Rect();
        // The rectangle always starts at the origin; the on-screen position comes only from
        // offsetX and offsetY.
        rect.left = 0;
        rect.top = 0;
        rect.right = rect.left + bitmap.getWidth();
        rect.bottom = bitmap.getHeight();
        return rect;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (cell != null && null != cell.bitmap)
            canvas.drawBitmap(cell.bitmap, offsetX + cell.rect.left, offsetY + cell.rect.top, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }


    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
