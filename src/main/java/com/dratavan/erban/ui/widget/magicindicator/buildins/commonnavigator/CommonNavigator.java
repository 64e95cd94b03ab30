/*
 * Builds a row of tab titles from a CommonNavigatorAdapter and lays an optional indicator over the
 * same area, then keeps both in step with the pager. Nothing is built until
 * onAttachToMagicIndicator; after that, each setAdapter rebuilds the row through init. Page events
 * from the MagicIndicator update every title's enter, leave and selected state, pass through to
 * the indicator, and in scroll mode bring the current title to the centre. After each layout the
 * indicator receives the list of title views so it can measure where to draw.
 */
package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles with an optional indicator under them, built from a
 * CommonNavigatorAdapter once attached to a MagicIndicator. In adjust mode the titles share the
 * width equally; otherwise they keep their own widths and the row scrolls.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    /**
     * Read only in init, so a change takes effect at the next rebuild.
     */
    private boolean adjustMode;
    /**
     * Set once the navigator is attached; before that, setAdapter only stores the adapter.
     */
    private boolean attached;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<View> titleViews = new ArrayList<>();
    /**
     * Kept across rebuilds so the same tab stays selected when the adapter is replaced.
     */
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) {
            init();
        }
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void onAttachToMagicIndicator() {
        attached = true;
        init();
    }

    /**
     * Throws away every old view and rebuilds the row. The indicator is cleared before the
     * null-adapter return, so an empty row never keeps an indicator from an earlier adapter.
     */
    private void init() {
        removeAllViews();
        titleViews.clear();
        FrameLayout content = new FrameLayout(getContext());
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the row to the full width when the titles together are
            // narrower than the view.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // A title that is not a View is skipped. Page positions index titleViews, so with
            // skipped titles they no longer match adapter indexes.
            if (title instanceof View) {
                // In adjust mode each title has zero width and weight 1, so four titles share the
                // width equally.
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
                titleViews.add((View) title);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // The indicator sits in the same FrameLayout as the title row and on top of it, so
            // title coordinates are also indicator coordinates.
            content.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps the saved selection within the new titles. Index 5 with three titles becomes 2;
        // with no titles, min(5, -1) is -1 and max brings it to 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, titleViews.size() - 1));
        onPageSelected(selectedIndex);
    }

    /**
     * Title positions are known only after layout, so the indicator receives the title list here
     * and again after each later layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            indicator.onPositionDataProvide(titleViews);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleViews.size();
        // The bounds checks drop positions beyond the titles, such as the last page having no next
        // title.
        if (position < count) {
            ((IPagerTitleView) titleViews.get(position)).onLeave(position, count, positionOffset, true);
        }
        if (position + 1 < count) {
            ((IPagerTitleView) titleViews.get(position + 1)).onEnter(position + 1, count, positionOffset, true);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (scrollView != null && position < count) {
            View title = titleViews.get(position);
            // Scrolls so that the current title's centre sits in the middle of the view. With a
            // title from 300 to 400 px and a scroll view 360 px wide, x = (700 - 360) / 2 = 170.
            scrollView.smoothScrollTo((title.getLeft() + title.getRight() - scrollView.getWidth()) / 2, 0);
        }
    }

    /**
     * Marks the given position fully entered and selected and every other title fully left and
     * deselected. The stored index is what init restores after a rebuild.
     */
    public void onPageSelected(int position) {
        selectedIndex = position;
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) {
                title.onEnter(i, count, 1f, false);
                title.onSelected(i, count);
            } else {
                title.onLeave(i, count, 1f, false);
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
