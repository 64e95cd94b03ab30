/*
 * Carries faces sent in a room: the sender's uid and a list of FaceReceiveInfo. parseData reads
 * the list back from the data key with JSON.parseArray. packData writes it as a JSON array under
 * the same key, so both sides use the keys uid and data.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;

import java.util.List;

/**
 * Dynamic faces sent in a room (header 9, or 25 for the dragon ball faces): who sent them and the
 * results.
 */
public class FaceAttachment extends CustomAttachment {
    private long uid;
    private List<FaceReceiveInfo> faceReceiveInfos;

    public FaceAttachment(int first, int second) {
        super(first, second);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<FaceReceiveInfo> getFaceReceiveInfos() {
        return faceReceiveInfos;
    }

    public void setFaceReceiveInfos(List<FaceReceiveInfo> faceReceiveInfos) {
        this.faceReceiveInfos = faceReceiveInfos;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getLongValue gives 0 when uid is absent.
        uid = data.getLongValue("uid");
        // getString turns the nested array back into text, which parseArray then reads into beans.
        faceReceiveInfos = JSON.parseArray(data.getString("data"), FaceReceiveInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("data", JSON.toJSON(faceReceiveInfos));
        return data;
    }
}
