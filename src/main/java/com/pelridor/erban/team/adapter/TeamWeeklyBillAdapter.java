/*
 * Lists a team's transaction records for the weekly bill. Each row shows the payer's avatar,
 * nickname and source, an amount followed by the current family's money name, and a formatted
 * time. Tapping the avatar opens a UserCardDialog for that record's uid. Both convert overloads
 * call bindRecord, which skips null records.
 */
package com.pelridor.erban.team.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.pelridor.erban.R;
import com.pelridor.erban.bindadapter.BaseAdapter;
import com.pelridor.erban.bindadapter.BindingViewHolder;
import com.pelridor.erban.common.widget.CircleImageView;
import com.pelridor.erban.libcommon.format.AmountFormatter;
import com.pelridor.erban.ui.widget.UserCardDialog;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.team.bean.TeamTransactionRecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TeamWeeklyBillAdapter extends BaseAdapter {
    private Context context;
    /**
     * The pattern gives month, day and 24-hour time in the device's default time zone. One
     * instance is shared by every row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss");

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRecord((BindingViewHolder) helper, (TeamTransactionRecordInfo) item);
    }

    @Override
    protected void convert(BindingViewHolder holder, Object item) {
        bindRecord(holder, (TeamTransactionRecordInfo) item);
    }

    public TeamWeeklyBillAdapter(int layoutResId, int varId, Context context) {
        super(layoutResId, varId);
        this.context = context;
    }

    public TeamWeeklyBillAdapter(Context context) {
        this(R.layout.item_team_weekly_bill_transcation_record, 14, context);
    }

    protected void bindRecord(BindingViewHolder holder, TeamTransactionRecordInfo teamRecord) {
        if (teamRecord != null) {
            CircleImageView head = holder.getView(R.id.civ_img);
            TextView nick = holder.getView(com.pelridor.tutu.R.id.gf);
            TextView from = holder.getView(R.id.tv_from);
            TextView amount = holder.getView(R.id.tv_data);
            TextView time = holder.getView(R.id.tv_time);

            GlideApp.with(context).load(teamRecord.getAvatar()).placeholder(R.drawable.default_avatar).dontAnimate().into(head);
            // The dialog uses the uid of the record bound to this row when it was bound.
            head.setOnClickListener(v -> new UserCardDialog(context, teamRecord.getUid()).show());
            nick.setText(teamRecord.getNick());
            from.setText(teamRecord.getSource());
            // The formatted amount and the money name are joined with no separator. FamilyModel
            // must already hold the user's family, since getMyFamily is dereferenced directly.
            amount.setText(AmountFormatter.format(teamRecord.getAmount()) + FamilyModel.Instance().getMyFamily().getMoneyName());
            // getTime is used as milliseconds since the epoch, as the Date constructor expects.
            time.setText(dateFormat.format(new Date(teamRecord.getTime())));

            View diver = holder.getView(R.id.diver);
            // Only the last record in the list hides its divider.
            if (mData != null && mData.size() > 0 && mData.indexOf(teamRecord) == mData.size() - 1) {
                diver.setVisibility(View.GONE);
            } else {
                diver.setVisibility(View.VISIBLE);
            }
        }
    }
}
