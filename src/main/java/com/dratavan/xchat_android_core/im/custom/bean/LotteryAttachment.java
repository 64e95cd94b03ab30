/*
 * Reads a lottery attachment's whole data object into a LotteryInfo by field name; it overrides
 * parseData only, not packData.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.activity.bean.LotteryInfo;

/**
 * The user has won lottery chances (header 13); data is the LotteryInfo.
 */
public class LotteryAttachment extends CustomAttachment {
    private LotteryInfo lotteryInfo;

    public LotteryAttachment(int first, int second) {
        super(first, second);
    }

    public LotteryInfo getLotteryInfo() {
        return lotteryInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        lotteryInfo = data.toJavaObject(LotteryInfo.class);
    }
}
