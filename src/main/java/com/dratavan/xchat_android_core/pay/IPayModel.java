/*
 * Declares the wallet and payment operations: a cached current-wallet snapshot with getter and
 * setter, and RxJava Single calls that fetch the wallet, list charge products, start a charge,
 * redeem a code, exchange gold, and handle SMS codes and binding.
 */
package com.dratavan.xchat_android_core.pay;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.pay.bean.ChargeBean;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;

import io.reactivex.Single;

import java.util.List;

public interface IPayModel extends IModel {

    WalletInfo getCurrentWalletInfo();

    void setCurrentWalletInfo(WalletInfo walletInfo);

    void requestChargeOrOrderInfo();

    /**
     * The second argument is a cache strategy; PayModel sends it as the Cache-Control header, and
     * the one-argument overload uses its no-cache default.
     */
    Single<WalletInfo> getWalletInfo(long account, String cacheStrategy);

    Single<WalletInfo> getWalletInfo(long account);

    Single<List<ChargeBean>> getChargeList(int channelType);

    Single<JsonObject> requestCharge(Context context, String chargeProdId, String payChannel);

    Single<Integer> requestCDKeyCharge(String code);

    Single<WalletInfo> exchangeGold(int phKeyGold, int phKeyRatioInt, String password);

    void changeGiftKnapMsg(int sign);

    /**
     * Acts on the cached snapshot only, with no server call.
     */
    void minusGold(float count);

    /**
     * 短信验证码
     */
    Single<ServiceResult<String>> getCode(String phone, boolean checkExists, long uid, String ticket, String type);


    /**
     * 短信验证码验证
     */
    Single<String> verifyCode(String phone, String code);


    /**
     * button-绑定支付宝
     */
    Single<ServiceResult<String>> bindPhone(String phone, String alipay, String code, String identity);



    /**
     * 发送短信通知
     */
    Single<String> getSmsBindAli();
}
