/*
 * Shows the logged-in user's gold balance through data binding, and sends its buttons to charging,
 * a help page or the gold exchange. In init the binding is filled from PayModel's cached wallet
 * info, and then loadWalletInfo asks for a fresh copy. After that the screen is redrawn only when
 * EventBus delivers UpdateWalletInfoEvent or GetWalletInfoEvent; both handlers re-read the cache.
 * Registration happens in onCreate and is undone in onDestroy, so the handlers can run only
 * between those calls. The exchange button is gated on phone binding and a payment password, and
 * onActivityResult carries the flow on once phone binding succeeds.
 */
package com.dratavan.erban.ui.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.nim.uikit.StatusBarUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.WalletInfoBinding;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.setting.ModifyPwdActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_library.annotation.ContentView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金币钱包
 */
@ContentView(R.layout.activity_wallet_gold)
public class WalletGoldActivity extends BaseBindingActivity<WalletInfoBinding> {
    /**
     * Request code for the phone-binding screen; onActivityResult only continues the exchange flow
     * when the result comes back under this code.
     */
    private final int REQUEST_BIND_PHONE = 200;
    /**
     * Set once phone binding returns RESULT_OK. From then on the exchange button skips the binding
     * screen and opens payment password setup, even if the cached user info still reports no bound
     * phone.
     */
    private boolean bindPhoneRequested;

    public WalletGoldActivity() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the two @Subscribe handlers; this is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        initTitleBar("我的金币");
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
        // Runs after the base status bar setup, so the transparent bar and light mode are applied
        // last.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    /**
     * Replaces the base title bar setup with the binding's title bar: immersive, white title and
     * back arrow, transparent background, and back closes the screen. If the layout has no title
     * bar, the null check skips all of this styling.
     */
    @Override
    public void initTitleBar(String title) {
        mTitleBar = mBinding.titleBar;
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(true);
            int color = getResources().getColor(R.color.white);
            mTitleBar.setTitleColor(color);
            mTitleBar.setLeftImageResource(R.drawable.arrow_left_white);
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTitleBar.setLeftClickListener(view -> finish());
        }
    }

    @Override
    protected void init() {
        // Shows the cached balance at once, before the network request finishes.
        // executePendingBindings pushes the values to the views now instead of on the next frame.
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            mBinding.setWalletInfo(walletInfo);
            mBinding.executePendingBindings();
        }
        loadWalletInfo();
        // The layout's binding routes clicks to this activity's onClick.
        mBinding.setClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletInfoUpdate(UpdateWalletInfoEvent event) {
        // Reads PayModel's cache rather than the event itself. If the cache is null, the values
        // already shown stay in place.
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            mBinding.setWalletInfo(walletInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWalletInfo(GetWalletInfoEvent event) {
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            mBinding.setWalletInfo(walletInfo);
        }
    }

    /**
     * Subscribed with empty handlers, so nothing here reads the result directly. This screen is
     * redrawn only by the two event handlers.
     */
    @SuppressLint("CheckResult")
    private void loadWalletInfo() {
        PayModel.get().getWalletInfo(AuthModel.get().getCurrentUid())
                .subscribe(result -> {
                }, throwable -> {
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_wall_gold_charge:
                //充值
                startActivity(new Intent(this, ChargeActivity.class));
                break;

            case R.id.iv_gold_question:
                //帮助
                CommonWebViewActivity.start(this, "https://www.wallet-app.example/modules/noble/faq.html?quesIndex=4");
                break;

            case R.id.btn_jewel_exchange:
                //兑换钻石
                if (UserModel.get().getCacheLoginUserInfo().isBindPhone() && UserModel.get().getCacheLoginUserInfo().isBindPaymentPwd()) {
                    startActivity(new Intent(this, ExchangeGoldActivity.class));
                } else {
                    if (!UserModel.get().getCacheLoginUserInfo().isBindPhone() && !bindPhoneRequested) {
                        Intent intent = new Intent(this, BinderPhoneActivity.class);
                        startActivityForResult(intent, REQUEST_BIND_PHONE);
                    } else {
                        ModifyPwdActivity.start(this, 3);//需要设置支付密码
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the binding request counts. It sets the flag and goes straight on
        // to payment password setup.
        if (requestCode == REQUEST_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            bindPhoneRequested = true;
            ModifyPwdActivity.start(this, 3);
        }
    }
}
