/*
 * Carries one KTV song operation. The song bean is the whole data object: parseData maps data onto
 * MusicInfo, and packData turns MusicInfo back into data.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;

/**
 * A KTV song operation in the room (header 27: chosen, deleted, topped, switched...); data is the
 * song.
 */
public class MusicInfoAttachment extends CustomAttachment {
    private MusicInfo musicInfo;

    public MusicInfoAttachment(int first, int second) {
        super(first, second);
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        // data is not wrapped; toJavaObject maps its top-level keys straight onto MusicInfo's
        // fields.
        musicInfo = data.toJavaObject(MusicInfo.class);
    }

    @Override
    protected JSONObject packData() {
        // The cast holds because fastjson turns a bean into a JSONObject.
        return (JSONObject) JSON.toJSON(musicInfo);
    }
}
