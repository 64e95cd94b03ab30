// Stand-in for LabelsView (com.donkingliang.labels), not served by Maven: labels laid out in wrapping rows; a tap
// tells the click listener, and setSelects marks the selected labels.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class LabelsView extends ViewGroup {

    private static final int SELECTED_COLOR = 0xFFFF5B69;

    private OnLabelClickListener labelClickListener;
    private final int space;

    public interface OnLabelClickListener {
        void onLabelClick(View label, String labelText, int position);
    }

    public LabelsView(Context context) {
        this(context, null);
    }

    /**
     * Custom attributes in attrs are not read here, so spacing is a fixed 8dp and label colours
     * and backgrounds are fixed, unlike LabelsView, which takes label styling and margins from its
     * XML attributes.
     */
    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setLabels(ArrayList<String> labels) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setPadding(space * 2, space / 2, space * 2, space / 2);
            label.setOnClickListener(v -> {
                if (labelClickListener != null) {
                    labelClickListener.onLabelClick(label, label.getText().toString(), position);
                }
            });
            addView(label);
        }
        setSelects();
    }

    public void setSelects(int... positions) {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = false;
            for (int position : positions) {
                selected |= position == i;
            }
            TextView label = (TextView) getChildAt(i);
            label.setSelected(selected);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(space * 2);
            background.setColor(selected ? SELECTED_COLOR : 0xFFF2F2F2);
            label.setBackground(background);
            label.setTextColor(selected ? Color.WHITE : 0xFF333333);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        labelClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + space;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + space;
            usedWidth = Math.max(usedWidth, x - space);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + space;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + space;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
