/*
 * Shows a three-page contact screen with a title strip above a view pager. initiate builds the
 * titles and the fragments in matching order and wires a title adapter into a CommonNavigator on
 * the indicator. ViewPagerHelper then binds the indicator to the pager so swipes update the
 * titles. Title taps come back through onItemClick, which moves the pager. onFindViews must run
 * before initiate, because it fills the fields initiate uses.
 */
package com.dratavan.erban.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;
import com.dratavan.erban.home.adapter.TitleIndicatorAdapter;
import com.dratavan.erban.ui.im.friend.FriendListFragment;
import com.dratavan.erban.ui.relation.FansFragment;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 联系人列表界面 </p>
 */
public class ContactListFragment extends BaseFragment implements TitleIndicatorAdapter.ItemClickListener {

    private MagicIndicator indicator;
    private ViewPager viewPager;

    public static Fragment newInstance() {
        return new ContactListFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_contact_list;
    }

    @Override
    public void onFindViews() {
        super.onFindViews();
        indicator = (MagicIndicator) getView().findViewById(R.id.indicator);
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
    }

    @Override
    public void initiate() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.friend));
        titles.add(getString(R.string.attention));
        titles.add(getString(R.string.fan));

        // Order must match titles, since a title's index is used directly as the page index.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FriendListFragment());
        // Type 0 is stored by FansListFragment and handed to its list adapter as the list type.
        fragments.add(FansListFragment.newInstance(0));// 关注列表
        fragments.add(FansFragment.createWithPageType(100));

        TitleIndicatorAdapter titleAdapter = new TitleIndicatorAdapter(mContext, titles);
        // This fragment receives title taps and turns them into page changes in onItemClick.
        titleAdapter.setOnItemClickListener(this);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(titleAdapter);
        indicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers go only between titles, not at the ends.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        viewPager.setAdapter(new HomeFragmentPagerAdapter(getChildFragmentManager(), fragments));
        // A limit of 3 pages on each side covers all three pages, so once created none of them is
        // torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onItemClick(int position) {
        // position is the title index, which equals the page index because both lists are built in
        // the same order.
        viewPager.setCurrentItem(position);
    }
}
