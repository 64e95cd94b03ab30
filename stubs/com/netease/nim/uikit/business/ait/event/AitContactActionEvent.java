// Stands in for NIM UIKit's AitContactActionEvent (com.netease.nim.uikit.business.ait.event.AitContactActionEvent): "@" was typed in a team chat.
package com.netease.nim.uikit.business.ait.event;

public class AitContactActionEvent {
    private final String content;

    public AitContactActionEvent(String content) {
        this.content = content;
    }

    /** The input text after the "@" was typed. */
    public String getContent() {
        return content;
    }
}
