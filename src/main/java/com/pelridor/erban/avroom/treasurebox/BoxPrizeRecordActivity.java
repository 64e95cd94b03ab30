/*
 * Shows prize records on two tabs: one PrizeRecordFragment created with the key "time" and one
 * with "worth". Two listeners keep the tab strip and the ViewPager in step, each pushing its
 * position to the other. The width and height come from launch extras, so the window matches the
 * launcher's root view. A room event with code 2 closes it.
 */
package com.pelridor.erban.avroom.treasurebox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.common.FriendPagerAdapter;
import com.pelridor.erban.databinding.ActivityBoxPrizeRecordBinding;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;

import io.reactivex.b.g;

import java.util.ArrayList;
import java.util.List;

@LayoutId(R.layout.activity_box_prize_record)
public class BoxPrizeRecordActivity extends BaseBindingActivity<ActivityBoxPrizeRecordBinding> {


    /**
     * Both sizes end up on the root view's layout params; TreasureBoxActivity passes its own root
     * height and width.
     */
    public static void launch(Context context, int height, int width) {
        Intent intent = new Intent(context, BoxPrizeRecordActivity.class);
        intent.putExtra("height", height);
        intent.putExtra("width", width);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        getWindow().setLayout((int) (ScreenUtil.screenWidth * 0.98F), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fragment order must match tabString order: index 0 is the "time" list and index 1 the
        // "worth" list, and FriendPagerAdapter receives both.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(PrizeRecordFragment.newInstance("time"));
        fragments.add(PrizeRecordFragment.newInstance("worth"));
        // The tab labels are read by both the tab layout and the pager adapter, so both show the
        // same titles in the same order.
        String[] tabString = {"时间", "奖品价值"};
        ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
        layoutParams.height = getIntent().getIntExtra("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without a width extra, the root fills its parent, inside a window already set to 98% of
        // the screen width.
        layoutParams.width = getIntent().getIntExtra("width", ViewGroup.LayoutParams.MATCH_PARENT);
        binding.getRoot().setLayoutParams(layoutParams);

        binding.setClick(this);
        binding.tabLayout.setTabData(tabString);
        binding.viewPager.setAdapter(new FriendPagerAdapter(getSupportFragmentManager(), fragments, tabString));
        // Selecting tab n moves the pager to page n. The second callback is left empty, so it does
        // nothing.
        binding.tabLayout.setOnTabSelectListener(new com.flyco.tablayout.a.a() {
            @Override
            public void a(int position) {
                binding.viewPager.setCurrentItem(position);
            }

            @Override
            public void b(int position) {

            }
        });
        // When the pager is swiped to a page, the matching tab is selected. The scroll and state
        // callbacks are left empty.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                binding.tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Closes the screen when a room event with code 2 arrives.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .a(bindToLifecycle())
                .a((io.reactivex.b.k<RoomEvent>) roomEvent -> roomEvent.getEvent() == 2)
                .b((g<RoomEvent>) roomEvent -> finish());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                finish();
                break;
            default:
                break;
        }
    }
}
