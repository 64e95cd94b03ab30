/*
 * Lists chat order bills: each detail row shows both users' nicknames and avatars, the record
 * time, and an amount that reads either as gold spent or as diamonds earned.
 */
package com.dratavan.erban.bills.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.IncomeInfo;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import java.util.List;

public class ChatBillsAdapter extends BillBaseAdapter {

    public ChatBillsAdapter(List<BillItemEntity> data) {
        super(data);
        addItemType(2, R.layout.list_order_bills_item);
    }

    @Override
    public void bindDetail(BaseViewHolder holder, BillItemEntity entity) {
        IncomeInfo info = entity.mChatInComeInfo;
        if (info != null) {
            // A nonzero goldNum picks the expense reading: goldNum 20 shows "20" with the
            // gift_expend_gold label, while goldNum 0 with diamondNum 50 shows "+50" with
            // gift_income_gold. The names are joined as targetNick&userNick.
            holder.setVisible(R.id.rly_gold, true)
                    .setText(R.id.tv_user_pro, info.getTargetNick() + "&" + info.getUserNick())
                    .setText(R.id.tv_date, TimeUtils.formatDateTime(info.getRecordTime()))
                    .setText(R.id.tv_gold, info.getGoldNum() != 0 ? String.valueOf(info.getGoldNum()) : "+" + info.getDiamondNum())
                    .setText(R.id.tv_bill_type, info.getGoldNum() != 0 ? mContext.getString(R.string.gift_expend_gold) : mContext.getString(R.string.gift_income_gold))
            ;
            CircleImageView userIv = holder.getView(R.id.user_avatar);
            CircleImageView proIv = holder.getView(R.id.pro_avatar);
            // The user avatar goes into user_avatar and the target avatar into pro_avatar, the
            // reverse of the name order above.
            ImageLoader.loadAvatar(mContext, info.getUserAvatar(), userIv);
            ImageLoader.loadAvatar(mContext, info.getTargetAvatar(), proIv);
        }
    }

}
