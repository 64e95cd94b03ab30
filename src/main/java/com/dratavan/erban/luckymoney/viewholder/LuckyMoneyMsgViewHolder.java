/*
 * Draws the chat bubble for a lucky-money message and, on tap, opens its details or a claim
 * dialog. inflateContentView builds the luckyMoneyInfo field. It prefers the locally stored copy
 * of the message, found by uuid, and reads that copy's local-extension map, or its attachment when
 * there is no map. With no stored copy, it reads the incoming message's attachment and saves the
 * message locally. Either way a claim status of 0 is replaced by the status value, and the result
 * is written back as local extension and through updateLuckyMoneyMessage. onClick and both
 * background methods read luckyMoneyInfo, so inflateContentView must run before them.
 */
package com.dratavan.erban.luckymoney.viewholder;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.dratavan.erban.R;
import com.dratavan.erban.luckymoney.dialog.LuckyMoneyDialog;
import com.dratavan.erban.luckymoney.view.LuckyMoneyDetailActivity;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyAttachment;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.team.model.TeamModel;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import java.util.Objects;

public class LuckyMoneyMsgViewHolder extends MsgViewHolderBase implements View.OnClickListener {
    private static final String TAG ="LuckyMoneyMsgViewHolder";
    private View layout;
    private TextView greetingView;
    /**
     * Stays null until inflateContentView runs; onClick, leftBackground and rightBackground all
     * dereference it.
     */
    private LuckyMoneyInfo luckyMoneyInfo;

    public LuckyMoneyMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only members of the current team, looked up by the current team's tid, may open the
        // lucky money; everyone else just gets a toast.
        if (NIMClient.getService(TeamService.class).queryTeamBlock(TeamModel.get().getCurrentTeamInfo().getTid())
                .isMyTeam()){
            // claim status 2: already received, show the details
            if (luckyMoneyInfo.getClaimStatus() == 2) {
                LuckyMoneyDetailActivity.start(context, luckyMoneyInfo.getId());
            } else {
                // Any status other than 2 opens the claim dialog, which gets the message uuid so
                // it can refer back to this message.
                new LuckyMoneyDialog(context, luckyMoneyInfo,message.getUuid()).show();
            }
        }else {
            // Toast text says the user is no longer in the group.
            ToastUtils.show("你已不在群内");
        }

    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_lucky_money;
    }

    @Override
    protected void inflateContentView() {
        layout = findViewById(R.id.rl_lucky_money_msg_view_holder);
        greetingView = (TextView) findViewById(R.id.tv_lucky_money_greeting);
        // The stored copy is preferred because its local extension holds the claim status recorded
        // locally, while the attachment of the incoming message may be stale.
        IMMessage luckyMoneyMsg = IMNetEaseManager.get().queryMessageByUuid(message.getUuid());
        Log.e(TAG, "inflateContentView: lucky money message: " + luckyMoneyMsg);
        if (luckyMoneyMsg == null) {
            LuckyMoneyAttachment attachment = (LuckyMoneyAttachment) message.getAttachment();
            //save message
            IMNetEaseManager.get().saveMessageToLocal(message);
            luckyMoneyInfo = attachment.getLuckyMoneyInfo();
            // A claim status of 0 falls back to the server status; for example claimStatus 0 with
            // status 1 becomes 1, while a nonzero claimStatus is kept as is.
            if(luckyMoneyInfo.getClaimStatus() == 0){
                luckyMoneyInfo.setClaimStatus(luckyMoneyInfo.getStatus());
            }
            message.setLocalExtension(LuckyMoneyInfo.convertToMap(luckyMoneyInfo));
            IMNetEaseManager.get().updateLuckyMoneyMessage(message.getUuid(), luckyMoneyInfo);
        }else{
            LuckyMoneyAttachment attachment = (LuckyMoneyAttachment) luckyMoneyMsg.getAttachment();
            if (luckyMoneyMsg.getLocalExtension() == null){
                luckyMoneyInfo = attachment.getLuckyMoneyInfo();
            }else {
                // The local-extension map overrides the attachment, so a claim status recorded
                // locally survives a redraw.
                luckyMoneyInfo = LuckyMoneyInfo.convertMapToObject(luckyMoneyMsg.getLocalExtension());
            }
            if(luckyMoneyInfo.getClaimStatus() == 0){
                luckyMoneyInfo.setClaimStatus(luckyMoneyInfo.getStatus());
            }
            luckyMoneyMsg.setLocalExtension(LuckyMoneyInfo.convertToMap(luckyMoneyInfo));
            IMNetEaseManager.get().updateLuckyMoneyMessage(luckyMoneyMsg.getUuid(), luckyMoneyInfo);
        }
        Log.e(TAG, "inflateContentView: message: " + message.getUuid());
        Log.e(TAG, "inflateContentView: attachment：" + luckyMoneyInfo);
        // A null or empty greeting leaves the TextView's current text untouched.
        if (luckyMoneyInfo.getMessage() != null && !Objects.equals("", luckyMoneyInfo.getMessage())){
            greetingView.setText(luckyMoneyInfo.getMessage());
        }
        layout.setOnClickListener(this);
    }

    @Override
    protected void bindContentView() {
        Log.e(TAG, "bindContentView: ");
    }

    @Override
    protected int leftBackground() {
        // Claim status 1 selects the undrawn drawable; every other value, 0 and 2 included,
        // selects the drawn one. rightBackground applies the same rule.
        return luckyMoneyInfo.getClaimStatus() == 1 ? R.drawable.lucky_money_msg_undraw
                : R.drawable.lucky_money_msg_draw;
    }

    @Override
    protected int rightBackground() {
        return luckyMoneyInfo.getClaimStatus() == 1 ? R.drawable.lucky_money_msg_undraw
                : R.drawable.lucky_money_msg_draw;
    }
}
