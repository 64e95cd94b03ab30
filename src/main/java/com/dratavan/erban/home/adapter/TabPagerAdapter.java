/*
 * Backs a fragment pager with one RoomListFragment per tab. All of them are created up front in
 * the constructor and kept by position, so getItem hands back the same instance every time.
 */
package com.dratavan.erban.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.dratavan.erban.home.fragment.RoomListFragment;
import com.dratavan.xchat_android_core.home.bean.TabInfo;

import java.util.List;

/**
 * <p> 首页Tab类别列表适配器 </p>
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private SparseArray<Fragment> fragments;
    private List<TabInfo> tabs;

    public TabPagerAdapter(FragmentManager fm, List<TabInfo> list) {
        super(fm);
        this.tabs = list;
        fragments = new SparseArray<>();
        // The list must be non-null here, even though getCount tolerates a null tabs.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            fragments.put(i, RoomListFragment.newInstance(list.get(i)));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A position with no stored fragment makes SparseArray.get return null.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }
}
