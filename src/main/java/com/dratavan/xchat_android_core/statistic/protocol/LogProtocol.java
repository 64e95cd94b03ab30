/*
 * Each enum pairs a constant with the exact string written to the log, read through getName().
 * LogFactory uses CommonKey names as field keys and LogLevel, Topic and Event names as their
 * values. Changing a string changes what the log service receives; renaming a constant does not.
 */
package com.dratavan.xchat_android_core.statistic.protocol;

/**
 * The names of the business log (Aliyun log service): levels, topics, events and the keys every
 * log carries.
 */
public interface LogProtocol {

    enum LogLevel {
        LEVEL_VERBOSE("verbose"),
        LEVEL_ERROR("error");

        private final String name;

        LogLevel(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The topic name is stored under the key "topic" of every entry that LogFactory creates.
     */
    enum Topic {
        TOPIC_BUSINESS_LOG("business_log"),
        TOPIC_IM_LOG("im_log"),
        TOPIC_AUDIO_LOG("audio_log");

        private final String name;

        Topic(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    enum Event {
        EVENT_IM_CHANNEL("im_channel"),
        EVENT_IM_KICKED("im_kicked"),
        EVENT_AUDIO_CHANNEL("audio_channel"),
        EVENT_GIFT_CHANNEL("gift_channel"),
        EVENT_ROOM_GET("room_get"),
        EVENT_MONSTER_WILL_APPEAR("monster_will_appear"),
        EVENT_MONSTER_ONGOING_MONSTER("monster_ongoing_monster"),
        EVENT_MONSTER_GAME_RESULT("monster_game_result");

        private final String name;

        Event(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * These are field keys. LogFactory fills topic, level, event and time, and the remaining keys
     * can be added through LogWrapper.append.
     */
    enum CommonKey {
        KEY_TOPIC("topic"),
        KEY_LEVEL("level"),
        KEY_EVENT("event"),
        KEY_TIME("time"),
        KEY_UID("uid"),
        KEY_APP_VERSION("appVersion"),
        KEY_OS("os"),
        KEY_OS_VERSION("osVersion"),
        KEY_DEVICE_ID("deviceId"),
        KEY_PHONE_MODEL("phoneModel"),
        KEY_IP("ip");

        private final String name;

        CommonKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
