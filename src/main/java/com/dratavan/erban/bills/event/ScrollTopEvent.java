package com.dratavan.erban.bills.event;

/**
 * Asks the bill list of tab index type to scroll back to its top.
 */
public class ScrollTopEvent {
    public int type;

    public ScrollTopEvent(int type) {
        this.type = type;
    }
}
