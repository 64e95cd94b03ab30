/*
 * Builds the tab titles for a CommonNavigator: one TabTextView per entry in titles, with a
 * highlight background and app color when selected and grey text when not. A click on a tab passes
 * its index to the TabClickListener set through setOnTabClickListener. No indicator is supplied,
 * so selection shows only through the title views.
 */
package com.dratavan.erban.bills.adapter;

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

public class BillTabAdapter extends CommonNavigatorAdapter {

    private List<String> titles;
    private Context context;
    private TabClickListener listener;

    public BillTabAdapter(Context context, List<String> titles) {
        this.titles = titles;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null title list yields zero tabs instead of a NullPointerException.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // index must be below getCount, or titles.get throws IndexOutOfBoundsException. The view
        // uses the context passed to this method, not the stored field.
        TabTextView tabTextView = new TabTextView(context, titles.get(index));
        tabTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the tabs were built still
                // gets clicks; with none set the click is ignored.
                if (listener != null) {
                    listener.onTabClick(index);
                }
            }
        });
        return tabTextView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    public interface TabClickListener {
        void onTabClick(int position);
    }

    class TabTextView extends android.support.v7.widget.AppCompatTextView implements IPagerTitleView {

        public TabTextView(Context context, String title) {
            super(context);
            // Size is fixed at 96 by 30 dp, converted to pixels for the screen density through
            // DensityUtil.
            setWidth(DensityUtil.dip2px(getContext(), 96f));
            setHeight(DensityUtil.dip2px(getContext(), 30f));
            setTextSize(15);
            setText(title);
            setGravity(Gravity.CENTER);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            setBackgroundResource(R.drawable.shape_bg_contact_indicator_item);
            setTextColor(getResources().getColor(R.color.appColor));
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            setBackgroundDrawable(null);
            setTextColor(getResources().getColor(R.color.color_999999));
        }

        /**
         * Left empty, so nothing changes during a swipe; the look switches only in onSelected and
         * onDeselected.
         */
        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

        }
    }
}
