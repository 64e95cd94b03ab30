/*
 * Draws several result images as one horizontal row of overlapping cells, centered in a width by
 * height box. Layout runs in the constructor, and only for two or more paths. The cell size comes
 * from the first image's bounds, with the height capped at 35 dp. A step scale is chosen so the
 * row fits, and each bitmap is loaded through Glide at the cell size, blocking on the future.
 * createRect then places each bitmap by its index times the step.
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

public class FaceRowDrawable extends Drawable {
    private List<String> paths;
    private int width;
    private int height;
    private Paint paint;
    private int offsetX;
    private int offsetY;
    private List<FrameCell> cells;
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

    FaceRowDrawable(Context context, List<String> paths, int width, int height) {
        this.paths = paths;
        this.width = width;
        this.height = height;
        this.context = context;
        // With a single path, no layout runs; FaceAnimationLoader uses FaceSingleDrawable for one
        // result.
        if (paths.size() > 1)
            layoutCells();
    }

    private void layoutCells() {
        cells = new ArrayList<>();
        final int count = paths.size();
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(0), options);
        int defaultHeight = DensityUtil.dp2px(context, 35f);
        // The cell height is the smaller of 35 dp and the first image's height, and the width
        // keeps that image's aspect ratio. For example, 35 dp = 70 px and a 200 by 100 image give
        // a 140 by 70 cell. Every image is loaded at this size.
        int cellHeight = defaultHeight > options.outHeight ? options.outHeight : defaultHeight;
        int cellWidth = (int) (((float) cellHeight / (float) options.outHeight) * (float) options.outWidth);
        // Each cell normally starts half a cell after the previous one. If the row would exceed
        // width, the step shrinks so the row spans width. For example, width 300, cellWidth 100
        // and count 8 give 4.5 * 100 > 300. The integer division (200 / 7) gives 28, so scale is
        // 0.28.
        scale = 0.5f;
        if ((count + 1) / 2f * cellWidth > width)
            scale = (float) ((width - cellWidth) / (count - 1)) / (float) cellWidth;

        for (int i = 0; i < count; i++) {
            Future<Bitmap> target = GlideApp.with(context).asBitmap().dontAnimate().dontTransform().override(cellWidth, cellHeight).load(paths.get(i)).submit();
            try {
                // get() blocks until the bitmap is decoded. Failures are logged and that image is
                // skipped.
                bitmap = target.get();
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            // A skipped image leaves a gap, because later cells keep their index-based position.
            if (bitmap == null)
                continue;
            FrameCell cell = new FrameCell(bitmap, createRect(bitmap, i));
            cells.add(cell);
        }
        // Centers a span of cellWidth * (1 + (count - 1) * scale). In the example above that is
        // 296 px, so offsetX is 2.
        offsetX = (int) ((width - cellWidth * (1f + (count - 1) * scale)) / 2f);
        // The row is centered vertically on the cell height, not on each bitmap's height.
        offsetY = (height - cellHeight) / 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    private Rect createRect(Bitmap bitmap, int a) {
        Rect rect = new Rect();
        // Each cell starts index * scale * bitmap width from the row's left edge. With scale 0.5
        // every image covers half of the one before it.
        rect.left = (int) ((float) a * scale * bitmap.getWidth());
        rect.top = 0;
        rect.right = rect.left + bitmap.getWidth();
        rect.bottom = bitmap.getHeight();
        return rect;
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        for (int a = 0; a < cells.size(); a++) {
            // Cells are drawn in index order, so a later cell overlaps an earlier one.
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
