/*
 * Attachment for sharing a group inside the app, fixed to category 22 and subtype 223. Gson reads
 * incoming JSON text into an InAppSharingTeamInfo.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dratavan.xchat_android_core.share.bean.InAppSharingTeamInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class InAppSharingTeamAttachment extends CustomAttachment {

    private String uid;

    private InAppSharingTeamInfo info;

    public InAppSharingTeamAttachment() {
        super(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SHARE_IN_APP, CUSTOM_MSG_SHARE_TEAM);
    }

    @Override
    protected void parseData(JSONObject data) {
        Gson gson = new Gson();
        this.info = gson.fromJson(data.toJSONString(), InAppSharingTeamInfo.class);
    }

    @Override
    protected JSONObject packData() {
        // Unlike the family and room versions, this sends every field that Gson writes for info,
        // not six chosen keys. If info is null, Gson writes "null".
        return JSON.parseObject(new Gson().toJson(info));
    }
}
