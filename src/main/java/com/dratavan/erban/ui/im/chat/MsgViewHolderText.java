/*
 * Shows the text of car, noble or monster-award attachments in a single text view and routes taps
 * according to which kind was bound. bindContentView clears all three attachment fields and then
 * sets at most one, the one matching the message's attachment type. onItemClick reads those
 * fields, checking noble, then car, then award, so a tap acts on the attachment from the latest
 * bind.
 */
package com.dratavan.erban.ui.im.chat;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.dratavan.erban.R;
import com.dratavan.erban.decoration.view.MyDecorationActivity;
import com.dratavan.erban.ui.im.ImRouter;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterAwardAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;

public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView mTvMsg;
    private MonsterAwardAttachment awardAttachment;
    private NobleAttachment mNobleAttachment;
    private CarAttachment mCarAttachment;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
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
        MsgAttachment msgAttachment = message.getAttachment();
        // The fields persist across binds, so they are reset first; otherwise an attachment from
        // an earlier message would still drive onItemClick.
        mCarAttachment = null;
        mNobleAttachment = null;
        awardAttachment = null;

        // An attachment of any other type shows empty text and leaves all three fields null, so
        // taps do nothing.
        String msg = "";
        if (msgAttachment instanceof CarAttachment) {
            mCarAttachment = (CarAttachment) msgAttachment;
            msg = mCarAttachment.msg;
        } else if (msgAttachment instanceof NobleAttachment) {
            mNobleAttachment = (NobleAttachment) msgAttachment;
            msg = mNobleAttachment.msg;
        } else if (msgAttachment instanceof MonsterAwardAttachment) {
            awardAttachment = (MonsterAwardAttachment) msgAttachment;
            msg = awardAttachment.msg;
        }

        mTvMsg.setText(msg);
    }

    @Override
    protected void onItemClick() {
        if (mNobleAttachment != null) {
            // Only the listed second codes open a web page; any other noble code does nothing on
            // tap.
            switch (mNobleAttachment.mSecond) {
                case 144:
                    CommonWebViewActivity.start(mTvMsg.getContext(), "https://www.voiceapp.example/modules/noble/order.html");
                    break;
                case 145:
                    // The base address is joined with the relative path supplied by
                    // UriProvider.getNobleIntro().
                    CommonWebViewActivity.start(mTvMsg.getContext(), "https://www.voiceapp.example/" + UriProvider.getNobleIntro());
                    break;
                case 147:
                    CommonWebViewActivity.start(mTvMsg.getContext(), "https://www.voiceapp.example/modules/noble/numApply.html");
                    break;
            }
        } else if (mCarAttachment != null) {
            // Only this second code opens the decoration screen, passing 1 as its argument; other
            // car codes do nothing.
            if (mCarAttachment.mSecond == 151) {
                MyDecorationActivity.start(mTvMsg.getContext(), 1);
            }
        }else if (awardAttachment != null) {
            // The award attachment carries its own router type and value, which ImRouter resolves
            // to a destination.
            ImRouter.route(context, awardAttachment.routerType, awardAttachment.routerValue);
        }
    }
}
