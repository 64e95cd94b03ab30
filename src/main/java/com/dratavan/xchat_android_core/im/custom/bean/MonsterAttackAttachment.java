/*
 * Carries one attack on the room's monster. The setters fill the attacker's uid and the
 * MonsterAttackInfo, packData writes them under "uid" and "info", and parseData reads the same
 * keys back.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterAttackInfo;

/**
 * A user attacked the room's monster (header 17, 174); data is {uid: the sender, info: the MonsterAttackInfo}.
 */
public class MonsterAttackAttachment extends CustomAttachment {
    private String uid;
    private MonsterAttackInfo monsterAttackInfo;

    public MonsterAttackAttachment() {
        // Uses the monster hunting header shared with the status and result attachments; this
        // attack subtype distinguishes it.
        super(CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING, CUSTOM_NOTI_SUB_GAME_ATTACK);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The getter's name differs from setMonsterAttackInfo's, but both work on the same
     * monsterAttackInfo field.
     */
    public MonsterAttackInfo getMonsterAttackReceiveInfo() {
        return monsterAttackInfo;
    }

    public void setMonsterAttackInfo(MonsterAttackInfo monsterAttackInfo) {
        this.monsterAttackInfo = monsterAttackInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.getString("uid");
        // A missing "info" key leaves the field null rather than failing.
        monsterAttackInfo = data.getObject("info", MonsterAttackInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("info", JSON.toJSON(monsterAttackInfo));
        return data;
    }
}
