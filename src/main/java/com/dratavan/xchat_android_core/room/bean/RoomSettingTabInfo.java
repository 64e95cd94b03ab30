package com.dratavan.xchat_android_core.room.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A room tag the owner can pick in the room settings.
 */
@Data
public class RoomSettingTabInfo implements Serializable {
    private int id;
    private String name;
}
