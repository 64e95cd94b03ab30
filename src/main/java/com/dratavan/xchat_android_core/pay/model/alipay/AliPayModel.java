package com.dratavan.xchat_android_core.pay.model.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.pay.PayModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * A charge paid through Alipay: the server makes the order, the Alipay SDK pays it.
 */
public class AliPayModel extends BaseModel {
    public static final String CHANNEL_ALIPAY = "alipay";

    private static final class Helper {
        private static final AliPayModel INSTANCE = new AliPayModel();
    }

    public static AliPayModel get() {
        return Helper.INSTANCE;
    }

    /**
     * @return the Alipay SDK's answer (resultStatus, result, memo)
     */
    public Single<Map<String, String>> requestAliPay(Activity activity, String chargeProdId) {
        return PayModel.get().requestCharge(activity, chargeProdId, CHANNEL_ALIPAY)
                .observeOn(Schedulers.io())
                .map(order -> new PayTask(activity).payV2(order.get("orderString").getAsString(), true))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
