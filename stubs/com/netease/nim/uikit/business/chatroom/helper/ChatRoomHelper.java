// Stands in for NIM UIKit's ChatRoomHelper (com.netease.nim.uikit.business.chatroom.helper.ChatRoomHelper): chat room message helpers.
package com.netease.nim.uikit.business.chatroom.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.util.api.RequestResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatRoomHelper {
    private ChatRoomHelper() {
    }

    /** Puts the sender's role in the room ("type": the MemberType name) into the message's remote extension. */
    public static void buildMemberTypeInRemoteExt(ChatRoomMessage message, String roomId) {
        RequestResult<List<ChatRoomMember>> result = NIMClient.syncRequest(NIMClient.getService(ChatRoomService.class)
                .fetchRoomMembersByIds(roomId, Collections.singletonList(message.getFromAccount())));
        if (result.data == null || result.data.isEmpty()) {
            return;
        }
        Map<String, Object> ext = message.getRemoteExtension() == null ? new HashMap<>() : new HashMap<>(message.getRemoteExtension());
        ext.put("type", result.data.get(0).getMemberType().name());
        message.setRemoteExtension(ext);
    }
}
