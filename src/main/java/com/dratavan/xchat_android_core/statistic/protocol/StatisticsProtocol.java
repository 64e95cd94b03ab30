/*
 * Maps each counted event to the string sent to the statistics service through getName(). That
 * string, not the constant's name, is what gets counted.
 */
package com.dratavan.xchat_android_core.statistic.protocol;

/**
 * The events counted by the statistics service.
 */
public interface StatisticsProtocol {

    enum Event {
        EVENT_LOGIN("login"),
        EVENT_COMPLETE("complete_info"),
        EVENT_OPENROOM("open_room"),
        EVENT_LOST_NETWORK("lost_network"),
        EVENT_RECONNECTION_ROOM_CHAT("reconnection_room_chat");

        private final String name;

        Event(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
