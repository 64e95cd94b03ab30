/*
 * Fragment form of the gold wallet screen, built on WalletGoldBinding. It follows the same pattern
 * as the activity: show the cached wallet info, request a refresh, then redraw whenever EventBus
 * brings UpdateWalletInfoEvent or GetWalletInfoEvent. The charge and help buttons are wired
 * directly in initiate and have no gate on phone or password.
 */
package com.dratavan.erban.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.WalletGoldBinding;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_library.annotation.ContentView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金币钱包
 */
@ContentView(R.layout.fragment_wallet_gold)
public class WalletGoldFragment extends BaseBindingFragment<WalletGoldBinding> {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for the wallet events; the unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    @Override
    public void initiate() {
        // Cached info is bound at once so the balance shows before the request returns.
        // executePendingBindings applies it without waiting for the next frame.
        WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
        if (walletInfo != null) {
            mBinding.setWalletInfo(walletInfo);
            mBinding.executePendingBindings();
        }
        // The refreshed balance does not come back through this call; it reaches the screen only
        // through the event handlers below.
        loadWalletInfo();

        //充值事件
        mBinding.btnWallGoldCharge.setOnClickListener(view->{startActivity(new Intent(getContext(), ChargeActivity.class));});
        /**
         * 获取金币帮助界面
         */
        mBinding.ivWalletQuestion.setOnClickListener(view -> CommonWebViewActivity.start(mContext, "https://www.wallet-app.example/modules/noble/faq.html?quesIndex=4"));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletInfoUpdate(UpdateWalletInfoEvent event) {
        // Re-reads the cache on each event and ignores the event's contents. A null cache leaves
        // the current display unchanged.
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
     * Both callbacks are empty, so a failed request is swallowed here and the cached values remain
     * on screen.
     */
    @SuppressLint("CheckResult")
    private void loadWalletInfo() {
        PayModel.get().getWalletInfo(AuthModel.get().getCurrentUid())
                .subscribe(info -> { }, throwable -> { });
    }
}
