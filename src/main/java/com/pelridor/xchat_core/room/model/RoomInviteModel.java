package com.pelridor.xchat_core.room.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.pelridor.erban.libcommon.utils.CollectionUtils;

import io.reactivex.b.c;
import io.reactivex.y;

import java.util.ArrayList;
import java.util.List;

public class RoomInviteModel extends RoomBaseModel {
    /**
     * guestTime is ignored on the first page, whose guest batch always starts from 0L.
     */
    public y<List<ChatRoomMember>> getPageMembers(int guestPage, long guestTime) {
        y<List<ChatRoomMember>> onlineList = queryOnlineList(500);
        y<List<ChatRoomMember>> guestList = queryGuestList(50, 0L);
        // The first page merges online members with the first batch of guests
        if (guestPage == 1) {
            return y.a(onlineList, guestList, new c<List<ChatRoomMember>, List<ChatRoomMember>, List<ChatRoomMember>>() {
                @Override
                public List<ChatRoomMember> apply(List<ChatRoomMember> t1, List<ChatRoomMember> t2) throws Exception {
                    List<ChatRoomMember> list = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(t1)) {
                        list.addAll(t1);
                    }
                    if (!CollectionUtils.isEmpty(t2)) {
                        list.addAll(t2);
                    }
                    return list;
                }
            });
        }
        // Later pages return guests only, in batches of 50 starting from guestTime.
        return queryGuestList(50, guestTime);
    }
}
