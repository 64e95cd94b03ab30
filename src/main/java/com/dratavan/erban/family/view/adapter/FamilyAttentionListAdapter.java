/*
 * Fills family_attention_item rows from AttentionInfo entries: a nickname, a fan count with a
 * fixed prefix, a divider, an online marker, a noble badge, a noble-framed avatar and a user level
 * icon. convert forwards to bindItem. Each view whose visibility depends on the item is set again
 * on every pass, so a recycled row never keeps the previous user's badge or level icon.
 */
package com.dratavan.erban.family.view.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;

import java.util.List;

public class FamilyAttentionListAdapter extends BaseQuickAdapter<AttentionInfo, BaseViewHolder> {

    public FamilyAttentionListAdapter(List data) {
        super(R.layout.family_attention_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, AttentionInfo item) {
        // A null entry binds nothing, and the recycled row keeps whatever it last showed.
        if (item != null) {
            helper.setText(R.id.tv_userName, item.getNick())
                    .setText(R.id.fans_num, "粉丝:" + String.valueOf(item.getFansNum()))
                    .setVisible(R.id.view_line, helper.getLayoutPosition() != getItemCount() - 1)
                    .setVisible(R.id.online, item.getUserInRoom()!=null);
            // 贵族等级
            AppCompatImageView levelImage = helper.getView(R.id.iv_noble_level);
            if (item.nobleUsers != null) {
                levelImage.setVisibility(View.VISIBLE);
                // The badge shows only when the user has noble data and that level maps to a
                // non-empty badge string; if either is missing, the view is hidden.
                String badge = NobleUtil.getBadgeByLevel(item.nobleUsers.getLevel());
                if (!TextUtils.isEmpty(badge)) {
                    NobleUtil.loadResource(badge,levelImage);
                } else {
                    levelImage.setVisibility(View.GONE);
                }
            } else {
                levelImage.setVisibility(View.GONE);
            }
            NobleAvatarView nobleAvatarView = helper.getView(R.id.noble_avatar_view);
            nobleAvatarView.setAvatarSize(50, 75, 15);
            nobleAvatarView.loadAvatar(item.avatar, item.nobleUsers);
            AppCompatImageView userLevelImg = helper.getView(R.id.user_level_img);
            // Hidden first and shown again only for a non-empty level image URL.
            userLevelImg.setVisibility(View.GONE);
            final UserLevelVo userLevelVo = item.userLevelVo;
            if (userLevelVo != null) {
                if (!TextUtils.isEmpty(userLevelVo.getExperUrl())) {
                    userLevelImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, userLevelVo.getExperUrl(), userLevelImg);
                }
            }
        }
    }
}
