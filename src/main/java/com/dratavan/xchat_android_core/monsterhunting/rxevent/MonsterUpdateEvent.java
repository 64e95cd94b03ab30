/*
 * Serializable event carrying a list of monster data beans. The constructor stores the given list
 * reference, and Lombok generates accessors and equality.
 */
package com.dratavan.xchat_android_core.monsterhunting.rxevent;

import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MonsterUpdateEvent implements Serializable {
    private List<MonsterProtocol.DataBean> monsterList;

    public MonsterUpdateEvent(List<MonsterProtocol.DataBean> monsterList) {
        this.monsterList = monsterList;
    }
}
