/*
 * Builds a LogWrapper with the four common fields already filled: topic, level and event by their
 * enum names, and time as the current epoch milliseconds in decimal text. More fields can be
 * chained on with append.
 */
package com.dratavan.xchat_android_core.statistic;

import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;

/**
 * Starts a business log entry with its level, topic, event and time.
 */
public class LogFactory {

    public static LogWrapper create(LogProtocol.LogLevel level, LogProtocol.Topic topic, LogProtocol.Event event) {
        return new LogWrapper()
                .append(LogProtocol.CommonKey.KEY_TOPIC.getName(), topic.getName())
                .append(LogProtocol.CommonKey.KEY_LEVEL.getName(), level.getName())
                .append(LogProtocol.CommonKey.KEY_EVENT.getName(), event.getName())
                .append(LogProtocol.CommonKey.KEY_TIME.getName(), String.valueOf(System.currentTimeMillis()));
    }
}
