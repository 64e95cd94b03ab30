/*
 * Base for the send-target lists. convert fills each item_send row with nickname, noble avatar,
 * noble badge, experience and charm level icons, gender icon and description, all through abstract
 * accessors that subclasses give per data type. The send button calls onSend with the bound item.
 * Each optional icon is hidden first and shown only when its data exists, because a recycled
 * holder keeps the visibility of the row it showed before.
 */
package com.dratavan.erban.ui.user.decorationsend;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;

import java.util.List;

public abstract class DSBaseListAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Package-private, so only subclasses in this package can build it; every row uses the
     * item_send layout.
     */
    DSBaseListAdapter(List<T> array) {
        super(R.layout.item_send, array);
    }

    @Override
    protected void convert(K helper, T item) {
        // A null item returns before any view is touched, so the recycled row keeps its previous
        // content.
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_userName, getNick(item));
        helper.setOnClickListener(R.id.tv_send, v -> onSend(item));
        NobleInfo nobleInfo = getNobleInfo(item);
        NobleAvatarView avatar = helper.getView(R.id.noble_avatar_view);
        avatar.setAvatarSize(50.f, 65.f, 15f);
        avatar.loadAvatar(getAvatar(item), nobleInfo);
        AppCompatImageView badgeView = helper.getView(R.id.iv_user_badge);
        // Hidden first; shown again only when the noble level maps to a non-empty badge URL.
        badgeView.setVisibility(View.GONE);
        if (nobleInfo != null) {
            // 获取徽章资源
            String loadUrl = NobleUtil.getBadgeByLevel(nobleInfo.getLevel());
            if (!TextUtils.isEmpty(loadUrl)) {
                badgeView.setVisibility(View.VISIBLE);
                NobleUtil.loadResource(loadUrl, badgeView);
            }
        }
        AppCompatImageView userLevelView = helper.getView(R.id.iv_user_level);
        AppCompatImageView charmLevelView = helper.getView(R.id.iv_other_level);
        userLevelView.setVisibility(View.GONE);
        charmLevelView.setVisibility(View.GONE);
        UserLevelVo levelVo = getLevelInfo(item);
        // The charm icon is tried only when an experience URL exists, so a level with only a charm
        // URL shows neither icon.
        if (levelVo != null && !TextUtils.isEmpty(levelVo.getExperUrl())) {
            userLevelView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, levelVo.getExperUrl(), userLevelView);
            if (!TextUtils.isEmpty(levelVo.getCharmUrl())) {
                charmLevelView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, levelVo.getCharmUrl(), charmLevelView);
            }
        }
        AppCompatImageView genderView = helper.getView(R.id.iv_gender);
        // 2 selects the female icon; any other value, 0 included, selects the male icon.
        if (getGender(item) == 2) {
            genderView.setImageResource(R.drawable.ic_female);
        } else {
            genderView.setImageResource(R.drawable.ic_male);
        }
        TextView descView = helper.getView(R.id.tv_desc);
        descView.setText(getDesc(item));
    }

    public abstract void onSend(T item);

    public abstract String getDesc(T item);

    public abstract int getGender(T item);

    public abstract UserLevelVo getLevelInfo(T item);

    public abstract NobleInfo getNobleInfo(T item);

    public abstract String getAvatar(T item);

    public abstract String getNick(T item);
}
