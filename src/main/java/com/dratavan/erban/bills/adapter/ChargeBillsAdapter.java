/*
 * Lists recharge records as date headers plus detail rows bound from each entity's
 * mChargeExpendInfo.
 */
package com.dratavan.erban.bills.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.ExpendInfo;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import java.util.List;

/**
 * @Description: 充值记录
 * 我的账单
 */

public class ChargeBillsAdapter extends BillBaseAdapter {
    public ChargeBillsAdapter(List<BillItemEntity> data) {
        super(data);
        addItemType(2, R.layout.list_charge_bills_item);
    }

    @Override
    public void bindDetail(BaseViewHolder holder, BillItemEntity entity) {
        ExpendInfo expendInfo = entity.mChargeExpendInfo;
        // Entities without charge info are not bound. The gold count is wrapped in text, e.g.
        // goldNum 100 gives "充值100金币"; the money text is used exactly as getShowStr returns it.
        if (expendInfo != null) {
            holder.setText(R.id.tv_gold, "充值" + expendInfo.getGoldNum() + "金币")
					.setText(R.id.tv_money, expendInfo.getShowStr())
                    .setText(R.id.tv_charge_time, TimeUtils.formatDateTime(expendInfo.getRecordTime()));
        }
    }
}
