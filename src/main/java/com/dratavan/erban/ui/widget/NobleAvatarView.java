/*
 * Shows a user's avatar with one noble overlay on top of it: a headwear frame or, when there is no
 * headwear, a level badge. Each setData overload and loadAvatar read an avatar URL and noble data
 * from a different source type, load the avatar, and then pass the noble data to setNobleData.
 * setNobleData alone decides which overlay is visible. setAvatarSize can be called at any time to
 * resize the three inflated image views; it only rewrites their layout params and does not reload
 * any image.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.DensityUtil;

public class NobleAvatarView extends RelativeLayout {

    private Context context;
    private ImageView avatarView;
    private ImageView headWearView;
    private ImageView levelView;

    public NobleAvatarView(Context context) {
        this(context, null);
    }

    public NobleAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NobleAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.noble_avatar_layout, this);
        avatarView = findViewById(R.id.iv_avatar);
        headWearView = findViewById(R.id.iv_avatar_head_wear);
        levelView = findViewById(R.id.iv_user_noble_level);
    }

    /**
     * All three sizes are in dp. The avatar and headwear are squares, and the avatar is centred
     * inside the headwear by equal left and top margins of (headWear - avatar) / 2. For example,
     * avatar 50 and headwear 70 give a 10dp margin on each side. A headwear smaller than the
     * avatar gives negative margins. The existing layout params are changed in place.
     */
    public void setAvatarSize(float avatarWidth, float headWearWith, float levelWidth) {
        int avatarWidthPx = DensityUtil.dp2px(context, avatarWidth);
        RelativeLayout.LayoutParams avatarLayoutParams = (LayoutParams) avatarView.getLayoutParams();
        avatarLayoutParams.width = avatarWidthPx;
        avatarLayoutParams.height = avatarWidthPx;
        avatarLayoutParams.leftMargin = DensityUtil.dp2px(context, (headWearWith - avatarWidth) / 2);
        avatarLayoutParams.topMargin = DensityUtil.dp2px(context, (headWearWith - avatarWidth) / 2);

        int headWearWidthPx = DensityUtil.dp2px(context, headWearWith);
        LayoutParams headWearLayoutParams = (LayoutParams) headWearView.getLayoutParams();
        headWearLayoutParams.width = headWearWidthPx;
        headWearLayoutParams.height = headWearWidthPx;

        int levelWidthPx = DensityUtil.dp2px(context, levelWidth);
        LayoutParams levelLayoutParams = (LayoutParams) levelView.getLayoutParams();
        levelLayoutParams.width = levelWidthPx;
        levelLayoutParams.height = levelWidthPx;
    }

    public void setData(UserInfo userInfo) {
        // A null user returns early, so the previously shown avatar and overlays stay as they
        // were.
        if (userInfo == null) {
            return;
        }

        ImageLoader.loadImage(context, userInfo.getAvatar(), avatarView, true);
        setNobleData(userInfo.getNobleInfo());
    }

    /**
     * There is no null check here. A null nobleInfo hides both overlays through setNobleData.
     */
    public void loadAvatar(String avatar, NobleInfo nobleInfo) {
        ImageLoader.loadImage(context, avatar, avatarView, true);
        setNobleData(nobleInfo);
    }

    public void setData(OnlineChatMember onlineChatMember) {
        if (onlineChatMember == null) {
            return;
        }
        // An empty avatar URL shows a built-in drawable instead of starting a load.
        if (!TextUtils.isEmpty(onlineChatMember.avatar)) {
            ImageLoader.loadImage(context, onlineChatMember.avatar, avatarView, true);
        } else {
            avatarView.setImageResource(R.drawable.icon_room_up_micro);
        }
        setNobleData(onlineChatMember.nobleUsers);
    }

    public void setData(ChatRoomMember chatRoomMember) {
        if (chatRoomMember == null) {
            return;
        }
        ImageLoader.loadImage(context, chatRoomMember.getAvatar(), avatarView, true);

        // A chat room member carries no NobleInfo, so one is built with only its headwear filled
        // in. The headwear is looked up under the "headwear" key, so the level badge depends on
        // whatever level the new object holds.
        NobleInfo nobleInfo = new NobleInfo();
        nobleInfo.setHeadWear(NobleUtil.getResource("headwear", chatRoomMember));

        setNobleData(nobleInfo);
    }

    /**
     * Headwear takes precedence over the level badge, and at most one of the two ends up visible.
     * A null nobleInfo hides both, using INVISIBLE so they keep their layout space.
     */
    private void setNobleData(NobleInfo nobleInfo) {
        if (nobleInfo != null) {
            // Both overlays are made visible first, and then exactly one of them is hidden in the
            // branch below.
            headWearView.setVisibility(VISIBLE);
            levelView.setVisibility(VISIBLE);

            String headWearUrl = nobleInfo.getHeadWear();
            if (TextUtils.isEmpty(headWearUrl)) {
                headWearView.setVisibility(INVISIBLE);
                // A level of 0 or below removes the badge with GONE, but the badge resource for
                // that level is still requested.
                levelView.setVisibility(nobleInfo.getLevel() > 0 ? VISIBLE : GONE);
                NobleUtil.loadResource(NobleUtil.getBadgeByLevel(nobleInfo.getLevel()), levelView);
            } else {
                // When headwear is present, the level badge is hidden even if the level is above
                // 0.
                levelView.setVisibility(INVISIBLE);
                NobleUtil.loadResource(headWearUrl, headWearView);
            }
        } else {
            headWearView.setVisibility(INVISIBLE);
            levelView.setVisibility(INVISIBLE);
        }
    }

}
