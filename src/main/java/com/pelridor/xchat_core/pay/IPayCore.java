/*
 * Core contract for payments: charge item lists, charge and CDKey requests, and gold exchange. It
 * also holds a cached wallet that callers read and replace through get/setCurrentWalletInfo and
 * reduce locally through minusGold.
 */
package com.pelridor.xchat_core.pay;

import com.pelridor.xchat_core.pay.bean.WalletInfo;
import com.pelridor.xchat_framework.coremanager.ICore;

public interface IPayCore extends ICore {

    void getChargeList(int type);

    void requestCharge(int chargeId, String name);

    void requestCDKeyCharge(String key);

    void getWalletInfo(long uid);

    /**
     * 获取当前缓存的钱包信息
     */
    WalletInfo getCurrentWalletInfo();

    void setCurrentWalletInfo(WalletInfo walletInfo);

    /**
     * 减金币
     *
     * @param money 减除的数量
     */
    void minusGold(float money);

    void changeGiftKnapMsg(int count);

    void requestChargeOrOrderInfo();

    void exchangeGold(int diamondNum, String paymentPwd);
}
