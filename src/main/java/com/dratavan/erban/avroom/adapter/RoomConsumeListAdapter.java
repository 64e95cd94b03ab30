/*
 * Shows a room's contributor ranking in two row styles that share bindCommonInfo for ID, gender
 * icon, coin count and nick. Type 2 rows are numbered entries with noble avatar, badge and level
 * icons. Every other type goes to the podium layout. Both styles read the rank from the holder's
 * layout position, so sizes, medals and numbers follow where an item sits in the list.
 */
package com.dratavan.erban.avroom.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.utils.EmojiFilter;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RoomConsumeListAdapter extends BaseMultiItemQuickAdapter<RoomContributeUserInfo, BaseViewHolder> {
    private Context context;

    public RoomConsumeListAdapter(Context context) {
        // The list starts empty and receives items through the base adapter's data setters.
        super(new ArrayList<>());
        this.context = context;
        addItemType(1, R.layout.list_item_room_consume_first);
        addItemType(2, R.layout.list_item_room_consume);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomContributeUserInfo item) {
        bindItem(helper, item);
    }

    /**
     * Only type 2 selects the noble row, so type 1 and any unexpected type use the podium layout.
     */
    protected void bindItem(BaseViewHolder helper, RoomContributeUserInfo item) {
        if (item == null) {
            return;
        }
        if (item.getItemType() == 2) {
            bindNobleItem(helper, item);
        } else {
            bindRankItem(helper, item);
        }
    }

    /**
     * Positions 0 to 2 form a podium with position 1 in the middle. It has the largest container
     * (110dp), a 71dp avatar and no top margin, while its neighbours are 90dp with 58dp avatars
     * and are pushed down (33dp and 26dp). Whatever item sits at index 1 therefore gets the
     * first-place icons, and index 0 gets the second-place ones. Positions above 2 reuse the
     * third-place sizes.
     */
    private void bindRankItem(BaseViewHolder helper, RoomContributeUserInfo item) {
        RelativeLayout itemLayout = helper.getView(R.id.avatar_container);
        int position = helper.getLayoutPosition();
        RelativeLayout.LayoutParams containerPrams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
        ImageView avatar = helper.getView(R.id.iv_avatar);
        ViewGroup.LayoutParams avatarParams = avatar.getLayoutParams();
        View nickLayout = helper.getView(R.id.nick_layout);

        // These layout params are edited in place on every bind, so each podium slot overwrites
        // the values a recycled view held before.
        RelativeLayout.LayoutParams nickCardParams = (RelativeLayout.LayoutParams) nickLayout.getLayoutParams();
        if (position == 0) {
            containerPrams.topMargin = DensityUtil.dpToPx(context, 33);
            containerPrams.height = containerPrams.width = DensityUtil.dpToPx(context, 90);
            avatarParams.height = avatarParams.width = DensityUtil.dpToPx(context, 58);
            nickCardParams.topMargin = DensityUtil.dpToPx(context, 118);
        } else if (position == 1) {
            containerPrams.topMargin = 0;
            containerPrams.height = containerPrams.width = DensityUtil.dpToPx(context, 110);
            avatarParams.height = avatarParams.width = DensityUtil.dpToPx(context, 71);
            nickCardParams.topMargin = DensityUtil.dpToPx(context, 105);
        } else {
            containerPrams.topMargin = DensityUtil.dpToPx(context, 26);
            containerPrams.height = containerPrams.width = DensityUtil.dpToPx(context, 90);
            avatarParams.height = avatarParams.width = DensityUtil.dpToPx(context, 58);
            nickCardParams.topMargin = DensityUtil.dpToPx(context, 111);
        }
        ImageView ivRankIcon = helper.getView(R.id.iv_rank_icon);
        // An empty placeholder hides the nick, ID and coin text and shows only the empty message.
        helper.setVisible(R.id.tv_nick, !item.isEmptyBean())
                .setVisible(R.id.tv_erban_id, !item.isEmptyBean())
                .setVisible(R.id.coin_text, !item.isEmptyBean())
                .setVisible(R.id.tv_empty_text, item.isEmptyBean());
        if (item.isEmptyBean()) {
            int iconRes;
            if (position == 0) {
                iconRes = R.drawable.icon_consume_second_empty;
            } else if (position == 1) {
                iconRes = R.drawable.icon_consume_first_empty;
            } else {
                iconRes = R.drawable.icon_consume_third_empty;
            }
            // Placeholders skip bindCommonInfo, so the hidden text views keep their old content
            // and the avatar is hidden.
            avatar.setVisibility(View.GONE);
            ivRankIcon.setImageResource(iconRes);
        } else {
            int iconRes;
            if (position == 0) {
                iconRes = R.drawable.icon_consume_second;
            } else if (position == 1) {
                iconRes = R.drawable.icon_consume_first;
            } else {
                iconRes = R.drawable.icon_consume_third;
            }
            avatar.setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(mContext, item.getAvatar(), avatar, true);
            ivRankIcon.setImageResource(iconRes);
            bindCommonInfo(helper, item);
        }
    }

    private void bindNobleItem(BaseViewHolder helper, RoomContributeUserInfo item) {
        NobleAvatarView nobleAvatarView = helper.getView(R.id.noble_avatar_view);
        nobleAvatarView.setAvatarSize(45, 66, 14);
        // A NobleInfo is built just to carry the badge and mic decoration into the avatar view.
        NobleInfo nobleInfo = new NobleInfo();
        nobleInfo.setBadge(item.getBadge());
        nobleInfo.setHeadWear(item.getMicDecorate());
        nobleAvatarView.loadAvatar(item.getAvatar(), nobleInfo);

        AppCompatImageView ivNobleIcon = helper.getView(R.id.iv_noble_level);
        // Each icon is reset to GONE before being shown, so a recycled row never keeps another
        // user's badge or level.
        ivNobleIcon.setVisibility(View.GONE);
        String nobleBadge = item.getBadge();
        if(!TextUtils.isEmpty(nobleBadge)){
            ivNobleIcon.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(nobleBadge, ivNobleIcon);
        }
        AppCompatImageView ivUserLevel = helper.getView(R.id.iv_user_level);
        ivUserLevel.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getExperUrl())) {
            ivUserLevel.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.getExperUrl(), ivUserLevel);
        }

        TextView tvAuctionText = helper.getView(R.id.auction_number_text);
        ImageView imgAuction = helper.getView(R.id.auction_number_image);
        int rank = helper.getLayoutPosition();
        // Ranks 0 to 2 show medal images. The number text becomes INVISIBLE so it still takes its
        // space. Later ranks show position + 1, so position 5 displays 6.
        if (rank <= 2) {
            tvAuctionText.setVisibility(View.INVISIBLE);
            imgAuction.setVisibility(View.VISIBLE);
            if (rank == 0) {
                imgAuction.setImageResource(R.drawable.icon_auction_week_list_first);
            } else if (rank == 1) {
                imgAuction.setImageResource(R.drawable.icon_auction_week_list_second);
            } else {
                imgAuction.setImageResource(R.drawable.icon_auction_week_list_third);
            }
        } else {
            tvAuctionText.setVisibility(View.VISIBLE);
            imgAuction.setVisibility(View.GONE);
            tvAuctionText.setText(mContext.getString(R.string.consume_position, rank + 1));
        }
        bindCommonInfo(helper, item);
    }

    private void bindCommonInfo(BaseViewHolder helper, RoomContributeUserInfo item) {
        // Amounts of 10000 or more are divided by 10000, rounded half-up to one decimal and
        // followed by "万". For example, 123456 becomes 12.3456, then "12.3万", and 10000 becomes
        // "1.0万". Smaller amounts, such as 9999, print as they are.
        double countDou = 0.0d;
        String countNum;
        if (item.getGoldAmount() >= 10000) {
            countDou = item.getGoldAmount() / 10000.0;
            countNum = String.valueOf(BigDecimal.valueOf(countDou).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "万";
        } else {
            countNum = String.valueOf(item.getGoldAmount());
        }
        // Gender 1 gets the male icon and every other value, including 0, the female icon.
        helper
                .setText(R.id.tv_erban_id, "ID:" + item.getErbanNo())
                .setImageResource(R.id.iv_sex, item.getGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female)
                .setText(R.id.coin_text, countNum)
                .setText(R.id.tv_nick, EmojiFilter.filterEmoji(item.getNick()));
    }
}
