/*
 * Builds a two-page KTV section: a tab strip on a MagicIndicator and a ViewPager whose pages are
 * the newest-room and hottest-room lists. initiate uses the views found in onFindViews, so those
 * views must be looked up first. A tab tap reaches onTabClick and moves the pager.
 * ViewPagerHelper.bind carries pager swipes back to the indicator, so both stay on the same index.
 */
package com.dratavan.erban.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;
import com.dratavan.erban.home.adapter.TabNavigatorAdapter;
import com.dratavan.erban.home.presenter.KTVFragmentPresenter;
import com.dratavan.erban.home.view.KTVView;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页KTV
 */
@CreatePresenter(KTVFragmentPresenter.class)
public class KTVFragment extends BaseMvpFragment<KTVView, KTVFragmentPresenter>
    implements TabNavigatorAdapter.OnTabClickListener, KTVView {
    private MagicIndicator indicator;
    private ViewPager viewPager;

    public static Fragment newInstance() {
        return new KTVFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_ktv;
    }

    @Override
    public void onFindViews() {
        // Views come from the fragment's root view, so getView() must already be non-null when
        // this runs.
        indicator = getView().findViewById(R.id.mi_indicator);
        viewPager = getView().findViewById(R.id.vp_ktv);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // The tab list and the fragment list are parallel: tab i labels page i, so both lists must
        // keep the same order and length.
        List<TabInfo> tabInfoList = new ArrayList<>();
        tabInfoList.add(new TabInfo(1, getString(R.string.home_ktv_newest)));
        tabInfoList.add(new TabInfo(2, getString(R.string.home_ktv_hottest)));
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(NewestKTVRoomFragment.newInstance());
        fragmentList.add(HottestKtvRoomFragment.newInstance());
        // 初始化tabNavigator
        TabNavigatorAdapter tabNavigatorAdapter =
            new TabNavigatorAdapter(mContext, tabInfoList, 5);
        // The adapter reports a tapped tab's index to onTabClick.
        tabNavigatorAdapter.setOnTabClickListener(this);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(tabNavigatorAdapter);
        indicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE draws dividers only between tabs, with none before the first or
        // after the last.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // The child fragment manager keeps the page fragments nested inside this fragment's
        // lifecycle.
        HomeFragmentPagerAdapter fragmentPagerAdapter =
            new HomeFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        // 初始化viewPager
        viewPager.setAdapter(fragmentPagerAdapter);
        // 绑定viewPager和indicator
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabClick(int index) {
        // The tab index maps straight to a page index because the tab and page lists are built in
        // the same order.
        viewPager.setCurrentItem(index);
    }
}
