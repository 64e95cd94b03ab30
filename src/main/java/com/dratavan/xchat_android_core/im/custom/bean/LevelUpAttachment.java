package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * The user reached a new level (header 24: 241 experience level, 242 charm level).
 */
public class LevelUpAttachment extends CustomAttachment {
    public String levelName;

    public LevelUpAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected void parseData(JSONObject data) {
        levelName = data.getString("levelName");
    }
}
