package com.dratavan.erban.monsterhunting.state;

import android.databinding.BaseObservable;

import com.dratavan.xchat_android_core.pay.bean.WalletInfo;

/**
 * The wallet shown on the monster screen. The wallet is set first; setting whether it loaded
 * tells the observers.
 */
public class MonsterAttackUiState extends BaseObservable {

    private WalletInfo walletInfo;
    private boolean walletLoaded;

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

    public void setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
    }

    public boolean isWalletLoaded() {
        return walletLoaded;
    }

    public void setWalletLoaded(boolean walletLoaded) {
        this.walletLoaded = walletLoaded;
        notifyChange();
    }
}
