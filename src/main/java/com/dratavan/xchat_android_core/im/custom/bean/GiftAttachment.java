/*
 * Carries a gift as an attachment under the keys uid and info. parseData reads uid as text and
 * maps info onto a GiftReceiveInfo, and packData writes both back under the same keys.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;

/**
 * A gift sent to one user (header 3, or 28/281 in the public chat hall); data is {uid: the
 * sender, info: the GiftReceiveInfo}.
 */
public class GiftAttachment extends CustomAttachment {
    private String uid;
    private GiftReceiveInfo giftReceiveInfo;

    public GiftAttachment(int first, int second) {
        super(first, second);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public GiftReceiveInfo getGiftReceiveInfo() {
        return giftReceiveInfo;
    }

    public void setGiftReceiveInfo(GiftReceiveInfo giftReceiveInfo) {
        this.giftReceiveInfo = giftReceiveInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString gives a numeric uid as its decimal text.
        uid = data.getString("uid");
        // getObject maps the nested info object onto the bean field by field.
        giftReceiveInfo = data.getObject("info", GiftReceiveInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("info", JSON.toJSON(giftReceiveInfo));
        return data;
    }
}
