/*
 * Draws a solid-colour divider after each item of a linear RecyclerView and reserves room for it.
 * getItemOffsets adds the divider thickness below each item in vertical mode, or to its right in
 * horizontal mode. onDraw then paints a rectangle into that gap for every child currently
 * attached. The constructor converts the size from dp to pixels and builds the paint once.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private int orientation = LinearLayoutManager.VERTICAL; //适配布局方向
    private Paint dividerPaint;
    private int dividerSize = 1; //分割线大小

    /**
     * @param dividerSize 分割线大小
     * @param rgbRes      分割线颜色资源
     */
    public ListDividerDecoration(Context context, int orientation, int dividerSize, int rgbRes) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        // Only 0 and 1 are accepted, which are LinearLayoutManager's HORIZONTAL and VERTICAL
        // values. Anything else throws before the size is converted or the paint is created.
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请传入正确的参数");
        } else {
            //将dp单位的尺寸转换为px单位
            this.dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerSize, context.getResources().getDisplayMetrics());

            //初始化画笔
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(context.getResources().getColor(rgbRes));
            dividerPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    /**
     * The divider spans the parent's width inside its left and right padding. Each one starts just
     * below the child's bottom margin, in the space reserved by getItemOffsets.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int leftPadding = parent.getPaddingLeft();//左侧填充距离
        int rightPadding = parent.getMeasuredWidth() - parent.getPaddingRight();//右侧填充距离
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            //得到每个子View(item)
            View child = parent.getChildAt(i);
            //子view的相关布局参数
            RecyclerView.LayoutParams layoutParams
                    = (RecyclerView.LayoutParams) child.getLayoutParams();
            //分割线顶部坐标
            int top = child.getBottom() + layoutParams.bottomMargin;
            // With a dividerSize of 1 dp on a density-3 screen, the converted size is 3, so each
            // bar is 3 px tall.
            int bottom = top + dividerSize;
            //开始绘制
            c.drawRect(leftPadding, top, rightPadding, bottom,
                    dividerPaint);
        }
    }

    /**
     * Works like drawVertical turned on its side: vertical bars run from the top padding to the
     * bottom padding, starting just right of each child's right margin.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int paddingTop = parent.getPaddingTop();
        int paddingBottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            int startX = childView.getRight() + layoutParams.rightMargin;
            int endX = startX + dividerSize;
            c.drawRect(startX, paddingTop, endX, paddingBottom, dividerPaint);
        }
    }

    /**
     * 通过Rect的left、top、right、bottom四个参数确定itemView的位置
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset is applied to every item, including the last one, so a gap also follows the
        // final item.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
