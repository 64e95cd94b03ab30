package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;

/**
 * The state of a monster changed (header 17: 171 it appears, 172 the game ends); data is the
 * monster.
 */
public class MonsterStatusAttachment extends CustomAttachment {
    private MonsterProtocol.DataBean dataBean;

    public MonsterStatusAttachment(int second) {
        super(CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING, second);
    }

    public MonsterProtocol.DataBean getDataBean() {
        return dataBean;
    }

    @Override
    protected void parseData(JSONObject data) {
        dataBean = data.toJavaObject(MonsterProtocol.DataBean.class);
    }
}
