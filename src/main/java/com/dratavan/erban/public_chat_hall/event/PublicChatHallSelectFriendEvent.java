/*
 * Event carrying two lists, user ids and user names, with chained setters. The setters store the
 * given list references directly, and nothing checks that both lists have the same length.
 */
package com.dratavan.erban.public_chat_hall.event;

import java.util.List;

public class PublicChatHallSelectFriendEvent {
    private List<String> uids;
    private List<String> userNames;

    public List<String> getUids() {
        return uids;
    }

    public PublicChatHallSelectFriendEvent setUids(List<String> uids) {
        this.uids = uids;
        return this;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public PublicChatHallSelectFriendEvent setUserNames(List<String> userNames) {
        this.userNames = userNames;
        return this;
    }

    @Override
    public String toString() {
        return "PublicChatHallSelectFriendEvent{" +
                "uids=" + uids +
                ", userNames=" + userNames +
                '}';
    }
}
