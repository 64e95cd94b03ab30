/*
 * Cuts frames as wide as the strip is high, wrapping each one with the app's resources.
 */
package com.dratavan.xchat_android_core.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a horizontal strip of square frames into one drawable per frame.
 */
public class ImageSplitter {

    public static List<Drawable> split(Bitmap bitmap) {
        List<Drawable> frames = new ArrayList<>();
        int size = bitmap.getHeight();
        // Width 350 and height 100 give 3 frames at x 0, 100 and 200, and the last 50 pixels are
        // dropped. Height 0 yields an empty list instead of dividing by zero.
        int count = size > 0 ? bitmap.getWidth() / size : 0;
        for (int i = 0; i < count; i++) {
            Bitmap frame = Bitmap.createBitmap(bitmap, i * size, 0, size, size);
            frames.add(new BitmapDrawable(BasicConfig.INSTANCE.getAppContext().getResources(), frame));
        }
        return frames;
    }
}
