/*
 * Builds the member list for a room invite page from the online and guest queries inherited from
 * RoomBaseModel. The first page merges both lists, and later pages return guests alone.
 */
package com.dratavan.xchat_android_core.room.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public class RoomInviteModel extends RoomBaseModel {
    public Single<List<ChatRoomMember>> getPageMembers(int guestPage, long guestTime) {
        Single<List<ChatRoomMember>> onlineList = queryOnlineList(500);
        Single<List<ChatRoomMember>> guestList = queryGuestList(50, 0L);
        // The first page merges online members with the first batch of guests
        if (guestPage == 1) {
            // zip waits for both queries and fails if either fails. Online members come first,
            // then guests, and a list that CollectionUtils reports empty is skipped.
            return Single.zip(onlineList, guestList, new BiFunction<List<ChatRoomMember>, List<ChatRoomMember>, List<ChatRoomMember>>() {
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
        // Any guestPage other than 1 lands here and fetches 50 guests with guestTime in place of
        // the 0L used for the first page.
        return queryGuestList(50, guestTime);
    }
}
