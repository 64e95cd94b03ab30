/*
 * Carries a treasure box prize. Its four fields are filled only in parseData and read through
 * getters; the class has no setters.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * A user won a prize from the treasure box (header 26): who, and the prize.
 */
public class RoomBoxPrizeAttachment extends CustomAttachment {
    private long uid;
    private String nick;
    private String prizeName;
    private int prizeNum;

    public RoomBoxPrizeAttachment(int first, int second) {
        super(first, second);
    }

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public int getPrizeNum() {
        return prizeNum;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getLongValue and getIntValue return 0 for a missing key, so uid and prizeNum read 0
        // while nick and prizeName read null.
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        prizeName = data.getString("prizeName");
        prizeNum = data.getIntValue("prizeNum");
    }
}
