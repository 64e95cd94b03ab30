/*
 * Event carrying one GiftReceiveInfo; the chained setter returns the event, so it is created and
 * filled in one expression.
 */
package com.dratavan.xchat_android_core.public_chat_hall.event;

import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class PublicChatHallPlayGiftAnimationEvent {

    private GiftReceiveInfo giftReceiveInfo;
}
