/*
 * Lists diamond withdrawals: each detail row shows the time, the diamonds withdrawn and the money
 * received, from each entity's mWithdrawInfo.
 */
package com.dratavan.erban.bills.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.IncomeInfo;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import java.util.List;

/**
 * @Description: 提现记录
 * 我的账单
 */

public class WithdrawBillsAdapter extends BillBaseAdapter {
    public WithdrawBillsAdapter(List<BillItemEntity> data) {
        super(data);
        addItemType(2, R.layout.list_withdraw_bills_item);
    }


    @Override
    public void bindDetail(BaseViewHolder holder, BillItemEntity entity) {
        IncomeInfo withdrawInfo = entity.mWithdrawInfo;
        if (withdrawInfo != null) {
            // With diamondNum 200 and money 20 the row shows "提现200钻石" and "+20元". Both values are
            // concatenated exactly as returned, with no rounding.
            holder.setText(R.id.tv_date, TimeUtils.formatDateTime(withdrawInfo.getRecordTime()))
                    .setText(R.id.tv_diamondNum,  "提现" + withdrawInfo.getDiamondNum() + "钻石")
                    .setText(R.id.tv_money, "+" + withdrawInfo.getMoney() + "元");
        }
    }
}
