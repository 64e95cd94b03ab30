/*
 * Shows box prize records in two PrizeRecordFragment tabs, one created with "time" and one with
 * "worth". A segment tab bar is kept in step with a ViewPager. The window size comes from the
 * caller's extras. The activity finishes on the close button, or on a room event with code 2
 * through a subscription tied to its lifecycle.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.common.FriendTabPagerAdapter;
import com.dratavan.erban.databinding.SegmentTabBinding;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_library.annotation.ContentView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_box_prize_record)
public class BoxPrizeRecordActivity extends BaseBindingActivity<SegmentTabBinding> {
    public static void start(Context context, int height, int width) {
        Intent mIntent = new Intent(context, BoxPrizeRecordActivity.class);
        mIntent.putExtra("height", height);
        mIntent.putExtra("width", width);
        context.startActivity(mIntent);
    }

    @Override
    protected void init() {
        // The fragment order must match the titles order: index 0 is the time tab and index 1 the
        // prize-value tab, and both the pager adapter and the tab bar use these indexes.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(PrizeRecordFragment.newInstance("time"));
        fragments.add(PrizeRecordFragment.newInstance("worth"));
        String[] titles = {"时间", "奖品价值"};

        ViewGroup.LayoutParams params = mBinding.getRoot().getLayoutParams();
        // Missing extras fall back to WRAP_CONTENT height and MATCH_PARENT width.
        params.height = getIntent().getIntExtra("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = getIntent().getIntExtra("width", ViewGroup.LayoutParams.MATCH_PARENT);
        mBinding.getRoot().setLayoutParams(params);

        mBinding.setClickListener(this);

        //initialize view pagers
        mBinding.segmentTab.setTabData(titles);
        mBinding.viewPager.setAdapter(new FriendTabPagerAdapter(getSupportFragmentManager(), fragments, titles));

        //bind view pager and tab
        mBinding.segmentTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mBinding.viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mBinding.segmentTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(this.<RoomEvent>bindToLifecycle())
                .filter((Predicate<RoomEvent>) roomEvent -> roomEvent.getEvent() == 2)
                .subscribe((Consumer<RoomEvent>) roomEvent -> finish());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                finish();
                break;
        }
    }
}
