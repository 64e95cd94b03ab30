/*
 * Shows a chat message carrying a red packet attachment as one line of text in the plain text
 * message layout: the packet name, then its amount in 元. Tapping the row opens the red packet
 * dialog for that packet. Binding and tapping each read the packet info afresh from the message's
 * attachment.
 */
package com.dratavan.erban.ui.im.chat;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.RedPacketDialog;
import com.dratavan.xchat_android_core.im.custom.bean.RedPacketAttachment;
import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfoV2;

/**
 * A red packet reward notice (name and amount); a tap shows the red packet dialog.
 */
public class MsgViewHolderRedPacket extends MsgViewHolderBase {

    private TextView mTvMsg;

    public MsgViewHolderRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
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
        RedPacketInfoV2 info = ((RedPacketAttachment) message.getAttachment()).getRedPacketInfo();
        // A null packet info leaves the row blank instead of printing "null". For example, name
        // 新年红包 with amount 8 shows 新年红包 8元.
        mTvMsg.setText(info == null ? "" : info.getPacketName() + " " + info.getPacketNum() + "元");
    }

    @Override
    protected void onItemClick() {
        RedPacketInfoV2 info = ((RedPacketAttachment) message.getAttachment()).getRedPacketInfo();
        // Without packet info the tap does nothing.
        if (info != null) {
            RedPacketDialog.start(context, info);
        }
    }
}
