package com.dratavan.erban.ui.widget.recyclerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing in dp between the cells of a grid with a fixed span count, none on the outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public GridSpacingDecoration(Context context, int spanCount, int spacingDp) {
        this.spanCount = spanCount;
        this.spacing = (int) (spacingDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridSpacingItemDecoration.offsets(outRect, parent.getChildAdapterPosition(view), spanCount, spacing, spacing, false);
    }
}
