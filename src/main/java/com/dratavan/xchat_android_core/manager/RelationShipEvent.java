/*
 * Carries a relationship change notification: an event code (NONE, friend deleted or friend
 * updated) plus one account or a list of accounts, filled through chained setters that each return
 * the same instance.
 */
package com.dratavan.xchat_android_core.manager;

import java.util.List;

public class RelationShipEvent {


    public static final int NONE = 0;

    public static final int EVENT_FRIEND_DELETED = 1;

    public static final int EVENT_FRIEND_UPDATE = 2;

    /**
     * 事件类型
     */
    public int event = NONE;
    public String account;
    public List<String> accounts;


    public RelationShipEvent setEvent(int event) {
        this.event = event;
        return this;
    }

    public RelationShipEvent setAccount(String account) {
        this.account = account;
        return this;
    }

    public RelationShipEvent setAccounts(List<String> accounts) {
        this.accounts = accounts;
        return this;
    }
}
