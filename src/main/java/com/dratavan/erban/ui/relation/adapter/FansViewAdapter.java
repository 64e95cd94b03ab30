/*
 * Binds FansInfo rows into R.layout.fans_list_item and routes button and row taps to a
 * FansClickListener. bindFan sets the name and description and picks button visibility from
 * listType. It styles the follow button by asking IMFriendModel whether the fan's uid is already a
 * friend. It then refreshes the gender, avatar and the experience, charm and noble icons, each
 * hidden first and shown again only when its data is present. convert casts every item to
 * FansInfo, so other item types throw.
 */
package com.dratavan.erban.ui.relation.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.FansInfo;

import java.util.List;

public class FansViewAdapter extends BaseQuickAdapter {

    /**
     * Read at bind time for visibility and at tap time for the row action. 0 shows the follow
     * button, 1 and 2 show send, and 4 turns a row tap into a send.
     */
    private int listType = 0;
    /**
     * Optional. Each handler checks for null, so taps are no-ops until setClickListener is called.
     */
    private FansClickListener clickListener;

    public FansViewAdapter(List data) {
        super(R.layout.fans_list_item, data);
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        FansInfo info = (FansInfo) item;
        bindFan(helper, info);
    }

    protected void bindFan(BaseViewHolder helper, FansInfo item) {
        if (item != null) {
            boolean isVisibleSend;

            // Same rule as the attention list: send shows only for types 1 and 2.
            if (listType == 1 || listType == 2) {
                isVisibleSend = true;
            } else {
                isVisibleSend = false;
            }

            // The divider hides only on the last row, for example position 9 of 10 items. A null
            // description uses msg_no_user_desc.
            helper.setText(R.id.tv_userName, item.getNick())
                    .setText(R.id.tv_user_desc, item.getUserDesc() != null ? item.getUserDesc()
                            : helper.itemView.getContext().getResources().getString(R.string.msg_no_user_desc))
                    .setVisible(R.id.view_line, helper.getLayoutPosition() != getItemCount() - 1)
                    .setVisible(R.id.tv_send, isVisibleSend)
                    .setOnClickListener(R.id.tv_send, v -> {
                        if (clickListener != null) {
                            clickListener.onSendClick(item);
                        }
                    })
                    .setOnClickListener(R.id.rly, v -> {
                        if (clickListener != null) {
                            switch (listType) {
                                case 0:
                                    clickListener.onRowClick(item);
                                    break;
                                case 4:
                                    clickListener.onSendClick(item);
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .setOnClickListener(R.id.attention_img, v -> {
                        if (clickListener != null) {
                            clickListener.onAttentionClick(item);
                        }
                    });


            //是否是互关
            TextView isAttention = helper.getView(R.id.attention_img);
            // The layout must give attention_img a GradientDrawable background or this cast fails.
            // The setColor calls below recolour that drawable in place rather than swapping
            // resources.
            GradientDrawable drawable = (GradientDrawable) isAttention.getBackground();
            // The follow button appears only in list type 0, but its text and colour are still set
            // for every type.
            helper.setVisible(R.id.attention_img, listType == 0);
            // Friend state is looked up by the uid converted to a string. A friend gets the grey
            // mutual label; anyone else gets the app-coloured follow label.
            if (IMFriendModel.get().isMyFriend(String.valueOf(item.getUid()))) {
                isAttention.setText("互相关注");
                drawable.setColor(mContext.getResources().getColor(R.color.color_CCCCCC));
            } else {
                isAttention.setText("+关注");
                drawable.setColor(mContext.getResources().getColor(R.color.appColor));
            }

            AppCompatImageView ivGender = helper.getView(R.id.iv_gender);
            // Gender 1 shows the male icon; every other value falls through to female.
            if (item.getGender() == 1) {
                ivGender.setImageResource(R.drawable.ic_male);
            } else {
                ivGender.setImageResource(R.drawable.ic_female);
            }

            NobleAvatarView avatarView = helper.getView(R.id.noble_avatar_view);
            avatarView.setAvatarSize(50, 75, 15);
            avatarView.loadAvatar(item.getAvatar(), item.getNobleUsers());

            AppCompatImageView ivUserLevelView = helper.getView(R.id.iv_user_level);
            // Hidden first because rows are reused. Only a non-empty experience URL shows it
            // again.
            ivUserLevelView.setVisibility(View.GONE);
            if (item.getUserLevelVo() != null && !TextUtils.isEmpty(item.getUserLevelVo().getExperUrl())) {
                ivUserLevelView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.getUserLevelVo().getExperUrl(), ivUserLevelView);
            }

            AppCompatImageView ivCharmLevelView = helper.getView(R.id.iv_charm_level);
            ivCharmLevelView.setVisibility(View.GONE);
            if (item.getUserLevelVo() != null && !TextUtils.isEmpty(item.getUserLevelVo().getCharmUrl())) {
                ivCharmLevelView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.getUserLevelVo().getCharmUrl(), ivCharmLevelView);
            }

            AppCompatImageView ivNobleLevelView = helper.getView(R.id.iv_noble_level);
            // Hidden up front here. Only noble data with a non-empty badge name from NobleUtil
            // makes it visible.
            ivNobleLevelView.setVisibility(View.GONE);
            if (item.getNobleUsers() != null) {
                String level = NobleUtil.getBadgeByLevel(item.getNobleUsers().getLevel());
                if (!TextUtils.isEmpty(level)) {
                    ivNobleLevelView.setVisibility(View.VISIBLE);
                    NobleUtil.loadResource(level, ivNobleLevelView);
                }
            }

        }
    }

    public void setClickListener(FansClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each call receives the FansInfo that was bound to the tapped row.
     */
    public interface FansClickListener {

        void onRowClick(FansInfo item);

        void onAttentionClick(FansInfo item);

        void onSendClick(FansInfo item);
    }
}
