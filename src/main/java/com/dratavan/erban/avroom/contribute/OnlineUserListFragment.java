/*
 * Shows the current room's online users in a four-column grid with pull-to-refresh and load-more,
 * fetching pages through the presenter and redrawing when the presenter calls back. A page counter
 * plus the enter time of the last real member form the paging cursor: refreshData resets to page 1
 * with time 0, and showOnlineMembers advances the counter after each non-empty result. Room events
 * from the adapter go to the presenter only while the fragment is resumed. Adapter refresh signals
 * reload the list only when autoRefresh is on. Tapping a member opens a user card, and tapping a
 * placeholder slot offers the noble upgrade.
 */
package com.dratavan.erban.avroom.contribute;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.RoomUserMenu;
import com.dratavan.erban.avroom.adapter.OnlineUserAdapter;
import com.dratavan.erban.avroom.presenter.HomePartyUserListPresenter;
import com.dratavan.erban.avroom.view.OnlineMemberView;
import com.dratavan.erban.avroom.widget.UserCardItem;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.ui.widget.UserCardDialog;
import com.dratavan.erban.ui.widget.dialog.OpenNobleDialog;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.OnlineChatMember;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.AccountUtils;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

@CreatePresenter(HomePartyUserListPresenter.class)
public class OnlineUserListFragment extends BaseMvpFragment<OnlineMemberView, HomePartyUserListPresenter> implements BaseQuickAdapter.OnItemClickListener,
        OnlineUserAdapter.OnlineUserListener, OnlineMemberView {

    private RecyclerView recyclerView;
    /**
     * Next page to request, where 1 means a fresh load; presenter callbacks set it and a non-empty
     * result increments it.
     */
    private int page = 1;
    private OnlineUserAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * When true, adapter refresh signals reload the list; RoomUserTabFragment turns it on while
     * the online tab is selected.
     */
    private boolean autoRefresh = false;

    @Override
    public void onDestroy() {
        // Releases the adapter's room event subscriptions; the null check covers destruction
        // before initiate ran.
        if (adapter != null) {
            adapter.unsubscribeRoomEvents();
        }
        super.onDestroy();
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        refreshLayout = mView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 上拉加载
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    // Without network the load-more indicator is stopped at once and no request is
                    // made.
                    OnlineUserListFragment.this.refreshLayout.finishLoadMore();
                } else {
                    // 获取数据
                    List<OnlineChatMember> datas = adapter.getData();
                    if (CollectionUtils.isEmpty(datas)) {
                        OnlineUserListFragment.this.refreshLayout.finishLoadMore();
                    } else {
                        // Placeholder entries have no chat room member; page from the last real member.
                        int index = datas.size() - 1;
                        while (index >= 0 && datas.get(index).chatRoomMember == null) {
                            index--;
                        }
                        // Every entry is a placeholder, so there is no cursor to page from.
                        if (index < 0) {
                            OnlineUserListFragment.this.refreshLayout.finishLoadMore();
                        } else {
                            OnlineChatMember lastBean = datas.get(index);
                            // The last real member's enter time becomes the cursor; for example
                            // [member entered at 90, placeholder] sends 90 together with the
                            // current page number.
                            loadPage(lastBean.chatRoomMember.getEnterTime());
                        }
                    }
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    OnlineUserListFragment.this.refreshLayout.finishRefresh();
                } else {
                    refreshData();
                }
            }
        });
    }

    @Override
    public void initiate() {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new OnlineUserAdapter(mContext, true);
        adapter.setSpanSizeLookup((gridLayoutManager, i) -> {
            List<OnlineChatMember> onlineChatMembers = adapter.getData();
            boolean empty = CollectionUtils.isEmpty(onlineChatMembers);
            // With no data, any position spans all four columns; otherwise the item decides its
            // own span.
            return empty ? 4 : onlineChatMembers.get(i).getSpanSize();
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setListener(this);

        // The first load runs as soon as the adapter exists, whatever autoRefresh is set to.
        refreshData();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.common_refresh_recycler_view;
    }

    public void refreshData() {
        page = 1;
        loadPage(0);
    }

    private void loadPage(long enterTime) {
        // Hands the presenter the page, the cursor and the list now shown, which is null before
        // initiate.
        getMvpPresenter().loadMemberPage(page, enterTime, adapter == null ? null : adapter.getData());
    }

    @Override
    public void showOnlineMembers(List<OnlineChatMember> chatMembers, int page) {
        // The presenter's page number becomes current, so a page 1 result ends the pull-to-refresh
        // and any other page ends load-more.
        this.page = page;
        if (!CollectionUtils.isEmpty(chatMembers)) {
            // Replaces the whole adapter list with what the presenter returned instead of
            // appending to it.
            adapter.setNewData(chatMembers);
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore(0);
            }
            // Only a non-empty result advances the counter: page 2 with data leaves page at 3,
            // while an empty page 2 keeps 2, so the next load-more asks for page 2 again.
            this.page++;
        } else {
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore(0);
            }
        }
    }

    @Override
    public void onMemberCountChanged(String roomId, int page) {
        Logger.i("获取到数据失败,page=" + page);
        // Sets the counter to the page the presenter reports and stops whichever indicator that
        // page would have started.
        this.page = page;
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore(0);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo == null) {
            return;
        }
        List<OnlineChatMember> chatMembers = this.adapter.getData();
        if (CollectionUtils.isEmpty(chatMembers)) {
            return;
        }
        OnlineChatMember user = chatMembers.get(position);
        ChatRoomMember chatRoomMember = user.chatRoomMember;
        // An entry with neither a member nor a uid is a placeholder slot: a noble user gets a
        // toast, and anyone else gets the noble purchase dialog unless the item type is 5.
        if (chatRoomMember == null && user.uid == 0) {
            if (NobleUtil.isNoble(AuthModel.get().getCurrentUid())) {
                toast(R.string.already_noble);
            } else if (user.getItemType() != 5) {
                new OpenNobleDialog(mContext, 0, 0, null).show();
            }
            return;
        }

        // Members supply their chat account; entries without a member fall back to the numeric uid
        // as text, so both paths go through AccountUtils.toLong.
        String account;
        if (chatRoomMember != null) {
            account = chatRoomMember.getAccount();
        } else {
            account = String.valueOf(user.uid);
        }
        List<UserCardItem> cardInfos = RoomUserMenu.buildFullMenu(getActivity(), AccountUtils.toLong(account), false, true,
                false, null);

        UserCardDialog mUserCardDialog = new UserCardDialog(mContext, AccountUtils.toLong(account), cardInfos, true);
        mUserCardDialog.show();
    }

    @Override
    public void onUserAdded(String roomId, List<OnlineChatMember> chatMembers) {
    }

    @Override
    public void onUserRemoved(String roomId, List<OnlineChatMember> chatMembers) {
    }

    @Override
    public void onUserUpdated(String roomId, boolean onMic, List<OnlineChatMember> chatMembers) {
        // Mic and member updates are dropped while the fragment is not resumed; otherwise the
        // presenter also receives the current page counter.
        if (!isResumed()) {
            return;
        }
        getMvpPresenter().onMemberDownUpMic(roomId, onMic, chatMembers, page);
    }

    @Override
    public void onUserMicChanged(String roomId, boolean onMic, List<OnlineChatMember> chatMembers) {
        if (!isResumed()) {
            return;
        }
        getMvpPresenter().onMemberManagerUpdated(roomId, chatMembers, onMic, page);
    }

    @Override
    public void onRefresh() {
        if (!isResumed()) {
            return;
        }
        // Adapter-driven reloads are skipped unless autoRefresh is on, even while the fragment is
        // resumed.
        if (isAutoRefresh()) {
            refreshData();
        }
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        // Turning auto refresh on while resumed reloads from page 1 at once; turning it off only
        // clears the flag.
        if (autoRefresh && isResumed()) {
            refreshData();
        }
    }
}
