/*
 * Binds fan entries into list rows with nickname, validity state, avatar, level image and noble
 * badge, and routes taps to an optional listener chosen by an integer view type. In type 0, a
 * follow button appears for fans whom the IM friend model does not count as friends, and row taps
 * go to onItemClick. Types 1 and 2 show a send button, and type 4 sends row taps to onSendClick.
 * On every bind, the image views are hidden before they are shown, so recycled rows do not keep a
 * previous entry's images.
 */
package com.pelridor.erban.ui.relation.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelridor.erban.R;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.erban.ui.widget.NobleAvatarView;
import com.pelridor.xchat_core.im.friend.IMFriendModel;
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_core.user.bean.FansInfo;

import java.util.List;

/**
 * <p>  关注/取消关注  </p>
 */

public class FansViewAdapter extends BaseQuickAdapter {

    private int viewType = 0;
    private FansItemListener listener;

    public interface FansItemListener {
        void onItemClick(FansInfo attention);

        void onAttentionClick(FansInfo attention);

        void onSendClick(FansInfo fansInfo);
    }

    public FansViewAdapter(List data) {
        super(R.layout.fans_list_item, data);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        // An item that is not FansInfo fails this cast; a null item skips binding.
        FansInfo attentionInfo = (FansInfo) o;
        fillItem(helper, attentionInfo);
    }

    protected void fillItem(BaseViewHolder helper, FansInfo fansInfo) {
        if (fansInfo != null) {
            boolean isFansOrBlackList = viewType == 1 || viewType == 2;
            // The friend check runs on each bind, using the numeric uid turned into a string, so a
            // row's follow button only updates when that row is rebound.
            helper.setText(R.id.tv_userName, fansInfo.getNick())
                    .setVisible(R.id.tv_state, fansInfo.isValid())
                    .setVisible(R.id.view_line, helper.getLayoutPosition() != getItemCount() - 1)
                    .setVisible(R.id.attention_img, !IMFriendModel.get().isMyFriend(String.valueOf(fansInfo.getUid())) && viewType == 0)
                    .setVisible(R.id.tv_send, isFansOrBlackList)
                    .setOnClickListener(R.id.tv_send, v -> {
                        if (listener != null) {
                            listener.onSendClick(fansInfo);
                        }
                    })
                    .setOnClickListener(R.id.rly, v -> {
                        if (listener != null) {
                            // Any view type other than 0 or 4 gives row taps no action.
                            switch (viewType) {
                                case 0:
                                    listener.onItemClick(fansInfo);
                                    break;
                                case 4:
                                    listener.onSendClick(fansInfo);
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .setOnClickListener(R.id.attention_img, v -> {
                        // The listener is read at tap time; with none set, the tap is ignored.
                        if (listener != null) {
                            listener.onAttentionClick(fansInfo);
                        }
                    });
            NobleAvatarView ivAvatar = helper.getView(R.id.noble_avatar_view);
            ivAvatar.setSize(50F, 75F, 15F);
            ivAvatar.setData(fansInfo.getAvatar(), fansInfo.nobleUsers);
            AppCompatImageView ivUserTitleLevel = helper.getView(com.pelridor.tutu.R.id.rh);
            ivUserTitleLevel.setVisibility(View.GONE);
            if (fansInfo.userLevelVo != null && !TextUtils.isEmpty(fansInfo.userLevelVo.getExperUrl())) {
                ivUserTitleLevel.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(mContext, fansInfo.userLevelVo.getExperUrl(), ivUserTitleLevel);
            }

            AppCompatImageView ivBadge = helper.getView(R.id.iv_user_badge);
            // Hidden first and shown only when noble data yields a non-empty badge resource.
            ivBadge.setVisibility(View.GONE);
            if (fansInfo.nobleUsers != null) {
                String badge = NobleUtil.getBadgeByLevel(fansInfo.nobleUsers.getLevel());
                if (!TextUtils.isEmpty(badge)) {
                    ivBadge.setVisibility(View.VISIBLE);
                    NobleUtil.loadResource(badge, ivBadge);
                }
            }
        }
    }

    public void setItemActionListener(FansItemListener listener) {
        this.listener = listener;
    }
}
