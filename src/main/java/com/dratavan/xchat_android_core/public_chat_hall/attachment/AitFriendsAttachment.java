/*
 * Holds an AitFriendsInfo as the data of a custom IM attachment. parseData fills it from a
 * received JSON data object using fastjson, and packData turns it back into a JSON object for
 * sending. The constructor fixes the header type and subtype.
 */
package com.dratavan.xchat_android_core.public_chat_hall.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.public_chat_hall.bean.AitFriendsInfo;

/**
 * A public chat hall message that mentions friends (header 28, 282); data is the AitFriendsInfo.
 */
public class AitFriendsAttachment extends CustomAttachment {
    private AitFriendsInfo aitFriendsInfo;

    public AitFriendsAttachment() {
        super(CUSTOM_MSG_PUBLIC_CHAT_HALL, CUSTOM_MSG_SUB_PUBLIC_CHAT_HALL_AIT);
    }

    public AitFriendsInfo getAitFriendsInfo() {
        return aitFriendsInfo;
    }

    public void setAitFriendsInfo(AitFriendsInfo aitFriendsInfo) {
        this.aitFriendsInfo = aitFriendsInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        // toJavaObject maps the JSON keys onto AitFriendsInfo's properties by name.
        aitFriendsInfo = data.toJavaObject(AitFriendsInfo.class);
    }

    @Override
    protected JSONObject packData() {
        // The cast holds because fastjson converts a bean into a JSONObject.
        return (JSONObject) JSON.toJSON(aitFriendsInfo);
    }
}
