/*
 * Fills the content text from the receive info of the message's GiftAttachment, and shows the
 * gift's picture when the gift is known.
 */
package com.dratavan.erban.public_chat_hall.msg.viewholder;

import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;

/**
 * A gift sent in the hall: "赠送 receiver gift xN" with the gift's picture. A gift the message does
 * not carry is looked up by its id.
 */
public class ChatRoomMsgViewHolderGift extends ChatRoomMsgViewHolderBase {

    public ChatRoomMsgViewHolderGift(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindMessage() {
        // The cast relies on the factory sending only GiftAttachment messages to this holder.
        GiftReceiveInfo receiveInfo = ((GiftAttachment) message.getAttachment()).getGiftReceiveInfo();
        // Without receive info the text is empty and the picture stays hidden, as the base bind
        // left it.
        if (receiveInfo == null) {
            contentText.setText("");
            return;
        }
        GiftInfo giftInfo = receiveInfo.getGift();
        if (giftInfo == null) {
            // If the gift list has no match either, the name is empty and no picture shows.
            giftInfo = GiftModel.get().findGiftInfoById(receiveInfo.getGiftId());
        }
        String giftName = giftInfo != null ? giftInfo.getGiftName() : "";
        // E.g. target "Ann", gift "Rose" and count 3 give "赠送 Ann Rose x3".
        contentText.setText("赠送 " + receiveInfo.getTargetNick() + " " + giftName + " x" + receiveInfo.getGiftNum());
        if (giftInfo != null) {
            giftImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, giftInfo.getGiftUrl(), giftImage);
        }
    }
}
