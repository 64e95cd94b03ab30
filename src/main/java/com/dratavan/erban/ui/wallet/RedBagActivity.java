/*
 * Shows the user's red-packet reward page: the balance, invite count and bonus totals, a scrolling
 * marquee of recent withdrawals, and links to bonus web pages. onCreate registers with EventBus
 * before loadData because the red-packet info request reports back through a GetRedInfoEvent,
 * which onGetRedInfo handles. The withdrawal feed comes back directly to a BeanObserver. A
 * withdraw tap first checks phone binding, then the payment password, and only then opens
 * RedPacketWithdrawActivity; withdrawPending ties that tap to the asynchronous callbacks.
 */
package com.dratavan.erban.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.StatusBarUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.activities.RedBagBillsActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.setting.ModifyPwdActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.marqueeview.MarqueeView;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_core.redPacket.bean.RedDrawListInfo;
import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfo;
import com.dratavan.xchat_android_core.redPacket.event.GetRedInfoEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedBagActivity extends BaseActivity implements View.OnClickListener {
    private MarqueeView marqueeView;
    private TextView redMoneyText;
    private TextView shareCountText;
    private TextView shareText;
    private TextView rankText;
    private TextView ruleText;
    private TextView methodText;
    private LinearLayout peopleLayout;
    private LinearLayout shareBonusLayout;
    private TextView withdrawText;
    /**
     * Set by a withdraw tap and cleared by whichever bind-check callback runs first, so
     * onBindCheckPassed and onBindCheckFailed only navigate in answer to a tap.
     */
    private boolean withdrawPending;
    /**
     * Last info delivered by onGetRedInfo; stays null until the first successful event that
     * carries data.
     */
    private RedPacketInfo redPacketInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_bag);
        // Registered before loadData so the GetRedInfoEvent posted for the request is not missed;
        // onDestroy removes it again.
        EventBus.getDefault().register(this);
        initTitleBar("我的红包奖励");
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering events to a finished
        // activity.
        EventBus.getDefault().unregister(this);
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

    @Override
    public void initTitleBar(String title) {
        // Uses the title bar from this layout, styled white on a transparent background so it sits
        // over the immersive status bar set up in setStatusBar.
        mTitleBar = findViewById(R.id.title_bar);
        if (null != mTitleBar) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(true);
            mTitleBar.setTitleColor(getResources().getColor(R.color.white));
            mTitleBar.setLeftImageResource(R.drawable.arrow_left_white);
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTitleBar.setLeftClickListener(view -> finish());
        }
        mTitleBar.setActionTextColor(getResources().getColor(R.color.white));
        // Adds a text action on the bar that opens the red-packet records list.
        mTitleBar.addAction(new TitleBar.TextAction("红包纪录") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(RedBagActivity.this, RedBagBillsActivity.class));
            }
        });
    }

    private void initViews() {
        marqueeView = findViewById(R.id.marqueeView);
        redMoneyText = findViewById(R.id.tv_red_money);
        shareCountText = findViewById(R.id.tv_share_count);
        shareText = findViewById(R.id.tv_share);
        rankText = findViewById(R.id.tv_red_rank);
        ruleText = findViewById(R.id.tv_red_rule);
        methodText = findViewById(R.id.tv_red_method);

        peopleLayout = findViewById(R.id.ll_people);
        shareBonusLayout = findViewById(R.id.ll_share_bonus);
        withdrawText = findViewById(R.id.tv_withdraw);

        // Every clickable view routes to onClick, which tells them apart by view id.
        rankText.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        methodText.setOnClickListener(this);
        peopleLayout.setOnClickListener(this);
        shareBonusLayout.setOnClickListener(this);
        withdrawText.setOnClickListener(this);
    }


    private void loadData() {
        loadRedDrawList();
    }

    private void loadRedDrawList() {
        // The result arrives as a GetRedInfoEvent
        RedPacketModel.get().getRedPacketInfo().subscribe();

        // Fetches the withdrawal feed for the marquee; a failed request falls back to
        // showDefaultMarquee, the same as an empty result.
        RedPacketModel.get().getRedDrawList()
                .subscribe(new BeanObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        // The cast assumes the model emits a List<RedDrawListInfo>.
                        showDrawList((List<RedDrawListInfo>) o);
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        showDefaultMarquee();
                    }

                    private void showDrawList(List<RedDrawListInfo> drawList) {
                        RedBagActivity.this.showDrawList(drawList);
                    }
                });
    }


    /**
     * Runs on the main thread, so it may set view texts directly. A failure shows the error as a
     * toast and keeps the old texts; a success with null data also leaves them unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRedInfo(GetRedInfoEvent event) {
        if (event.isFailed()) {
            toast(event.getError());
        } else {
            redPacketInfo = event.getData();
            if (redPacketInfo != null) {
                redMoneyText.setText(String.valueOf(redPacketInfo.getPacketNum()));
                // Appends a unit suffix, e.g. a register count of 5 shows as "5人"; the bonus line
                // does the same with "元".
                shareCountText.setText(String.valueOf(redPacketInfo.getRegisterCout() + "人"));
                shareText.setText(String.valueOf(redPacketInfo.getChargeBonus()+ "元"));
            }
        }
    }

    private void showDrawList(List<RedDrawListInfo> drawList) {
        // Builds one marquee line per entry from the nick and packet number, e.g. nick A with 50
        // gives "A刚刚提现了50". A null or empty list falls back to the default lines.
        if (drawList != null && drawList.size() > 0) {
            List<String> info = new ArrayList<>();
            for (int i = 0; i < drawList.size(); i++) {
                info.add(drawList.get(i).getNick() + "刚刚提现了" + drawList.get(i).getPacketNum());
            }
            marqueeView.startWithList(info);
        } else {
            showDefaultMarquee();
        }
    }

    /**
     * Fixed lines shown when the feed fails or returns nothing, so the marquee always has content
     * to scroll.
     */
    private void showDefaultMarquee() {
        List<String> info = new ArrayList<>();
        info.add("bluebird一分钟前提现了200");
        info.add("青松一分钟前提现了200");
        info.add("晚风一分钟前提现了100");
        info.add("moonlight一分钟前提现了100");
        info.add("山间清泉一分钟前提现了200");
        info.add("橙子哥一分钟前提现了200");
        info.add("sunnyday一分钟前提现了400");
        info.add("一路花开一分钟前提现了600");
        info.add("小糖果一分钟前提现了100");
        info.add("tt猫一分钟前提现了200");
        info.add("老船长一分钟前提现了400");
        info.add("小板栗一分钟前提现了800");
        info.add("小飞侠一分钟前提现了300");
        info.add("薄荷一分钟前提现了100");
        info.add("芒果一分钟前提现了200");
        info.add("小星星一分钟前提现了100");
        info.add("朵朵一分钟前提现了300");
        info.add("蓝风铃一分钟前提现了400");
        marqueeView.startWithList(info);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the withdraw case, which therefore skips the shared web-page step at the
        // end.
        String requestUrl = null;
        switch (v.getId()) {
            case R.id.tv_red_rank:
                // Each web case appends the current uid as a query, e.g. uid 1001 gives
                // IM_SERVER_URL + "/modules/bonus/rankList.html?uid=1001".
                requestUrl = UriProvider.IM_SERVER_URL + "/modules/bonus/rankList.html" + "?uid=" + AuthModel.get().getCurrentUid();
                break;
            case R.id.tv_red_rule:
                requestUrl = UriProvider.IM_SERVER_URL + "/modules/bonus/fight.html" + "?uid=" + AuthModel.get().getCurrentUid();
                break;
            case R.id.tv_red_method:
                requestUrl = UriProvider.IM_SERVER_URL + "/modules/bonus/secret.html" + "?uid=" + AuthModel.get().getCurrentUid();
                break;
            case R.id.ll_people:
                requestUrl = UriProvider.IM_SERVER_URL + "/modules/bonus/invitation.html" + "?uid=" + AuthModel.get().getCurrentUid();
                break;
            case R.id.ll_share_bonus:
                requestUrl = UriProvider.IM_SERVER_URL + "/modules/bonus/revenue.html" + "?uid=" + AuthModel.get().getCurrentUid();
                break;
            case R.id.tv_withdraw:
                // Marks this tap so the bind-check callbacks know they should act on it.
                withdrawPending = true;
                // Bound to DESTROY so the result is dropped once the activity is destroyed. A
                // success goes to onBindCheckPassed and the phone value is ignored; any error goes
                // to onBindCheckFailed.
                AuthModel.get().isBindPhone()
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SingleObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(Object o) {
                                onBindPassed((String) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                RedBagActivity.this.onBindCheckFailed(e.getMessage());
                            }

                            private void onBindPassed(String phone) {
                                RedBagActivity.this.onBindCheckPassed();
                            }
                        });
                break;
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            openWebPage(requestUrl);
        }
    }

    /**
     * Opens the shared web-view screen and passes the address under the "url" extra; an empty url
     * does nothing.
     */
    private void openWebPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            intent.putExtra("url", url);
            this.startActivity(intent);
        }
    }

    /**
     * With the phone bound, reads the cached login user. A bound payment password goes straight to
     * RedPacketWithdrawActivity; otherwise ModifyPwdActivity opens first. Without a pending tap
     * nothing happens.
     */
    public void onBindCheckPassed() {
        if (withdrawPending) {
            withdrawPending = false;
            if (UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                startActivity(new Intent(this, RedPacketWithdrawActivity.class));
            } else {
                ModifyPwdActivity.start(this, 3);
            }
        }
    }

    /**
     * Any error from the phone check lands here and sends the user to bind a phone; the message
     * itself is not used.
     */
    public void onBindCheckFailed(String message) {
        if (withdrawPending) {
            withdrawPending = false;
            startActivity(new Intent(this, BinderPhoneActivity.class));
        }
    }


}
