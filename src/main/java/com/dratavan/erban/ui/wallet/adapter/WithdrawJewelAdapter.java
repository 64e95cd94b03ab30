/*
 * Binds withdrawal products to rows of the withdraw_item layout. Each row shows the product name
 * and drives a selection image from the item's isSelected flag. BaseQuickAdapter calls convert
 * once per visible row.
 */
package com.dratavan.erban.ui.wallet.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;

public class WithdrawJewelAdapter extends BaseQuickAdapter<WithdrwaListInfo, BaseViewHolder> {

    public WithdrawJewelAdapter() {
        super(R.layout.withdraw_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithdrwaListInfo item) {
        bindItem(baseViewHolder, item);
    }

    /**
     * A null item is skipped without touching the row's views. setSelected lets the image's
     * drawable state follow isSelected, so the list updates once the data changes and the adapter
     * redraws.
     */
    protected void bindItem(BaseViewHolder baseViewHolder, WithdrwaListInfo item) {
        if (item != null) {
            baseViewHolder.setText(R.id.list_name, item.cashProdName);
            ImageView select = baseViewHolder.getView(R.id.select_withdraw);
            select.setSelected(item.isSelected);

        }
    }
}
