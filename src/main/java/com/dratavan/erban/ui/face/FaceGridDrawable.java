/*
 * Draws several result images as one frame, arranged in rows and columns and centered in a width
 * by height box. The constructor does the layout right away. For each path it reads the image
 * bounds and computes a cell size. It then loads a scaled bitmap through Glide, blocking on the
 * future, and takes its position from createRect. draw paints every loaded cell shifted by offsets
 * worked out from the first bitmap. Since construction blocks on loading, FaceAnimationLoader
 * builds it on the io scheduler.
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

import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class FaceGridDrawable extends Drawable {

    private List<String> paths;
    private int width;
    private int height;
    private Paint paint;
    private int offsetX;
    private int offsetY;
    private List<FrameCell> cells;
    private Context context;


    private class FrameCell {
        private Bitmap bitmap;
        private Rect rect;

        FrameCell(Bitmap bitmap, Rect rect) {
            this.bitmap = bitmap;
            this.rect = rect;
        }
    }

    FaceGridDrawable(Context context, List<String> paths, int width, int height) {
        this.paths = paths;
        this.width = width;
        this.height = height;
        this.context = context;
        // With no paths, no layout runs, and cells and paint stay null.
        if (paths.size() > 0)
            layoutCells();

    }

    private void layoutCells() {
        cells = new ArrayList<>();
        int size = paths.size();
        int rowCount;
        int colCount;
        // Rows: 1 to 2 images take 1 row, 3 to 5 take 2, and 6 or more take 3.
        if (size < 3)
            rowCount = 1;
        else if (size < 6)
            rowCount = 2;
        else
            rowCount = 3;

        // Columns: 1 image takes 1, 2 to 3 take 2, and 4 or more take 3. So 5 images give 2 rows
        // of up to 3.
        if (size > 3)
            colCount = 3;
        else if (size == 1)
            colCount = 1;
        else
            colCount = 2;

        // When rows are at least as many as columns (1, 3 and 6 or more images), the cell width
        // becomes width / max. Otherwise (2, 4 and 5 images) the cell height becomes height / max,
        // and the width follows from the aspect ratio.
        int max = Math.max(rowCount, colCount);
        int w, h;
        BitmapFactory.Options options = new BitmapFactory.Options();
        for (int a = 0; a < size; a++) {
            // Each pass reads only the image's pixel size without decoding pixels. The flag is set
            // inside the loop because the options object is reused.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(paths.get(a), options);
            float scaleFactor;
            if (max == rowCount)
                scaleFactor = ((float) options.outWidth / (float) width) * max;
            else
                scaleFactor = ((float) options.outHeight / (float) height) * max;
            // For example, 4 images are height-based with max 3. A 300 by 300 image in a 180 px
            // height gives scaleFactor (300/180)*3 = 5, so w is 60.
            w = (int) (options.outWidth / scaleFactor);
            int limitWidth = DensityUtil.dp2px(context, 28f);
            if (w > limitWidth)
                scaleFactor *= (w / (float) limitWidth);
            h = (int) (options.outHeight / scaleFactor);
            Future<Bitmap> target = GlideApp.with(context).asBitmap().dontAnimate().dontTransform().override(w > limitWidth ? limitWidth : w, h).load(paths.get(a)).submit();
            Bitmap bitmap;
            try {
                // get() blocks until Glide has decoded the bitmap. Any failure is logged, and the
                // image is treated as missing.
                bitmap = target.get();
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            // A failed image is skipped. The rest keep the slot given by their original index,
            // because createRect uses a and paths.size().
            if (bitmap == null)
                continue;
            FrameCell cell = new FrameCell(bitmap, createRect(bitmap, a));
            cells.add(cell);
        }
        if (!cells.isEmpty()) {
            // The offsets center a colCount by rowCount block sized from the first bitmap, so all
            // cells are assumed to match it. For example, width 200, 56 px cells and 3 columns
            // give offsetX (200 - 168) / 2 = 16.
            offsetX = (width - cells.get(0).bitmap.getWidth() * colCount) / 2;
            offsetY = (height - cells.get(0).bitmap.getHeight() * rowCount) / 2;
        }
        // The paint is created only here, after layout.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * There are fixed layouts for 1 to 5 images. For 3 and 5 images the top row is indented by
     * half a cell to center it. Six or more fill rows of three, from the top left.
     */
    private Rect createRect(Bitmap bitmap, int a) {
        int size = paths.size();
        Rect rect = new Rect();
        switch (size) {
            // The rectangles are relative to the block; draw adds offsetX and offsetY.
            case 1://居中
                rect.left = 0;
                rect.top = 0;
                rect.right = bitmap.getWidth();
                rect.bottom = bitmap.getHeight();
                break;
            case 2://并排居中
                rect.left = a * bitmap.getWidth();
                rect.top = 0;
                rect.right = rect.left + bitmap.getWidth();
                rect.bottom = bitmap.getHeight();
                break;
            case 3://布局 2
                if (a == 0) {
                    // With three images the single top image sits half a cell in, centered over
                    // the two below.
                    rect.left = bitmap.getWidth() / 2;
                    rect.top = 0;
                    rect.right = rect.left + bitmap.getWidth();
                    rect.bottom = bitmap.getHeight();

                } else {
                    rect.left = (a - 1) * bitmap.getWidth();
                    rect.top = bitmap.getHeight();
                    rect.right = rect.left + bitmap.getWidth();
                    rect.bottom = rect.top + bitmap.getHeight();
                }
                break;
            case 4://布局为2
                if (a < 2) {
                    rect.left = a * bitmap.getWidth();
                    rect.top = 0;
                    rect.right = rect.left + bitmap.getWidth();
                    rect.bottom = bitmap.getHeight();

                } else {
                    rect.left = (a - 2) * bitmap.getWidth();
                    rect.top = bitmap.getHeight();
                    rect.right = rect.left + bitmap.getWidth();
                    rect.bottom = rect.top + bitmap.getHeight();
                }
                break;

            case 5:
                if (a < 2) {
                    // With five images the two top images start half a cell in, centered over the
                    // three below.
                    rect.left = bitmap.getWidth() / 2 + a * bitmap.getWidth();
                    rect.top = 0;
                    rect.right = rect.left + bitmap.getWidth();
                    rect.bottom = bitmap.getHeight();

                } else {
                    rect.left = (a - 2) * bitmap.getWidth();
                    rect.top = bitmap.getHeight();
                    rect.right = rect.left + bitmap.getWidth();
                    rect.bottom = rect.top + bitmap.getHeight();
                }
                break;
            default:
                // For six or more images, index a goes to column a % 3 and row a / 3. For example,
                // index 7 lands in column 1, row 2.
                rect.left = (a % 3) * bitmap.getWidth();
                rect.top = (a / 3) * bitmap.getHeight();
                rect.right = rect.left + bitmap.getWidth();
                rect.bottom = rect.top + bitmap.getHeight();
                break;
        }

        return rect;
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        for (int a = 0; a < cells.size(); a++) {
            // Only each rectangle's top-left corner is used; the bitmap is drawn at its own size.
            canvas.drawBitmap(cells.get(a).bitmap, cells.get(a).rect.left + offsetX, cells.get(a).rect.top + offsetY, paint);
        }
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
