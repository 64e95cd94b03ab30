/*
 * Serializable holder for one gift-sending event: the sender's uid, nick and avatar, the receiving
 * uids, and the gift id, count and details. Lombok @Data generates the setters not written by
 * hand.
 */
package com.dratavan.xchat_android_core.gift.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * <p>  多个礼物发送人
 */
@Data
public class MultiGiftReceiveInfo implements Serializable {
    private long uid;
    /**
     * Receiver uids are boxed Longs, and the single gift, count and sender fields apply to the
     * whole list.
     */
    private List<Long> targetUids;
    private int giftId;//礼物id
    private int giftNum;//连送数
    private String nick;
    private String avatar;
    private GiftInfo gift;

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public GiftInfo getGift() {
        return gift;
    }
}
