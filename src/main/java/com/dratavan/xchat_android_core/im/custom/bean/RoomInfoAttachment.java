package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

/**
 * The room's settings changed (header 20: 201 gift effect, 202 audio, 203 public screen); data
 * is {roomInfo: the room after the change}.
 */
public class RoomInfoAttachment extends CustomAttachment {
    public RoomInfo roomInfo;

    public RoomInfoAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        roomInfo = data.getObject("roomInfo", RoomInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("roomInfo", JSON.toJSON(roomInfo));
        return data;
    }
}
