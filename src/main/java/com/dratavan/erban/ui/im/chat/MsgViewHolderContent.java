/*
 * Binds a NoticeAttachment message into the shared one-text layout by reading the attachment's msg
 * entry.
 */
package com.dratavan.erban.ui.im.chat;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.custom.bean.NoticeAttachment;

/**
 * A plain notice: the text carried in the attachment's "msg" field.
 */
public class MsgViewHolderContent extends MsgViewHolderBase {

    private TextView mTvMsg;

    public MsgViewHolderContent(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_customer_msg_text;
    }

    @Override
    protected void inflateContentView() {
        // Looked up once when the content is inflated and reused by every later bind.
        mTvMsg = findViewById(R.id.tv_msg);
    }

    @Override
    protected void bindContentView() {
        NoticeAttachment attachment = (NoticeAttachment) message.getAttachment();
        // Missing data sets empty text, so a reused holder does not keep the previous message's
        // text.
        mTvMsg.setText(attachment.getData() == null ? "" : attachment.getData().getString("msg"));
    }
}
