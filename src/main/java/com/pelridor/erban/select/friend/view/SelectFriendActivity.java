/*
 * Lets the user pick another user from tabbed lists of friends, followed users, fans and, in some
 * cases, a family group. What a pick does depends on key_type, which the static starters set. Type
 * 1 gifts carInfo and type 2 gifts headWearInfo, each through a purchase confirmation and then
 * sendGift. Type 4 confirms the choice and returns the target uid and name to the caller as the
 * activity result. initView reads the intent extras first, and the search action, the tab set and
 * both dialog methods depend on the fields it fills.
 */
package com.pelridor.erban.select.friend.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivitySelectFriendBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.common.FriendPagerAdapter;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.decoration.model.DecorationModel;
import com.pelridor.erban.decoration.view.TabInfoAdapter;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.team.view.TeamFragment;
import com.pelridor.erban.ui.im.friend.FriendListFragment;
import com.pelridor.erban.ui.relation.RelationFragment;
import com.pelridor.erban.ui.search.SearchActivity;
import com.pelridor.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.pelridor.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.pelridor.xchat_core.car.CarInfo;
import com.pelridor.xchat_core.decoration.bean.HeadWearInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.home.bean.TabInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@LayoutId(value = R.layout.activity_select_friend)
public class SelectFriendActivity extends BaseBindingActivity<ActivitySelectFriendBinding> implements TabInfoAdapter.TabSelectListener {
    /**
     * Holds 1, 2 or 4 from the starters, or 0 when the extra is absent. With 0, the search action,
     * showSelectDialog and showInviteDialog all do nothing.
     */
    private int keyType;
    private CarInfo carInfo;
    private HeadWearInfo headWearInfo;
    /**
     * Starts at 3 and becomes 4 in initView when the group tab is shown; it is used as the pager's
     * offscreen limit so every tab stays loaded.
     */
    private int tabCount = 3;
    private boolean hasFamilyTeam;
    private String[] tabTitles = {"好友", "关注", "粉丝"};
    /**
     * Holds 100, 101 or 102 from the for-result starters and 0 otherwise. Only 101 adds the family
     * invite slogan to the confirm dialogs.
     */
    private int secondOperator = 0;

    public static void startWithCarInfo(Context context, CarInfo carInfo) {
        Intent intent = new Intent(context, SelectFriendActivity.class);
        intent.putExtra("key_type", 1);
        intent.putExtra("carInfo", carInfo);
        context.startActivity(intent);
    }

    public static void startWithHeadWear(Context context, HeadWearInfo headWearInfo) {
        Intent intent = new Intent(context, SelectFriendActivity.class);
        intent.putExtra("key_type", 2);
        intent.putExtra("wearInfo", headWearInfo);
        context.startActivity(intent);
    }

    /**
     * Opens the type-4 selection without asking for a result, so secondOperator stays 0 and the
     * group tab is never shown.
     */
    public static void startWithoutExtra(Context context) {
        Intent intent = new Intent(context, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        context.startActivity(intent);
    }


    /**
     * The request code matches the KEY_SECOND_OPERATOR value, here 100, so the caller can tell the
     * three result starters apart in onActivityResult.
     */
    public static void startSelectForResult(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra("KEY_SECOND_OPERATOR", 100);
        activity.startActivityForResult(intent, 100);
    }

    public static void startSelectForResultSlogan(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra("KEY_SECOND_OPERATOR", 101);
        activity.startActivityForResult(intent, 101);
    }

    public static void startSelectForResultAlt(Activity activity) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra("KEY_SECOND_OPERATOR", 102);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    public void initView() {

        keyType = getIntent().getIntExtra("key_type", 0);
        carInfo = (CarInfo) getIntent().getSerializableExtra("carInfo");
        headWearInfo = (HeadWearInfo) getIntent().getSerializableExtra("wearInfo");
        secondOperator = getIntent().getIntExtra("KEY_SECOND_OPERATOR",0);
        initTitleBar(getString((R.string.title_select_friend)));
        binding.titleBar.addAction(new TitleBar.TitleBarListener() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getDrawable() {
                return R.drawable.ic_send_search;
            }

            @Override
            public void performAction(View v) {
                // The search screen gets the same gift payload as this screen; any other key type
                // leaves the search icon with no action.
                switch (keyType) {
                    case 1:
                        SearchActivity.startWithCarInfo(SelectFriendActivity.this, carInfo);
                        break;
                    case 2:
                        SearchActivity.startWithHeadWear(SelectFriendActivity.this, headWearInfo);
                        break;
                    case 4:
                        SearchActivity.start(SelectFriendActivity.this);
                        break;
                }
            }
        });
        // the group tab is only offered to family members selecting for a second operation
        hasFamilyTeam = FamilyModel.Instance().getMyFamily() != null;
        // For example, a family member opened through startSelectForResultSlogan has keyType 4 and
        // secondOperator 101, so the group tab is shown; the same user opened through
        // startWithoutExtra has secondOperator 0 and gets three tabs.
        hasFamilyTeam = hasFamilyTeam && keyType == 4 && secondOperator != 0;
        if (hasFamilyTeam) {
            tabCount = 4;
            tabTitles = new String[]{"好友", "关注", "粉丝", "群"};
        }
        // The pager gets its fragments and titles here, while the indicator below gets its own tab
        // list. Both branch on hasFamilyTeam in the same order, so indicator index i matches pager
        // page i.
        binding.viewPager.setOffscreenPageLimit(tabCount);
        binding.viewPager.setAdapter(new FriendPagerAdapter(getSupportFragmentManager(), createFragments(), tabTitles));
        List<TabInfo> tabInfos = new ArrayList<>(2);
        tabInfos.add(new TabInfo(1, getString(R.string.tab_title_friends)));
        tabInfos.add(new TabInfo(2, getString(R.string.tab_title_attentions)));
        tabInfos.add(new TabInfo(3, getString(R.string.tab_title_fans)));
        if (hasFamilyTeam) {
            tabInfos.add(new TabInfo(4, getString(R.string.tab_title_team)));
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        TabInfoAdapter tabInfoAdapter = new TabInfoAdapter(this, tabInfos, 0);
        tabInfoAdapter.setOnTabSelectListener(this);
        commonNavigator.setAdapter(tabInfoAdapter);
        binding.magicIndicator.setNavigator(commonNavigator);
        // Links indicator and pager so a swipe moves the indicator; taps on the indicator reach
        // the pager through onTabSelected.
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager);

    }

    /**
     * The fragment order must match the tabInfos order in initView. Each fragment gets keyType so
     * its list can act on the current selection mode.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FriendListFragment.Companion.newInstance(true, keyType));
        fragments.add(com.pelridor.erban.home.fragment.AttentionFragment.newInstance(keyType));
        fragments.add(RelationFragment.newInstance(keyType));
        if (hasFamilyTeam) {
            fragments.add(TeamFragment.newInstance(keyType));
        }
        return fragments;
    }

    @Override
    public void onTabSelected(int index) {
        // The index comes straight from the indicator, which holds the same number of tabs as the
        // pager has pages.
        binding.viewPager.setCurrentItem(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with RESULT_OK is handled. Its data is passed unchanged to this
        // activity's caller and the activity closes, so a pick made on a screen launched with that
        // code reaches the caller as if it were made here.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Type 1 and type 2 go through a purchase confirmation and only when their item was passed in;
     * type 4 shows a confirm dialog whose OK returns the pick; any other type does nothing.
     */
    public void showSelectDialog(final String uid, String avatar, String name) {
        switch (keyType) {
            case 1:
                if (carInfo != null) {
                    showPurchaseDialog(keyType, uid, name, carInfo.getName(), carInfo.getDays());
                }
                break;
            case 2:
                if (headWearInfo != null) {
                    showPurchaseDialog(keyType, uid, name, headWearInfo.getName(), headWearInfo.getDays());
                }
                break;
            case 4:
                // The family invite slogan is shown only for secondOperator 101, the
                // startSelectForResultSlogan path; 100 and 102 show an empty slogan.
                String slogan = 101 == secondOperator ?
                        getResources().getString(R.string.family_invite_friends_slogan) : "";
                getDialogManager().showSelectConfirmDialog(avatar,
                        name, slogan, new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        // The caller reads EXTRA_TARGET_UID and EXTRA_TARGET_NAME from this
                        // result; EXTRA_SESSION_TYPE is 1 here and 2 in showInviteDialog.
                        Intent result = new Intent();
                        result.putExtra("EXTRA_TARGET_UID", uid);
                        result.putExtra("EXTRA_TARGET_NAME", name);
                        setResult(Activity.RESULT_OK, result);
                        result.putExtra("EXTRA_SESSION_TYPE", 1);
                        finish();
                    }
                });
                break;


        }
    }

    /**
     * Acts only for keyType 4 and returns the same uid and name as showSelectDialog, but with
     * session type 2; other key types do nothing.
     */
    public void showInviteDialog(final String uid, String avatar, String name) {
        switch (keyType) {
            case 4:
                String slogan = 101 == secondOperator ?
                        getResources().getString(R.string.family_invite_friends_slogan) : "";
                getDialogManager().showSelectConfirmDialog(avatar,
                        name, slogan, new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        Intent result = new Intent();
                        result.putExtra("EXTRA_TARGET_UID", uid);
                        result.putExtra("EXTRA_TARGET_NAME", name);
                        result.putExtra("EXTRA_SESSION_TYPE", 2);
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }
                });
        }
    }

    private void showPurchaseDialog(final int type, String uid, String targetName
            , String itemName, int days) {
        // The message is "您将赠送给" (5 characters), then the target name, then the item name in
        // quotes, then a new line with the validity days.
        String slogan = "您将赠送给" + targetName + "“" + itemName + "”\n有效期" + days + "天";
        SpannableString spannableString = new SpannableString(slogan);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.20f);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        // The target name starts at index 5 because of the 5-character prefix. For a 3-character
        // name the span covers indices 5 to 8, and the name is drawn 1.2 times larger in #333333.
        spannableString.setSpan(relativeSizeSpan, 5, 5 + targetName.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 5, 5 + targetName.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        DialogManager dialogManager = getDialogManager();
        dialogManager.showOkCancelDialog("购买提示",
                spannableString, "确定", "取消", new DialogManager.ConfirmCallback() {

                    @Override
                    public void onCancel() {
                        getDialogManager().dismissDialog();
                    }

                    @Override
                    public void onOk() {
                        // OK sends the gift using the type passed in here, not by reading keyType
                        // again; cancel only dismisses the dialog.
                        sendGift(type, uid);
                    }
                });
    }

    /**
     * Gives the car or headwear that this screen was opened with, passing its id as a string along
     * with the target uid. A success tip is shown when the result arrives, and types other than 1
     * and 2 send nothing.
     */
    private void sendGift(int type, String uid) {
        switch (type) {
            case 1:
                DecorationModel.get().giveCar(String.valueOf(carInfo.getCarId()), uid)
                        .a(bindToLifecycle())
                        .b((Consumer<String>) result -> {
                            getDialogManager().showTipDialog("赠送成功");
                        }).b();
                break;
            case 2:
                DecorationModel.get().giveHeadWear(String.valueOf(headWearInfo.getHeadwearId()), uid)
                        .a(bindToLifecycle())
                        .b((Consumer<String>) result -> {
                            getDialogManager().showTipDialog("赠送成功");
                        })
                        .b();
                break;
        }
    }
}
