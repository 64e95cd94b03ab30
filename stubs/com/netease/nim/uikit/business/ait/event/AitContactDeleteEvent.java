// Stands in for NIM UIKit's AitContactDeleteEvent (com.netease.nim.uikit.business.ait.event.AitContactDeleteEvent): an @ of an account left the input.
package com.netease.nim.uikit.business.ait.event;

public class AitContactDeleteEvent {
    private final String account;

    public AitContactDeleteEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
