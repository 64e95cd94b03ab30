package com.dratavan.xchat_android_core.monsterhunting.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A monster of the game as the start-up configuration lists it.
 */
@Data
public class MonsterInitInfo implements Serializable {
    private long monsterId;
    private String monsterName;
}
