package com.dratavan.xchat_android_core.room.auction.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * An auction in a room: who is auctioned (auctUid), the highest bidder (curMaxUid) and the bids,
 * highest first.
 */
@Data
public class AuctionInfo implements Serializable {
    private long auctUid;
    private long curMaxUid;
    private List<Rival> rivals;

    @Data
    public static class Rival implements Serializable {
        private long uid;
        private int auctMoney;
    }
}
