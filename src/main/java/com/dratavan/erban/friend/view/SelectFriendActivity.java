/*
 * Lets the user pick a person from tabbed friend, following and fan lists (with a group tab when
 * allowed), then either gifts a car or headwear to that person or hands the chosen target back to
 * the caller. The launch extras read in init set the type and the second operator, and these
 * decide the search action, the number of tabs and what a pick does. The public showInviteDialog
 * and showGroupInviteDialog handle a chosen user. Gifting goes from showGiftConfirm to sendGift,
 * while team selection ends the activity with RESULT_OK and the target's uid and nick. A RESULT_OK
 * forwarded from the search screen also ends it.
 */
package com.dratavan.erban.friend.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.IndicatorViewPagerBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.FriendTabPagerAdapter;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.decoration.viewmodel.DecorationViewModel;
import com.dratavan.erban.decoration.view.tab.TabNavigatorAdapter;
import com.dratavan.erban.home.fragment.FansListFragment;
import com.dratavan.erban.team.view.TeamListFragment;
import com.dratavan.erban.ui.im.friend.FriendListFragment;
import com.dratavan.erban.ui.relation.FansFragment;
import com.dratavan.erban.ui.search.SearchActivity;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_select_friend)
public class SelectFriendActivity  extends BaseBindingActivity<IndicatorViewPagerBinding> implements TabNavigatorAdapter.TabSelectListener {

    /**
     * Mode read from the "key_type" extra, 0 when absent. It is handed to every tab fragment and
     * picks the branch in the search action, showInviteDialog and sendGift.
     */
    private int type;
    /**
     * Item to gift in modes 1 and 2, read from the "carInfo" and "wearInfo" extras. It is null
     * when the extra is absent, and then showInviteDialog shows no dialog.
     */
    private CarInfo carInfo;
    private HeadWearInfo headWearInfo;
    private boolean showTeamTab;
    /**
     * tabCount and tabTitles start at three tabs and are widened to four in init only when
     * showTeamTab holds. They must stay in step with createFragments and the tab list built in
     * init.
     */
    private int tabCount = 3;
    private String[] tabTitles = new String[]{"好友", "关注", "粉丝"};
    /**
     * Value of the "KEY_SECOND_OPERATOR" extra. 0 means none and hides the group tab, and 101 adds
     * the family invite text to the confirm dialog.
     */
    private int secondOperator = 0;

    /**
     * Each starter uses mode 4 and passes one number as both the second operator and the request
     * code, so the caller can tell which flow returned; here that number is 100.
     */
    public static void startSelectFriend(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra("KEY_SECOND_OPERATOR", 100);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * 邀請好友加入群聊
     */
    public static void startSelectFriendInvite(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra("KEY_SECOND_OPERATOR", 101);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Same as the other starters, with 102 as both the second operator and the request code.
     */
    public static void startSelectFriendJoin(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra("KEY_SECOND_OPERATOR", 102);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    public void init() {
        type = getIntent().getIntExtra("key_type", 0);
        carInfo = (CarInfo) getIntent().getSerializableExtra("carInfo");
        headWearInfo = (HeadWearInfo) getIntent().getSerializableExtra("wearInfo");
        secondOperator = getIntent().getIntExtra("KEY_SECOND_OPERATOR", 0);
        initTitleBar(getString(R.string.title_select_friend));
        // Search icon with no text. A tap starts the search for type 1, 2 or 4, and for any other
        // type it does nothing.
        mBinding.titleBar.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getDrawable() {
                return R.drawable.ic_send_search;
            }

            @Override
            public void performAction(View view) {
                switch (type) {
                    case 1: // car
                        SearchActivity.startWithCarInfo(SelectFriendActivity.this, carInfo);
                        break;
                    case 2: // headwear
                        SearchActivity.startWithHeadWearInfo(SelectFriendActivity.this, headWearInfo);
                        break;

                    case 4: // team friend selection
                        SearchActivity.startForResult(SelectFriendActivity.this, secondOperator);
                        break;
                }
            }
        });
        // The group tab needs all three: the user has a family, the mode is 4, and a second
        // operator was passed. For example, startSelectFriendInvite (101) gives four tabs when the
        // user has a family and three when not.
        showTeamTab = FamilyModel.Instance().getMyFamily() != null && type == 4
                && secondOperator != 0;
        if (showTeamTab) {
            tabCount = 4;
            tabTitles = new String[]{"好友", "关注", "粉丝", "群"};
        }
        // Keeping as many offscreen pages as there are tabs keeps every list fragment alive while
        // the user switches tabs.
        mBinding.viewPager.setOffscreenPageLimit(tabCount);
        mBinding.viewPager.setAdapter(new FriendTabPagerAdapter(getSupportFragmentManager(), createFragments(), tabTitles));
        // Tab entries are added in the same order as the pages from createFragments, so an index
        // chosen in the indicator matches the page index.
        List<TabInfo> tabInfos = new ArrayList<>(2);
        tabInfos.add(new TabInfo(1, getString(R.string.tab_title_friends)));
        tabInfos.add(new TabInfo(2, getString(R.string.tab_title_attentions)));
        tabInfos.add(new TabInfo(3, getString(R.string.tab_title_fans)));
        if (showTeamTab) {
            tabInfos.add(new TabInfo(4, getString(R.string.tab_title_team)));
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        TabNavigatorAdapter tabAdapter = new TabNavigatorAdapter(this, tabInfos, 0);
        tabAdapter.setTabSelectListener(this);
        commonNavigator.setAdapter(tabAdapter);
        mBinding.viewIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step when the pager is swiped; taps on a tab reach the
        // pager through onTabSelected.
        ViewPagerHelper.bind(mBinding.viewIndicator, mBinding.viewPager);
    }

    /**
     * Builds one page per tab in the order friends, following, fans, group, and hands each page
     * the mode. The group page depends on showTeamTab, so init must set that flag before calling
     * this.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FriendListFragment.newInstance(true, type));
        fragments.add(FansListFragment.newInstance(type));
        fragments.add(FansFragment.createWithKeyType(type));
        if (showTeamTab) {
            fragments.add(TeamListFragment.newInstance(type));
        }
        return fragments;
    }

    @Override
    public void onTabSelected(int position) {
        mBinding.viewPager.setCurrentItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request code 200 is passed back unchanged to this activity's
        // caller, and the screen closes. Other results are ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Acts on a chosen user according to the mode. Modes 1 and 2 open the gift confirmation for
     * the car or headwear, mode 4 asks for confirmation and then returns uid and nick with
     * RESULT_OK, and other modes do nothing.
     */
    public void showInviteDialog(final String uid, String headUrl, final String nick) {
        switch (type) {
            case 1:
                if (carInfo != null) {
                    showGiftConfirm(type, uid, nick, carInfo.getName(), carInfo.getDays());
                }
                break;
            case 2:
                if (headWearInfo != null) {
                    showGiftConfirm(type, uid, nick, headWearInfo.getName(), headWearInfo.getDays());
                }
                break;
            case 4:
                // The dialog text stays empty except in the invite flow (second operator 101),
                // which shows the family invite slogan.
                String content = "";
                if (101 == secondOperator) {
                    content = getResources().getString(R.string.family_invite_friends_slogan);
                }
                getDialogManager().showUserConfirmDialog(headUrl, nick, content, new DialogManager.DialogActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_TARGET_UID", uid);
                        intent.putExtra("EXTRA_TARGET_NAME", nick);
                        setResult(Activity.RESULT_OK, intent);
                        intent.putExtra("EXTRA_SESSION_TYPE", 1);
                        finish();
                    }
                });
                break;
        }

    }

    /**
     * Works like mode 4 of showInviteDialog, but marks the result with session type 2. In any
     * other mode nothing happens.
     */
    public void showGroupInviteDialog(final String uid, String headUrl, final String nick) {
        switch (type) {
            case 4:
                String content = "";
                if (101 == secondOperator) {
                    content = getResources().getString(R.string.family_invite_friends_slogan);
                }
                getDialogManager().showUserConfirmDialog(headUrl, nick, content, new DialogManager.DialogActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_TARGET_UID", uid);
                        intent.putExtra("EXTRA_TARGET_NAME", nick);
                        intent.putExtra("EXTRA_SESSION_TYPE", 2);

                        setResult(Activity.RESULT_OK, intent);

                        finish();
                    }
                });
                break;
        }

    }

    /**
     * The message begins with a five-character prefix, so the 1.2x size span and the dark colour
     * span, covering 5 to 5 + nick length, style only the nickname. For example, nick "Ann" is
     * styled over indices 5 to 8. Tapping OK carries type and uid into sendGift.
     */
    private void showGiftConfirm(final int type, final String uid, final String nick, String carName, int day) {
        String message = "您将赠送给" + nick + "“" + carName + "”\n有效期" + day + "天";
        SpannableString spanString = new SpannableString(message);
        RelativeSizeSpan span = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        spanString.setSpan(span, 5, 5 + nick.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(colorSpan, 5, 5 + nick.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        getDialogManager().showOkCancelDialog("购买提示", spanString, "确定", "取消", new DialogManager.DialogActionListener() {
            @Override
            public void onCancel() {
                getDialogManager().dismissDialog();
            }

            @Override
            public void onOk() {
                sendGift(type, uid);
            }
        });
    }

    /**
     * Sends the car or headwear by its id as a string, tied to the activity lifecycle. Success
     * shows an OK dialog and failure a toast of the error message. The empty subscribe callbacks
     * only start the request, since the doOn handlers do the work.
     */
    private void sendGift(int type, String uid) {
        switch (type) {
            case 1:
                DecorationViewModel.getInstance().sendCar(String.valueOf(carInfo.getCarId()), uid)
                        .compose(bindToLifecycle())
                        .doOnSuccess(response -> {
                            getDialogManager().showOkDialog("赠送成功");
                        })
                        .doOnError(error -> toast(error.getMessage()))
                        .subscribe(response -> { }, error -> { });
                break;
            case 2:
                DecorationViewModel.getInstance().sendHeadWear(String.valueOf(headWearInfo.getHeadwearId()), uid)
                        .compose(bindToLifecycle())
                        .doOnSuccess(response -> {
                            getDialogManager().showOkDialog("赠送成功");
                        })
                        .doOnError(error -> toast(error.getMessage()))
                        .subscribe(response -> { }, error -> { });
                break;
        }
    }
}
