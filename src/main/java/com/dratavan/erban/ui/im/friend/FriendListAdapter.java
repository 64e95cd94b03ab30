/*
 * Binds each UserInfo to a friend row (nickname, description, avatar with noble frame, gender
 * icon, noble badge, level and charm icons) and routes taps according to an integer mode. In mode
 * 0, tapping the avatar opens the user's profile and tapping the row opens a one-to-one chat. In
 * mode 4, a row tap hands the user to the OnFriendSelectListener. In modes 1 and 2, a tap on the
 * send button does the same. The avatar and row listeners read mode when tapped, while the send
 * button's visibility is decided when the row is bound.
 */
package com.dratavan.erban.ui.im.friend;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.widget.NobleAvatarView;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

public class FriendListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    /**
     * Context used to launch the profile and chat screens.
     */
    private Activity activity;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Handled values are 0, 1, 2 and 4; any other value still binds the row, but none of its click
     * handlers act.
     */
    private int mode = 0;
    private OnFriendSelectListener listener;

    public FriendListAdapter(Activity activity) {
        super(R.layout.list_item_friend);
        this.activity = activity;
    }
    public void setOnFriendSelectListener(OnFriendSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        bindFriend(helper, item);
    }

    protected void bindFriend(BaseViewHolder holder, final UserInfo userInfo) {
        // A null item binds nothing, so a recycled view keeps what its previous item set.
        if (userInfo != null) {
            // A null description falls back to a placeholder string, while an empty one is shown
            // as is. The divider is hidden only on the last row; with 5 items, position 4 hides
            // it.
            holder.setText(R.id.tv_userName, userInfo.getNick())
                    .setText(R.id.tv_user_desc, userInfo.getUserDesc() != null ? userInfo.getUserDesc() : holder.itemView.getContext().getResources().getString(R.string.msg_no_user_desc))
                    .setVisible(R.id.view_line, holder.getLayoutPosition() != getItemCount() - 1);
            NobleAvatarView avatarView = holder.getView(R.id.noble_avatar_view);
            avatarView.setAvatarSize(47.0F, 70.0F, 13.0F);
            avatarView.loadAvatar(userInfo.getAvatar(), userInfo.getNobleUsers());
            // The mode is checked at tap time, so a later setMode changes what an already bound
            // avatar does.
            avatarView.setOnClickListener(v -> {
                if (mode == 0) {
                    UserInfoActivity.Launcher.start(activity, userInfo.getUid());
                }
            });

            AppCompatImageView ivGender = holder.getView(R.id.iv_gender);
            // Only gender 1 shows the male icon; any other value shows the female icon.
            if (userInfo.getGender() == 1) {
                ivGender.setImageResource(R.drawable.ic_male);
            } else {
                ivGender.setImageResource(R.drawable.ic_female);
            }

            AppCompatImageView ivNobleLevel = holder.getView(R.id.iv_noble_level);
            // The badge is shown only when noble info exists and a non-empty badge is found for
            // its level; every other case sets GONE so a recycled row drops an old badge.
            if (userInfo.getNobleUsers() != null) {
                ivNobleLevel.setVisibility(View.VISIBLE);
                String badity = NobleUtil.getBadgeByLevel(userInfo.getNobleUsers().getLevel());
                if (!TextUtils.isEmpty(badity)) {
                    NobleUtil.loadResource(badity, ivNobleLevel);
                } else {
                    ivNobleLevel.setVisibility(View.GONE);
                }
            } else {
                ivNobleLevel.setVisibility(View.GONE);
            }

            AppCompatImageView ivLevel = holder.getView(R.id.iv_user_level);
            // The icon is hidden first and shown again only when a non-empty URL exists, resetting
            // whatever a recycled row showed.
            ivLevel.setVisibility(View.GONE);
            if (userInfo.getUserLevelVo() != null && !TextUtils.isEmpty(userInfo.getUserLevelVo().getExperUrl())) {
                ivLevel.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, userInfo.getUserLevelVo().getExperUrl(), ivLevel);
            }

            AppCompatImageView ivCharm = holder.getView(R.id.iv_charm_level);
            // Same reset-then-show rule as the level icon, using the charm URL.
            ivCharm.setVisibility(View.GONE);
            if (userInfo.getUserLevelVo() != null && !TextUtils.isEmpty(userInfo.getUserLevelVo().getCharmUrl())) {
                ivCharm.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, userInfo.getUserLevelVo().getCharmUrl(), ivCharm);
            }

            holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (mode) {
                        case 0:
                            //跳转到聊天页面
                            String account = String.valueOf(userInfo.getUid());
                            // The chat account is the uid as a decimal string, e.g. uid 1024
                            // becomes "1024".
                            NimP2PMessageActivity.start(activity, account);
                            break;
                        case 4:
                            if (listener != null) {
                                listener.onFriendSelected(userInfo);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            // The send button is only ever made visible, and wired to the listener, in modes 1 and
            // 2.
            switch (mode) {
                case 1:
                case 2:
                    holder.getView(R.id.tv_send).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onFriendSelected(userInfo);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnFriendSelectListener {
        void onFriendSelected(UserInfo userInfo);
    }
}
