/*
 * Declares paged queries for the user's bills, each answering one Single per page for a page
 * number and a date. Income, withdrawal and chat bills share IncomedResult, and red packet bills
 * and red packet withdrawals share RedBagResult.
 */
package com.dratavan.xchat_android_core.bills;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bills.bean.NobleBillListInfo;
import com.dratavan.xchat_android_core.bills.result.ChargeResult;
import com.dratavan.xchat_android_core.bills.result.ExpendResult;
import com.dratavan.xchat_android_core.bills.result.IncomedResult;
import com.dratavan.xchat_android_core.bills.result.RedBagResult;

import io.reactivex.Single;

/**
 * Bill records of the current user.
 */
public interface IBillModel extends IModel {

    /**
     * Unlike the others, this takes no page size and answers the page data without the
     * ServiceResult wrapper.
     */
    Single<NobleBillListInfo> loadNobleBillRecords(long date, int pageNo);

    Single<IncomedResult> getGiftIncomeBills(int pageNo, int pageSize, long date);

    Single<ExpendResult> getGiftExpendBills(int pageNo, int pageSize, long date);

    Single<IncomedResult> getWithdrawBills(int pageNo, int pageSize, long date);

    Single<RedBagResult> getWithdrawRedBills(int pageNo, int pageSize, long date);

    Single<IncomedResult> getChatBills(int pageNo, int pageSize, long date);

    Single<ChargeResult> getChargeBills(int pageNo, int pageSize, long date);

    Single<RedBagResult> getRedBagBills(int pageNo, int pageSize, long date);
}
