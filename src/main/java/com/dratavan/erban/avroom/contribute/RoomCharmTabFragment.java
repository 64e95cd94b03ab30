/*
 * Hosts three charm ranking pages (day, week and total) in a view pager driven by a tab indicator.
 * Each page is a RoomCharmRankingFragment created with its period string. The pager adapter uses
 * the child fragment manager, so the pages belong to this fragment, and the indicator and pager
 * are bound so that each follows the other.
 */
package com.dratavan.erban.avroom.contribute;

import android.support.v4.app.Fragment;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.FragmentListPagerAdapter;
import com.dratavan.erban.avroom.widget.RankNavigatorAdapter;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.CharmRankingsBinding;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_room_charm_list)
public class RoomCharmTabFragment extends BaseBindingFragment<CharmRankingsBinding> {

    private String[] titles = {"日榜", "周榜", "总榜"};

    public static RoomCharmTabFragment newInstance() {
        return new RoomCharmTabFragment();
    }

    @Override
    public void initiate() {
        List<Fragment> fragments = new ArrayList<>(3);
        // The order here fixes page indexes 0, 1 and 2, which the indicator's click positions
        // select.
        fragments.add(RoomCharmRankingFragment.newInstance("day"));
        fragments.add(RoomCharmRankingFragment.newInstance("week"));
        fragments.add(RoomCharmRankingFragment.newInstance("total"));

        mBinding.charmViewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments));

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        RankNavigatorAdapter navigatorAdapter = new RankNavigatorAdapter();
        navigatorAdapter.setItemClickListener(new RankNavigatorAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Click selects the page; ViewPagerHelper.bind covers the other direction,
                // keeping the indicator in step with swipes.
                mBinding.charmViewPager.setCurrentItem(position);
            }
        });
        commonNavigator.setAdapter(navigatorAdapter);
        mBinding.indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mBinding.indicator, mBinding.charmViewPager);
    }
}
