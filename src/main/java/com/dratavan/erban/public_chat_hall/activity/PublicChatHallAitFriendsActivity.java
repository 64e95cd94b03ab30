/*
 * Friend picker with three tabs, each a fragment in a view pager. Selection changes arrive as
 * AitFriendEvent and are kept in two lists, one of ids and one of names, while the title shows how
 * many are selected. The confirm button, or the StubEvent sent when the search screen completes,
 * posts PublicChatHallSelectFriendEvent with both lists and closes the picker.
 */
package com.dratavan.erban.public_chat_hall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.netease.nim.uikit.StatusBarUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ActivityPublicChatHallAitFriendsBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.public_chat_hall.adapter.PublicChatHallPagerAdapter;
import com.dratavan.erban.public_chat_hall.event.AitFriendEvent;
import com.dratavan.erban.public_chat_hall.event.StubEvent;
import com.dratavan.erban.public_chat_hall.event.PublicChatHallSelectFriendEvent;
import com.dratavan.erban.public_chat_hall.message.AttentionFragment;
import com.dratavan.erban.public_chat_hall.message.FansFragment;
import com.dratavan.erban.public_chat_hall.message.FriendListFragment;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_public_chat_hall_ait_friends)
public class PublicChatHallAitFriendsActivity extends BaseBindingActivity<ActivityPublicChatHallAitFriendsBinding> {


    public static void start(Context context){
        Intent intent = new Intent(context, PublicChatHallAitFriendsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The order matches the fragments added in init: first tab first.
     */
    private final String[] tabTitles = {"好友", "关注", "粉丝"};
    private List<Fragment> fragments = new ArrayList<>();
    private PublicChatHallPagerAdapter pagerAdapter = new PublicChatHallPagerAdapter(getSupportFragmentManager());

    /**
     * Filled in step with selectedNames: each accepted add appends one entry to each list.
     */
    private List<String> selectedIds = new ArrayList<>();
    private List<String> selectedNames = new ArrayList<>();

    @Override
    protected void init() {
        fragments.add(FriendListFragment.newInstance());
        fragments.add(AttentionFragment.newInstance());
        fragments.add(FansFragment.newInstance());
        pagerAdapter.setFragments(fragments);
        mBinding.viewPager.setAdapter(pagerAdapter);
        mBinding.tabIndicator.setViewPager(mBinding.viewPager, tabTitles);
        // With three pages, a limit of 2 keeps every fragment alive from whichever tab is showing,
        // so their state survives tab switches.
        mBinding.viewPager.setOffscreenPageLimit(2);

        // Hands this activity to the layout binding as its click handler, which routes confirm and
        // search clicks to onClick.
        mBinding.setClick(this);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    /**
     * Setting the title here shows the zero-count title as soon as the layout exists; selectedIds
     * is already built, because field initializers run first.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        refreshTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no selection the plain title is used; with, say, three ids, the numbered title gets
     * "3".
     */
    public void refreshTitle() {
        if (selectedIds.size() == 0) {
            initTitleBar(getString(R.string.title_ait_friends));
        } else {
            initTitleBar(getString(R.string.title_ait_friends_number, String.valueOf(selectedIds.size())));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void countingAitFriends(AitFriendEvent event) {
        // "0" adds a selected friend, "1" removes one
        switch (event.getType()) {
            case "0":
                // A uid already present is ignored, so repeated add events do not inflate the
                // count.
                if (!selectedIds.contains(event.getUid())) {
                    selectedIds.add(event.getUid());
                    selectedNames.add(event.getNick());
                }
                break;
            case "1":
                // Removal goes by value, so it removes the matching id and the matching nick from
                // their lists.
                if (selectedIds.contains(event.getUid())){
                    selectedIds.remove(event.getUid());
                    selectedNames.remove(event.getNick());
                }
                break;
        }
        // Runs for every event, including types other than "0" and "1", which leave the lists
        // unchanged.
        refreshTitle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSearchComplete(StubEvent searchCompleteEvent) {
        submitSelection();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_confirm:
                submitSelection();
                break;
            case R.id.tv_search_hints:
                // The search screen opens on top of this one, which stays open to receive its
                // StubEvent.
                AitFriendsSearchActivity.start(this);
                break;
        }
    }

    /**
     * Called from both confirm and search completion; it posts the current ids and names, then
     * closes the picker.
     */
    private void submitSelection() {
        EventBus.getDefault().post(new PublicChatHallSelectFriendEvent()
                .setUids(selectedIds)
                .setUserNames(selectedNames));
        finish();
    }
}
