/*
 * Supplies a navigator with a fixed number of short line segments, one per page, and no separate
 * indicator. Each segment takes the app color when its page is selected and a grey color
 * otherwise. The enter and leave callbacks are empty, so colors switch only on select and
 * deselect, never partway through a swipe.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * <p> 线条指示器 </p>
 */
public class LineIndicatorAdapter extends CommonNavigatorAdapter {

    private Context context;
    /**
     * Set only in the constructor; no setter is shown, so the segment count stays fixed for this
     * adapter's lifetime.
     */
    private int count;

    public LineIndicatorAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        // Built with the context passed in by the navigator, not the stored field.
        LineIndicatorView indicatorView = new LineIndicatorView
                (context);
        return indicatorView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null means nothing is drawn beyond the segments themselves.
        return null;
    }

    class LineIndicatorView extends RelativeLayout implements IPagerTitleView {
        View line;

        public LineIndicatorView(Context context) {
            super(context);
            line = new View(context);
            // LayoutParams take raw pixels, so each segment is 16 by 4 pixels with 5-pixel side
            // gaps, and its physical size changes with screen density.
            LayoutParams lp = new LayoutParams(16, 4);
            lp.setMargins(5, 0, 5, 0);
            addView(line, lp);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            line.setBackgroundColor(getResources().getColor(R.color.appColor));
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            line.setBackgroundColor(getResources().getColor(R.color.color_CCCCCC));
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

        }
    }
}
