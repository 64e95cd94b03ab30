/*
 * RoomManagerPresenter loads the admins into showRoomMembers, and a tap asks it to take one off
 * the list. Success comes back in markManagerSuccess, which removes the row through onMemberLeft
 * and shows a toast. onMemberLeft is a RoomMemberListView callback, and markManagerSuccess reuses
 * it. Failures and room status changes only show a toast.
 */
package com.dratavan.erban.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.RoomMemberListAdapter;
import com.dratavan.erban.avroom.presenter.RoomManagerPresenter;
import com.dratavan.erban.avroom.view.RoomMemberListView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 管理员列表: the current room's admins; the row's remove button takes the admin right away.
 */
@CreatePresenter(RoomManagerPresenter.class)
public class RoomManagerListActivity extends BaseMvpActivity<RoomMemberListView, RoomManagerPresenter>
        implements RoomMemberListView, RoomMemberListAdapter.OnMemberClickListener {

    private RoomMemberListAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RoomManagerListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_member_list);
        initTitleBar("管理员列表");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new RoomMemberListAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The model fetches up to 500 admins of the current chat room.
        getMvpPresenter().loadManagerList(500);
    }

    @Override
    public void onMemberClick(ChatRoomMember member) {
        // With no current room the tap is ignored, since there is no room id to send.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // false removes the admin right instead of granting it.
        getMvpPresenter().markManager(roomInfo.getRoomId(), member.getAccount(), false);
    }

    @Override
    public void showRoomMembers(List<ChatRoomMember> members) {
        // The adapter gets its own copy, and null becomes an empty list, so onMemberLeft can edit
        // the rows safely.
        adapter.setMembers(members == null ? new ArrayList<>() : new ArrayList<>(members));
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(members)) {
            showNoData();
        } else {
            hideStatus();
        }
    }

    @Override
    public void clearRoomMembers() {
        // Clearing reuses showRoomMembers with null, which also shows the no-data status.
        showRoomMembers(null);
    }

    @Override
    public void markManagerSuccess(ChatRoomMember member) {
        // The row is removed before the toast, so the list is already updated when the message
        // appears.
        onMemberLeft(member);
        toast(getString(R.string.remove_manager));
    }

    @Override
    public void markManagerFail(int code, String error) {
        toast(error);
    }

    @Override
    public void onMemberLeft(ChatRoomMember leaveMember) {
        List<ChatRoomMember> members = adapter.getMembers();
        // A null member or an empty adapter means there is nothing to remove.
        if (leaveMember == null || members == null) {
            return;
        }
        Iterator<ChatRoomMember> iterator = members.iterator();
        // Every row with the member's account is removed, not only the first one.
        while (iterator.hasNext()) {
            if (Objects.equals(iterator.next().getAccount(), leaveMember.getAccount())) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        // When the last admin is removed, the screen switches to its no-data status.
        if (members.isEmpty()) {
            showNoData();
        }
    }

    @Override
    public void onRoomStatusChanged(int code, String msg) {
        toast(msg);
    }
}
