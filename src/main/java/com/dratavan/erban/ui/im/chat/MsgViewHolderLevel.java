/*
 * Shows a level-up notice in chat. The attachment's second type chooses between the experience
 * level and the charm level. Each case sets its own icon and a congratulation text ending in the
 * attachment's levelName. It also makes the whole container open a web page for that level. Any
 * other second value leaves the views and the click listener untouched.
 */
package com.dratavan.erban.ui.im.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LevelUpAttachment;

public class MsgViewHolderLevel extends MsgViewHolderBase {

    private ImageView avatar;
    private TextView giftName;
    private LinearLayout container;

    public MsgViewHolderLevel(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_level;
    }

    @Override
    protected void inflateContentView() {
        avatar = findViewById(R.id.avatar);
        container = findViewById(R.id.layout_container);
        giftName = findViewById(R.id.gift_name);
    }

    @Override
    protected void bindContentView() {
        LevelUpAttachment attachment = (LevelUpAttachment) message.getAttachment();
        // Only the experience and charm level-up codes are handled; there is no default branch.
        if (attachment.getSecond() == CustomAttachment.CUSTOM_MSG_EXPER_LEVEL_UP) {
            avatar.setImageResource(R.drawable.ic_chat_user_level);
            giftName.setText("恭喜!您的等级已到达" + attachment.levelName);
            container.setOnClickListener(v -> {
                // The uid is appended as "&uid=" plus the current uid, so uid 1001 gives the level
                // URL followed by "&uid=1001". It is read inside the lambda, so the value used is
                // the one current at click time, not at bind time.
                CommonWebViewActivity.start(context, UriProvider.getUserLevelUrl() + "&uid=" + AuthModel.get().getCurrentUid());
            });
        } else if (attachment.getSecond() == CustomAttachment.CUSTOM_MSG_CHARM_LEVEL_UP) {
            avatar.setImageResource(R.drawable.ic_chat_charm_level);
            giftName.setText("恭喜!您的魅力等级已到达" + attachment.levelName);
            container.setOnClickListener(v -> {
                CommonWebViewActivity.start(context, UriProvider.getUserCharmLevelUrl() + "&uid=" + AuthModel.get().getCurrentUid());
            });
        }

    }
}
