/*
 * Shows the msg text of the attachment's LotteryInfo in the shared one-text layout, and opens
 * LotteryDialog with that same info on a tap.
 */
package com.dratavan.erban.ui.im.chat;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.LotteryDialog;
import com.dratavan.xchat_android_core.activity.bean.LotteryInfo;
import com.dratavan.xchat_android_core.im.custom.bean.LotteryAttachment;

/**
 * A lottery notice; a tap opens the lottery dialog for it.
 */
public class MsgViewHolderLottery extends MsgViewHolderBase {

    private TextView mTvMsg;

    public MsgViewHolderLottery(BaseMultiItemFetchLoadAdapter adapter) {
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
        LotteryInfo info = ((LotteryAttachment) message.getAttachment()).getLotteryInfo();
        // A missing LotteryInfo shows empty text, which clears any text left from a message this
        // holder showed before.
        mTvMsg.setText(info == null ? "" : info.getMsg());
    }

    @Override
    protected void onItemClick() {
        // The info is read again on click from the message bound at that moment; without it the
        // tap does nothing.
        LotteryInfo info = ((LotteryAttachment) message.getAttachment()).getLotteryInfo();
        if (info != null) {
            LotteryDialog.start(context, info);
        }
    }
}
