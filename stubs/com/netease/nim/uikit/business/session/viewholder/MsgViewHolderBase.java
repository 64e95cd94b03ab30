// Stands in for NIM UIKit's MsgViewHolderBase (com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase):
// one message row (avatar, sender name, bubble) around the content view a subclass inflates and binds.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** The whole row. */
    protected View view;
    protected IMMessage message;
    private TextView nameText;
    private HeadImageView avatarLeft;
    private HeadImageView avatarRight;
    private LinearLayout body;
    private FrameLayout contentContainer;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    /** Finds the content's views; called on each bind, after message is set. */
    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowBubble() {
        return true;
    }

    /** The bubble drawable of received messages; 0 for the plain one. */
    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    public BaseMultiItemFetchLoadAdapter getMsgAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(getContentResId(), parent, false);
    }

    /** Builds the row's views under parent. */
    public View create(ViewGroup parent) {
        context = parent.getContext();
        int pad = ScreenUtil.dip2px(8);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameText = new TextView(context);
        nameText.setTextSize(12);
        row.addView(nameText);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = ScreenUtil.dip2px(40);
        avatarLeft = new HeadImageView(context);
        avatarRight = new HeadImageView(context);
        contentContainer = new FrameLayout(context);
        contentContainer.addView(createContentView(LayoutInflater.from(context), contentContainer));
        LinearLayout.LayoutParams content = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.setMargins(pad, 0, pad, 0);
        body.addView(avatarLeft, new LinearLayout.LayoutParams(size, size));
        body.addView(contentContainer, content);
        body.addView(avatarRight, new LinearLayout.LayoutParams(size, size));
        view = row;
        contentContainer.setOnClickListener(v -> onItemClick());
        View.OnClickListener avatarClick = v -> {
            if (NimUIKitImpl.sessionListener != null && message != null) {
                NimUIKitImpl.sessionListener.onAvatarClicked(context, message);
            }
        };
        avatarLeft.setOnClickListener(avatarClick);
        avatarRight.setOnClickListener(avatarClick);
        return row;
    }

    /** Shows the message in the row: received ones on the left, sent ones on the right, middle items centred. */
    public void bind(IMMessage message) {
        // This stub shows no time, send status, progress or read receipt for the message, as
        // UIKit's holder does; only the avatar, team nickname and bubble are set.
        this.message = message;
        boolean received = isReceivedMessage();
        boolean middle = isMiddleItem();
        body.setGravity(middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);
        boolean head = isShowHeadImage() && !middle;
        avatarLeft.setVisibility(head && received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(head && !received ? View.VISIBLE : View.GONE);
        if (head) {
            (received ? avatarLeft : avatarRight).loadBuddyAvatar(message.getFromAccount());
        }
        boolean showName = received && !middle && message.getSessionType() == SessionTypeEnum.Team;
        nameText.setVisibility(showName ? View.VISIBLE : View.GONE);
        if (showName) {
            nameText.setText(message.getFromNick() != null ? message.getFromNick() : message.getFromAccount());
        }
        inflateContentView();
        int bubble = received ? leftBackground() : rightBackground();
        if (!isShowBubble() || middle) {
            contentContainer.setBackground(null);
        } else if (bubble != 0) {
            contentContainer.setBackgroundResource(bubble);
        } else {
            contentContainer.setBackgroundColor(received ? Color.WHITE : Color.parseColor("#C8E6C9"));
        }
        bindContentView();
    }
}
