/*
 * Shows a currency bill as one list that mixes three row kinds, chosen by each VMBillItemInfo's
 * item type: date headers with expense and income totals, transaction records, and an empty
 * placeholder. convert forwards to bindItem, which casts the item's payload to the bean matching
 * its type. A type 1 item must therefore carry a BillDateDivInfo and a type 2 item a
 * TransactionRecordInfo, or the cast throws. Tapping a header's date calls the single
 * OnDateClickListener set by setListener, and tapping a record's avatar opens a user card dialog.
 */
package com.dratavan.erban.family.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;
import com.dratavan.erban.ui.widget.UserCardDialog;
import com.dratavan.xchat_android_core.family.bean.BillDateDivInfo;
import com.dratavan.xchat_android_core.family.bean.TransactionRecordInfo;
import com.dratavan.xchat_android_core.family.bean.VMBillItemInfo;

import java.util.List;

public class FamilyCurrencyBillAdapter extends BaseMultiItemQuickAdapter<VMBillItemInfo, BaseViewHolder> {

    private Context context;

    /**
     * Callback for taps on the date text of any header; it takes no argument, so every header
     * reports the same event.
     */
    public interface OnDateClickListener {
        public void onDateClick();
    }

    /**
     * Read when the tap happens, not when the row is bound, so a listener set after binding still
     * gets clicks; null makes taps do nothing.
     */
    private OnDateClickListener listener;

    public FamilyCurrencyBillAdapter(Context context, @Nullable List<VMBillItemInfo> data) {
        super(data);
        this.context = context;
        // 1: date header, 2: transaction record, 3: empty
        addItemType(1, R.layout.item_family_currency_bill_date);
        addItemType(2, R.layout.item_family_currency_transaction_record);
        addItemType(3, R.layout.item_family_currency_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, VMBillItemInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, VMBillItemInfo item) {
        // Type 3 items match neither branch, so their layout is shown as inflated, with no data
        // set.
        if (item.getItemType() == 1) {
            bindDateItem(helper, (BillDateDivInfo) item.getData());
        } else if (item.getItemType() == 2) {
            bindRecordItem(helper, (TransactionRecordInfo) item.getData());
        }
    }

    private void bindDateItem(BaseViewHolder helper, BillDateDivInfo info) {
        if (info != null) {
            String moneyName = info.getMoneyName();
            TextView date = helper.getView(R.id.tv_date);
            TextView summary = helper.getView(R.id.tv_summary);
            date.setText(info.getDate());
            // The format takes four arguments in this order: expense, currency name, income,
            // currency name; both amounts pass through formatRoundDown first.
            summary.setText(String.format(context.getResources().getString(R.string.family_currency_bill_summary)
                    , NumberFormatUtils.formatRoundDown(info.getExpend()), moneyName, NumberFormatUtils.formatRoundDown(info.getIncome()), moneyName));
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDateClick();
                    }
                }
            });
        }
    }

    private void bindRecordItem(BaseViewHolder helper, final TransactionRecordInfo info) {
        if (info != null) {
            final CircleImageView avatar = helper.getView(R.id.civ_img);
            TextView title = helper.getView(R.id.tv_desc);
            TextView desc = helper.getView(R.id.tv_from);
            TextView data = helper.getView(R.id.tv_data);
            TextView date = helper.getView(R.id.tv_time);
            GlideApp.with(context)
                    .load(info.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .dontAnimate()
                    .into(avatar);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only positive uids open the card; a record with uid 0 or below has an avatar
                    // that ignores taps.
                    if (info.getUid() > 0) {
                        UserCardDialog userCardDialog = new UserCardDialog(context, info.getUid());
                        userCardDialog.show();
                    }
                }
            });
            title.setText(info.getTitle());
            desc.setText(info.getDesc());
            // The currency name follows the formatted amount with no separator.
            data.setText(NumberFormatUtils.formatRoundDown(info.getData()) + info.getMoneyName());
            // Zero counts as non-negative and gets the same colour as income; only negative
            // amounts use the dark colour.
            if (info.getData() >= 0) {
                data.setTextColor(context.getResources().getColor(R.color.color_FEA700));
            } else {
                data.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            date.setText(info.getDate());
        }
    }


    public void setListener(OnDateClickListener listener) {
        this.listener = listener;
    }
}
