package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingResult;

/**
 * The result of a monster hunt (header 17, 173): the lucky hunter, the awards and the ranking.
 */
public class MonsterHuntingResultAttachment extends CustomAttachment {
    private MonsterHuntingResult result;

    public MonsterHuntingResultAttachment() {
        super(CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING, CUSTOM_NOTI_SUB_GAME_RESULT);
    }

    public MonsterHuntingResult getResult() {
        return result;
    }

    @Override
    protected void parseData(JSONObject data) {
        result = data.toJavaObject(MonsterHuntingResult.class);
    }
}
