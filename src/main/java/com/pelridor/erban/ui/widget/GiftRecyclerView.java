/*
 * Lets a grid list decide, for each gesture, whether its parent may take over a vertical drag.
 * ACTION_DOWN forbids parent interception and resets the gesture state. On ACTION_MOVE the parent
 * is released only when the list sits at its very top and the finger has moved down past the touch
 * slop with no upward step first. Every event still goes on to RecyclerView's own dispatch
 * afterwards.
 */
package com.pelridor.erban.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.netease.nim.uikit.common.util.log.LogUtil;

/**
 * 功能:
 * 如果,GridLayoutManager的
 * 第一条可见的position不为0,就不拦截自己的事件,如果这个item还有向上需要移动的保持传递向上传递
 * 如果第一条数据不可见,那么将不拦截自己能够处理的事件
 * 如果第一条是完全可见的,判断是否向上滑到最底,如果是,向上传递事件,如果不是就不拦截
 */

public class GiftRecyclerView extends RecyclerView {


    public GiftRecyclerView(Context context) {
        super(context);
    }

    public GiftRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Whether the current gesture may still be handed to the parent; an upward step at the top, or
     * any move while the list is not at its top, clears it until the next ACTION_DOWN.
     */
    private boolean interceptable = true;
    private float lastY;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The cast is unconditional, so the layout manager set on this view has to be a
        // GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                interceptable = true;
                lastY = ev.getY();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.e("gift", "ACTION_MOVE");
                // move is the step since the previous event and offsetY the total since
                // ACTION_DOWN; positive values mean the finger went down.
                float move = ev.getY() - lastY;
                float offsetY = ev.getY() - downY;
                // At the top means the first visible item is position 0 and its first child's top
                // touches this view's top edge.
                if (firstItem == 0 && getChildAt(0).getTop() == 0) {
                    if (getChildAt(0).getTop() + move < 0) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        interceptable = false;
                    }
                    // Example with a 24 px touch slop: down at y=100, then a move to 110 (offsetY
                    // 10) keeps the parent out, and a move to 130 (offsetY 30) lets it intercept;
                    // had the finger first gone to 95, interceptable would already be false and
                    // the later downward drag would stay with the list.
                    if (
                            interceptable
                                    &&
                                    ViewConfiguration.get(getContext()).getScaledTouchSlop() < offsetY
                            ) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    interceptable = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.e("gift", "ACTION_UP");
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
