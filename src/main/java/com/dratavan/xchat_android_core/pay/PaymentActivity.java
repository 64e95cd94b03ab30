/*
 * Runs one payment without a layout of its own. Callers start it for a result with a channel and a
 * charge product id, onCreate hands off to the WeChat or Alipay model, and Alipay outcomes,
 * failures and WeChat responses come back to the caller as a PaymentResult extra before the
 * activity finishes. It also serves as the WeChat SDK event handler: intents arriving through
 * onCreate and onNewIntent go to IWXAPI.handleIntent, which can call onResp. The Alipay
 * subscription is kept so onDestroy can dispose of it.
 */
package com.dratavan.xchat_android_core.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dratavan.xchat_android_core.pay.bean.PaymentResult;
import com.dratavan.xchat_android_core.pay.model.alipay.AliPayModel;
import com.dratavan.xchat_android_core.pay.model.alipay.AliPayResult;
import com.dratavan.xchat_android_core.pay.model.wechatpay.WeChatPayModel;
import com.dratavan.xchat_android_core.pay.view.IPaymentView;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

public class PaymentActivity extends Activity implements IWXAPIEventHandler, IPaymentView {

    private static final String TAG = "PaymentActivity";
    public static final String KEY_CHARGE_PRODUCT_ID = "key_charge_product_id";
    public static final String KEY_CHANNEL = "key_channel";
    public static final String KEY_PAY_RESULT = "key_pay_result";

    /**
     * Request code passed to startActivityForResult; the caller matches it in its
     * onActivityResult.
     */
    public static final int REQUEST_CODE_PAY = 1000;

    private String channel;
    private String chargeProdId;
    private IWXAPI api;
    private Disposable aliPayDisposable;

    public static void start(Activity activity, String channel, String chargeProdId) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(KEY_CHANNEL, channel);
        intent.putExtra(KEY_CHARGE_PRODUCT_ID, chargeProdId);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
        // Zero animation resources turn off the open transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            channel = getIntent().getStringExtra(KEY_CHANNEL);
            chargeProdId = getIntent().getStringExtra(KEY_CHARGE_PRODUCT_ID);
        }

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Hands the launching intent to the SDK, which calls onReq or onResp if the intent carries
        // a WeChat message.
        api.handleIntent(getIntent(), this);

        // The savedInstanceState check stops a re-created activity from starting a second payment.
        // A missing or unknown channel starts nothing.
        if (channel != null && savedInstanceState == null) {
            switch (channel) {
                case "wx":
                    requestWeChatPay(this, chargeProdId, api);
                    break;
                case "alipay":
                    requestAliPay(this, chargeProdId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced first so that back() later writes the result into the newest
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the Alipay callback from reaching this activity after it is destroyed.
        if (aliPayDisposable != null) {
            aliPayDisposable.dispose();
        }
        api.unregisterApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @SuppressLint("CheckResult")
    public void requestWeChatPay(Activity activity, String productId, IWXAPI api) {
        // 570425345: 支持微信支付的最低 SDK 版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            // BiConsumer receives either a result or a throwable. A failure goes to
            // getChargeOrOrderInfoFail, which returns status "-1".
            WeChatPayModel.get().requestWeChatPay(activity, productId, api)
                    .subscribe(new BiConsumer<Boolean, Throwable>() {
                        @Override
                        public void accept(Boolean result, Throwable throwable) throws Exception {
                            if (throwable == null) {
                                requestWeChatPaySuccess(result);
                            } else {
                                throwable.printStackTrace();
                                getChargeOrOrderInfoFail(throwable.getMessage());
                            }
                        }
                    });
        }
    }

    @SuppressLint("CheckResult")
    public void requestAliPay(Activity activity, String productId) {
        aliPayDisposable = AliPayModel.get().requestAliPay(activity, productId)
                .subscribe((result, throwable) -> {
                    if (throwable == null) {
                        // The raw result is wrapped in AliPayResult so its resultStatus can be
                        // read.
                        requestAliPaySuccess(new AliPayResult(result));
                    } else {
                        throwable.printStackTrace();
                        getChargeOrOrderInfoFail(throwable.getMessage());
                    }
                });
    }

    @Override
    public void getChargeOrOrderInfoFail(String result) {
        Toast.makeText(this, "发起充值失败" + result, Toast.LENGTH_SHORT).show();
        // Failures are reported with status "-1" and the error message as the hint.
        back("-1", result);
    }

    @Override
    public void requestAliPaySuccess(AliPayResult aliPayResult) {
        aliPayResult.getResult();
        String resultStatus = aliPayResult.getResultStatus();

        // The hint is looked up in AliPayResult.resultStatusMap. An unmapped status shows the
        // generic failure toast but still returns the null hint through back().
        String resultHint = AliPayResult.resultStatusMap.get(resultStatus);
        switch (resultStatus) {
            case "9000":
                ToastUtils.show(resultHint);
                break;
            default:
                if (resultHint != null) {
                    ToastUtils.show(resultHint);
                } else {
                    ToastUtils.show("充值失败~");
                }
                break;
        }

        back(resultStatus, resultHint);
    }

    private void back(String resultStatus, String resultHint) {
        // The result is always sent with RESULT_OK, even on failure, so callers must read the
        // status inside PaymentResult.
        getIntent().putExtra(KEY_PAY_RESULT, new PaymentResult(resultStatus, resultHint));
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void requestWeChatPaySuccess(boolean isFlag) {
        Log.e(TAG, "requestWeChatPaySuccess: " + isFlag);
        // Finishes without setResult, so the caller receives the default RESULT_CANCELED and no
        // PaymentResult.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 微信支付结果回调
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode + ", errorStr = " + baseResp.errStr);
        //5: 支付结果返回
        if (baseResp.getType() == 5) {
            // errCode becomes the status string and errStr the hint.
            back(String.valueOf(baseResp.errCode), baseResp.errStr);
        }
    }

}
