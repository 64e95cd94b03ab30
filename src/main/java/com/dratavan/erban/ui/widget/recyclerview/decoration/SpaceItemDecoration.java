/*
 * getItemOffsets sets right and bottom offsets on each item, plus left and top on the first item
 * when edges are included; without edges the last item gets none. When a colour was given, onDraw
 * recomputes those same offsets for every visible child and paints only the bottom and right gaps.
 */
package com.dratavan.erban.ui.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between the items of a list: horizontal space after each item, vertical space below it
 * (also before the first item and after the last when includeEdge). A non-zero colour fills the
 * gaps, which makes 1px spaces into divider lines.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;
    private final Paint paint;

    public SpaceItemDecoration(int color, int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
        // A colour of 0 (fully transparent) leaves paint null, which turns drawing off.
        if (color != 0) {
            paint = new Paint();
            paint.setColor(color);
        } else {
            paint = null;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 5 items, position 4 is last; with includeEdge false it gets no right or bottom
        // offset, so no space trails the list.
        boolean last = position == count - 1;
        if (includeEdge && position == 0) {
            outRect.left = horizontalSpace;
            outRect.top = verticalSpace;
        }
        // Right and bottom are set together, so one decoration serves both vertical and horizontal
        // lists; pass 0 for the axis not wanted.
        if (!last || includeEdge) {
            outRect.right = horizontalSpace;
            outRect.bottom = verticalSpace;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A fresh Rect for each child keeps the previous child's offsets from carrying over,
            // since getItemOffsets sets only some sides.
            Rect offsets = new Rect();
            getItemOffsets(offsets, child, parent, state);
            if (offsets.bottom > 0) {
                // The bottom gap is painted directly below the child across its width, and the
                // right gap beside it across its height.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + offsets.bottom, paint);
            }
            if (offsets.right > 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom(), paint);
            }
        }
    }
}
