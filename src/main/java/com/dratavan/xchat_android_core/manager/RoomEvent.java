/*
 * Carries one event of the current room as a chainable bean. A producer sets event to the kind and
 * fills only the fields that kind uses; the rest stay null, 0 or false. Lombok's @Data generates
 * getters and setters for every field, and @Accessors(chain = true) makes each setter return this,
 * so an event is built in one expression. The gift, magic and monster fields hold either decoded
 * info beans or whole attachments.
 */
package com.dratavan.xchat_android_core.manager;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterAwardAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterHuntingResultAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterStatusAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterAttackInfo;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.room.auction.bean.AuctionInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * An event of the current room on IMNetEaseManager's chat room stream: event is its kind, the
 * other fields carry what that kind needs.
 */
@Data
@Accessors(chain = true)
public class RoomEvent {
    /**
     * Nothing here ties a kind to the fields it fills, so a producer and its readers must agree on
     * which fields each kind sets.
     */
    private int event;
    private String account;
    private int micPosition;
    /**
     * The new state of the seat at micPosition.
     */
    private int posState;
    private boolean success;
    private List<Integer> micPositionList;
    /**
     * Holds the NIM SDK's ChatRoomKickOutEvent object itself, not a reason code.
     */
    private ChatRoomKickOutEvent reason;
    private RoomInfo roomInfo;
    private RoomQueueInfo roomQueueInfo;
    private ChatRoomMessage chatRoomMessage;
    private CustomAttachment customAttachment;
    private RoomQueueMsgAttachment queueMsgAttachment;
    /**
     * Public, unlike the other fields, so it can also be set without the chained setter below.
     */
    public CarAttachment mRoomCarMsgAttachment;
    public NobleAttachment mRoomNobleMsgAttachment;
    private AuctionInfo auctionInfo;
    private GiftReceiveInfo giftReceiveInfo;
    private MultiGiftReceiveInfo multiGiftReceiveInfo;
    private MagicReceivedInfo magicReceivedInfo;
    private MultiMagicReceivedInfo multiMagicReceivedInfo;
    /**
     * Named ReceiveInfo although its type is MonsterAttackInfo, matching MonsterAttackAttachment's
     * getter name.
     */
    private MonsterAttackInfo monsterAttackReceiveInfo;
    private MonsterStatusAttachment monsterStatusAttachment;
    private MonsterHuntingResultAttachment monsterHuntingResultAttachment;
    private MonsterAwardAttachment monsterAwardAttachment;
    private WalletInfo walletInfo;

    /**
     * Lombok's accessors take the full field name with its m; this hand-written setter offers the
     * unprefixed name and returns this, as the chained setters do.
     */
    public RoomEvent setRoomCarMsgAttachment(CarAttachment roomCarMsgAttachment) {
        this.mRoomCarMsgAttachment = roomCarMsgAttachment;
        return this;
    }

    /**
     * Same pattern as setRoomCarMsgAttachment, for the noble attachment.
     */
    public RoomEvent setRoomNobleMsgAttachment(NobleAttachment roomNobleMsgAttachment) {
        this.mRoomNobleMsgAttachment = roomNobleMsgAttachment;
        return this;
    }
}
