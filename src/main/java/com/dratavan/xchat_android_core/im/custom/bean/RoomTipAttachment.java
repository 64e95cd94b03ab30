/*
 * Carries a public screen tip naming an actor and a target. Setters fill uid, nick, targetUid and
 * targetNick, packData writes them under keys of the same names, and parseData reads those keys
 * back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * A tip on the public screen (header 2: 21 a user shared the room, 22 a user followed the room
 * owner): who did it and to whom.
 */
public class RoomTipAttachment extends CustomAttachment {
    private long uid;
    private String nick;
    private long targetUid;
    private String targetNick;

    public RoomTipAttachment(int first, int second) {
        super(first, second);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * targetUid and targetNick have setters but no getters; they still travel through packData and
     * parseData.
     */
    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public void setTargetNick(String targetNick) {
        this.targetNick = targetNick;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing uid or targetUid key reads as 0, while a missing nick or targetNick reads as
        // null.
        uid = data.getLongValue("uid");
        nick = data.getString("nick");
        targetUid = data.getLongValue("targetUid");
        targetNick = data.getString("targetNick");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // Keys match the ones parseData reads, so a tip packed here decodes to the same four
        // values.
        data.put("uid", uid);
        data.put("nick", nick);
        data.put("targetUid", targetUid);
        data.put("targetNick", targetNick);
        return data;
    }
}
