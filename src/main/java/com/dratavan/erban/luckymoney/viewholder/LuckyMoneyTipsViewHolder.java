/*
 * Shows a centred system-style tip, with no avatar or bubble, when a lucky money has been claimed.
 * inflateContentView compares the current account's uid with the receiver and sender uids in the
 * attachment's LuckyMoneyInfo. It writes "you received X's lucky money" for the receiver or "X
 * received your lucky money" for the sender, with the final two characters coloured. When the
 * current account is neither, the text is not set.
 */
package com.dratavan.erban.luckymoney.viewholder;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyTipsAttachment;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;

import java.util.Objects;

public class LuckyMoneyTipsViewHolder extends MsgViewHolderBase{
    private static final String TAG ="LuckyMoneyTipsViewHolde";
    public LuckyMoneyTipsViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_lucky_money_receive;
    }

    @Override
    protected void inflateContentView() {
        TextView tipsView = (TextView) findViewById(R.id.tv_lucky_money_tips);
        LuckyMoneyTipsAttachment attachment = (LuckyMoneyTipsAttachment) message.getAttachment();
        LuckyMoneyInfo luckyMoneyInfo = attachment.getLuckyMoneyInfo();
        // The uid is turned into a String so it can be compared with String.valueOf of the
        // receiver and sender uids through Objects.equals.
        String currentUid = String.valueOf(AuthModel.get().getCurrentUid());
        Log.e(TAG, "inflateContentView: -----------------");
        Log.e(TAG, "inflateContentView: currentUid: " + currentUid);
        Log.e(TAG, "inflateContentView: senderUid: " + luckyMoneyInfo.getSenderUid());
        Log.e(TAG, "inflateContentView: receiveUid: " + luckyMoneyInfo.getReceiveUid());
        Log.e(TAG, "inflateContentView: -----------------");
        // The receiver is checked first, so an account that is both sender and receiver sees the
        // receiver wording.
        if (Objects.equals(currentUid, String.valueOf(luckyMoneyInfo.getReceiveUid()))) {
            //current account receive a lucky money  from luckyMoneyInfo.getNick
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            String tips = String.format("你领取了%s的红包", luckyMoneyInfo.getNick());
            spannableString.append(tips);
            // The span runs from length-2 to length, so it colours the last two characters. With
            // nick "A" the tip has 8 characters and span 6..8 covers the final word.
            // SPAN_EXCLUSIVE_INCLUSIVE also colours any text appended at the end.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_fe555a)), tips.length() - 2, tips.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tipsView.setText(spannableString);
        } else if (Objects.equals(currentUid, String.valueOf(luckyMoneyInfo.getSenderUid()))) {
            //current account's lucky money be receive by luckyMoneyInfo.getReceiveNick
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            String tips = String.format("%s领取了你的红包", luckyMoneyInfo.getReceiveNick());
            spannableString.append(tips);
            // Same colouring rule as the receiver branch, applied to the sender wording.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_fe555a)), tips.length() - 2, tips.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tipsView.setText(spannableString);
        }

    }

    /**
     * Does nothing; all of the content is built in inflateContentView.
     */
    @Override
    protected void bindContentView() {
    }
}
