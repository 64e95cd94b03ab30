/*
 * Builds a horizontal row of text tabs from a list of titles and colours the selected tab
 * differently from the rest. Tapping a different tab recolours the row and then emits that tab's
 * index through the observable. Calling setPosition from code only recolours the row and emits
 * nothing, so a pager can drive the row without its change coming back as a tap. Tabs can be
 * hidden or shown by index, and their indexes do not change.
 */
package com.dratavan.erban.ui.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.xchat_android_library.utils.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * The gift dialog's row of text tabs. A tap on another tab selects it and emits its index;
 * setPosition selects without emitting.
 */
public class GiftIndicator extends LinearLayout {

    /**
     * A PublishSubject gives each subscriber only the taps that come after it subscribes; the
     * current tab is not replayed.
     */
    private final PublishSubject<Integer> tabSelected = PublishSubject.create();
    /**
     * The index last given to setPosition. Taps compare against it to ignore the tab that is
     * already selected.
     */
    private int currentPosition;
    private int normalColor;
    private int selectedColor;

    public GiftIndicator(Context context) {
        this(context, null);
    }

    public GiftIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Removes the old tabs and builds new ones, storing the colours first because setPosition uses
     * them. It finishes on tab 0 without emitting.
     */
    public void initTabs(List<String> titles, int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        removeAllViews();
        int padding = DensityUtil.dip2px(getContext(), 10);
        for (int i = 0; i < titles.size(); i++) {
            // Each click listener keeps its own copy of the loop index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setOnClickListener(v -> {
                // A tap on the tab that is already selected emits nothing.
                if (index != currentPosition) {
                    setPosition(index);
                    tabSelected.onNext(index);
                }
            });
            addView(tab);
        }
        setPosition(0);
    }

    public Observable<Integer> getTabSelectedObservable() {
        return tabSelected;
    }

    /**
     * Colours the tab at position as selected and every other tab as normal. If position matches
     * no tab, for example 5 with three tabs, every tab gets the normal colour.
     */
    public void setPosition(int position) {
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * GONE takes the tab out of the layout but keeps its index. A position at or beyond the tab
     * count is ignored.
     */
    public void hideTab(int position) {
        if (position < getChildCount()) {
            getChildAt(position).setVisibility(GONE);
        }
    }

    public void showTab(int position) {
        if (position < getChildCount()) {
            getChildAt(position).setVisibility(VISIBLE);
        }
    }
}
