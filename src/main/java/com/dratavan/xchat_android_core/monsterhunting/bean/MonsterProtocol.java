package com.dratavan.xchat_android_core.monsterhunting.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A monster broadcast (first 17): the monster whose state changed.
 */
@Data
public class MonsterProtocol implements Serializable {
    private int first;
    private int second;
    private DataBean data;

    @Data
    public static class DataBean implements Serializable {
        private long monsterId;
        private String monsterName;
        private long appearRoomUid;
        private int monsterStatus;
        private long beforeAppearSeconds;
        private String notifyMessage;
        /**
         * The pictures of the monster's notice: on the home page (hall) and in rooms.
         */
        private String hallNotifyBg;
        private String hallNotifyClockImg;
        private String roomNotifyBg;
        private String roomNotifyClockImg;
    }
}
