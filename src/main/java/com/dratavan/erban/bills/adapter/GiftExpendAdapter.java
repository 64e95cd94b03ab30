/*
 * Lists gifts the user sent: each detail row shows gold spent, the recipient, the gift name, the
 * send time and the gift picture, from each entity's mGiftExpendInfo.
 */
package com.dratavan.erban.bills.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.ExpendInfo;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import java.util.List;

/**
 * @Description: 礼物花费列表
 * 礼物花销
 */

public class GiftExpendAdapter extends BillBaseAdapter {
    public GiftExpendAdapter(List<BillItemEntity> data) {
        super(data);
        addItemType(2, R.layout.list_expend_gift_item);
    }

    @Override
    public void bindDetail(BaseViewHolder holder, BillItemEntity entity) {
        ExpendInfo expendInfo = entity.mGiftExpendInfo;
        if (expendInfo != null) {
            // goldNum is the format argument of gift_out_gold_number_format. Only the time of day
            // is shown, because the date is carried by the type 1 header rows.
            holder.setText(R.id.tv_gift_income, mContext.getString(R.string.gift_out_gold_number_format, expendInfo.getGoldNum()))
                    .setText(R.id.tv_send_name, "收礼人 " + expendInfo.getTargetNick())
                    .setText(R.id.tv_user_name, expendInfo.getGiftName())
                    .setText(R.id.gift_date, TimeUtils.format(expendInfo.getRecordTime(), "HH:mm:ss"))
                    .setText(R.id.gold, R.string.gift_expend_gold);
            // The gift picture, not a user avatar, is loaded into img_avatar through
            // ImageLoader.loadImage.
            ImageView imageView = holder.getView(R.id.img_avatar);
            ImageLoader.loadImage(mContext, expendInfo.getGiftPic(), imageView);
        }
    }
}
