/*
 * Binds FansInfo entries to family_fans_list_item rows: a nickname, a state label shown when the
 * entry is valid, a divider, a noble-framed avatar, a user level icon and a noble badge. convert
 * hands off to bindItem. bindItem hides both icons before deciding whether to show them, so
 * recycled rows drop the last user's images.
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
import com.dratavan.xchat_android_core.user.bean.FansInfo;

import java.util.List;

public class FamilyFansViewAdapter extends BaseQuickAdapter<FansInfo, BaseViewHolder> {

    public FamilyFansViewAdapter(List data) {
        super(R.layout.family_fans_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, FansInfo item) {
        // A null entry leaves the row as it was.
        if (item != null) {
            helper.setText(R.id.tv_userName, item.getNick()).setVisible(R.id.tv_state, item.isValid())
                    .setVisible(R.id.view_line, helper.getLayoutPosition() != getItemCount() - 1);

            NobleAvatarView nobleAvatarView = helper.getView(R.id.noble_avatar_view);
            nobleAvatarView.setAvatarSize(50, 75, 15);
            nobleAvatarView.loadAvatar(item.getAvatar(), item.getNobleUsers());
            AppCompatImageView userLevelImg = helper.getView(R.id.user_level_img);
            // Stays hidden unless the level data has a non-empty image URL, which is then loaded
            // through ImageLoader with the base adapter's context.
            userLevelImg.setVisibility(View.GONE);
            final UserLevelVo userLevelVo = item.getUserLevelVo();
            if (userLevelVo != null) {
                if (!TextUtils.isEmpty(userLevelVo.getExperUrl())) {
                    userLevelImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, userLevelVo.getExperUrl(), userLevelImg);
                }
            }
            AppCompatImageView badgeView = helper.getView(R.id.iv_user_badge);
            // Shown only when noble data exists and its level yields a non-empty badge string.
            badgeView.setVisibility(View.GONE);
            if (null != item.getNobleUsers()) {
                String badge = NobleUtil.getBadgeByLevel(item.getNobleUsers().getLevel());
                if (!TextUtils.isEmpty(badge)) {
                    badgeView.setVisibility(View.VISIBLE);
                    NobleUtil.loadResource(badge,badgeView);
                }
            }
        }
    }
}
