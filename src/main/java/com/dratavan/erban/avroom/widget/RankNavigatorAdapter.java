/*
 * Supplies a tab navigator with three fixed ranking titles, building a scaling, colour-changing
 * title view per tab and one rounded line indicator. Title clicks forward the tab index to an
 * optional ItemClickListener; switching pages is left to that listener.
 */
package com.dratavan.erban.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.scale.ScaleTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class RankNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * Filled once in the constructor, so getCount always returns 3.
     */
    private List<String> titles;
    private ItemClickListener itemClickListener;

    public RankNavigatorAdapter() {
        titles = new ArrayList<>();
        titles.add("日榜");
        titles.add("周榜");
        titles.add("总榜");
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Unselected titles use half-transparent white and shrink toward 0.7 scale; the selected
        // one is white.
        ScaleTitleView titleView = new ScaleTitleView(context);
        titleView.setNormalColor(ContextCompat.getColor(context, R.color.white_transparent_50));
        titleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
        titleView.setMinScale(0.7f);
        titleView.setTextSize(20);
        titleView.setText(titles.get(index));
        // The index is captured per view; with no listener set, clicks do nothing.
        titleView.setOnClickListener(
                v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Draws a 6 dp by 3 dp bar with 1.5 dp rounded ends in a fixed colour, filling the
        // navigator's frame.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
        indicator.setLineWidth(UIUtil.dip2px(context, 6));
        indicator.setColors(Color.parseColor("#FF894F"));
        indicator.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return indicator;
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
