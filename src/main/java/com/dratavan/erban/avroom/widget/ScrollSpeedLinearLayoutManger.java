/*
 * Linear layout manager whose smooth scrolls never stack: if a previous smooth scroll is still
 * running, the list first jumps to that scroll's target before the new one starts.
 */
package com.dratavan.erban.avroom.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private LinearSmoothScroller smoothScroller;

    /**
     * Last requested target; starts at 0 and is set after each new scroll begins.
     */
    private int targetPosition;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        if (smoothScroller != null && smoothScroller.isRunning() && targetPosition != -1) {
            scrollToPosition(targetPosition);
        }
        smoothScroller = new LinearSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
        targetPosition = position;
    }

    protected ScrollSpeedLinearLayoutManger() {
        super(null);
    }
    
}
