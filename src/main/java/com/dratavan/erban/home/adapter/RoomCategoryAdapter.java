/*
 * Builds the tab strip of home channel categories from a list of TabInfo, one item view per tab,
 * with no separate indicator. Each item inflates a layout that shows the tab's name and icon, plus
 * a cover view whose background drawable swaps between selected and unselected shapes. Taps are
 * only forwarded by index to the optional listener. The adapter never changes the page itself, so
 * the listener has to do it.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dratavan.xchat_android_core.home.bean.TabInfo;

import java.util.List;

/**
 * <p> 首页频道列表 </p>
 */
public class RoomCategoryAdapter extends CommonNavigatorAdapter {

    private List<TabInfo> tabs;
    private Context context;
    /**
     * Stays null until setClickListener is called; taps before that are ignored. It is read at tap
     * time, so setting it after the items exist still takes effect.
     */
    private OnCategoryClickListener clickListener;

    public RoomCategoryAdapter(Context context, List<TabInfo> list) {
        this.tabs = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Guards against a null list, so getTitleView is then never called.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // index comes from the navigator within getCount(), so tabs.get cannot go out of range
        // here.
        CategoryItemView categoryItemView = new CategoryItemView(context, tabs.get(index));
        categoryItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // index is the value captured when this item was built, which matches the
                    // tab's position in the list.
                    clickListener.onItemClick(index);
                }
            }
        });
        return categoryItemView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

    public void setClickListener(OnCategoryClickListener listener) {
        clickListener = listener;
    }

    public interface OnCategoryClickListener {
        void onItemClick(int index);
    }

    class CategoryItemView extends RelativeLayout implements IPagerTitleView {
        private RelativeLayout container;
        private RoundedImageView icon;
        private TextView nameView;
        private View coverView;
        private TabInfo tabInfo;

        public CategoryItemView(Context context, TabInfo tabInfo) {
            super(context);
            this.tabInfo = tabInfo;
            // Passing true attaches the inflated layout to this view, which is why the
            // findViewById calls below search this item's own children.
            LayoutInflater.from(context).inflate(R.layout.item_room_category, this, true);
            container = (RelativeLayout) findViewById(R.id.rl_container);
            icon = (RoundedImageView) findViewById(R.id.iv_icon);
            nameView = (TextView) findViewById(R.id.tv_name);
            coverView = findViewById(R.id.v_cover);
            // The name and icon are set once here; changes to tabInfo after construction do not show.
            nameView.setText(tabInfo.getName());
            ImageLoader.loadImage(context, tabInfo.getPict(), icon);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            // Selection changes only the cover background; the name and icon stay as they are.
            coverView.setBackgroundResource(R.drawable.shape_room_category_selected);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            coverView.setBackgroundResource(R.drawable.shape_room_category_unselected);
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

        }
    }
}
