/*
 * Sizes a linear RecyclerView to its content by measuring each adapter item directly. onMeasure
 * calls measureItem for every position. measureItem pulls the view from the Recycler, measures it
 * against this layout's padding, writes its size with margins into itemSize and recycles it.
 * onMeasure sums those sizes along the orientation axis, keeps the first item's size across it,
 * and lets an EXACTLY spec replace either value before setMeasuredDimension.
 */
package com.dratavan.erban.ui.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Reused for every item: measureItem writes [0] as width with horizontal margins and [1] as
     * height with vertical margins, and onMeasure reads them straight after.
     */
    private int[] itemSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FullyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // getItemCount() is read again on every pass of the loop.
        for (int i = 0; i < getItemCount(); i++) {
            // UNSPECIFIED mode leaves wrap and match children free, while a fixed width or height
            // in the child's params becomes an exact spec inside measureItem.
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), itemSize);
            if (getOrientation() == OrientationHelper.HORIZONTAL) {
                //包含margin
                width += itemSize[0];
                height = i == 0 ? itemSize[1] : height;
            } else {
                // Vertical example: item heights 40, 50 and 60 give a height of 150, and the width
                // is the first item's width.
                height += itemSize[1];
                width = i == 0 ? itemSize[0] : width;
            }
        }

        // Only EXACTLY replaces the sum; AT_MOST keeps it even when it is larger than widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;

        }

        // Sets the size directly and skips LinearLayoutManager's own measuring.
        setMeasuredDimension(width, height);
    }

    /**
     * Does nothing when the position is out of range, the view is null or an exception is thrown,
     * so itemSize keeps the last item's values and the caller adds them again.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        try {
            if (getItemCount() > 0 && position < getItemCount()) {
                View view = recycler.getViewForPosition(position);

                if (view != null) {
                    // The cast needs RecyclerView.LayoutParams; any other type throws
                    // ClassCastException, which the catch below swallows.
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);

                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingRight() + getPaddingLeft(), p.width);

                    view.measure(childWidthSpec, childHeightSpec);

                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                    // Returns the view to the Recycler so the layout pass can reuse it.
                    recycler.recycleView(view);
                }
            }
        } catch (Exception e) {
        }
    }

}
