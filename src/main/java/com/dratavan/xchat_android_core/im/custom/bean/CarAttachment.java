package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * A car message (header 15): 159 a user drove into the room (uid, nick, the car's effect), 151
 * a car has expired (msg).
 */
public class CarAttachment extends CustomAttachment {
    public long uid;
    public String nick;
    public String effect;
    public String msg;
    public int mSecond;

    public CarAttachment(int first, int second) {
        super(first, second);
        mSecond = second;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        effect = data.getString("effect");
        msg = data.getString("msg");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("nick", nick);
        data.put("effect", effect);
        data.put("msg", msg);
        return data;
    }
}
