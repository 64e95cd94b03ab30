/*
 * Pages a list of KTV room groups in a ViewPager, each page holding a horizontal RecyclerView of
 * one group's rooms. instantiateItem inflates the page, configures the list with a fresh
 * KTVRoomAdapter, adds the page to the container and returns the page view itself as the key.
 * isViewFromObject matches on that identity, and destroyItem removes the same view.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.xchat_android_core.home.bean.KTVRoom;

import java.util.List;

public class KtvRoomPagerAdapter extends PagerAdapter {

    private Context context;
    private List<List<KTVRoom>> roomPages;

    public KtvRoomPagerAdapter(Context context, List<List<KTVRoom>> roomPages) {
        this.context = context;
        this.roomPages = roomPages;
    }

    @Override
    public int getCount() {
        return roomPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        List<KTVRoom> roomList = roomPages.get(position);
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_home_ktv_vp, container, false);
        RecyclerView mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list);
        // The inner list has no item animator and is not focusable.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The page is freshly inflated each time, so the count is zero here and the 10dp spacing
        // decoration is added once per page.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dip2px(context, 10), 0, false));
        }
        // Each page gets its own adapter over its sublist; nothing is cached after destroyItem, so
        // a page that comes back on screen is rebuilt from scratch.
        KTVRoomAdapter adapter = new KTVRoomAdapter(context, roomList);
        mRecyclerView.setAdapter(adapter);

        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
