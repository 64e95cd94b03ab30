/*
 * Attachment for sharing a room inside the app, fixed to category 22 and subtype 221. Incoming
 * JSON is turned into text and read by Gson into an InAppSharingRoomInfo. For sending, packData
 * copies six fields of that info into a fastjson object.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dratavan.xchat_android_core.share.bean.InAppSharingRoomInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class InAppSharingRoomAttachment extends CustomAttachment {

    private String uid;

    private InAppSharingRoomInfo info;

    public InAppSharingRoomAttachment() {
        super(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SHARE_IN_APP, CustomAttachment.CUSTOM_MSG_SHARE_ROOM);
    }

    @Override
    protected void parseData(JSONObject data) {
        Gson gson = new Gson();
        this.info = gson.fromJson(data.toJSONString(), InAppSharingRoomInfo.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject json = new JSONObject();
        // info must be set first, by parseData or the generated setter; if it is null, this line
        // throws. The nested info is converted with JSON.toJSON.
        json.put("info", JSON.toJSON(info.getInfo()));
        json.put("title", info.getTitle());
        json.put("avatar", info.getAvatar());
        json.put("actionName", info.getActionName());
        json.put("routerValue", info.getRouterValue());
        json.put("routerType", info.getRouterType());
        return json;
    }
}
