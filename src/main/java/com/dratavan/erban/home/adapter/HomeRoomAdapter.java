/*
 * Binds a mixed home list of room rows and banner rows, choosing a layout and a binder by each
 * item's type. The constructor registers the two type-to-layout pairs, convert hands every row to
 * dispatchItem, and dispatchItem sends each row to its binder. The room binder casts the item's
 * data to a HomeRoom, and the banner binder casts it to a List of banners. Banner rows rebuild
 * their hint dots, pager adapter and timing on every bind.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.Util;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.RoomItemView;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.bean.HomeRoomItem;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

public class HomeRoomAdapter extends BaseMultiItemQuickAdapter<HomeRoomItem, BaseViewHolder> {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, HomeRoomItem item) {
        dispatchItem(helper, item);
    }

    public HomeRoomAdapter(Context context, final List<HomeRoomItem> data) {
        super(data);
        this.context = context;
        addItemType(HomeRoomItem.TYPE_HOME_ROOM, R.layout.list_item_home_room_room);
        addItemType(HomeRoomItem.TYPE_BANNER, R.layout.list_item_home_room_banner);
    }

    /**
     * Null items, and types other than the two registered ones, leave the row as inflated without
     * binding.
     */
    protected void dispatchItem(BaseViewHolder helper, HomeRoomItem item) {
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case HomeRoomItem.TYPE_BANNER:
                bindBannerItem(helper, item);
                break;
            case HomeRoomItem.TYPE_HOME_ROOM:
                bindRoomItem(helper, item);
                break;
        }
    }

    private void bindRoomItem(BaseViewHolder helper, HomeRoomItem item) {
        // Room rows must carry a HomeRoom as their data; any other payload throws
        // ClassCastException here.
        HomeRoom room = ((HomeRoom)item.getData());
        RoomItemView roomItemView = helper.getView(R.id.riv_room_view);
        roomItemView.bindRoom(room);
    }

    private void bindBannerItem(BaseViewHolder helper, HomeRoomItem homeRoomItem) {
        List banners = (List) homeRoomItem.getData();
        // An empty banner list returns before the pager is touched, so the row keeps whatever its
        // layout or an earlier bind left in it.
        if (CollectionUtils.isEmpty(banners)) return;
        RollPagerView bannerViewPager = helper.getView(R.id.rpv_other_banner);
        // Hint drawables: makeFocusDrawable() returns a white 9 by 4 bar with radius 2, and makeNormalDrawable() returns a 4 by 4
        // shape in color_66FFFFFF. Both sizes go through Util.dip2px.
        bannerViewPager.setHintView(new com.jude.rollviewpager.hintview.ColorPointHintView(mContext,
                Color.WHITE, mContext.getResources().getColor(R.color.color_66FFFFFF)) {
            @Override
            public Drawable makeFocusDrawable() {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.WHITE);
                drawable.setCornerRadius(Util.dip2px(getContext(), 2));
                drawable.setSize(Util.dip2px(getContext(), 9), Util.dip2px(getContext(), 4));
                return drawable;
            }

            @Override
            public Drawable makeNormalDrawable() {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(HomeRoomAdapter.this.mContext.getResources().getColor(R.color.color_66FFFFFF));
                drawable.setCornerRadius(Util.dip2px(getContext(), 2));
                drawable.setSize(Util.dip2px(getContext(), 4), Util.dip2px(getContext(), 4));
                return drawable;
            }
        });
        // A fresh adapter is set on each bind, so a recycled row shows the banners of the item now
        // bound rather than the previous one.
        BannerPagerAdapter2 bannerPagerAdapter = new BannerPagerAdapter2(mContext, banners);
        bannerViewPager.setAdapter(bannerPagerAdapter);
        // Pages advance every 3000 ms, and each slide animates for 500 ms.
        bannerViewPager.setPlayDelay(3000);
        bannerViewPager.setAnimationDurtion(500);
        // The pager is made visible only on this path, after the early return for an empty list.
        bannerViewPager.setVisibility(View.VISIBLE);
        bannerPagerAdapter.notifyDataSetChanged();
    }

}
