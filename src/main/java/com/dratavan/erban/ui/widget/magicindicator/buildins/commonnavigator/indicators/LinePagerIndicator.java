/*
 * Draws a rounded line along the bottom of the navigator. It reads the navigator's title views for
 * positions and, while the pager scrolls, slides the line from the current title to the next. The
 * pager's position and offset are stored and drawn on the next invalidate, and the mode decides
 * how wide the line is around each title's centre. The colour comes from the colours list by title
 * index, and the colours repeat once the list runs out.
 */
package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A rounded line at the bottom, under the current title, sliding to the next one as the pager
 * scrolls. Its width is the title's (MODE_MATCH_EDGE), the title text's (MODE_WRAP_CONTENT) or
 * lineWidth (MODE_EXACTLY).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    /**
     * ANTI_ALIAS_FLAG smooths the rounded ends. With no colours set, Paint keeps its default
     * black.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private List<Integer> colors = new ArrayList<>();
    /**
     * The same list object the navigator fills, so later changes to that list show at the next
     * draw.
     */
    private List<View> titleViews = new ArrayList<>();
    private int position;
    /**
     * Fraction of the way from position to the next title, from 0 to 1.
     */
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults of 3dp high and 10dp wide; the width is used only in MODE_EXACTLY.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        // The list is backed by the given array.
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // Selection stops any sliding: the line sits fully under the selected title.
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleViews.isEmpty()) {
            return;
        }
        // Positions past the last title are clamped to it. On the last title next equals current,
        // so the line does not move.
        int current = Math.min(position, titleViews.size() - 1);
        int next = Math.min(current + 1, titleViews.size() - 1);
        float[] from = edges(titleViews.get(current));
        float[] to = edges(titleViews.get(next));
        // Moves each edge in a straight line between the two titles. With from = [0, 100], to =
        // [100, 180] and offset 0.5, left = 50 and right = 140.
        lineRect.left = from[0] + (to[0] - from[0]) * positionOffset;
        lineRect.right = from[1] + (to[1] - from[1]) * positionOffset;
        // The line fills the lowest lineHeight pixels of this view.
        lineRect.bottom = getHeight();
        lineRect.top = getHeight() - lineHeight;
        if (!colors.isEmpty()) {
            // Colours follow the title index: with three colours, title 4 uses colours[1].
            paint.setColor(colors.get(current % colors.size()));
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float[] edges(View title) {
        // Returns the line's left and right edges, centred on the title, with the width set by the
        // mode.
        float center = (title.getLeft() + title.getRight()) / 2f;
        float half;
        if (mode == MODE_EXACTLY) {
            half = lineWidth / 2;
        } else if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            // Measures the title's whole text in its own paint, ignoring padding and any ellipsis.
            half = text.getPaint().measureText(text.getText().toString()) / 2;
        } else {
            // MODE_MATCH_EDGE, and MODE_WRAP_CONTENT on a title that is not a TextView, use the
            // title's full width.
            half = (title.getRight() - title.getLeft()) / 2f;
        }
        return new float[]{center - half, center + half};
    }
}
