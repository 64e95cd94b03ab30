/*
 * Lists noble purchase bills as date headers plus detail rows from each entity's nobleBillInfo,
 * reusing the recharge row layout.
 */
package com.dratavan.erban.bills.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.NobleBillListInfo;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import java.util.List;

public class NobleBillAdapter extends BillBaseAdapter {

    public NobleBillAdapter(List<BillItemEntity> data) {
        super(data);
        addItemType(2, R.layout.list_charge_bills_item);
    }


    @Override
    public void bindDetail(BaseViewHolder holder, BillItemEntity entity) {
        NobleBillListInfo.NobleBillInfo info = entity.nobleBillInfo;
        if (info != null){
            // The layout ids keep their recharge names: tv_gold receives the operation text from
            // getOptStr and tv_money the payment text from getPayStr.
            holder.setText(R.id.tv_gold, info.getOptStr())
                    .setText(R.id.tv_money, info.getPayStr())
                    .setText(R.id.tv_charge_time, TimeUtils.formatDateTime(info.getRecordTime()));
        }
    }
}
