/*
 * Holds one monster's state, blood, timing and animation links as a plain Lombok bean whose
 * accessors @Data generates.
 */
package com.dratavan.xchat_android_core.monsterhunting.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * The monster of a room: its state, blood, timing and animations.
 */
@Data
public class MonsterInfo implements Serializable {
    private long monsterId;
    private String monsterName;
    private long uid;
    private long appearRoomUid;
    private int monsterStatus;
    private int totalBlood;
    /**
     * remainBlood is kept beside totalBlood, so the share left is remainBlood over totalBlood, for
     * example 30 of 120 is a quarter.
     */
    private int remainBlood;
    private long appearTime;
    private long serverTime;
    private long beforeDisappearSeconds;
    private String appearSvg;
    private String normalSvg;
    private String attackSvg;
    private String defeatSvg;
}
