/*
 * Carries a system message as an ErbanSysMsgInfo, always under the common system-message header
 * with a caller-given sub-type. Conversion in both directions passes through a JSON string between
 * fastjson and Gson.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SysMsgAttachment extends CustomAttachment {
    private ErbanSysMsgInfo erbanSysMsgInfo;

    public SysMsgAttachment(int second) {
        super(CUSTOM_MSG_HEADER_COMMON_SYSTEM_MSG, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        // The parent's parseData is not called, and a null payload throws on toJSONString.
        erbanSysMsgInfo = new Gson().fromJson(data.toJSONString(), ErbanSysMsgInfo.class);
    }

    @Override
    protected JSONObject packData() {
        return JSONObject.parseObject(new Gson().toJson(erbanSysMsgInfo));
    }
}
