package com.dratavan.xchat_android_core.pay.view;

import com.dratavan.xchat_android_core.pay.model.alipay.AliPayResult;

/**
 * The screen that starts a payment and shows its outcome.
 */
public interface IPaymentView {
    void getChargeOrOrderInfoFail(String result);

    void requestAliPaySuccess(AliPayResult aliPayResult);

    void requestWeChatPaySuccess(boolean isFlag);
}
