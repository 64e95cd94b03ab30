package com.dratavan.xchat_android_core.monsterhunting.bean;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A step of the monster hunting screen: event is its kind, type a detail of it.
 */
@Data
@Accessors(chain = true)
public class MonsterEvent {
    private int event;
    private int type;

    public MonsterEvent(int event) {
        this.event = event;
    }
}
