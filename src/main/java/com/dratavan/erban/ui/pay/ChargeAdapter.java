/*
 * Binds each ChargeBean to a list_item_charge row, showing its product name and formatted money.
 * It switches the row between a selected and an unselected look based only on the bean's
 * isSelected flag. Whatever changes that flag must refresh the list for the new look to appear.
 */
package com.dratavan.erban.ui.pay;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.pay.bean.ChargeBean;

public class ChargeAdapter extends BaseQuickAdapter<ChargeBean, BaseViewHolder> {
    /**
     * Package-private, so only code in this package can create the adapter.
     */
    ChargeAdapter() {
        super(R.layout.list_item_charge);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeBean item) {
        // A null bean returns early, so the recycled row keeps whatever it showed last.
        if (item == null) {
            return;
        }
        // replace removes every occurrence of the literal 金币 from prodName before it is shown.
        helper.setText(R.id.tv_money_gold, item.prodName.replace("金币", ""))
                .setText(R.id.cb_money, mContext.getString(R.string.charge_number, item.money));

        LinearLayout linearLayout = helper.getView(R.id.ll_gold_charge);
        ImageView iv_gold = helper.getView(R.id.iv_gold);
        TextView textView = helper.getView(R.id.tv_money_gold);
        TextView tv_money = helper.getView(R.id.cb_money);
        // Setting the container's selected state lets state-list drawables in the row follow
        // isSelected, alongside the icon and colour swap below.
        linearLayout.setSelected(item.isSelected);
        if (item.isSelected) {
            iv_gold.setImageResource(R.mipmap.ic_wallet_gold_yellow);
            textView.setTextColor(mContext.getResources().getColor(R.color.appColor));
            tv_money.setTextColor(mContext.getResources().getColor(R.color.appColor));
        } else {
            iv_gold.setImageResource(R.mipmap.ic_wallet_gold_grey);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_color_secondary));
            tv_money.setTextColor(mContext.getResources().getColor(R.color.text_color_secondary));
        }
    }
}
