/*
 * Supplies a tab strip with scaling title views and one rounded line indicator for a list of tab
 * infos. Each title view shows the tab name in grey, switching to black when selected, and
 * forwards taps by index to an optional listener. The indicator is a 27dp-wide, 2.5dp-high line in
 * the app color, lifted by the bottom margin passed to the constructor.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.erban.ui.widget.scale.ScaleTitleView;
import com.dratavan.xchat_android_core.home.bean.TabInfo;

import java.util.List;

public class TabNavigatorAdapter extends CommonNavigatorAdapter {

	private Context context;
	private List<TabInfo> tabs;
	private OnTabClickListener onTabClickListener;
	/**
	 * Margin in pixels below the indicator line, passed through unchanged from the caller.
	 */
	private int bottomMargin;

	public TabNavigatorAdapter(Context context, List<TabInfo> tabs, int bottomMargin) {
		this.context = context;
		this.tabs = tabs;
		this.bottomMargin = bottomMargin;
	}

	@Override
	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public IPagerTitleView getTitleView(Context context, final int index) {
		ScaleTitleView scaleTitleView = new ScaleTitleView(context);
		scaleTitleView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_666666));
		scaleTitleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_000000));
		scaleTitleView.setMinScale(1.0f);
		scaleTitleView.setTextSize(16);
		scaleTitleView.setText(tabs.get(index).getName());
		// The listener is read when the tap happens, so setOnTabClickListener may be called before
		// or after the views are built; with no listener set, the tap is ignored.
		scaleTitleView.setOnClickListener(v -> {
			if (onTabClickListener != null) {
				onTabClickListener.onTabClick(index);
			}
		});
		return scaleTitleView;
	}

	@Override
	public IPagerIndicator getIndicator(Context context) {
		LinePagerIndicator indicator = new LinePagerIndicator(context);
		indicator.setMode(1);
		indicator.setLineHeight(UIUtil.dip2px(this.context, 2.5));
		// The corner radius is half the 2.5dp height, so the line has fully rounded ends.
		indicator.setRoundRadius(UIUtil.dip2px(this.context, 1.25));
		indicator.setLineWidth(UIUtil.dip2px(this.context, 27.0));
		indicator.setColors(context.getResources().getColor(R.color.appColor));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.bottomMargin = bottomMargin;
		indicator.setLayoutParams(params);
		return indicator;
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}

	public interface OnTabClickListener {
		void onTabClick(int index);
	}
}
