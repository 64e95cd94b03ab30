/*
 * Lets DiffUtil work out the changes between two chat room member lists. A null list counts as
 * empty. Rows match by account, and a matched row counts as unchanged only while its nick also
 * stays equal.
 */
package com.dratavan.erban.avroom;

import android.support.v7.util.DiffUtil;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;
import java.util.Objects;

public class ChatRoomMemberDiffCallback extends DiffUtil.Callback {
    private List<ChatRoomMember> oldList;
    private List<ChatRoomMember> newList;

    public ChatRoomMemberDiffCallback(List<ChatRoomMember> oldList, List<ChatRoomMember> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is the account alone, so a member whose nick changed is reported as changed in
        // place rather than removed and reinserted.
        return Objects.equals(oldList.get(oldItemPosition).getAccount(), newList.get(newItemPosition).getAccount());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ChatRoomMember oldMember = oldList.get(oldItemPosition);
        ChatRoomMember newMember = newList.get(newItemPosition);
        return Objects.equals(oldMember.getAccount(), newMember.getAccount())
                && Objects.equals(oldMember.getNick(), newMember.getNick());
    }
}
