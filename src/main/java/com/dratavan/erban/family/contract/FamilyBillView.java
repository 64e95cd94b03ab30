/*
 * View callbacks for the family bill list: a page of rows with its count, a balance refresh, and
 * errors.
 */
package com.dratavan.erban.family.contract;

import com.dratavan.xchat_android_core.family.bean.VMBillItemInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

public interface FamilyBillView extends MvpView {

    void showBills(List<VMBillItemInfo> billItems, int page , int totalCount);

    //刷新余额金额
    void onRefresh();

    void showError(String error);
}
