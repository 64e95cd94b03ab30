/*
 * Lists red packet records in the recharge row layout, one detail row per entity's mRedBagInfo.
 */
package com.dratavan.erban.bills.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.RedBagInfo;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import java.util.List;

/**
 * 红包和提现的适配器
 */

public class RedBagBillsAdapter extends BillBaseAdapter {

    public RedBagBillsAdapter(List<BillItemEntity> data) {
        super(data);
        addItemType(2, R.layout.list_charge_bills_item);
    }

    @Override
    public void bindDetail(BaseViewHolder holder, BillItemEntity entity) {
        RedBagInfo info = entity.mRedBagInfo;
        if (info != null){
            // The amount gets a sign and a unit, e.g. packetNum 5 shows "+5元". The time comes from
            // getCreateTime rather than a record time.
            holder.setText(R.id.tv_gold, info.getTypeStr())
                    .setText(R.id.tv_money, "+" + info.getPacketNum() + "元")
                    .setText(R.id.tv_charge_time, TimeUtils.formatDateTime(info.getCreateTime()));
        }
    }

}
