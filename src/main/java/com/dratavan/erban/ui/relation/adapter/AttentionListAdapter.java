/*
 * Binds AttentionInfo rows into R.layout.attention_item for a RecyclerView and passes button and
 * row taps to a single AttentionClickListener. convert casts each raw item to AttentionInfo and
 * hands it to bindAttention. bindAttention sets the texts, uses listType to decide which buttons
 * show, and then refreshes the gender, noble badge, avatar and level icons. listType is read at
 * bind time for visibility and again inside the click lambdas. A new value therefore changes
 * button visibility only after the next bind, but changes tap behaviour at once. Items that are
 * not AttentionInfo make convert throw a ClassCastException.
 */
package com.dratavan.erban.ui.relation.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;

import java.util.List;

public class AttentionListAdapter extends BaseQuickAdapter {

    /**
     * Chooses which buttons show and what a row tap does, and is 0 by default. The values checked
     * here are 0, 1, 2, 4 and 101. Any other value, for example 3, hides both the send and the
     * find buttons and makes row taps do nothing.
     */
    private int listType = 0;
    /**
     * May stay null. Every tap handler checks it before calling, so taps do nothing until
     * setClickListener is called.
     */
    private AttentionClickListener clickListener;

    public AttentionListAdapter(List data) {
        super(R.layout.attention_item, data);
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        AttentionInfo info = (AttentionInfo) item;
        bindAttention(helper, info);
    }

    /**
     * A null item leaves the recycled row showing whatever was bound to it before.
     */
    protected void bindAttention(BaseViewHolder helper, AttentionInfo item) {
        if (item != null) {
            boolean isVisibleSend;
            // The send button shows only for list types 1 and 2.
            if (listType == 2 || listType == 1) {
                isVisibleSend = true;
            } else {
                isVisibleSend = false;
            }

            // The divider is hidden on the last row only: with 5 items, position 4 equals
            // getItemCount() - 1. A null description falls back to msg_no_user_desc. The find
            // button needs both a non-null getUserInRoom and list type 0.
            helper.setText(R.id.tv_userName, item.getNick())
                    .setText(R.id.tv_user_desc, item.getUserDesc() != null ? item.getUserDesc()
                            : helper.itemView.getContext().getResources().getString(R.string.msg_no_user_desc))
                    .setVisible(R.id.view_line, helper.getLayoutPosition() != getItemCount() - 1)
                    .setVisible(R.id.tv_find_him, null != item.getUserInRoom() && listType == 0)
                    .setVisible(R.id.tv_send, isVisibleSend)
                    .setOnClickListener(R.id.tv_find_him, v -> {
                        if (clickListener != null) {
                            clickListener.onFindClick(item);
                        }
                    })
                    .setOnClickListener(R.id.tv_send, v -> {
                        if (clickListener != null) {
                            clickListener.onSendClick(item);
                        }
                    })
                    .setOnClickListener(R.id.rly, v -> {
                        // Types 0 and 101 open the row and type 4 reuses the send callback. Every
                        // other type, including 1 and 2, ignores row taps.
                        if (clickListener != null) {
                            switch (listType) {
                                case 0:
                                    clickListener.onRowClick(item);
                                    break;
                                case 4:
                                    clickListener.onSendClick(item);
                                    break;
                                case 101:
                                    clickListener.onRowClick(item);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            AppCompatImageView ivGender = helper.getView(R.id.iv_gender);
            // Any gender other than 1, including unknown values, shows the female icon.
            if (item.getGender() == 1) {
                ivGender.setImageResource(R.drawable.ic_male);
            } else {
                ivGender.setImageResource(R.drawable.ic_female);
            }

            AppCompatImageView ivNobleLevelView = helper.getView(R.id.iv_noble_level);
            // The badge stays visible only when the user has noble data and NobleUtil returns a
            // non-empty badge name for that level.
            if (item.nobleUsers != null) {
                ivNobleLevelView.setVisibility(View.VISIBLE);
                String level = NobleUtil.getBadgeByLevel(item.nobleUsers.getLevel());
                if (!TextUtils.isEmpty(level))
                    NobleUtil.loadResource(level, ivNobleLevelView);
                else
                    ivNobleLevelView.setVisibility(View.GONE);
            } else {
                ivNobleLevelView.setVisibility(View.GONE);
            }

            NobleAvatarView avatarView = helper.getView(R.id.noble_avatar_view);
            avatarView.setAvatarSize(50, 75, 15);
            avatarView.loadAvatar(item.avatar, item.nobleUsers);

            AppCompatImageView ivUserLevelView = helper.getView(R.id.iv_user_level);
            // Reset to GONE first because the row view is reused. Otherwise a level icon from an
            // earlier user would stay visible when this user has no URL.
            ivUserLevelView.setVisibility(View.GONE);
            if (item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getExperUrl())) {
                ivUserLevelView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.userLevelVo.getExperUrl(), ivUserLevelView);
            }

            AppCompatImageView ivCharmLevelView = helper.getView(R.id.iv_charm_level);
            // The charm icon follows the same reset-then-show rule, fed by getCharmUrl.
            ivCharmLevelView.setVisibility(View.GONE);
            if (item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getCharmUrl())) {
                ivCharmLevelView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.userLevelVo.getCharmUrl(), ivCharmLevelView);
            }
        }
    }

    public void setClickListener(AttentionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each callback receives the item captured when the row was bound, not one looked up at tap
     * time.
     */
    public interface AttentionClickListener {

        void onRowClick(AttentionInfo item);

        void onFindClick(AttentionInfo item);

        void onSendClick(AttentionInfo item);
    }
}
