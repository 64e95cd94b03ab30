/*
 * Lets the user pick one user from three tabs (friends, followed users and fans), shown as
 * fragments in a ViewPager linked to a MagicIndicator tab bar. selectUser opens a confirm dialog
 * with the user's avatar and nick. On confirm, the callback saved by start receives this activity
 * and the user's uid, and the screen finishes. Callers must open the screen through start, or a
 * confirmed pick only finishes the screen.
 */
package com.dratavan.erban.family.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.FriendTabPagerAdapter;
import com.dratavan.erban.decoration.view.tab.TabNavigatorAdapter;
import com.dratavan.erban.family.view.dialog.FriendSelectDialog;
import com.dratavan.erban.family.view.fragment.FriendListFragment;
import com.dratavan.erban.family.view.fragment.AttentionListFragment;
import com.dratavan.erban.family.view.fragment.FansListFragment;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.family.presenter.FamilySelectFriendPresenter;
import com.dratavan.erban.family.contract.FamilyEmptyView;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(FamilySelectFriendPresenter.class)
public class FamilySelectFriendActivity
        extends BaseMvpActivity<FamilyEmptyView, FamilySelectFriendPresenter>
        implements TabNavigatorAdapter.TabSelectListener, FamilyEmptyView {

    private TitleBar titleBar;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * With three pages, a limit of 3 covers both neighbouring pages, so no tab's fragment is
     * destroyed while swiping.
     */
    private int pageLimit = 3;
    /**
     * These titles go to the pager adapter, while the visible tab bar builds its labels from
     * string resources.
     */
    private String[] tabTitles = {"好友", "关注", "粉丝"};
    /**
     * Static, so only one pick can be pending at a time. A later start replaces it, and onDestroy
     * clears it once the screen finishes.
     */
    private static FriendSelectCallback callback;

    /**
     * Receives the picker activity before it finishes, together with the picked user's uid.
     */
    public interface FriendSelectCallback {
        void onSelect(Activity activity, long uid);
    }

    public static void start(Context context, FriendSelectCallback selectCallback) {
        callback = selectCallback;
        Intent intent = new Intent(context, FamilySelectFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_select_friend);
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        initTitleBar(getString(R.string.title_select_friend));
        magicIndicator = (MagicIndicator) findViewById(R.id.view_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(pageLimit);
        List<Fragment> fragments = createFragments();
        viewPager.setAdapter(new FriendTabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        // Tab order must match the fragment order, because onTabSelected uses the tab position
        // directly as the page index.
        List<TabInfo> tabInfoList = new ArrayList<>(2);
        tabInfoList.add(new TabInfo(1, getString(R.string.tab_title_friends)));
        tabInfoList.add(new TabInfo(2, getString(R.string.tab_title_attentions)));
        tabInfoList.add(new TabInfo(3, getString(R.string.tab_title_fans)));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        TabNavigatorAdapter adapter = new TabNavigatorAdapter(this, tabInfoList, 0);
        adapter.setTabSelectListener(this);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes, while tab taps come back through
        // onTabSelected.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FriendListFragment.newInstance());
        fragments.add(AttentionListFragment.newInstance());
        fragments.add(FansListFragment.newInstance());
        return fragments;
    }

    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Public entry point that opens the confirm dialog for the given user.
     */
    public void selectUser(UserInfo user) {
        showUserDialog(user);
    }

    private void showUserDialog(UserInfo userInfo) {
        FriendSelectDialog dialog = new FriendSelectDialog(this);
        dialog.setAvatar(userInfo.getAvatar());
        dialog.setNick(userInfo.getNick());
        dialog.setListener(new FriendSelectDialog.FriendSelectDialogListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialog) {
                // The dialog is dismissed and the callback runs if one is set, and the screen
                // finishes whether or not a callback existed.
                dialog.dismiss();
                if (callback != null) {
                    callback.onSelect(FamilySelectFriendActivity.this, userInfo.getUid());
                }
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field keeps neither the callback nor anything it captures alive
        // after the screen is gone; a recreated screen keeps it.
        if (isFinishing()) {
            callback = null;
        }
        super.onDestroy();
    }
}
