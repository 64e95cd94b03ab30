/*
 * Binds each claim record of a lucky money packet to a list row: avatar, nickname, claim time,
 * luckiest marker, amount and the family coin name. Both convert overloads route to
 * bindMemberItem, which also hides the divider on the row holding the list's last record.
 */
package com.pelridor.erban.luckymoney.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.pelridor.erban.R;
import com.pelridor.erban.bindadapter.BaseAdapter;
import com.pelridor.erban.bindadapter.BindingViewHolder;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.luckymoney.LuckyMoneyUserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LuckyMoneyMemberListAdapter extends BaseAdapter {

    /**
     * Formats createTime, which Date reads as epoch milliseconds, to hour, minute and second only,
     * so claims on different days look alike.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    private Context context;

    /**
     * This overload casts the holder to BindingViewHolder, so it relies on the base adapter
     * creating binding holders.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object data) {
        bindMemberItem((BindingViewHolder) helper, (LuckyMoneyUserInfo) data);
    }

    @Override
    protected void convert(BindingViewHolder helper, Object data) {
        bindMemberItem(helper, (LuckyMoneyUserInfo) data);
    }

    public LuckyMoneyMemberListAdapter(int layoutResId, int variableId, Context context) {
        super(layoutResId, variableId);
        this.context = context;
    }

    public LuckyMoneyMemberListAdapter(Context context) {
        this(R.layout.item_lucky_money_member_list, 8, context);
    }

    /**
     * The coin name is read from FamilyModel's current family on every bind, not stored in the
     * adapter.
     */
    protected void bindMemberItem(BindingViewHolder holder, LuckyMoneyUserInfo info) {
        //头像
        HeadImageView avatar = holder.getView(R.id.iv_avatar);
        //昵称
        TextView tvName = holder.getView(R.id.tv_name);
        //时间戳
        TextView tvTimeStamp = holder.getView(R.id.tv_timestamp);
        //抢到的红包的币
        TextView tvCoin = holder.getView(R.id.tv_member_amount);
        // 装载头像
        ImageLoader.loadImage(context, info.getAvatar(), avatar, true);
        // 昵称
        tvName.setText(info.getNick());
        // 格式化时间戳
        tvTimeStamp.setText(dateFormat.format(new Date(info.getCreateTime())));
        // Visibility is set both ways because recycled holders keep the previous row's state.
        holder.setVisible(R.id.tv_luckiest, info.isLuckiest());
        //领取到的币币数量
        tvCoin.setText(String.valueOf(info.getAmount()));
        // 装载币币名字
        holder.setText(R.id.tv_coin_name, FamilyModel.Instance().getMyFamily().getMoneyName());

        // 最后一项不显示分割线，复用的条目需恢复显示
        boolean isLast = mData != null && mData.size() > 0 && mData.indexOf(info) == mData.size() - 1;
        // Position comes from indexOf on the adapter's data rather than from the holder; with 3
        // records only the record at index 2 hides its divider.
        holder.getView(R.id.diver).setVisibility(isLast ? View.GONE : View.VISIBLE);
    }
}
