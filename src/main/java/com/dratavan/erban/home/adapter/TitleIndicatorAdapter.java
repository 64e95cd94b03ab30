/*
 * Supplies a tab strip of fixed-size text titles that change background and color on selection,
 * with no line indicator. Each title is a TitleIndicatorView built from one string. Taps are
 * forwarded by position to an optional listener that is read when the tap happens.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;

import java.util.List;

public class TitleIndicatorAdapter extends CommonNavigatorAdapter {

	private List<String> titles;
	private Context context;
	private ItemClickListener itemClickListener;

	public TitleIndicatorAdapter(Context context, List<String> titles) {
		this.titles = titles;
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public IPagerTitleView getTitleView(Context context, final int position) {
		TitleIndicatorView indicatorView = new TitleIndicatorView(context, titles.get(position));
		indicatorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position);
				}
			}
		});
		return indicatorView;
	}

	@Override
	public IPagerIndicator getIndicator(Context context) {
		// Returning null means this adapter supplies no indicator; selection is shown by the title
		// views alone.
		return null;
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Each title is a 96dp by 30dp box with 15sp centered text, so longer titles are held to that
	 * size.
	 */
	class TitleIndicatorView extends AppCompatTextView implements IPagerTitleView {

		public TitleIndicatorView(Context context, String text) {
			super(context);
			this.setWidth(DensityUtil.dip2px(getContext(), 96));
			this.setHeight(DensityUtil.dip2px(getContext(), 30));
			this.setTextSize(15f);
			this.setText(text);
			this.setGravity(Gravity.CENTER);
		}

		@Override
		public void onSelected(int index, int totalCount) {
			// Selected sets the drawable background and app-colored text; deselected clears the
			// background and greys the text, so each state fully resets the other.
			this.setBackgroundResource(R.drawable.shape_bg_contact_indicator_item);
			this.setTextColor(this.getResources().getColor(R.color.appColor));
		}

		@Override
		public void onDeselected(int index, int totalCount) {
			this.setBackgroundDrawable(null);
			this.setTextColor(this.getResources().getColor(R.color.color_999999));
		}

		/**
		 * Swipe progress is ignored, so a title switches state at once when selected or deselected
		 * rather than fading.
		 */
		@Override
		public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

		}

		@Override
		public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

		}
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}
}
