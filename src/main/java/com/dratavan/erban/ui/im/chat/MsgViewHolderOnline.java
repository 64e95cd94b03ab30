package com.dratavan.erban.ui.im.chat;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.im.custom.bean.OpenRoomNotiAttachment;

/**
 * A "room opened" notice from a followed user; a tap enters that user's room.
 */
public class MsgViewHolderOnline extends MsgViewHolderBase {

    private TextView mTvMsg;

    public MsgViewHolderOnline(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_customer_msg_text;
    }

    @Override
    protected void inflateContentView() {
        mTvMsg = findViewById(R.id.tv_msg);
    }

    @Override
    protected void bindContentView() {
        mTvMsg.setText("我开播啦，快来我的房间玩吧~");
    }

    @Override
    protected void onItemClick() {
        OpenRoomNotiAttachment attachment = (OpenRoomNotiAttachment) message.getAttachment();
        // A uid of 0 or less opens no room, as for the notification.
        if (attachment.getUid() > 0) {
            AVRoomActivity.start(context, attachment.getUid());
        }
    }
}
