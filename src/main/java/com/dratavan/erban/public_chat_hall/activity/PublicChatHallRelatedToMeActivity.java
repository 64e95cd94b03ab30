/*
 * Hosts two tabs in a ViewPager: the hall messages tab and the headlines tab. Each tab is titled
 * from tabTitles. start() opens the activity from a Context with a plain intent that carries no
 * extras.
 */
package com.dratavan.erban.public_chat_hall.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.ActivityPublicChatHallRelatedToMeBinding;
import com.dratavan.erban.headline.RelatedToMeHeadLineFragment;
import com.dratavan.erban.public_chat_hall.adapter.PublicChatHallPagerAdapter;
import com.dratavan.erban.public_chat_hall.message.MyMessageTabFragment;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关: the hall messages that @ the user or that he sent, and the headlines that @ him.
 */
@ContentView(R.layout.activity_public_chat_hall_related_to_me)
public class PublicChatHallRelatedToMeActivity extends BaseBindingActivity<ActivityPublicChatHallRelatedToMeBinding> {

    /**
     * Titles match fragments by index: title 0 names MyMessageTabFragment and title 1 names
     * RelatedToMeHeadLineFragment, so reordering one list means reordering the other.
     */
    private final String[] tabTitles = {"交友大厅", "兔兔头条"};

    public static void start(Context context) {
        Intent intent = new Intent(context, PublicChatHallRelatedToMeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        initTitleBar("与我相关");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MyMessageTabFragment.newInstance());
        fragments.add(RelatedToMeHeadLineFragment.newInstance());
        PublicChatHallPagerAdapter pagerAdapter = new PublicChatHallPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mBinding.viewPager.setAdapter(pagerAdapter);
        // The indicator is bound only after the pager has its adapter, and it gets the titles
        // alongside, one per page.
        mBinding.tabIndicator.setViewPager(mBinding.viewPager, tabTitles);
    }
}
