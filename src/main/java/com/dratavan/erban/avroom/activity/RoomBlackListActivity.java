/*
 * An MVP screen driven by RoomBlackPresenter. The presenter loads the blacklist into showMembers
 * and reports the result of a remove through onMemberChanged or onMemberUpdated. showMembers hands
 * the adapter its own copy of the list, and removals edit the adapter's list instead of reloading.
 * Taps read the room from AvRoomDataManager.mCurrentRoomInfo.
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
import com.dratavan.erban.avroom.presenter.RoomBlackPresenter;
import com.dratavan.erban.avroom.view.ChatRoomMemberView;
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
 * 黑名单: the members blacklisted in the current room; the row's remove button takes one off the
 * list.
 */
@CreatePresenter(RoomBlackPresenter.class)
public class RoomBlackListActivity extends BaseMvpActivity<ChatRoomMemberView, RoomBlackPresenter>
        implements ChatRoomMemberView, RoomMemberListAdapter.OnMemberClickListener {

    private RoomMemberListAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RoomBlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_member_list);
        initTitleBar("黑名单");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new RoomMemberListAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The model fetches up to 500 blacklisted members of the current chat room.
        getMvpPresenter().loadBlackList(500);
    }

    @Override
    public void onMemberClick(ChatRoomMember member) {
        // With no current room, for example once the room has been left, the tap does nothing.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        // false asks the presenter to take the member off the blacklist rather than add them.
        getMvpPresenter().markBlack(roomInfo.getRoomId(), member.getAccount(), false);
    }

    @Override
    public void showMembers(List<ChatRoomMember> members) {
        // Copies the list so that later removals in onMemberChanged don't touch the caller's list;
        // null becomes an empty list.
        adapter.setMembers(members == null ? new ArrayList<>() : new ArrayList<>(members));
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(members)) {
            showNoData();
        } else {
            hideStatus();
        }
    }

    @Override
    public void onMemberChanged(ChatRoomMember member, boolean beBlack) {
        List<ChatRoomMember> members = adapter.getMembers();
        // Only removals change this screen: an addition (beBlack true), a null member or an empty
        // adapter is ignored.
        if (beBlack || member == null || members == null) {
            return;
        }
        Iterator<ChatRoomMember> iterator = members.iterator();
        // Removes every row with a matching account, so a duplicated member disappears in one
        // pass.
        while (iterator.hasNext()) {
            if (Objects.equals(iterator.next().getAccount(), member.getAccount())) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        // Removing the last row switches the screen to its no-data status.
        if (members.isEmpty()) {
            showNoData();
        }
    }

    @Override
    public void onMemberUpdated(int code, String error, boolean beBlack) {
        // Only the error text is shown; the list is left as it was.
        toast(error);
    }

    @Override
    public void clearMembers() {
        // Clearing goes through showMembers, so it also shows the no-data status.
        showMembers(null);
    }
}
