/*
 * Lets the user pick a friend, followed account or fan to receive a car (type 1) or a headwear
 * (type 2), handed in through the intent by startWithCar or startWithHeadWear. init reads the type
 * and item, adds a search action to the title bar, and builds a three-page ViewPager tied to a tab
 * indicator. showConfirmDialog builds a confirm message for the chosen user. On OK, sendItem calls
 * the DecorationViewModel send method for the type and shows either a success dialog or the error
 * text. A result with request code 200 and RESULT_OK is passed back to this activity's caller and
 * closes it.
 */
package com.dratavan.erban.ui.user.decorationsend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.FriendTabPagerAdapter;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.databinding.MagicIndicatorBinding;
import com.dratavan.erban.decoration.view.tab.TabNavigatorAdapter;
import com.dratavan.erban.decoration.viewmodel.DecorationViewModel;
import com.dratavan.erban.ui.search.SearchActivity;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_decoration_send)
public class DecorationSendActivity extends BaseBindingActivity<MagicIndicatorBinding> implements TabNavigatorAdapter.TabSelectListener {
    /**
     * 1 for car, 2 for headwear; it also decides whether carInfo or headWearInfo is used.
     */
    private int sendType;
    /**
     * Titles for the pager adapter; the tab indicator takes its labels from string resources
     * instead.
     */
    private String[] tabTitles = {"好友", "关注", "粉丝"};
    private CarInfo carInfo;
    private HeadWearInfo headWearInfo;

    public static void startWithCar(Context context, CarInfo info) {
        Intent intent = new Intent(context, DecorationSendActivity.class);
        // The type and extra keys must match what init reads back.
        intent.putExtra("key_type", 1);
        intent.putExtra("carInfo", info);
        context.startActivity(intent);
    }

    public static void startWithHeadWear(Context context, HeadWearInfo headWearInfo) {
        Intent intent = new Intent(context, DecorationSendActivity.class);
        intent.putExtra("key_type", 2);
        intent.putExtra("wearInfo", headWearInfo);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        // A missing extra falls back to 1, the car type.
        sendType = getIntent().getIntExtra("key_type", 1);
        if (sendType != 1 && sendType != 2) {
            // finish() only asks the activity to close; the rest of init still runs.
            finish();
        }
        // Each start method sets only the extra for its type, so the other field is null.
        this.carInfo = (CarInfo) getIntent().getSerializableExtra("carInfo");
        this.headWearInfo = (HeadWearInfo) getIntent().getSerializableExtra("wearInfo");
        initTitleBar(getString(R.string.title_select_friend));
        mBinding.titleBar.addAction(new TitleBar.Action() {
            @Override
            public String getText() {
                // Null text with a drawable gives an icon-only action.
                return null;
            }

            @Override
            public int getDrawable() {
                return R.drawable.ic_send_search;
            }

            @Override
            public void performAction(View view) {
                switch (sendType) {
                    case 1:
                        // 搜索好友、关注、粉丝购买座驾
                        SearchActivity.startWithCarInfo(DecorationSendActivity.this, carInfo);
                        break;
                    case 2:
                        SearchActivity.startWithHeadWearInfo(DecorationSendActivity.this, headWearInfo);
                        break;
                    default:
                        break;
                }
            }
        });
        // A limit of 3 keeps all three list fragments alive when the user switches tabs.
        mBinding.viewPager.setOffscreenPageLimit(3);
        mBinding.viewPager.setAdapter(new FriendTabPagerAdapter(getSupportFragmentManager(), createFragments(), tabTitles));
        // 2 is only the initial capacity; the list grows to hold three tabs.
        List<TabInfo> tabs = new ArrayList<>(2);
        tabs.add(new TabInfo(1, getString(R.string.tab_title_friends)));
        tabs.add(new TabInfo(2, getString(R.string.tab_title_attentions)));
        tabs.add(new TabInfo(3, getString(R.string.tab_title_fans)));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // 0 makes the first tab, friends, selected at start.
        TabNavigatorAdapter adapter = new TabNavigatorAdapter(this, tabs, 0);
        adapter.setTabSelectListener(this);
        commonNavigator.setAdapter(adapter);
        mBinding.magicIndicator.setNavigator(commonNavigator);
        // Binding makes swipes on the pager move the indicator; taps on tabs come back through
        // onTabSelected.
        ViewPagerHelper.bind(mBinding.magicIndicator, mBinding.viewPager);
    }

    /**
     * Order must match tabTitles and the tab list: friends, attentions, fans.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FriendListFragment.newInstance());
        fragments.add(AttentionListFragment.newInstance());
        fragments.add(FansListFragment.newInstance());
        return fragments;
    }

    @Override
    public void onTabSelected(int position) {
        mBinding.viewPager.setCurrentItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled result leaves this screen open.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    public void showConfirmDialog(String userId, String nick) {
        switch (sendType) {
            case 1:
                // With no item info, no dialog appears and nothing is sent.
                if (carInfo != null) {
                    showBuyDialog(sendType, userId, nick, carInfo.getName(), carInfo.getDays());
                }
                break;
            case 2:
                if (headWearInfo != null) {
                    showBuyDialog(sendType, userId, nick, headWearInfo.getName(), headWearInfo.getDays());
                }
                break;
            default:
                break;
        }
    }

    private void showBuyDialog(int type, String userId, String nick, String itemName, int days) {
        // The fixed prefix before the nickname is 5 characters, so the spans below cover indices 5
        // to 5 + nick.length(); a nick of "Amy" covers 5 to 8.
        String content = "您将赠送给" + nick + "“" + itemName + "”\n有效期" + days + "天";
        SpannableString span = new SpannableString(content);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);//大小
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));//颜色
        // INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span but not text inserted
        // at its end.
        span.setSpan(relativeSizeSpan, 5, 5 + nick.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(foregroundColorSpan, 5, 5 + nick.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        getDialogManager().showOkCancelDialog("购买提示", span, "确定", "取消", new DialogManager.DialogActionListener() {
            @Override
            public void onCancel() {
                getDialogManager().dismissDialog();
            }

            @Override
            public void onOk() {
                // type is captured from showConfirmDialog, so the branch in sendItem matches the
                // item the dialog named.
                sendItem(type, userId);
            }
        });
    }

    private void sendItem(int type, String userId) {
        switch (type) {
            case 1:
                // carInfo is non-null here because the dialog is shown only when it exists;
                // bindToLifecycle ends the subscription with the activity's lifecycle.
                DecorationViewModel.getInstance().sendCar(String.valueOf(carInfo.getCarId()), userId)
                        .compose(bindToLifecycle())
                        .doOnSuccess(s -> {
                            getDialogManager().showOkDialog("赠送成功");
                        })
                        .doOnError(throwable -> toast(throwable.getMessage()))
                        .subscribe(s -> { }, throwable -> { });
                break;
            case 2:
                DecorationViewModel.getInstance().sendHeadWear(String.valueOf(headWearInfo.getHeadwearId()), userId)
                        .compose(bindToLifecycle())
                        .doOnSuccess(s -> {
                            getDialogManager().showOkDialog("赠送成功");
                        })
                        .doOnError(throwable -> toast(throwable.getMessage()))
                        .subscribe(s -> { }, throwable -> { });
                break;
            default:
                break;
        }
    }
}
