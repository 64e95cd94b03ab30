/*
 * Carries a magic cast on a single user. The setters fill the caster's uid and the
 * MagicReceivedInfo, packData stores them under "uid" and "info", and parseData restores them from
 * those keys.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;

/**
 * A magic cast on one user (header 16, 161); data is {uid: the sender, info: the MagicReceivedInfo}.
 */
public class MagicAttachment extends CustomAttachment {
    private String uid;
    private MagicReceivedInfo magicReceivedInfo;

    public MagicAttachment() {
        // Shares its header with MagicAllMicAttachment; the single-magic subtype is what tells the
        // two apart.
        super(CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC, CUSTOM_MSG_SUB_TYPE_SEND_SINGLE_MAGIC);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public MagicReceivedInfo getMagicReceivedInfo() {
        return magicReceivedInfo;
    }

    public void setMagicReceivedInfo(MagicReceivedInfo magicReceivedInfo) {
        this.magicReceivedInfo = magicReceivedInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        // A missing "info" key leaves magicReceivedInfo null, and getMagicReceivedInfo then
        // returns null.
        magicReceivedInfo = data.getObject("info", MagicReceivedInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("info", JSON.toJSON(magicReceivedInfo));
        return data;
    }
}
