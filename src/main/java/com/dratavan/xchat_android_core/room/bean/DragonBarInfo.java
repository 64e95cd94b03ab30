package com.dratavan.xchat_android_core.room.bean;

import java.io.Serializable;

/**
 * The user's dragon balls in the room: value lists them ("[1, 3, 5]"), isGen tells whether they
 * were newly generated.
 */
public class DragonBarInfo implements Serializable {
    private String value;
    private boolean isGen;

    public String getValue() {
        return value;
    }

    public boolean isIsGen() {
        return isGen;
    }
}
