/*
 * Declares the withdrawal calls as RxJava Singles that each give one result or an error. They
 * fetch the cash products and the user's withdrawal account, exchange a product by id with the
 * payment password, request an SMS code, and bind an Alipay account number and name with that
 * code. The tax info is read and written directly, without a Single.
 */
package com.dratavan.xchat_android_core.withdraw;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.initial.bean.TaxInfo;
import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Diamond withdrawal and the Alipay account.
 */
public interface IWithdrawModel extends IModel {

    Single<List<WithdrwaListInfo>> getWithdrawList();

    Single<WithdrawInfo> getWithdrawUserInfo(long Uid);

    Single<ExchangerInfo> requestExchange(long uid, int pid, String paymentPwd);

    Single<String> getSmsCode(long uid, String ticket);

    Single<String> binderAlipay(String aliNum, String aliName, String smsCode);

    /**
     * Synchronous, unlike the calls above: whatever setTaxInfo stored is read back here.
     */
    TaxInfo getTaxInfo();

    void setTaxInfo(TaxInfo taxInfo);
}
