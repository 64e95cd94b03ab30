/*
 * Carries the tip that a lucky money was claimed. The setters fill the claimer's uid and the
 * LuckyMoneyInfo, packData writes them under "uid" and "luckyMoneyInfo", and parseData restores
 * them from the same keys.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;

/**
 * A lucky money has been claimed (header 21, 212); uid is who claimed it.
 */
public class LuckyMoneyTipsAttachment extends CustomAttachment {
    private String uid;
    private LuckyMoneyInfo luckyMoneyInfo;

    public LuckyMoneyTipsAttachment() {
        // Same header as LuckyMoneyAttachment; only this receive subtype tells a claim tip apart
        // from a send.
        super(CUSTOM_MSG_HEADER_TYPE_LUCKY_MONEY, CUSTOM_MSG_SUB_TYPE_RECEIVE_LUCKY_MONEY);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public LuckyMoneyInfo getLuckyMoneyInfo() {
        return luckyMoneyInfo;
    }

    public void setLuckyMoneyInfo(LuckyMoneyInfo luckyMoneyInfo) {
        this.luckyMoneyInfo = luckyMoneyInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        luckyMoneyInfo = data.getObject("luckyMoneyInfo", LuckyMoneyInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        // Stored as a nested JSON object so parseData's getObject can map it back onto
        // LuckyMoneyInfo.
        data.put("luckyMoneyInfo", JSON.toJSON(luckyMoneyInfo));
        return data;
    }
}
