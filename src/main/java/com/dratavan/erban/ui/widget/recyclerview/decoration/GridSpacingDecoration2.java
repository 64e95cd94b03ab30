/*
 * Computes per-item offsets along one axis from the adapter position and the item count. Inner
 * items get half a spacing on each side, so two neighbours add up to one full spacing.
 */
package com.dratavan.erban.ui.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the items of a single row (horizontal) or column; with includeEdge also before
 * the first and after the last item.
 */
public class GridSpacingDecoration2 extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;
    private final boolean horizontal;

    public GridSpacingDecoration2(int spacing, boolean includeEdge, boolean horizontal) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With spacing 10 and includeEdge false, the first item gets 0 before and 5 after, a
        // middle item 5 and 5, and the last 5 and 0. spacing / 2 rounds down, so 9 gives 4 on each
        // side.
        int before = position == 0 ? (includeEdge ? spacing : 0) : spacing / 2;
        int after = position == state.getItemCount() - 1 ? (includeEdge ? spacing : 0) : spacing / 2;
        if (horizontal) {
            outRect.left = before;
            outRect.right = after;
        } else {
            outRect.top = before;
            outRect.bottom = after;
        }
    }
}
