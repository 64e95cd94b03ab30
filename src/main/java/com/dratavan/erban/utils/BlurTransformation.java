/*
 * transform draws the source into a pooled bitmap that is smaller by the sampling factor. It blurs
 * that bitmap's pixels with three rounds of separable box blur and returns the smaller bitmap.
 * equals, hashCode and updateDiskCacheKey are all built from radius and sampling, so Glide's
 * caches treat transformations with the same pair as the same.
 */
package com.dratavan.erban.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image: it is first scaled down by sampling, then blurred
 * with the given radius by three box-blur passes (close to a gaussian blur).
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Prefix of the hash and the disk cache key; changing it makes earlier cached results
     * unreachable.
     */
    private static final String ID = "com.dratavan.erban.utils.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        // Sampling below 1 is raised to 1, which also keeps the divisions in transform away from
        // zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For a 400x300 source and sampling 4 the working bitmap is 100x75; tiny sources still get
        // at least 1x1.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes drawBitmap shrink the source into the smaller bitmap, and the
        // filter flag smooths that downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each of the three rounds uses a third of the radius, so radius 9 gives a box radius of
        // 3; a radius below 6 still gives 1, so some blur always happens.
        int boxRadius = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            // Each round blurs the rows from pixels into buffer, then the columns from buffer back
            // into pixels, so pixels holds the result after every round.
            boxBlur(pixels, buffer, width, height, boxRadius, true);
            boxBlur(buffer, pixels, width, height, boxRadius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the ends of the line, so edge pixels average fewer
                // neighbours; count tracks how many, for example 2 at position 0 with r 1.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = src[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps the alpha of opaque pixels at 255 instead of
                    // turning it negative.
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    count++;
                }
                // The channel averages are truncated and packed back in ARGB order.
                dst[horizontal ? line * width + i : i * width + line] =
                        (a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the ID followed by radius and sampling, the same two values that equals
        // compares.
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
