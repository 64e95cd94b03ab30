/*
 * Binds transaction record rows with an avatar, nick, source, amount and time. A null item skips
 * all binding, so the recycled row keeps its old contents. Tapping the avatar opens a
 * UserCardDialog for the record's uid. The amount is rounded down and followed by the money name
 * of the current family from FamilyModel. Both convert overloads cast and funnel into bindRecord.
 */
package com.dratavan.erban.team.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.ui.widget.UserCardDialog;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.team.bean.TeamTransactionRecordInfo;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TeamWeeklyBillAdapter extends BaseAdapter {

    /**
     * The pattern gives month, day and 24-hour time without a year, in the device's default time
     * zone. A single instance is reused for every row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss");
    private Context context;

    public TeamWeeklyBillAdapter(int layoutResId,int pageSize, Context context) {
        super(layoutResId,pageSize);
        this.context = context;
    }

    public TeamWeeklyBillAdapter(Context context) {
        // Uses the default record row layout with a page size of 19.
        this(R.layout.item_team_weekly_bill_transcation_record,19,context);
    }

    protected void bindRecord(BindingViewHolder holder, TeamTransactionRecordInfo item){
        if(item != null) {
            CircleImageView avatar = holder.getView(R.id.civ_img);
            TextView nickTextView = holder.getView(R.id.tv_nick);
            TextView fromTextView = holder.getView(R.id.tv_from);
            TextView amountTextView = holder.getView(R.id.tv_data);
            TextView desTextView = holder.getView(R.id.tv_time);
            GlideApp.with(context).load(item.getAvatar()).placeholder(R.drawable.default_avatar).dontAnimate().into(avatar);
            avatar.setOnClickListener((v)->new UserCardDialog(context,item.getUid()).show());
            nickTextView.setText(item.getNick());
            fromTextView.setText(item.getSource());
            // FamilyModel must already hold the user's family here, because its money name is read
            // on every bind.
            amountTextView.setText(NumberFormatUtils.formatRoundDown(item.getAmount())+ FamilyModel.Instance().getMyFamily().getMoneyName());
            // getTime is passed to new Date(long), so it is read as epoch milliseconds.
            desTextView.setText(dateFormat.format(new Date(item.getTime())));
            // As in the other adapters, only the item at the last index hides its divider.
            if(mData != null && mData.size() >0 && mData.indexOf(item) == mData.size()-1) {
                holder.getView(R.id.diver).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.diver).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRecord((BindingViewHolder) helper, (TeamTransactionRecordInfo) item);
    }

    @Override
    protected void convert(BindingViewHolder holder, Object item) {
        bindRecord(holder,(TeamTransactionRecordInfo) item);
    }
}
