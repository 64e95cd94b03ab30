// Stands in for NIM UIKit's AitContactAddEvent (com.netease.nim.uikit.business.ait.event.AitContactAddEvent): an account was @-ed in the input.
package com.netease.nim.uikit.business.ait.event;

public class AitContactAddEvent {
    private final String account;

    public AitContactAddEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
