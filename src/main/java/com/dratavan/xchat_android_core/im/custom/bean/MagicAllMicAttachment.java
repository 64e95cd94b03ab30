/*
 * Carries a magic cast on all seats as a custom attachment. The setters fill the caster's uid and
 * the MultiMagicReceivedInfo, packData writes them under "uid" and "info", and parseData reads
 * those keys back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;

/**
 * A magic cast on every seat (header 16, 162); data is {uid: the sender, info: the MultiMagicReceivedInfo}.
 */
public class MagicAllMicAttachment extends CustomAttachment {
    private String uid;
    private MultiMagicReceivedInfo multiMagicReceivedInfo;

    public MagicAllMicAttachment() {
        super(CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC, CUSTOM_MSG_SUB_TYPE_SEND_MULTI_MAGIC);
    }

    /**
     * uid is written to and read from the JSON, but this class exposes no getter for it.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public MultiMagicReceivedInfo getMultiMagicReceivedInfo() {
        return multiMagicReceivedInfo;
    }

    public void setMultiMagicReceivedInfo(MultiMagicReceivedInfo multiMagicReceivedInfo) {
        this.multiMagicReceivedInfo = multiMagicReceivedInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        // The key is "info", not the field name; MultiMagicReceivedInfo's @JSONField names such as
        // giftMagicId then map the inner keys onto its fields.
        multiMagicReceivedInfo = data.getObject("info", MultiMagicReceivedInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("info", JSON.toJSON(multiMagicReceivedInfo));
        return data;
    }
}
