/*
 * Binds UserInfo entries to family_list_item_friend rows with a nickname, a noble-framed avatar, a
 * noble badge and a user level icon. convert passes each row to bindItem, which looks up all views
 * first and fills them only when the item is non-null. The badge and level icon are set to GONE
 * before their checks, so a recycled row shows them only when the new user qualifies.
 */
package com.dratavan.erban.family.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.List;

public class FamilyFriendListAdapter  extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    /**
     * Passed to ImageLoader for the level icon; the avatar and badge loads do not use it.
     */
    private Context context;

    public FamilyFriendListAdapter(Context context, @Nullable List<UserInfo> data) {
        super(R.layout.family_list_item_friend, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper, UserInfo item){
        NobleAvatarView nobleAvatarView = helper.getView(R.id.noble_avatar_view);
        TextView userName = helper.getView(R.id.tv_userName);
        RelativeLayout container = helper.getView(R.id.container);
        AppCompatImageView userBadgeView = helper.getView(R.id.iv_user_badge);

        AppCompatImageView userLevelImg = (AppCompatImageView) helper.getView(R.id.user_level_img);
        // A null item leaves every looked-up view untouched, so the row keeps its previous
        // content.
        if (null != item) {
            userName.setText(item.getNick());
            // Smaller sizing than the fan and attention lists, which pass 50, 75 and 15.
            nobleAvatarView.setAvatarSize(47, 70, 13);
            nobleAvatarView.loadAvatar(item.getAvatar(), item.getNobleUsers());

            userBadgeView.setVisibility(View.GONE);
            final NobleInfo nobleUsers = item.getNobleUsers();
            if (null != nobleUsers) {
                String badge = NobleUtil.getBadgeByLevel(nobleUsers.getLevel());
                if (!TextUtils.isEmpty(badge)) {
                    userBadgeView.setVisibility(View.VISIBLE);
                    NobleUtil.loadResource(badge,userBadgeView);
                }
            }

            UserLevelVo userLevelVo = item.getUserLevelVo();
            userLevelImg.setVisibility(View.GONE);
            if (userLevelVo != null) {
                // A null or empty URL leaves the icon hidden, since TextUtils.isEmpty treats both
                // the same way.
                String experUrl = userLevelVo.getExperUrl();
                if (!TextUtils.isEmpty(experUrl)) {
                    userLevelImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, experUrl, userLevelImg);
                }
            }
        }
    }
}
