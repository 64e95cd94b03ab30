package com.dratavan.erban.public_chat_hall.msg.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.public_chat_hall.adapter.ChatRoomMessageAdapter;
import com.dratavan.erban.public_chat_hall.event.PublicChatHallAvatarClickEvent;
import com.dratavan.erban.ui.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * A hall message row (layout_public_chat_hall_msg): the time when the list shows it, the sender's
 * avatar and nick, and what the subclass binds. A tap on the avatar asks the hall for the
 * sender's user card.
 */
public abstract class ChatRoomMsgViewHolderBase extends MsgViewHolderBase {

    protected ImageView avatarImage;
    protected TextView nickText;
    protected TextView timeText;
    protected TextView contentText;
    protected ImageView giftImage;

    public ChatRoomMsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_public_chat_hall_msg;
    }

    /**
     * The row shows its own avatar, with the sender's nick beside it.
     */
    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected void inflateContentView() {
        avatarImage = findViewById(R.id.iv_avatar);
        nickText = findViewById(R.id.tv_nick);
        timeText = findViewById(R.id.tv_time);
        contentText = findViewById(R.id.tv_content);
        giftImage = findViewById(R.id.iv_gift);
    }

    @Override
    protected void bindContentView() {
        ChatRoomMessageAdapter messageAdapter = (ChatRoomMessageAdapter) getMsgAdapter();
        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) message;
        timeText.setVisibility(messageAdapter.isTimeShown(message) ? View.VISIBLE : View.GONE);
        timeText.setText(messageAdapter.getTimeText(message));
        nickText.setText(ChatRoomViewHolderHelper.getNameText(chatRoomMessage));
        ImageLoader.loadAvatar(context, ChatRoomViewHolderHelper.getAvatar(chatRoomMessage), avatarImage);
        avatarImage.setOnClickListener(v -> EventBus.getDefault().post(
                new PublicChatHallAvatarClickEvent().setContext(context).setMessage(message)));
        giftImage.setVisibility(View.GONE);
        bindMessage();
    }

    /**
     * Binds the message's own part: its text, and for a gift the gift's picture.
     */
    protected abstract void bindMessage();
}
