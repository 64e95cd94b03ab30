/*
 * Hosts two pages of the user's own public-hall messages, one for messages that mention the user
 * and one for messages the user sent, under a segmented tab bar. initiate builds both pages and
 * hands them to a pager adapter. It then links the pager and the tab bar in both directions, so
 * selecting either one moves the other to the same index.
 */
package com.dratavan.erban.public_chat_hall.message;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.PublicChatHallBinding;
import com.dratavan.erban.public_chat_hall.adapter.PublicChatHallPagerAdapter;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_public_chat_hall_my_mesage)
public class MyMessageTabFragment extends BaseBindingFragment<PublicChatHallBinding> {
    /**
     * Titles are matched to pages by index, so this order must follow the order in which initiate
     * adds fragments: TYPE_AIT_ME first, TYPE_MY_SENT second.
     */
    private final String[] tabTitles = {"@我的", "我发出的"};
    private int selectedIndex = 0;
    private List<Fragment> fragments;
    private PublicChatHallPagerAdapter pagerAdapter;

    public static MyMessageTabFragment newInstance() {
        return new MyMessageTabFragment();
    }

    public MyMessageTabFragment() {
        this.fragments = new ArrayList<>();
    }

    @Override
    public void initiate() {
        // Clearing first stops a repeated initiate from adding the two pages again and ending up
        // with four.
        this.fragments.clear();
        this.fragments.add(PublicChatHallMyMessageFragment.newAll());
        this.fragments.add(PublicChatHallMyMessageFragment.newMine());

        // The pages are handled by this fragment's child manager, not by the activity's fragment
        // manager.
        pagerAdapter = new PublicChatHallPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(this.fragments);
        mBinding.viewPager.setAdapter(pagerAdapter);
        mBinding.segmentTabs.setTabData(tabTitles);

        mBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the highlighted tab. The tab listener below does the
                // reverse, so both controls stay on the same index.
                mBinding.segmentTabs.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBinding.segmentTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mBinding.viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

}
