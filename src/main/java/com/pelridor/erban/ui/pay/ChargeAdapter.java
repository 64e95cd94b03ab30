/*
 * Binds each ChargeBean to a list_item_charge row, showing its product name, formatted money and
 * description. It also sets the divider and the selection highlight. The activity flips isSelected
 * and calls notifyDataSetChanged, and convert shows that flag through the money view's selected
 * state.
 */
package com.pelridor.erban.ui.pay;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.xchat_core.pay.bean.ChargeBean;

public class ChargeAdapter extends BaseQuickAdapter<ChargeBean, BaseViewHolder> {

    ChargeAdapter() {
        super(R.layout.list_item_charge);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChargeBean chargeBean) {
        // Null items are skipped and the row keeps whatever a previous binding left in it.
        if (chargeBean != null) {
            // The divider is hidden on the last row, so with 4 items the row at position 3 has
            // none. The description view is hidden when prodDesc is null or empty.
            holder.setText(R.id.tv_money_gold, chargeBean.prodName)
                    .setText(R.id.cb_money, mContext.getString(R.string.charge_number,chargeBean.money))
                    .setText(R.id.tv_gif,chargeBean.prodDesc)
                    .setVisible(R.id.view_line,holder.getLayoutPosition() != getItemCount() - 1)
                    .setVisible(R.id.tv_gif, !TextUtils.isEmpty(chargeBean.prodDesc));
            TextView textView = (TextView) holder.getView(R.id.cb_money);
            // The highlight depends on the view's selected state, so the drawable for cb_money
            // must react to it.
            textView.setSelected(chargeBean.isSelected);
        }
    }
}
