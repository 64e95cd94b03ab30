package com.dratavan.erban.bills.event;

/**
 * A bill tab's date was changed: time is the picked day, type the index of the tab it belongs to.
 */
public class DateChangeEvent {
    public long time;
    public int type;

    public DateChangeEvent(long time, int type) {
        this.time = time;
        this.type = type;
    }
}
