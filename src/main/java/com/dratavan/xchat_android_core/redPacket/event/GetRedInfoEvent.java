package com.dratavan.xchat_android_core.redPacket.event;

import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfo;

/**
 * The answer of a red packet info request: the info, or the error.
 */
public class GetRedInfoEvent {
    private RedPacketInfo data;
    private String error;

    public GetRedInfoEvent(RedPacketInfo data) {
        this.data = data;
    }

    public GetRedInfoEvent(String error) {
        this.error = error;
    }

    public RedPacketInfo getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public boolean isFailed() {
        return data == null;
    }
}
