/*
 * Switches among three child panels in one container: the online user list (tab 1), the
 * contribution ranking tabs (tab 2) and the charm ranking tabs (tab 3). Each child is created on
 * first selection, tagged with its class's simple name and found again by that tag later.
 * Switching hides all children before showing the chosen one. The selected tab survives recreation
 * through the saved state, and only the online list has its auto refresh controlled from here.
 */
package com.dratavan.erban.avroom.contribute;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;

/**
 * <p> 房间在线人数列表页面
 */
public class RoomUserTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Valid values are 1 to 3; any other value, such as the default 0 when no state was saved,
     * hides every child and highlights no tab.
     */
    public int selectedTab;
    OnlineUserListFragment onlineFragment;
    RoomContributeTabFragment contributeFragment;
    RoomCharmTabFragment charmFragment;
    private TextView onlineTab;
    private TextView contributeTab;
    private TextView charmTab;
    /**
     * Read from the ROOM_UID argument or from a new intent, defaulting to 0 when the extra is
     * absent.
     */
    private long roomUid;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        if (null != arguments) {
            roomUid = arguments.getLong("ROOM_UID", 0);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            roomUid = intent.getLongExtra("ROOM_UID", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("is_show_online", selectedTab);
    }

    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // A saved bundle that lacks the key restores tab 1.
            selectedTab = savedInstanceState.getInt("is_show_online", 1);
        }
    }

    @Override
    public void onFindViews() {
        onlineTab = mView.findViewById(R.id.tv_online);
        contributeTab = mView.findViewById(R.id.tv_contribute);
        charmTab = mView.findViewById(R.id.tv_charm_list);
    }

    @Override
    public void onSetListener() {
        onlineTab.setOnClickListener(this);
        contributeTab.setOnClickListener(this);
        charmTab.setOnClickListener(this);
    }

    @Override
    public void initiate() {
        // Shows whichever tab was restored or set before the views were ready.
        selectTab(selectedTab);
    }

    public void selectTab(int tab) {
        selectedTab = tab;
        updateTabHighlight();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Children are looked up by tag on every call instead of trusting the fields, because
        // after recreation the manager restores them while the fields start null, and creating new
        // ones would stack duplicates in the container.
        onlineFragment = (OnlineUserListFragment) fm.findFragmentByTag(OnlineUserListFragment.class.getSimpleName());
        contributeFragment = (RoomContributeTabFragment) fm.findFragmentByTag(RoomContributeTabFragment.class.getSimpleName());
        charmFragment = (RoomCharmTabFragment) fm.findFragmentByTag(RoomCharmTabFragment.class.getSimpleName());

        // Every child is hidden first, so only the one shown below stays visible.
        for (int i=0; i<fm.getFragments().size(); i++){
            transaction.hide(fm.getFragments().get(i));
        }

        if (selectedTab == 1) {
            if (onlineFragment == null) {
                onlineFragment = new OnlineUserListFragment();
                transaction.add(R.id.fragment_user_list_container, onlineFragment, OnlineUserListFragment.class.getSimpleName());
            }
            transaction.show(onlineFragment);
            // Selecting the online tab turns on its auto refresh, which reloads the list at once
            // if it is resumed.
            onlineFragment.setAutoRefresh(true);
        } else if (selectedTab == 2) {
            if (contributeFragment == null) {
                contributeFragment = new RoomContributeTabFragment();
                transaction.add(R.id.fragment_user_list_container, contributeFragment, RoomContributeTabFragment.class.getSimpleName());
            }
            transaction.show(contributeFragment);
        } else if (selectedTab == 3) {
            if (charmFragment == null) {
                charmFragment = RoomCharmTabFragment.newInstance();
                transaction.add(R.id.fragment_user_list_container, charmFragment, RoomCharmTabFragment.class.getSimpleName());
            }
            transaction.show(charmFragment);
        }
        // A state-loss commit lets a switch go through even after onSaveInstanceState, but such a
        // change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    private void updateTabHighlight() {
        // Clears all three backgrounds so that only the selected tab keeps the highlight.
        contributeTab.setBackground(null);
        onlineTab.setBackground(null);
        charmTab.setBackground(null);
        if (selectedTab == 1) {
            onlineTab.setBackgroundResource(R.drawable.bg_game_room_tab_select);
        } else if (selectedTab == 2) {
            contributeTab.setBackgroundResource(R.drawable.bg_game_room_tab_select);
        } else if (selectedTab == 3) {
            charmTab.setBackgroundResource(R.drawable.bg_game_room_tab_select);
        }
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_game_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_online:
                selectTab(1);
                break;
            case R.id.tv_contribute:
                selectTab(2);
                break;
            case R.id.tv_charm_list:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    public void refreshOnlineFragment(int tab) {
        if (onlineFragment != null) {
            // Auto refresh stays on only when the caller's tab and the selected tab are both 1;
            // any other combination turns it off.
            if (tab == 1 && selectedTab == 1) {
                onlineFragment.setAutoRefresh(true);
            } else {
                onlineFragment.setAutoRefresh(false);
            }
        }
    }
}
