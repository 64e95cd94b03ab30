/*
 * Shows the content of an AitMeAttachment as text in a private chat row and, on a tap, passes the
 * attachment's router type and value to ImRouter.
 */
package com.dratavan.erban.public_chat_hall.msg.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.ImRouter;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitMeAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.bean.AitMeInfo;

/**
 * The private notice that someone @-ed the user in the public chat hall; a tap goes where the
 * notice routes (the hall).
 */
public class MsgViewHolderAitMe extends MsgViewHolderBase {

    private TextView mTvMsg;

    public MsgViewHolderAitMe(BaseMultiItemFetchLoadAdapter adapter) {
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
        // Missing info shows empty text; the cast relies on only AitMeAttachment messages using
        // this holder.
        AitMeInfo info = ((AitMeAttachment) message.getAttachment()).getAitMeInfo();
        mTvMsg.setText(info == null ? "" : info.getContent());
    }

    @Override
    protected void onItemClick() {
        AitMeInfo info = ((AitMeAttachment) message.getAttachment()).getAitMeInfo();
        // Without info a tap does nothing.
        if (info != null) {
            ImRouter.route(context, info.getRouterType(), info.getRouterValue());
        }
    }
}
