/*
 * Binds red-packet withdrawal options to rows of the list_red_packet_item layout. Each row gets a
 * formatted name and a selection image mirroring the item's isSelected flag, through convert,
 * which BaseQuickAdapter calls per visible row.
 */
package com.dratavan.erban.ui.wallet.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.redPacket.bean.WithdrawRedListInfo;

public class WithdrawRedListAdapter extends BaseQuickAdapter<WithdrawRedListInfo, BaseViewHolder> {

    public WithdrawRedListAdapter() {
        super(R.layout.list_red_packet_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithdrawRedListInfo item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, WithdrawRedListInfo item) {
        if (item != null) {
            // getPacketNum() fills both of the first two format arguments of withdraw_prod_name,
            // so either placeholder shows the same count. mContext is the context held by
            // BaseQuickAdapter.
            baseViewHolder.setText(R.id.list_name, mContext.getString(R.string.withdraw_prod_name,
                    item.getPacketNum(), item.getPacketNum()));
            ImageView select = baseViewHolder.getView(R.id.select_withdraw);
            select.setSelected(item.isSelected);

        }
    }
}
