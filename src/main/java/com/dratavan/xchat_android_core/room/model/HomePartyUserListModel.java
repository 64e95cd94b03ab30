package com.dratavan.xchat_android_core.room.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The online user list of the current room, page by page: page 1 holds the online fixed members
 * and the newest guests, later pages older guests. The owner comes first, then users on a seat,
 * then admins.
 */
public class HomePartyUserListModel extends RoomBaseModel {
    private static final int PAGE_SIZE = 50;
    private static final int MAX_FIXED_MEMBERS = 500;

    /**
     * @param memberBase the rows of the pages loaded before (page 2 on continues from them)
     * @param sortOnMic  whether users on a seat are moved up
     */
    public Single<List<OnlineChatMember>> getOnLinePageMembers(int page, long roomUid, List<OnlineChatMember> memberBase, boolean sortOnMic) {
        if (page <= 1) {
            return Single.zip(queryOnlineList(MAX_FIXED_MEMBERS), queryGuestList(PAGE_SIZE, 0L), (fixed, guests) -> {
                List<OnlineChatMember> members = new ArrayList<>();
                addMembers(members, fixed);
                addMembers(members, guests);
                return sorted(members, sortOnMic);
            });
        }
        long time = 0;
        for (OnlineChatMember member : memberBase) {
            if (member.chatRoomMember != null && member.chatRoomMember.getMemberType() == MemberType.GUEST
                    && (time == 0 || member.chatRoomMember.getEnterTime() < time)) {
                time = member.chatRoomMember.getEnterTime();
            }
        }
        return queryGuestList(PAGE_SIZE, time).map(guests -> {
            List<OnlineChatMember> members = new ArrayList<>(memberBase);
            addMembers(members, guests);
            return sorted(members, sortOnMic);
        });
    }

    private static void addMembers(List<OnlineChatMember> members, List<ChatRoomMember> chatRoomMembers) {
        for (ChatRoomMember member : chatRoomMembers) {
            String account = member.getAccount();
            members.add(new OnlineChatMember(member, AvRoomDataManager.get().isOnMic(account),
                    member.getMemberType() == MemberType.ADMIN,
                    member.getMemberType() == MemberType.CREATOR || AvRoomDataManager.get().isRoomOwner(account)));
        }
    }

    /**
     * The list after uid went onto (isOnMic) or off a seat.
     */
    public Single<List<OnlineChatMember>> onMemberDownUpMic(String uid, boolean isOnMic, List<OnlineChatMember> memberBase) {
        List<OnlineChatMember> members = new ArrayList<>(memberBase);
        for (OnlineChatMember member : members) {
            if (uid.equals(String.valueOf(member.uid))) {
                member.isOnMic = isOnMic;
            }
        }
        return Single.just(sorted(members, true));
    }

    /**
     * The list after account became an admin (isManager) or no longer is one.
     */
    public Single<List<OnlineChatMember>> onUpdateMemberManager(String account, boolean isManager, List<OnlineChatMember> memberBase) {
        List<OnlineChatMember> members = new ArrayList<>(memberBase);
        for (OnlineChatMember member : members) {
            if (account.equals(String.valueOf(member.uid))) {
                member.isAdmin = isManager;
            }
        }
        return Single.just(sorted(members, true));
    }

    private static List<OnlineChatMember> sorted(List<OnlineChatMember> members, boolean sortOnMic) {
        Collections.sort(members, (a, b) -> rank(a, sortOnMic) - rank(b, sortOnMic));
        return members;
    }

    private static int rank(OnlineChatMember member, boolean sortOnMic) {
        if (member.isRoomOwer) {
            return 0;
        } else if (sortOnMic && member.isOnMic) {
            return 1;
        } else if (member.isAdmin) {
            return 2;
        }
        return 3;
    }
}
