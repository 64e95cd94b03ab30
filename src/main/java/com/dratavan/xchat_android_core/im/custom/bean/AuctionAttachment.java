/*
 * parseData fills auctionInfo from the message's data object by fastjson bean mapping, and
 * packData turns that bean back into a JSONObject.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.auction.bean.AuctionInfo;

/**
 * An auction in the room (header 1: 11 started, 12 finished, 13 a bid); data is the AuctionInfo.
 */
public class AuctionAttachment extends CustomAttachment {
    private AuctionInfo auctionInfo;

    public AuctionAttachment(int first, int second) {
        super(first, second);
    }

    public AuctionInfo getAuctionInfo() {
        return auctionInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        auctionInfo = data.toJavaObject(AuctionInfo.class);
    }

    @Override
    protected JSONObject packData() {
        // The cast relies on JSON.toJSON turning a bean into a JSONObject.
        return (JSONObject) JSON.toJSON(auctionInfo);
    }
}
