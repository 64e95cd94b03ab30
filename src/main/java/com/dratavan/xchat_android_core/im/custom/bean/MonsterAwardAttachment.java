package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * A monster hunting award has been given (header 19, 191): the text, and where a tap on it
 * leads (routerType 7 and 8 are decorations).
 */
public class MonsterAwardAttachment extends CustomAttachment {
    public String msg;
    public int routerType;
    public String routerValue;

    public MonsterAwardAttachment() {
        super(CUSTOM_MSG_MONSTER_AWARD, CUSTOM_MSG_MONSTER_AWARD_MSG);
    }

    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString("msg");
        routerType = data.getIntValue("routerType");
        routerValue = data.getString("routerValue");
    }
}
