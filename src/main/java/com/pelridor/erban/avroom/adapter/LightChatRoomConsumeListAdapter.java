/*
 * Binds a ranked list of RoomConsumeInfo rows: convert hands each row to bindConsumeInfo, which
 * fills the nickname, gold total, avatar with noble frame, noble badge, level icon and a rank
 * marker. Each optional icon is hidden first and shown only when its data is present, so a
 * recycled row does not keep the previous row's icons. The rank comes from the holder's layout
 * position, so it follows row order in the list rather than any field of the item.
 */
package com.pelridor.erban.avroom.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.erban.ui.widget.NobleAvatarView;
import com.pelridor.erban.utils.NickUtils;
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_core.room.queue.bean.RoomConsumeInfo;

import java.math.BigDecimal;

/**
 * 轻聊房间消费排行列表适配器
 */

public class LightChatRoomConsumeListAdapter extends BaseQuickAdapter<RoomConsumeInfo, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, RoomConsumeInfo item) {
        bindConsumeInfo(helper, item);

    }

    /**
     * 绑定数据
     *
     * @param holder   holder
     * @param consumeInfo 贡献信息
     */
    protected void bindConsumeInfo(BaseViewHolder holder, RoomConsumeInfo consumeInfo) {
        // A null item returns before any view is touched, so a recycled row keeps whatever its
        // previous binding left in it.
        if (null == consumeInfo)
            return;
        holder.setText(R.id.nick, NickUtils.formatNick(consumeInfo.getNick()));
        TextView textView = holder.getView(R.id.coin_text);
        // Totals of 10000 or more are shown in units of 万 with one decimal, rounded half up:
        // 123456 becomes 12.3456, then 12.3, shown as "12.3万"; 9999 stays "9999".
        if (consumeInfo.getSumGold() >= 10000) {
            double value = new BigDecimal(consumeInfo.getSumGold() / 10000.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            textView.setText(String.valueOf(value) + "万");
        } else {
            textView.setText(String.valueOf(consumeInfo.getSumGold()));
        }
        //用户头像及贵族头像框展示
        NobleAvatarView nobleAvatarView = holder.getView(R.id.noble_avatar_view);
        nobleAvatarView.setSize(45f, 66f, 14f);
        nobleAvatarView.setAvatar(consumeInfo.getAvatar(), consumeInfo.nobleUsers);

        AppCompatImageView nobleLevelView = holder.getView(R.id.iv_noble_level);
        //处理贵族勋章
        nobleLevelView.setVisibility(View.GONE);
        // The badge is looked up from the noble level, so a member without noble data, or with a
        // level that maps to an empty badge, leaves the view hidden.
        if (consumeInfo.nobleUsers != null) {
            String nobleBadge = NobleUtil.getBadgeByLevel(consumeInfo.nobleUsers.getLevel());
            if (!TextUtils.isEmpty(nobleBadge)) {
                nobleLevelView.setVisibility(View.VISIBLE);
                NobleUtil.loadResource(nobleBadge, nobleLevelView);
            }
        }
        //等级图标展示
        AppCompatImageView experView = holder.getView(com.pelridor.tutu.R.id.rh);
        experView.setVisibility(View.GONE);
        if (null != consumeInfo.userLevelVo && !TextUtils.isEmpty(consumeInfo.userLevelVo.getExperUrl())) {
            experView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, consumeInfo.userLevelVo.getExperUrl(), experView);
        }
        TextView auctionNumberText = holder.getView(R.id.auction_number_text);
        ImageView auctionNumberImageView = holder.getView(R.id.auction_number_image);
        // Positions 0, 1 and 2 get the first, second and third medal images. From position 3 on,
        // the text shows position + 1 through the consume_position string, so the fourth row reads
        // 4.
        int position = holder.getLayoutPosition();
        if (position <= 2) {//前三名单独显示
            auctionNumberText.setVisibility(View.INVISIBLE);
            auctionNumberImageView.setVisibility(View.VISIBLE);
            if (position == 0) {
                auctionNumberImageView.setImageResource(R.drawable.icon_auction_week_list_first);
            } else if (position == 1) {
                auctionNumberImageView.setImageResource(R.drawable.icon_auction_week_list_second);
            } else {
                auctionNumberImageView.setImageResource(R.drawable.icon_auction_week_list_third);
            }
        } else {
            auctionNumberText.setVisibility(View.VISIBLE);
            auctionNumberImageView.setVisibility(View.GONE);
            auctionNumberText.setText(mContext.getString(R.string.consume_position, position + 1));
        }
    }

    /**
     * 构造方法
     */
    protected LightChatRoomConsumeListAdapter() {
        // Passes 0 as the layout id to the base adapter; being protected, the constructor is
        // reachable only from subclasses or this package.
        super(0);
    }
}
