/*
 * Horizontal swipe row that exposes a menu on its right and snaps either fully open or closed when
 * the finger lifts. The first measure pass finds the menu, fixes its width to 63 dp and measures
 * again so the new width is applied.
 */
package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;

/**
 * @aim 自定义左滑view带慢慢左滑展开效果
 */
public class SliddingView extends HorizontalScrollView {
    // 是否是第一次执行onmeasure方法
    private boolean once;
    // 菜单view
    private View menuView;

    private LinearLayout contentLayout;

    // 菜单view宽度
    private int menuWidth;


    public SliddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!once) {
            // 布局中第一个元素
            contentLayout = (LinearLayout) getChildAt(0);
            // The layout must hold a LinearLayout as first child with the menu as that layout's
            // second child.
            menuView = contentLayout.getChildAt(1);
            menuWidth = menuView.getLayoutParams().width = UIUtil.dip2px(getContext(), 63);
            once = true;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Snaps open past half the menu width, e.g. a 189 px menu opens at scrollX 94 or
                // more; the up event is always consumed.
                if (getScrollX() >= menuWidth / 2) {
                    this.smoothScrollTo(menuWidth, 0);
                } else {
                    this.smoothScrollTo(0, 0);
                }
                flag = true;
                break;
            default:
                flag = super.onTouchEvent(ev);
                break;
        }
        return flag;
    }
}
