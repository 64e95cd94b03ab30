/*
 * Diamond wallet page: shows the diamond balance in a TextView and offers withdrawal and exchange
 * into gold. The balance is set through showDiamondNum from four sources: the cache and the direct
 * request in initiate, the payload of ExchangeInfoEvent, and the cache re-read on
 * GetWalletInfoEvent and UpdateWalletInfoEvent. A withdrawal tap sets withdrawPending, disables
 * the button and calls AuthModel.isBindPhone. Success leads to proceedWithdraw and an error leads
 * to onBindPhoneFailed. Each of these re-enables the button and clears the flag, so one tap leads
 * to at most one navigation.
 */
package com.dratavan.erban.ui.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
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

/**
 * 钻石钱包
 */
public class WalletJewelFragment extends BaseFragment {
    /**
     * Request code for phone binding started from the withdraw flow; a successful result opens
     * WithdrawActivity.
     */
    private final int REQUEST_WITHDRAW_BIND = 100;
    /**
     * Request code for phone binding started from the exchange flow; a successful result leads to
     * payment password setup.
     */
    private final int REQUEST_BIND_PHONE = 200;

    TextView diamondNumText;
    Button withdrawButton;
    Button exchangeButton;
    /**
     * True from a withdraw tap until the phone check reports back. The callbacks act only while it
     * is set, then clear it.
     */
    boolean withdrawPending;
    /**
     * Set after phone binding succeeds through the exchange flow. Later exchange taps then skip
     * the binding screen.
     */
    private boolean bindPhoneRequested;

    @Override
    public int getRootLayoutId() {
        return R.layout.wallet_fragment_jewel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFindViews() {
        diamondNumText = mView.findViewById(R.id.tv_diamondNum);
        withdrawButton = mView.findViewById(R.id.wallet_jewel_tixian);
        exchangeButton = mView.findViewById(R.id.wallet_jewel_exchange);
    }

    @Override
    public void onSetListener() {
        withdrawButton.setOnClickListener(v -> {
            withdrawPending = true;
            // bindUntilEvent ends the stream at fragment DESTROY, so neither callback runs on a
            // destroyed fragment.
            AuthModel.get().isBindPhone()
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String value) {
                            onPhoneChecked(value);
                        }

                        // The returned value is not examined. Any success is treated as a bound
                        // phone and goes on to proceedWithdraw.
                        public void onPhoneChecked(String phone) {
                            proceedWithdraw();
                        }

                        @Override
                        public void onError(Throwable e) {
                            onBindPhoneFailed(e.getMessage());
                        }
                    });

            // Blocks repeat taps while the check runs; proceedWithdraw and onBindPhoneFailed each
            // make the button clickable again.
            withdrawButton.setClickable(false);
        });


        exchangeButton.setOnClickListener(view -> {
            // Same gate as the gold activity: both phone and payment password are needed to open
            // ExchangeGoldActivity. Otherwise the user goes to phone binding once, or to password
            // setup.
            if (UserModel.get().getCacheLoginUserInfo().isBindPhone()
                    && UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                startActivity(new Intent(getActivity(), ExchangeGoldActivity.class));
            } else {
                if (!UserModel.get().getCacheLoginUserInfo().isBindPhone() && !bindPhoneRequested) {
                    Intent intent = new Intent(getActivity(), BinderPhoneActivity.class);
                    startActivityForResult(intent, REQUEST_BIND_PHONE);
                } else {
                    ModifyPwdActivity.start(getActivity(), 3);//需要设置支付密码
                }
            }
        });
    }

    /**
     * Also checks phone binding again from the cached user info, not only the payment password. If
     * either is missing, the user goes to password setup instead of WithdrawActivity.
     */
    public void proceedWithdraw() {
        withdrawButton.setClickable(true);
        if (withdrawPending) {
            withdrawPending = false;
            if (UserModel.get().getCacheLoginUserInfo().isBindPhone() && UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                startActivity(new Intent(getActivity(), WithdrawActivity.class));
            } else {
                ModifyPwdActivity.start(getActivity(), 3);//提现需要设置支付密码
            }
        }
    }

    /**
     * Treats any error from the phone check as an unbound phone and starts binding under
     * REQUEST_WITHDRAW_BIND. The message argument is not used here.
     */
    public void onBindPhoneFailed(String msg) {
        withdrawButton.setClickable(true);
        if (withdrawPending) {
            withdrawPending = false;
            Intent intent = new Intent(getContext(), BinderPhoneActivity.class);
            startActivityForResult(intent, REQUEST_WITHDRAW_BIND);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After binding succeeds from the withdraw flow, WithdrawActivity opens directly, with no
        // further password check in this method.
        if (requestCode == REQUEST_WITHDRAW_BIND && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), WithdrawActivity.class);
            startActivity(intent);

        } else if (requestCode == REQUEST_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            bindPhoneRequested = true;
            ModifyPwdActivity.start(getActivity(), 3);
        }
    }

    /**
     * Unlike the wallet events, this one carries its own data: the diamond count is taken from the
     * event payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestExchange(ExchangeInfoEvent event) {
        ExchangerInfo exchangerInfo = event.getData();
        if (exchangerInfo != null) {
            showDiamondNum(exchangerInfo.diamondNum);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void initiate() {
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            showDiamondNum(walletInfo.diamondNum);
        }

        // Unlike the gold screens, this success handler updates the text itself. A null result or
        // an error leaves the cached value shown.
        PayModel.get().getWalletInfo(AuthModel.get().getCurrentUid())
                .subscribe(wi -> {
                    if (wi != null) {
                        showDiamondNum(wi.diamondNum);
                    }
                }, throwable -> {
                    // On error the cached balance stays shown.
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWalletInfo(GetWalletInfoEvent event) {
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

    /**
     * Every balance update passes through here, so the display format is set by NumberFormatUtils
     * alone.
     */
    private void showDiamondNum(double diamondNum) {
        diamondNumText.setText(NumberFormatUtils.format(diamondNum));
    }

}
