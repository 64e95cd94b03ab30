/*
 * Relays a tapped chat notification. It reads the message list that the NIM notification extra
 * carries, looks only at the newest message, and opens AVRoomActivity for the uid in a custom
 * open-room notification. Any other content opens nothing, and the screen finishes either way.
 */
package com.dratavan.erban;

import android.os.Bundle;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.OpenRoomNotiAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NimMiddleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Serializable serializableExtra =
                getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if (serializableExtra != null) {
                List<IMMessage> message = (ArrayList<IMMessage>) serializableExtra;
                if (null != message && message.size() > 0) {
                    // The newest message is the last element: with three messages, index 2 is
                    // read.
                    IMMessage im = message.get(message.size() - 1);
                    if (im.getMsgType() == MsgTypeEnum.custom) {
                        CustomAttachment attachment = (CustomAttachment) im.getAttachment();
                        if (attachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_OPEN_ROOM_NOTI) {
                            final OpenRoomNotiAttachment notiAttachment = (OpenRoomNotiAttachment) attachment;
                            // A uid of 0 or below opens no room.
                            if (notiAttachment.getUid() > 0) {
                                AVRoomActivity.start(this, notiAttachment.getUid());
                            }
                        }
                    }
                }
            }
        }
        finish();
    }
}
