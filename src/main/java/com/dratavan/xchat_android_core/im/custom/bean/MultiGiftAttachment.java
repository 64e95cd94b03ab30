/*
 * Carries a gift given to several users at once. The caller picks both header and subtype, the
 * setters fill the sender's uid and the MultiGiftReceiveInfo, and packData and parseData use the
 * keys "uid" and "info".
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;

/**
 * A gift sent to several users at once (header 12); data is {uid: the sender, info: the
 * MultiGiftReceiveInfo}.
 */
public class MultiGiftAttachment extends CustomAttachment {
    private String uid;
    private MultiGiftReceiveInfo multiGiftReceiveInfo;

    /**
     * Both header and subtype come from the caller, so one class serves every subtype passed in.
     */
    public MultiGiftAttachment(int first, int second) {
        super(first, second);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public MultiGiftReceiveInfo getMultiGiftReceiveInfo() {
        return multiGiftReceiveInfo;
    }

    /**
     * Despite its name, this stores the MultiGiftReceiveInfo that getMultiGiftReceiveInfo returns.
     */
    public void setMultiGiftAttachment(MultiGiftReceiveInfo multiGiftReceiveInfo) {
        this.multiGiftReceiveInfo = multiGiftReceiveInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        // Reads the same two keys packData writes, so a packed attachment parses back to equal
        // values.
        multiGiftReceiveInfo = data.getObject("info", MultiGiftReceiveInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("info", JSON.toJSON(multiGiftReceiveInfo));
        return data;
    }
}
