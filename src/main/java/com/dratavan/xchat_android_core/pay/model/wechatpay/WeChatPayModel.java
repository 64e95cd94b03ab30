/*
 * Turns a charge product into a WeChat payment request. PayModel.requestCharge asks the server for
 * an order on the "wx" channel, toPayReq copies the order's signed fields into a PayReq, and the
 * caller's IWXAPI sends it. One shared instance is created lazily by the holder class on first
 * get.
 */
package com.dratavan.xchat_android_core.pay.model.wechatpay;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.pay.PayModel;

import io.reactivex.Single;

/**
 * A charge paid through WeChat: the server makes the prepay order, WeChat pays it and answers
 * PaymentActivity.onResp.
 */
public class WeChatPayModel extends BaseModel {
    public static final String CHANNEL_WX = "wx";

    private static final class Helper {
        private static final WeChatPayModel INSTANCE = new WeChatPayModel();
    }

    public static WeChatPayModel get() {
        return Helper.INSTANCE;
    }

    /**
     * @return whether WeChat took the payment request
     */
    public Single<Boolean> requestWeChatPay(Activity activity, String chargeProdId, IWXAPI api) {
        // No scheduler is set here, so sendReq runs on the thread the order is emitted on. The
        // emitted boolean is only sendReq's answer, not the payment outcome.
        return PayModel.get().requestCharge(activity, chargeProdId, CHANNEL_WX)
                .map(order -> api.sendReq(toPayReq(order)));
    }

    /**
     * Every key must be present: JsonObject.get returns null for a missing key and getAsString
     * then throws, which turns the Single into an error.
     */
    private static PayReq toPayReq(JsonObject order) {
        PayReq req = new PayReq();
        req.appId = order.get("appid").getAsString();
        req.partnerId = order.get("partnerid").getAsString();
        req.prepayId = order.get("prepayid").getAsString();
        req.packageValue = order.get("package").getAsString();
        req.nonceStr = order.get("noncestr").getAsString();
        req.timeStamp = order.get("timestamp").getAsString();
        req.sign = order.get("sign").getAsString();
        return req;
    }
}
