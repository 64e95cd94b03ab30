/*
 * Renders a chat message whose attachment shares a family, team or room card inside the app.
 * bindContentView picks the shared info by attachment subtype and fills the title, rounded avatar
 * and action text. It also stores the router type and value. onClick later routes with those
 * stored values, except for team cards, which route from the attachment's nested team info
 * instead. Text is black on received messages and white on sent ones.
 */
package com.dratavan.erban.share.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.im.ImRouter;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingFamilyAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingRoomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingTeamAttachment;
import com.dratavan.xchat_android_core.share.bean.InAppSharingInfo;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;

public class InAppSharingMsgViewHolder extends MsgViewHolderBase implements View.OnClickListener {
    private TextView title;
    private ImageView avatar;
    private TextView action;
    private View layout;
    /**
     * Filled by bindContentView from the shared info and read by onClick. They change only when
     * the bound message has non-null info.
     */
    private String routerValue;
    private int routerType;

    public InAppSharingMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_in_app_sharing;
    }

    @Override
    protected void inflateContentView() {
        layout = findViewById(R.id.ll_in_app_sharing_msg_view_holder);
        title = (TextView) findViewById(R.id.tv_title);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        action = (TextView) findViewById(R.id.tv_action);
    }

    @Override
    protected void bindContentView() {
        CustomAttachment attachment = (CustomAttachment) message.getAttachment();
        int second = attachment.getSecond();
        InAppSharingInfo info;
        // Any subtype other than family or team is cast to the room attachment, so a message
        // reaching this holder must carry one of those three attachment types.
        switch (second) {
            case CustomAttachment.CUSTOM_MSG_SHARE_FAMILY:
                info = ((InAppSharingFamilyAttachment) attachment).getInfo();
                break;
            case CustomAttachment.CUSTOM_MSG_SHARE_TEAM:
                info = ((InAppSharingTeamAttachment) attachment).getInfo();
                break;
            default:
                info = ((InAppSharingRoomAttachment) attachment).getInfo();
                break;
        }

        if (info != null) {
            if (isReceivedMessage()) {
                title.setTextColor(Color.BLACK);
                action.setTextColor(Color.BLACK);
            } else {
                title.setTextColor(Color.WHITE);
                action.setTextColor(Color.WHITE);
            }
            title.setText(info.getTitle());
            ImageLoader.displayRoundedImage(context, info.getAvatar(), avatar, R.drawable.default_avatar, 5);
            action.setText(info.getActionName());
            routerType = info.getRouterType();
            routerValue = info.getRouterValue();
            // The click listener is attached only when info is present, so a message without info
            // gets no listener from this bind.
            layout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        CustomAttachment attachment = (CustomAttachment) message.getAttachment();
        if (attachment.getSecond() == CustomAttachment.CUSTOM_MSG_SHARE_TEAM) {
            InAppSharingTeamAttachment teamAttachment = (InAppSharingTeamAttachment) attachment;
            // Both the attachment's info and its nested TeamInfo may be null. Either case makes
            // the click do nothing.
            TeamInfo teamInfo = teamAttachment.getInfo() == null ? null : teamAttachment.getInfo().getInfo();
            if (teamInfo != null) {
                // Team cards route with a fixed type and the family id, ignoring the stored
                // routerType and routerValue.
                ImRouter.route(context, 10, teamInfo.getFamilyId());
            }
        } else {
            ImRouter.route(context, routerType, routerValue);
        }

    }
}
