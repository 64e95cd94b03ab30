/*
 * Declares seven bill queries, each taking cid, pageNo and time, all returning void, so any
 * results must reach callers through something other than a return value.
 */
package com.pelridor.xchat_core.bills;

import com.pelridor.xchat_framework.coremanager.ICore;

public interface IBillsCore extends ICore {
    void getChatBills(int cid, int pageNo, long time);

    void getGiftIncomeBills(int cid, int pageNo, long time);

    void getGiftExpendBills(int cid, int pageNo, long time);

    void getRedBagBills(int cid, int pageNo, long time);

    void getChargeBills(int cid, int pageNo, long time);

    void getWithdrawBills(int cid, int pageNo, long time);

    void getWithdrawRedBills(int cid, int pageNo, long time);
}
