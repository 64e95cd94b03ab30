/*
 * Shows the user's diamond balance and leads to the gift bill pages, the gold exchange screen and
 * withdrawal. The balance is drawn first from PayModel's cached wallet and then refreshed from the
 * server, and it is also updated by EventBus events; the activity registers for these in onCreate
 * and unregisters in onDestroy. Exchange and withdrawal both depend on a bound phone and a payment
 * password. Where one is missing, the user goes to BinderPhoneActivity for a result or to
 * ModifyPwdActivity with mode 3. Withdrawal first checks the binding through an asynchronous
 * AuthModel call, and withdrawPending together with the button's clickable flag guard that call.
 */
package com.dratavan.erban.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.uikit.StatusBarUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.activities.BillGiftExpendActivity;
import com.dratavan.erban.bills.activities.BillGiftInComeActivity;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.setting.ModifyPwdActivity;
import com.dratavan.erban.ui.withdraw.WithdrawActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;
import com.dratavan.xchat_android_core.withdraw.event.ExchangeInfoEvent;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JewelActivity extends BaseActivity {

    TextView diamondNumView;
    TextView giftIncomeView;
    TextView giftExpendView;
    TextView jewelExchangeView;
    TextView jewelWithdrawView;
    /**
     * Set on each withdraw tap and cleared by whichever callback arrives first, so one tap opens
     * at most one screen.
     */
    boolean withdrawPending;
    /**
     * Set once BinderPhoneActivity returns OK for the exchange flow; the cached user info may
     * still report no phone, so later exchange taps go to password setup instead of binding again.
     */
    private boolean phoneBoundInSession;

    /**
     * Two request codes tell onActivityResult which flow started BinderPhoneActivity, so it can
     * continue that flow.
     */
    private final int withdrawRequestCode = 100;
    private final int bindPhoneRequestCode = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewel);
        // register event
        EventBus.getDefault().register(this);

        initTitleBar("我的收入");
        initViews();
        loadWalletInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // The title bar is made immersive, transparent and white-themed so it matches the
        // transparent status bar set in setStatusBar.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(true);
            mTitleBar.setTitleColor(getResources().getColor(R.color.white));
            mTitleBar.setLeftImageResource(R.drawable.arrow_left_white);
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));

            mTitleBar.setLeftClickListener(v -> finish());
        }
    }

    private void initViews() {
        diamondNumView = (TextView) findViewById(R.id.tv_diamon_num);
        giftIncomeView = (TextView) findViewById(R.id.tv_gift_income);
        giftExpendView = (TextView) findViewById(R.id.tv_gift_expend);
        jewelExchangeView = (TextView) findViewById(R.id.tv_jewel_exchange);
        jewelWithdrawView = (TextView) findViewById(R.id.tv_jewel_tixian);

        giftIncomeView.setOnClickListener(v -> {
            startActivity(new Intent(this, BillGiftInComeActivity.class));
        });

        giftExpendView.setOnClickListener(v -> {
            startActivity(new Intent(this, BillGiftExpendActivity.class));
        });

        jewelExchangeView.setOnClickListener(v -> {
            // With both phone and payment password set, the exchange screen opens; with no phone
            // bound, in the cache or this session, the user binds one first; otherwise only the
            // password is missing.
            if (UserModel.get().getCacheLoginUserInfo().isBindPhone()
                    && UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                startActivity(new Intent(this, ExchangeGoldActivity.class));
            } else if (!UserModel.get().getCacheLoginUserInfo().isBindPhone()
                    && !phoneBoundInSession) {
                startActivityForResult(new Intent(this, BinderPhoneActivity.class), bindPhoneRequestCode);
            } else {
                ModifyPwdActivity.start(this, 3);
            }
        });

        jewelWithdrawView.setOnClickListener(v -> {
            withdrawPending = true;
            // A successful result is treated as a bound phone and an error as unbound;
            // bindUntilEvent drops the result once the activity is destroyed.
            AuthModel.get().isBindPhone()
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            onBindPhoneChecked();
                        }

                        @Override
                        public void onError(Throwable e) {
                            onBindPhoneCheckFailed(e.getMessage());
                        }
                    });
            // Disabled right after subscribing, and both callbacks turn it back on.
            jewelWithdrawView.setClickable(false);
        });
    }

    public void onBindPhoneChecked() {
        jewelWithdrawView.setClickable(true);
        if (withdrawPending) {
            withdrawPending = false;
            // This rereads the cached user info instead of the server result; if the payment
            // password is not set, it opens password setup instead of withdrawal.
            if (UserModel.get().getCacheLoginUserInfo().isBindPhone()
                    && UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                startActivity(new Intent(this, WithdrawActivity.class));
            } else {
                ModifyPwdActivity.start(this, 3);
            }
        }
    }

    public void onBindPhoneCheckFailed(String error) {
        jewelWithdrawView.setClickable(true);
        if (withdrawPending) {
            withdrawPending = false;
            startActivityForResult(new Intent(this, BinderPhoneActivity.class), withdrawRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from phone binding in the withdraw flow opens WithdrawActivity directly, with
        // no payment-password check.
        if (requestCode == withdrawRequestCode && resultCode == RESULT_OK) {
            startActivity(new Intent(this, WithdrawActivity.class));
        } else if (requestCode == bindPhoneRequestCode && resultCode == RESULT_OK) {
            phoneBoundInSession = true;
            ModifyPwdActivity.start(this, 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestExchange(ExchangeInfoEvent event) {
        ExchangerInfo exchangerInfo = event.getData();
        if (exchangerInfo != null) {
            // Unlike the wallet events below, this one uses the payload's diamondNum instead of
            // the PayModel cache.
            showDiamondNum(exchangerInfo.diamondNum);
        }
    }

    @SuppressLint("CheckResult")
    public void loadWalletInfo() {
        // The cached value is shown at once, and the server value replaces it when it arrives; a
        // failed request is ignored and the cached figure stays on screen.
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            showDiamondNum(walletInfo.diamondNum);
        }
        PayModel.get().getWalletInfo(AuthModel.get().getCurrentUid())
                .subscribe(data -> {
                    if (data != null) {
                        showDiamondNum(data.diamondNum);
                    }
                }, throwable -> {
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWalletInfo(GetWalletInfoEvent event) {
        // Both wallet events ignore their payload and reread PayModel's current wallet, leaving
        // the display unchanged if that is null.
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            showDiamondNum(walletInfo.diamondNum);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletInfoUpdate(UpdateWalletInfoEvent event) {
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            showDiamondNum(walletInfo.diamondNum);
        }
    }

    private void showDiamondNum(double diamondNum) {
        diamondNumView.setText(NumberFormatUtils.format(diamondNum));
    }
}
