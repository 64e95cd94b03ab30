/*
 * Makes one scaling text title per string in the list for a navigator, with no separate indicator.
 * Every title gets the same normal and selected colors, minimum scale and text size. Taps are
 * forwarded by index to an optional listener, which must move the pager itself.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dratavan.erban.ui.widget.scale.ScaleTitleView;

import java.util.List;

/**
 * <p> 文字标题指示器适配器 </p>
 */
public class StringTitleAdapter extends CommonNavigatorAdapter {

    private List<String> titles;
    private Context context;
    private OnTitleClickListener clickListener;

    public StringTitleAdapter(Context context, List<String> list) {
        this.context = context;
        this.titles = list;
    }

    @Override
    public int getCount() {
        // A null list yields no titles.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ScaleTitleView scaleTitleView = new ScaleTitleView(context);
        // Colors are resolved from the context given to the constructor, not from the navigator's
        // context parameter.
        scaleTitleView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_333333));
        scaleTitleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.appColor));
        scaleTitleView.setMinScale(0.9f);
        scaleTitleView.setTextSize(20.0f);
        // index is always below getCount(), so the lookup stays in range.
        scaleTitleView.setText(titles.get(index));
        // The listener is read at tap time, so one set later still applies; with none set, taps
        // are ignored.
        scaleTitleView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onTitleClick(index);
            }
        });
        return scaleTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // No indicator is drawn; the selected state is shown only through the title colors.
        return null;
    }

    public void setClickListener(OnTitleClickListener listener) {
        clickListener = listener;
    }

    public interface OnTitleClickListener {
        void onTitleClick(int index);
    }
}
