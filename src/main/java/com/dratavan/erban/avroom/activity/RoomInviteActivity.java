/*
 * Pages through room members with RoomInvitePresenter. Page 1 is requested from onRefresh with a
 * start time of 0; each later page comes from onLoadMore with the enter time of the last member
 * shown. Results come back in showMemberList or showMemberListFail, tagged with their page number.
 * The page field is moved forward before a request and moved back when a load-more fails, so it
 * stays at the last page loaded. A tap closes the screen and returns the chosen account and the
 * seat it was started with.
 */
package com.dratavan.erban.avroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.InviteMemberAdapter;
import com.dratavan.erban.avroom.presenter.RoomInvitePresenter;
import com.dratavan.erban.avroom.view.MemberListView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

/**
 * 抱人上麦: lists the room members who are not on a mic. A tap hands the member's account and the
 * seat back to the room page (request 200, result 100), which sends the invitation.
 */
@CreatePresenter(RoomInvitePresenter.class)
public class RoomInviteActivity extends BaseMvpActivity<MemberListView, RoomInvitePresenter>
        implements MemberListView, InviteMemberAdapter.OnMemberClickListener, OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private InviteMemberAdapter adapter;
    /**
     * The seat is read from the "position" extra; if the extra is missing it is Integer.MIN_VALUE,
     * which is passed back unchanged.
     */
    private int micPosition;
    /**
     * The number of the last page requested, counted from 1.
     */
    private int page = 1;

    public static void start(Activity activity, int micPosition) {
        Intent intent = new Intent(activity, RoomInviteActivity.class);
        intent.putExtra("position", micPosition);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_invite);
        initTitleBar(getString(R.string.embrace_up_mic));
        micPosition = getIntent().getIntExtra("position", Integer.MIN_VALUE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        adapter = new InviteMemberAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The first load goes through onRefresh so that it also resets page and the start time.
        onRefresh(refreshLayout);
    }

    @Override
    protected void onDestroy() {
        // The adapter's subscriptions are ended before the activity is torn down.
        adapter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // A refresh always restarts from page 1 with start time 0, whatever had been loaded
        // before.
        page = 1;
        getMvpPresenter().loadPageMembers(page, 0L);
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        List<ChatRoomMember> members = adapter.getMembers();
        // With no rows shown there is no enter time to continue from, so load-more is closed
        // without a request.
        if (CollectionUtils.isEmpty(members)) {
            refreshLayout.finishLoadMore();
            return;
        }
        // Guests after the first page are fetched from the enter time of the last one shown.
        page++;
        // For example, if page 1 ends with a member who entered at time T, page 2 is requested
        // with T.
        getMvpPresenter().loadPageMembers(page, members.get(members.size() - 1).getEnterTime());
    }

    @Override
    public void showMemberList(List<ChatRoomMember> members, int page) {
        // Page 1 replaces the list: the old rows are cleared before the new ones are added, so an
        // empty result leaves no rows and shows no-data.
        if (page == 1) {
            refreshLayout.finishRefresh();
            if (adapter.getMembers() != null) {
                adapter.getMembers().clear();
            }
            if (!CollectionUtils.isEmpty(members)) {
                adapter.updateMembers(members);
            }
            adapter.notifyDataSetChanged();
            if (CollectionUtils.isEmpty(members)) {
                showNoData();
            } else {
                hideStatus();
            }
        } else {
            // Later pages are appended; an empty page only closes the load-more and leaves the
            // status as it is.
            refreshLayout.finishLoadMore();
            if (!CollectionUtils.isEmpty(members)) {
                adapter.updateMembers(members);
            }
        }
    }

    @Override
    public void showMemberListFail(String message, int page) {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            // The failed page is undone, so if load-more of page 3 fails, page goes back to 2 and
            // the next load-more asks for 3 again.
            this.page = page - 1;
        }
        toast(message);
    }

    @Override
    public void showOnlineMembers(List<OnlineChatMember> userInfos, int page) {
        // The invite presenter reports room members through showMemberList only.
    }

    @Override
    public void onMemberCountChanged(String wealthInfo, int number) {
        // The invite presenter reports no member count.
    }

    @Override
    public void onClick(ChatRoomMember member) {
        Intent intent = new Intent();
        intent.putExtra("account", member.getAccount());
        intent.putExtra("position", micPosition);
        // Result 100 carries the account and the seat; the room page reads them from the result of
        // request 200.
        setResult(100, intent);
        finish();
    }
}
