/*
 * Splits a horizontal spacing among the columns of a grid so every cell gives up the same total
 * width, and adds vertical spacing between rows. getItemOffsets reads the span count from the
 * layout manager (1 for any other manager) and the adapter position, then delegates to the static
 * offsets. GridSpacingDecoration also calls offsets, with its own span count.
 */
package com.dratavan.erban.ui.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid (span count from its GridLayoutManager); with
 * includeEdge the outer edges get the same spacing.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        offsets(outRect, parent.getChildAdapterPosition(view), spanCount, horizontalSpacing, verticalSpacing, includeEdge);
    }

    /** Each column keeps the same width: column c gets c/spanCount of a spacing on one side. */
    static void offsets(Rect outRect, int position, int spanCount, int horizontal, int vertical, boolean includeEdge) {
        // A negative position means the view has no adapter position; outRect is then left as it
        // came.
        if (position < 0) {
            return;
        }
        // The column comes from the position alone, which assumes every item takes exactly one
        // span.
        int column = position % spanCount;
        if (includeEdge) {
            // With spanCount 3 and horizontal 30, the columns get left/right 30/10, 20/20 and
            // 10/30, so each cell gives up 40 and the outer edges keep a full spacing.
            outRect.left = horizontal - column * horizontal / spanCount;
            outRect.right = (column + 1) * horizontal / spanCount;
            // Only the first row gets top spacing while every row gets bottom spacing, so exactly
            // one spacing lies between rows.
            if (position < spanCount) {
                outRect.top = vertical;
            }
            outRect.bottom = vertical;
        } else {
            // With spanCount 3 and horizontal 30, left/right are 0/20, 10/10 and 20/0, so each
            // cell gives up 20 and the outer edges stay flush.
            outRect.left = column * horizontal / spanCount;
            outRect.right = horizontal - (column + 1) * horizontal / spanCount;
            // Every row but the first gets top spacing and none gets bottom spacing, so the grid
            // has no outer vertical spacing.
            if (position >= spanCount) {
                outRect.top = vertical;
            }
        }
    }
}
