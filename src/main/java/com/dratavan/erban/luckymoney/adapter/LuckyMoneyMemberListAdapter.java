/*
 * Binds one row per lucky money claim: avatar, nickname, claim time, amount with the current
 * family's money name, a luckiest badge, and a divider that is hidden on the last row.
 */
package com.dratavan.erban.luckymoney.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.bindadapter.BindingViewHolder;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyUserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LuckyMoneyMemberListAdapter extends BaseAdapter<LuckyMoneyUserInfo> {

    /**
     * Formats claim times as hours, minutes and seconds in the device's default time zone.
     * createTime is read as epoch milliseconds.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    private Context context;

    public LuckyMoneyMemberListAdapter(int layoutId, int maxItemCount, Context context) {
        super(layoutId, maxItemCount);
        this.context = context;
    }

    public LuckyMoneyMemberListAdapter(Context context) {
        // Uses the default row layout and a max item count of 11, both passed through to
        // BaseAdapter.
        this(R.layout.item_lucky_money_member_list, 11, context);
    }

    @Override
    protected void convert(BindingViewHolder holder, LuckyMoneyUserInfo item) {
        HeadImageView ivAvatar = (HeadImageView) holder.getView(R.id.iv_avatar);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvTime = (TextView) holder.getView(R.id.tv_timestamp);
        TextView tvMoney = (TextView) holder.getView(R.id.tv_member_amount);
        ImageLoader.loadAvatar(context, item.getAvatar(), ivAvatar, true);
        tvName.setText(item.getNick());
        tvTime.setText(timeFormat.format(new Date(item.getCreateTime())));
        holder.setVisible(R.id.tv_luckiest, item.isLuckiest());
        tvMoney.setText(String.valueOf(item.getAmount()));
        // The money name comes from FamilyModel's current family, so it is the same for every row.
        holder.setText(R.id.tv_coin_name, FamilyModel.Instance().getMyFamily().getMoneyName());
        // Both branches set the divider so a reused holder never keeps the divider state of its
        // previous row. indexOf locates the row by equals over mData.
        if(mData != null && mData.size() > 0) {
            if (mData.indexOf(item) == mData.size() - 1) {
                //最后一项
                holder.getView(R.id.diver).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.diver).setVisibility(View.VISIBLE);
            }
        }
    }

}
