/*
 * Binds each followed-user entry into a list row with nickname, fan count, avatar, noble badge and
 * level image, plus buttons whose visibility and click routing depend on an integer view type.
 * Clicks go to an optional listener that is read when the click happens, so setting it after rows
 * are bound still takes effect. View type 0 shows the online mark and the find-him button for
 * users who are in a room, and it sends row taps to onItemClick. Types 1 and 2 show the send
 * button, and type 4 sends row taps to onSendClick.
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
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_core.user.bean.AttentionInfo;

import java.util.List;

public class AttentionListAdapter extends BaseQuickAdapter {

    /**
     * Defaults to 0 and is read on every bind and at click time, so after it changes, rows must be
     * rebound before their visibility follows.
     */
    private int viewType = 0;
    private AttentionItemListener listener;

    public interface AttentionItemListener {
        void onItemClick(AttentionInfo attention);

        void onFindHimClick(AttentionInfo attention);

        void onSendClick(AttentionInfo attention);
    }

    public AttentionListAdapter(List data) {
        super(R.layout.attention_item, data);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be AttentionInfo, or this cast fails; a null item passes the cast, and
        // fillItem then binds nothing.
        AttentionInfo attentionInfo = (AttentionInfo) item;
        fillItem(helper, attentionInfo);
    }

    protected void fillItem(BaseViewHolder helper, AttentionInfo attentionInfo) {
        if (attentionInfo != null) {
            boolean isFansOrBlackList = viewType == 2 || viewType == 1;
            // The divider is hidden on the row whose layout position equals getItemCount() - 1;
            // with five items, the row at position 4 gets none.
            helper.setText(R.id.tv_userName, attentionInfo.getNick())
                    .setText(com.pelridor.tutu.R.id.rk, "粉丝:" + String.valueOf(attentionInfo.getFansNum()))
                    .setVisible(R.id.view_line, helper.getLayoutPosition() != getItemCount() - 1)
                    .setVisible(R.id.online, attentionInfo.getUserInRoom() != null && viewType == 0)
                    .setVisible(R.id.find_him_layout, attentionInfo.getUserInRoom() != null && viewType == 0)
                    .setVisible(R.id.tv_send, isFansOrBlackList)
                    .setOnClickListener(R.id.find_him_layout, v -> {
                        if (listener != null) {
                            listener.onFindHimClick(attentionInfo);
                        }
                    })
                    .setOnClickListener(R.id.tv_send, v -> {
                        if (listener != null) {
                            listener.onSendClick(attentionInfo);
                        }
                    })
                    .setOnClickListener(R.id.rly, view -> {
                        if (listener != null) {
                            // Any other view type, such as 1 or 2, gives row taps no action.
                            switch (viewType) {
                                case 0:
                                    listener.onItemClick(attentionInfo);
                                    break;
                                case 4:
                                    listener.onSendClick(attentionInfo);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

            AppCompatImageView ivNobleLevel = helper.getView(R.id.iv_noble_level);

            // The badge shows only when noble data exists and yields a non-empty resource;
            // otherwise it is hidden, which also clears a badge left over in a recycled row.
            if (attentionInfo.nobleUsers != null) {
                ivNobleLevel.setVisibility(View.VISIBLE);
                String resUrl = NobleUtil.getBadgeByLevel(attentionInfo.nobleUsers.getLevel());
                if (!TextUtils.isEmpty(resUrl)) {
                    NobleUtil.loadResource(resUrl, ivNobleLevel);
                } else {
                    ivNobleLevel.setVisibility(View.GONE);
                }
            } else {
                ivNobleLevel.setVisibility(View.GONE);
            }

            NobleAvatarView ivAvatar = helper.getView(R.id.noble_avatar_view);
            ivAvatar.setSize(50F, 75F, 15F);
            ivAvatar.setData(attentionInfo.avatar, attentionInfo.nobleUsers);
            AppCompatImageView ivUserTitleLevel = helper.getView(com.pelridor.tutu.R.id.rh);
            // Reset to hidden first because view holders are reused; only a non-empty level URL
            // makes it visible again.
            ivUserTitleLevel.setVisibility(View.GONE);
            if (attentionInfo.userLevelVo != null && !TextUtils.isEmpty(attentionInfo.userLevelVo.getExperUrl())) {
                ivUserTitleLevel.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(mContext, attentionInfo.userLevelVo.getExperUrl(), ivUserTitleLevel);
            }
        }
    }

    public void setItemActionListener(AttentionItemListener listener) {
        this.listener = listener;
    }
}
