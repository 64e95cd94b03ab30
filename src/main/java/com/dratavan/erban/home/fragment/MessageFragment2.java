/*
 * Builds a two-tab message page: recent conversations and a contact list in a ViewPager under a
 * string-title tab strip. A title tap moves the pager through onTitleClick, and
 * ViewPagerHelper.bind keeps the indicator following swipes. initiate uses the views looked up in
 * onFindViews.
 */
package com.dratavan.erban.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;
import com.dratavan.erban.home.adapter.StringTitleAdapter;
import com.dratavan.erban.ui.im.recent.RecentContactsFragment;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment2 extends BaseFragment implements StringTitleAdapter.OnTitleClickListener {
    private MagicIndicator indicator;
    private ViewPager viewPager;

    @Override
    public void onFindViews() {
        indicator = mView.findViewById(R.id.indicator);
        viewPager = mView.findViewById(R.id.viewpager);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // Tabs and fragments are parallel: index 0 is the recent-contacts page and index 1 is the
        // contact list.
        List<String> tabList = new ArrayList<>();
        tabList.add(getString(R.string.message));
        tabList.add(getResources().getString(R.string.message_contact));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RecentContactsFragment());
        fragments.add(ContactListFragment.newInstance());
        StringTitleAdapter stringTitleAdapter = new StringTitleAdapter(mContext, tabList);
        stringTitleAdapter.setClickListener(this);
        CommonNavigator homeNavigator = new CommonNavigator(getContext());
        homeNavigator.setAdapter(stringTitleAdapter);
        indicator.setNavigator(homeNavigator);
        LinearLayout titleContainer = homeNavigator.getTitleContainer();
        // Dividers are drawn only between the titles, with none at either end.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The child fragment manager nests both pages in this fragment's lifecycle.
        HomeFragmentPagerAdapter fragmentPagerAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        // 绑定viewPager和indicator
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    public void onTitleClick(int index) {
        // The title index equals the page index because both lists share one order.
        viewPager.setCurrentItem(index);
    }
}
