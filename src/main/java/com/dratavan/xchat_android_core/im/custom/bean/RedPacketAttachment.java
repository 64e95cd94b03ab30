/*
 * Carries a received red packet, decoding the whole data object into RedPacketInfoV2.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfoV2;

/**
 * The user has received a red packet (header 11); data is the RedPacketInfoV2.
 */
public class RedPacketAttachment extends CustomAttachment {
    private RedPacketInfoV2 redPacketInfo;

    public RedPacketAttachment(int first, int second) {
        super(first, second);
    }

    public RedPacketInfoV2 getRedPacketInfo() {
        return redPacketInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        // data itself is the info object, so its top-level keys map onto RedPacketInfoV2's fields.
        redPacketInfo = data.toJavaObject(RedPacketInfoV2.class);
    }
}
