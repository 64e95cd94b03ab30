package com.dratavan.xchat_android_core.room.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_library.utils.AccountUtils;

/**
 * A row of a room's online user list: a member (type 4) or a noble member (type 1), with his
 * role and whether he is on a seat.
 */
public class OnlineChatMember implements MultiItemEntity {
    public static final int TYPE_NOBLE = 1;
    public static final int TYPE_MEMBER = 4;

    public ChatRoomMember chatRoomMember;
    public long uid;
    public String nick;
    public String avatar;
    /**
     * 1 male, 2 female.
     */
    public int gender;
    public NobleInfo nobleUsers;
    public boolean isOnMic;
    public boolean isAdmin;
    public boolean isRoomOwer;
    private int itemType = TYPE_MEMBER;

    public OnlineChatMember() {
    }

    public OnlineChatMember(ChatRoomMember chatRoomMember, boolean isOnMic, boolean isAdmin, boolean isRoomOwer) {
        this.chatRoomMember = chatRoomMember;
        this.uid = AccountUtils.toLong(chatRoomMember.getAccount());
        this.nick = chatRoomMember.getNick();
        this.avatar = chatRoomMember.getAvatar();
        this.isOnMic = isOnMic;
        this.isAdmin = isAdmin;
        this.isRoomOwer = isRoomOwer;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Columns taken in the 4-column list: a noble avatar takes one, a member row the whole line.
     */
    public int getSpanSize() {
        return itemType == TYPE_NOBLE ? 1 : 4;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
