/*
 * Serializable event that carries a monster list. Lombok's @Data generates accessors, equals,
 * hashCode and toString for the single field.
 */
package com.pelridor.xchat_core.monsterhunting.rxevent;

import com.pelridor.xchat_core.monsterhunting.bean.MonsterProtocol;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MonsterUpdateEvent implements Serializable {
    private List<MonsterProtocol.DataBean> monsterList;

    public MonsterUpdateEvent(List<MonsterProtocol.DataBean> monsterList){
        this.monsterList = monsterList;
    }
}
