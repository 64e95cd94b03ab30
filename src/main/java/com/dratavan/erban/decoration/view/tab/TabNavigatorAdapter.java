/*
 * Supplies the pager navigator with one CarTabView per TabInfo and a rounded line indicator.
 * Titles are grey when idle and darker when selected, at text size 16. A click only reports its
 * index to the optional TabSelectListener and leaves page switching to that listener. The list is
 * held by reference, so getCount reflects its size at each call.
 */
package com.dratavan.erban.decoration.view.tab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.xchat_android_core.home.bean.TabInfo;

import java.util.List;

public class TabNavigatorAdapter extends CommonNavigatorAdapter {

    private Context context;
    private List<TabInfo> tabs;
    private int bottomMargin;

    public TabNavigatorAdapter(Context context, List<TabInfo> tabs, int bottomMargin) {
        this.context = context;
        this.tabs = tabs;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public int getCount() {
        // A null list yields no tabs rather than an exception.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        CarTabView simplePagerTitleView = new CarTabView(context);
        // Colours are resolved with the constructor's context, while the view itself is built with
        // the context passed in.
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_999999));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_333333));
        simplePagerTitleView.setMinScale(1);
        simplePagerTitleView.setTextSize(16);
        simplePagerTitleView.setText(tabs.get(index).getName());
        // Only a tab named exactly "座驾" has its badge renumbered to car_badge_garage, giving it an
        // id apart from the other tabs' badges.
        if (tabs.get(index).getName().equals("座驾")) {
            simplePagerTitleView.findViewById(R.id.car_badge).setId(R.id.car_badge_garage);
        }
        simplePagerTitleView.setOnClickListener(view -> {
            // With no listener set, a tap is ignored.
            if (tabSelectListener != null) {
                tabSelectListener.onTabSelected(index);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setLineHeight(DensityUtil.dip2px(this.context, 2.5));
        // The radius is half the 2.5 dp line height, so the line's ends are fully rounded; its
        // width is fixed at 30 dp.
        indicator.setRoundRadius(DensityUtil.dip2px(this.context, 1.25));
        indicator.setLineWidth(DensityUtil.dip2px(this.context, 30));
        indicator.setColors(context.getResources().getColor(R.color.appColor));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The constructor's bottom margin lifts the indicator that many pixels above the bottom.
        layoutParams.bottomMargin = bottomMargin;
        indicator.setLayoutParams(layoutParams);
        return indicator;
    }

    private TabSelectListener tabSelectListener;

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    public interface TabSelectListener {
        void onTabSelected(int index);
    }
}
