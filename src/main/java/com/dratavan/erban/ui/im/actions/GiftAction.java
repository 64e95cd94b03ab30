/*
 * Sends a gift from a private chat. A click shows a gift picker, and the picker's single-recipient
 * send callback checks whether the gift is usable. It then calls the gift service, posts a custom
 * gift message to the peer and updates the local backpack or gold balance. An insufficient-balance
 * failure raises a recharge prompt, at most one at a time, and other failures show a toast. A gift
 * the user cannot use opens a noble upgrade dialog instead.
 */
package com.dratavan.erban.ui.im.actions;

import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dratavan.erban.R;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.dialog.OpenNobleDialog;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.event.UpdateKnapEvent;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 礼物自定义action
 */
public class GiftAction extends BaseAction implements GiftDialog.GiftSendListener {

    /**
     * Reused across clicks while it exists; the dismiss listener clears it, so the next click
     * builds a fresh dialog.
     */
    private transient GiftDialog giftDialog;

    /**
     * Set while the recharge prompt is up so repeated balance failures do not stack prompts; reset
     * on each click and when a prompt button is handled.
     */
    private boolean isShowingChargeDialog;

    public GiftAction() {
        super(R.drawable.icon_gift_action, R.string.gift_action);
    }

    @Override
    public void onClick() {
        isShowingChargeDialog = false;
        if (giftDialog == null) {
            // The session account is parsed as the recipient id; Long.valueOf throws
            // NumberFormatException for a non-numeric account.
            giftDialog = new GiftDialog(getActivity(), Long.valueOf(getAccount()), false);
            giftDialog.setListener(this);
            giftDialog.setOnDismissListener(dialog -> giftDialog = null);
        }

        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }
    }

    /**
     * 送礼弹框：快捷充值按钮
     */
    public void onRechargeBtnClick() {
        ChargeActivity.start(getActivity());
    }

    /**
     * Left empty, so sends that name mic members do nothing here; private sends go through the
     * single-uid overload below.
     */
    @Override
    public void onSendGiftBtnClick(final GiftInfo giftInfo,
                                   List<MicMemberInfo> giftTargetMicMember,
                                   int giftNum,
                                   String comboId,
                                   boolean isIntimacy) {
    }

    /**
     * Magic is a room feature; a private chat sends none.
     */
    @Override
    public void onSendMagicBtnClick(MagicInfo magicInfo, long sendToUid) {
    }

    @Override
    public void onSendGiftBtnClick(final GiftInfo giftInfo,
                                   long giftTargetUid,
                                   int giftNum,
                                   String comboId,
                                   boolean isIntimacy) {
        if (giftInfo != null) {
            boolean canSend = GiftModel.get().canUseNobleGiftOrNot(giftInfo);
            if (canSend) {
                // doOnError runs before the subscriber's error handler, so an insufficient-balance
                // failure opens the recharge prompt there and is then skipped by the toast below.
                GiftModel.get().sendPersonalGift(giftInfo.getGiftId(), giftTargetUid, giftNum, comboId, isIntimacy).doOnError(
                        throwable -> {
                            // The recharge failure gets the recharge prompt; any other failure is
                            // reported by the subscriber's error handler.
                            if (throwable instanceof BalanceNotEnoughExeption) {
                                onNeedCharge();
                            }
                        }).subscribe(
                        result -> {
                            long myUid = AuthModel.get().getCurrentUid();
                            UserInfo myInfo = UserModel.get().getCacheUserInfoByUid(myUid);
                            // Without the cached sender profile no message is built, and the
                            // backpack and gold updates below are skipped as well, although the
                            // server call already succeeded.
                            if (myInfo == null) {
                                return;
                            }

                            GiftAttachment attachment = new GiftAttachment(3, 31);
                            // The sender uid is stored as a string in the attachment but as a long
                            // in the receive info.
                            attachment.setUid(myUid + "");

                            GiftReceiveInfo receiveInfo = new GiftReceiveInfo();
                            receiveInfo.setNick(myInfo.getNick());
                            receiveInfo.setTargetUid(giftTargetUid);
                            receiveInfo.setAvatar(myInfo.getAvatar());
                            receiveInfo.setGiftId(giftInfo.getGiftId());
                            receiveInfo.setUid(myUid);
                            receiveInfo.setGiftNum(giftNum);
                            GiftInfo sendInfo = result.getData().getGift();
                            receiveInfo.setGift(sendInfo);
                            attachment.setGiftReceiveInfo(receiveInfo);

                            // Prefers the locally cached gift definition when it has an image URL;
                            // otherwise the server-returned gift stays in the message and also
                            // supplies the price used below.
                            GiftInfo messageGift = GiftModel.get().findGiftInfoById(receiveInfo.getGiftId());
                            if (messageGift != null && !TextUtils.isEmpty(messageGift.getGiftUrl())) {
                                receiveInfo.setGift(messageGift);
                            } else {
                                messageGift = receiveInfo.getGift();
                            }

                            CustomMessageConfig config = new CustomMessageConfig();
                            config.enablePush = false;
                            // Builds a peer-to-peer custom message addressed to the recipient uid,
                            // with empty text and the gift attachment as its payload.
                            IMMessage message = MessageBuilder.createCustomMessage(
                                    giftTargetUid + "", SessionTypeEnum.P2P, "", attachment, config);
                            sendMessage(message);

                            // Intimacy sends draw from the backpack, so an event tells listeners
                            // to reduce the held count; other sends debit gold locally by count
                            // times unit price, e.g. 3 gifts at 10 gold deduct 30.
                            if (isIntimacy) {
                                EventBus.getDefault().post(new UpdateKnapEvent(giftInfo.getGiftId(), giftNum));
                            } else {
                                PayModel.get().minusGold(
                                        (giftNum * messageGift.getGoldPrice())
                                );
                            }
                        }, throwable -> {
                            // Insufficient balance is skipped because doOnError already opened the
                            // recharge prompt; other errors toast the server message or a default
                            // text.
                            if (!(throwable instanceof BalanceNotEnoughExeption) && getActivity() != null) {
                                String msg = throwable.getMessage();
                                Toast.makeText(getActivity(), TextUtils.isEmpty(msg) ? "送礼失败" : msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                // The sender's noble level falls back to 0 when there is no cached profile or no
                // noble info; it is shown beside the gift's required level.
                int nobleLevel;
                long myUid = AuthModel.get().getCurrentUid();
                UserInfo myInfo = UserModel.get().getCacheUserInfoByUid(myUid);
                if (myInfo == null) {
                    nobleLevel = 0;
                } else {
                    nobleLevel = myInfo.getNobleInfo() == null ? 0 : myInfo.getNobleInfo().getLevel();
                }

                OpenNobleDialog dialog = new OpenNobleDialog(getActivity(), nobleLevel, giftInfo.getLevel(), "送该礼物");
                dialog.show();
            }
        }
    }

    /**
     * Shows at most one recharge confirmation; either button clears the flag, and OK also opens
     * the charge screen.
     */
    private void onNeedCharge() {
        if (!isShowingChargeDialog) {
            isShowingChargeDialog = true;

            ConfirmDialog.newInstance("余额不足，是否充值", (view, dialog) -> {
                if (view.getId() == R.id.btn_cancel) {
                    dialog.dismiss();
                } else if (view.getId() == R.id.btn_ok) {
                    ChargeActivity.start(getActivity());
                    dialog.dismiss();
                }
                isShowingChargeDialog = false;
            }).show((getActivity()).getFragmentManager(), "charge");
        }
    }
}
