/*
 * Shows a KTV room list as two KtvRoomListFragment pages, built with arguments 1 and 2, behind a
 * tab indicator titled "最新" and "最热". The indicator's TabNavigatorAdapter and the pager's
 * FriendTabPagerAdapter each take their own title list, so the fragments, tabInfos and titles must
 * stay in the same order. Tapping a tab calls onTabSelected, which moves the pager.
 * ViewPagerHelper.bind keeps the indicator in step when the user swipes the pager.
 */
package com.dratavan.erban.avroom.ktv;

import android.support.v4.app.Fragment;

import com.dratavan.erban.R;
import com.dratavan.erban.common.FriendTabPagerAdapter;
import com.dratavan.erban.databinding.IndicatorViewPagerBinding2;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.decoration.view.tab.TabNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> KTV房间列表页面 </p>
 *
 */
@ContentView(R.layout.activity_ktv_room_list)
public class KtvRoomListActivity extends BaseBindingActivity<IndicatorViewPagerBinding2>
        implements TabNavigatorAdapter.TabSelectListener {

    @Override
    protected void init() {

        // The list index is the tab index: position 0 is the fragment built with 1, which sits
        // under the tab with id 1.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(KtvRoomListFragment.newInstance(1));
        fragments.add(KtvRoomListFragment.newInstance(2));
        List<TabInfo> tabInfos = new ArrayList<>(2);
        tabInfos.add(new TabInfo(1, "最新"));
        tabInfos.add(new TabInfo(2, "最热"));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        TabNavigatorAdapter adapter = new TabNavigatorAdapter(this, tabInfos, 0);
        adapter.setTabSelectListener(this);
        commonNavigator.setAdapter(adapter);
        mBinding.viewIndicator.setNavigator(commonNavigator);
        // Without this binding, swiping the pager would not move the indicator highlight.
        ViewPagerHelper.bind(mBinding.viewIndicator, mBinding.viewPager);

        final String[] titles = {"最新", "最热"};

        mBinding.setClickListener(this);
        initTitleBar("KTV房");
        mBinding.viewPager.setAdapter(new FriendTabPagerAdapter(getSupportFragmentManager(),
                fragments, titles));
    }

    @Override
    public void onTabSelected(int index) {
        mBinding.viewPager.setCurrentItem(index);
    }
}
