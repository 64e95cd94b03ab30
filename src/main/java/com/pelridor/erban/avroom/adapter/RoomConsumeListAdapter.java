/*
 * Binds room contribution ranking rows, one RoomContributeUserInfo per list_item_room_consume row.
 * bindContributeInfo fills the nickname, gold total, avatar, badge icon, level icon and rank
 * marker. The avatar's noble frame is built from the item's badge and mic decoration. Optional
 * icons are hidden before being shown from non-empty data, so recycled rows drop earlier icons,
 * and the rank follows the holder's layout position rather than any field of the item.
 */
package com.pelridor.erban.avroom.adapter;

import android.content.Context;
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
import com.pelridor.xchat_core.noble.NobleInfo;
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_core.room.bean.RoomContributeUserInfo;

import java.math.BigDecimal;

/**
 * 房间消耗排行榜适配器
 */

public class RoomConsumeListAdapter extends BaseQuickAdapter<RoomContributeUserInfo, BaseViewHolder> {
    /**
     * 构造方法
     */
    public RoomConsumeListAdapter(Context context) {
        // The context argument is not stored; the row layout is fixed here, and binding later uses
        // the base adapter's mContext.
        super(R.layout.list_item_room_consume);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomContributeUserInfo item) {
        bindContributeInfo(helper, item);

    }

    /**
     * 绑定数据
     *
     * @param holder   holder
     * @param roomContributeUserInfo 贡献信息
     */
    protected void bindContributeInfo(BaseViewHolder holder, final RoomContributeUserInfo roomContributeUserInfo) {
        // A null item leaves the row exactly as its previous binding set it.
        if (null == roomContributeUserInfo) {
            return;
        }
        holder.setText(R.id.nick, NickUtils.formatNick(roomContributeUserInfo.getNick()));
        TextView textView = holder.getView(R.id.coin_text);
        // At 10000 or more, the amount is divided by 10000 and rounded half up to one decimal:
        // 25550 gives 2.555, then 2.6, shown as "2.6万". Division by 10000 always gives a
        // terminating decimal, so the unscaled divide cannot throw.
        if (roomContributeUserInfo.getGoldAmount() >= 10000) {
            double value = BigDecimal.valueOf(roomContributeUserInfo.getGoldAmount()).divide(BigDecimal.valueOf(10000)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            textView.setText(String.valueOf(value) + "万");
        } else {
            textView.setText(String.valueOf(roomContributeUserInfo.getGoldAmount()));
        }
        //用户头像及贵族头像框展示
        NobleAvatarView nobleAvatarView = holder.getView(R.id.noble_avatar_view);
        nobleAvatarView.setSize(45f, 66f, 14f);
        // A fresh NobleInfo is built on each bind and carries only the badge and the mic
        // decoration as head wear; that is all the avatar view receives for its frame.
        NobleInfo nobleInfo = new NobleInfo();
        nobleInfo.setBadge(roomContributeUserInfo.getBadge());
        nobleInfo.setHeadWear(roomContributeUserInfo.getMicDecorate());
        nobleAvatarView.setAvatar(roomContributeUserInfo.getAvatar(), nobleInfo);

        AppCompatImageView nobleLevelView = holder.getView(R.id.iv_noble_level);
        //处理贵族勋章
        nobleLevelView.setVisibility(View.GONE);
        // Here the badge string comes straight from the item, with no lookup by noble level, and
        // an empty badge keeps the view hidden.
        String nobleBadge = roomContributeUserInfo.getBadge();
        if (!TextUtils.isEmpty(nobleBadge)) {
            nobleLevelView.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(nobleBadge, nobleLevelView);
        }


        //等级图标展示
        AppCompatImageView experView = holder.getView(com.pelridor.tutu.R.id.rh);
        // Hidden first, so a row whose item has no level URL never shows the icon left over from a
        // recycled row.
        experView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(roomContributeUserInfo.getExperUrl())) {
            experView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, roomContributeUserInfo.getExperUrl(), experView);
        }
        TextView auctionNumberText = holder.getView(R.id.auction_number_text);
        ImageView auctionNumberImageView = holder.getView(R.id.auction_number_image);
        // Positions 0 to 2 show the medal images. From position 3 on, the text shows position + 1,
        // so the row at position 10 reads 11.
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
}
