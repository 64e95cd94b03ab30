/*
 * Event carrying a type, uid and nick. Each setter returns this, so an instance can be built in
 * one chained expression, and toString prints all three fields.
 */
package com.dratavan.erban.public_chat_hall.event;

public class AitFriendEvent {
    private String type;
    private String uid;
    private String nick;

    public String getType() {
        return type;
    }

    public AitFriendEvent setType(String type) {
        this.type = type;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public AitFriendEvent setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getNick() {
        return nick;
    }

    public AitFriendEvent setNick(String nick) {
        this.nick = nick;
        return this;
    }

    @Override
    public String toString() {
        return "AitFriendEvent{" +
                "type='" + type + '\'' +
                ", uid='" + uid + '\'' +
                ", nick='" + nick + '\'' +
                '}';
    }
}
