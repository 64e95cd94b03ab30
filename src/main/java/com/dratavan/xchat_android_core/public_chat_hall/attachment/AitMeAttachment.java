/*
 * Holds an AitMeInfo as a custom attachment's data. fastjson converts it from the received data
 * object in parseData and back into a JSON object in packData. The header type and subtype are
 * fixed when it is built.
 */
package com.dratavan.xchat_android_core.public_chat_hall.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.bean.AitMeInfo;

/**
 * A private notice that the user was mentioned in the public chat hall (header 28, 284); data is
 * the AitMeInfo.
 */
public class AitMeAttachment extends CustomAttachment {
    private AitMeInfo aitMeInfo;

    public AitMeAttachment() {
        super(CUSTOM_MSG_PUBLIC_CHAT_HALL, CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_AIT_ME);
    }

    public AitMeInfo getAitMeInfo() {
        return aitMeInfo;
    }

    public void setAitMeInfo(AitMeInfo aitMeInfo) {
        this.aitMeInfo = aitMeInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        // toJavaObject fills AitMeInfo's properties from the JSON keys with matching names.
        aitMeInfo = data.toJavaObject(AitMeInfo.class);
    }

    @Override
    protected JSONObject packData() {
        // For a bean, fastjson's toJSON gives a JSONObject, so the cast holds.
        return (JSONObject) JSON.toJSON(aitMeInfo);
    }
}
