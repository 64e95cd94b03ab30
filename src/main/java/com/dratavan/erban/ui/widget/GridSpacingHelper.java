/*
 * Adds an item decoration that spaces out the cells of a RecyclerView grid. The dp spacing is
 * converted to pixels once, and the span count is read once, when the decoration is added.
 */
package com.dratavan.erban.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.xchat_android_library.utils.DensityUtil;

/**
 * 为RecyclerView中的GridView添加间隔
 */
public class GridSpacingHelper {

   public static void addGridSpacing(RecyclerView recyclerView, float spacingDp) {
      final int spacingPx = DensityUtil.dpToPx(recyclerView.getContext(), spacingDp);
      // The cast requires a GridLayoutManager to be set before this call. Because the span count
      // is captured here, changing it later does not change the offsets.
      final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
      final int spanCount = gridLayoutManager.getSpanCount();

      recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
         @Override
         public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);

            ////////// 仅第一行有上间隔
            int top = position < spanCount ? spacingPx : 0;

            int left;
            int right;
            // With 3 spans and 10px, column 0 gets right 7, column 1 gets left 3 and right 4,
            // and column 2 gets left 6 and right 0.
            if (position % spanCount == 0) { // 第一列
               right = spacingPx - spacingPx / spanCount;
               left = 0;
            } else {
               int column = position % spanCount;
               left = column * spacingPx / spanCount;
               right = spacingPx - (column + 1) * spacingPx / spanCount;
            }

            // Every cell gets the full spacing as its bottom offset, so the last row also has a
            // gap below it.
            outRect.set(left, top, right, spacingPx);
         }
      });
   }

}
