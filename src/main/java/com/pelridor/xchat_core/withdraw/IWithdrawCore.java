/*
 * Declares the withdraw operations of a core component: getting and setting tax info, fetching the
 * withdraw list, binding Alipay, loading a user's withdraw info and requesting an exchange.
 */
package com.pelridor.xchat_core.withdraw;

import com.pelridor.xchat_core.initial.bean.TaxInfo;
import com.pelridor.xchat_framework.coremanager.ICore;

public interface IWithdrawCore extends ICore {
    TaxInfo getTaxInfo();

    void setTaxInfo(TaxInfo taxInfo);

    void getWithdrawList();

    void binderAlipay(String bindPhone, String zfbName, String code);

    void getWithdrawUserInfo(long uid);

    void requestExchange(long uid, int gold, String secretKey);
}
