/*
 * Carries a lucky money send as a custom IM attachment. The constructor fixes its header and
 * subtype, the setters fill the sender id and the LuckyMoneyInfo, packData writes both under "uid"
 * and "luckyMoneyInfo", and parseData reads the same two keys back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;

/**
 * A lucky money (red packet) sent in a chat (header 21, 211); uid is the sender.
 */
public class LuckyMoneyAttachment extends CustomAttachment {
    private String uid;
    private LuckyMoneyInfo luckyMoneyInfo;

    public LuckyMoneyAttachment() {
        super(CUSTOM_MSG_HEADER_TYPE_LUCKY_MONEY, CUSTOM_MSG_SUB_TYPE_SEND_LUCKY_MONEY);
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
        // fastjson maps the nested object onto LuckyMoneyInfo; when the key is absent the field
        // stays null.
        luckyMoneyInfo = data.getObject("luckyMoneyInfo", LuckyMoneyInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        // JSON.toJSON turns the bean into a JSON tree, so the info is stored as a nested object
        // that getObject in parseData can read back.
        data.put("luckyMoneyInfo", JSON.toJSON(luckyMoneyInfo));
        return data;
    }
}
