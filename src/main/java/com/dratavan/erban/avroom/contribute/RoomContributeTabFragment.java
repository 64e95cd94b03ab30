/*
 * Hosts the room's day, week and total contribution rankings as three RoomContributeListFragment
 * pages in a ViewPager under a tab indicator. initiate creates the pages, gives them to the pager,
 * then builds the indicator so that tapping a tab and swiping a page both keep the indicator and
 * the pager on the same position.
 */
package com.dratavan.erban.avroom.contribute;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.FragmentListPagerAdapter;
import com.dratavan.erban.avroom.widget.RankNavigatorAdapter;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.ArrayList;

/**
 * <p> 房间内贡献榜 （日、周、总）</p>
 *
 */
public class RoomContributeTabFragment extends BaseMvpFragment implements MvpView {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private String[] titles = new String[]{"日榜", "周榜", "总榜"};


    @Override
    public void onFindViews() {
        indicator = mView.findViewById(R.id.view_indicator);
        viewPager = mView.findViewById(R.id.vp_contribute_rankings);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // The list order sets the page index, so tab position 0 is "day", 1 is "week" and 2 is
        // "total".
        ArrayList<Fragment> fragmentList = new ArrayList<>(3);
        fragmentList.add(RoomContributeListFragment.newInstance("day"));
        fragmentList.add(RoomContributeListFragment.newInstance("week"));
        fragmentList.add(RoomContributeListFragment.newInstance("total"));
        // The child fragment manager makes the pages nested fragments owned by this fragment.
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragmentList));

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the tabs across the indicator's width.
        commonNavigator.setAdjustMode(true);
        RankNavigatorAdapter adapter = new RankNavigatorAdapter();
        adapter.setItemClickListener(new RankNavigatorAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                viewPager.setCurrentItem(pos);
            }
        });
        commonNavigator.setAdapter(adapter);
        indicator.setNavigator(commonNavigator);
        // Binding makes swipes in the pager move the indicator, complementing the tab click
        // listener.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_room_contribute;
    }
}
