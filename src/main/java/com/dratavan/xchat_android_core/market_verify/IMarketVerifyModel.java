/*
 * Contract for the store-review switch: a flag that can be set, read and refreshed from the
 * server, plus a login-tip request.
 */
package com.dratavan.xchat_android_core.market_verify;

import com.dratavan.xchat_android_core.base.IModel;

import io.reactivex.Single;

public interface IMarketVerifyModel extends IModel {
    /**
     * 判断当前的渠道是否需要上架
     */
    Single<Boolean> loadVersionConfigFromServer(String uid);


    void setMarketChecking(boolean isMarketChecking);

    boolean isMarketChecking();

    Single<String> loadLoginTip();
}
