/*
 * Lists red packet withdrawals in the withdraw row layout, filled from each entity's mRedBagInfo.
 */
package com.dratavan.erban.bills.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.RedBagInfo;
import com.dratavan.xchat_android_library.utils.TimeUtils;

public class WithdrawRedBillsAdapter extends BillBaseAdapter {
    @Override
    public void bindDetail(BaseViewHolder holder, BillItemEntity entity) {
        RedBagInfo info = entity.mRedBagInfo;
        if (info != null) {
            // Only tv_diamondNum and tv_date are set here. packetNum is shown as gold, e.g. 30
            // gives "提现30金币", and tv_money is not touched.
            holder.setText(R.id.tv_diamondNum, "提现" + info.getPacketNum() + "金币")
                    .setText(R.id.tv_date, TimeUtils.formatDateTime(info.getCreateTime()));
        }
    }

    /**
     * It starts with null data; its rows use the withdraw bill row layout.
     */
    public WithdrawRedBillsAdapter() {
        super(null);
        addItemType(2, R.layout.list_withdraw_bills_item);
    }
}
