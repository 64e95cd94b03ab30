/*
 * Lists gifts the user received, sharing the gift row layout with GiftExpendAdapter but filled
 * from each entity's mGiftInComeInfo.
 */
package com.dratavan.erban.bills.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.IncomeInfo;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import java.util.List;

/**
 * @Description: 礼物收入列表
 * 礼物收入
 */

public class GiftIncomeAdapter extends BillBaseAdapter {
    public GiftIncomeAdapter(List<BillItemEntity> data) {
        super(data);
        addItemType(2, R.layout.list_expend_gift_item);
    }

    @Override
    public void bindDetail(BaseViewHolder holder, BillItemEntity entity) {
        IncomeInfo incomeInfo = entity.mGiftInComeInfo;
        if (incomeInfo != null) {

            // Income is counted in diamonds: getDiamondNum feeds gift_in_gold_number_format, and
            // the sender's nickname follows "送礼人 ". Only the time is shown, because the header
            // rows carry the date.
            holder.setText(R.id.tv_gift_income, mContext.getString(R.string.gift_in_gold_number_format, incomeInfo.getDiamondNum()))
                    .setText(R.id.tv_send_name, "送礼人 " + incomeInfo.getTargetNick())
                    .setText(R.id.tv_user_name, incomeInfo.getGiftName())
                    .setText(R.id.gift_date, TimeUtils.format(incomeInfo.getRecordTime(), "HH:mm:ss"))
                    .setText(R.id.gold, R.string.gift_income_gold);
            // The gift picture goes into the view with id img_avatar, as in the expense list.
            ImageView imageView = holder.getView(R.id.img_avatar);
            ImageLoader.loadImage(mContext, incomeInfo.getGiftPic(), imageView);
        }
    }
}
