package com.dratavan.erban.ui.gift.listener;

import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.room.queue.bean.MicMemberInfo;

import java.util.List;

/**
 * Gift dialog listener for a gift sent to one user outside a room seat list: the subclass sends
 * one gift to one uid; a send to several members goes to each of them in turn.
 */
public abstract class OnSendGiftListener implements GiftDialog.GiftSendListener {

    @Override
    public abstract void onSendGiftBtnClick(GiftInfo giftInfo, long targetId, int giftNum, String goldPrice, boolean isSelectGiftPacket);

    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> list, int giftNum, String content, boolean fromKnap) {
        for (MicMemberInfo memberInfo : list) {
            onSendGiftBtnClick(giftInfo, memberInfo.getUid(), giftNum, content, fromKnap);
        }
    }

    @Override
    public void onSendMagicBtnClick(MagicInfo magicInfo, long sendToUid) {
        // Magic is cast only in a room, where the room page sends it.
    }
}
