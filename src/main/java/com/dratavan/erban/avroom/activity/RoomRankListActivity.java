/*
 * Shows two ranking pages for the current live room in a swipeable pager, drawn over the room's
 * own background. init builds the two tab fragments once and hands them to the pager adapter by
 * index. It also keeps the binding's tab index in step with the visible page. onClick maps the two
 * tab views onto those same indices, and the back view closes the screen. The background comes
 * from the room info held by AvRoomDataManager when init runs, and its animation is cleared on
 * destroy if it is still running.
 */
package com.dratavan.erban.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.contribute.RoomCharmTabFragment;
import com.dratavan.erban.avroom.contribute.RoomContributeTabFragment;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.HomeViewPagerBinding;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间房间贡献值排行
 */
@ContentView(R.layout.activity_room_rank_list)
public class RoomRankListActivity extends BaseBindingActivity<HomeViewPagerBinding> {

    /**
     * Starts with no extras, because the screen reads the current room from AvRoomDataManager, so
     * a room must already be held there.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RoomRankListActivity.class));
    }

    //用来匹配默认背景的标签
    private String[] extraTags = new String[]{""};

    @Override
    protected void init() {
        mBinding.setClickListener(this);

        // Order matters here: index 0 is the charm tab and index 1 the contribute tab, which is
        // what the setCurrentItem calls in onClick rely on.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(RoomCharmTabFragment.newInstance());
        fragments.add(new RoomContributeTabFragment());

        mBinding.viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                // Returns the instances created above rather than new ones, so each page is backed
                // by the same fragment object for the life of this activity.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        mBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Setting tabIndex on page selection keeps the tab highlight in step with swipes,
                // not only with tab clicks.
                mBinding.setTabIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //显示直播间的背景
        AVRoomActivity.loadBackground(this, AvRoomDataManager.get().mCurrentRoomInfo, mBinding.svgaImageViewBg, extraTags);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_charm_tab:
                mBinding.viewPager.setCurrentItem(0);
                break;
            case R.id.tv_contribute_tab:
                mBinding.viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stop is done only while the background view reports it is animating.
        if (mBinding.svgaImageViewBg.isAnimating()) {
            mBinding.svgaImageViewBg.clearAnimation();
        }
    }
}
