/*
 * Adds member-row actions to the paged member list: building the action items for a member at a
 * position, showing them in a dialog, and opening a user info dialog.
 */
package com.pelridor.xchat_core.room.view;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.pelridor.erban.libcommon.widget.ActionItem;

import java.util.List;

public interface ILightChatOnlineView extends IHomePartyUserListView {

    SparseArray<ActionItem> getButtonItemList(ChatRoomMember member, int position);

    void showItemClickDialog(List<ActionItem> actionItemList);

    void showUserInfoDialog(String account);
}
