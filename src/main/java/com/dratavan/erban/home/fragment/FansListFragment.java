/*
 * Loads the current user's attention list in pages of 20 into a RecyclerView with pull-to-refresh
 * and load-more. loadAttentionList sends a request using the page field, captures that page and
 * hands it back to onListLoaded or onListLoadFailed. Those methods reset the field to it: page 1
 * replaces the data and later pages append. Reloads come from initiate, pull-to-refresh, becoming
 * visible and, via EventBus, praise and user-info events; registration happens in onCreate and
 * ends in onDestroy. Row taps open a profile or a room, or an invite dialog inside
 * SelectFriendActivity.
 */
package com.dratavan.erban.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.relation.adapter.AttentionListAdapter;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.user.AttentionModel;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p> 联系人关注类型列表（粉丝和关注） </p>
 */
public class FansListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AttentionListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Comes from the "key_type" argument and stays 0 without arguments. It is passed to the
     * adapter as its list type.
     */
    private int type;
    /**
     * Non-null only when the host activity is a SelectFriendActivity; otherwise send taps do
     * nothing.
     */
    private SelectFriendActivity selectFriendActivity;
    /**
     * Handed to the adapter at creation; page 1 results clear it before setNewData.
     */
    private List<AttentionInfo> attentionList = new ArrayList<>();
    /**
     * 1-based; it is reset to 1 by every refresh and stepped back after a failed later page.
     */
    private int page = 1;

    public static FansListFragment newInstance(int type) {
        FansListFragment fragment = new FansListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SelectFriendActivity) {
            this.selectFriendActivity = (SelectFriendActivity) activity;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reloads every time the page becomes visible in a pager, such as when switching to
            // this tab.
            refresh();
        }
    }

    @Override
    public void onFindViews() {
        if (getArguments() != null) {
            type = getArguments().getInt("key_type");
        }
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(refreshListener);
        // The adapter is created here and attached in initiate, so onSetListener must run first.
        adapter = new AttentionListAdapter(attentionList);
        adapter.setListType(type);
        adapter.setClickListener(new AttentionListAdapter.AttentionClickListener() {
            @Override
            public void onRowClick(AttentionInfo userInfo) {
                UserInfoActivity.Launcher.start(getContext(), userInfo.getUid());
            }

            @Override
            public void onFindClick(AttentionInfo userInfo) {
                // Opens the room only when the user is currently in one; otherwise the tap does
                // nothing.
                if (userInfo.getUserInRoom() != null) {
                    AVRoomActivity.start(getContext(), userInfo.getUserInRoom().getUid());
                }
            }

            @Override
            public void onSendClick(AttentionInfo userInfo) {
                if (selectFriendActivity != null) {
                    selectFriendActivity.showInviteDialog(String.valueOf(userInfo.getUid()), userInfo.avatar, userInfo.getNick());
                }
            }
        });
        // Load-more is bound to recyclerView, so it fires when the list scrolls to its end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page advances before the request; a failed load steps it back.
                page++;
                loadAttentionList();
            }
        }, recyclerView);
    }

    @Override
    public void initiate() {
        recyclerView.setAdapter(adapter);
        // Setting the spinner in code does not call the refresh listener, so refresh() is called
        // explicitly after it.
        refreshLayout.setRefreshing(true);
        refresh();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_fans_list;
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        refresh();
    };

    public void refresh() {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        page = 1;
        loadAttentionList();
    }

    private void loadAttentionList() {
        long uid = AuthModel.get().getCurrentUid();
        // Captured so the response is handled as the page that was asked for, even if page changes
        // while the request is in flight.
        final int requestPage = page;
        // The size 20 must agree with the under-20 check in onListLoaded.
        AttentionModel.get().getAttentionList(uid, page, 20).subscribe(new SingleObserver<List<AttentionInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Each subscription is kept in mCompositeDisposable.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<AttentionInfo> value) {
                // page is the one captured when the request was sent.
                onListLoaded(value, requestPage);
            }

            @Override
            public void onError(Throwable e) {
                // The error message is shown as a toast only when a later page fails.
                onListLoadFailed(e.getMessage(), requestPage);
            }
        });
    }

    public void onListLoaded(List<AttentionInfo> userInfo_list, int page) {
        this.page = page;
        if (!CollectionUtils.isEmpty(userInfo_list)) {
            if (this.page == 1) {
                hideStatus();
                refreshLayout.setRefreshing(false);
                attentionList.clear();
                adapter.setNewData(userInfo_list);
                // A short first page means there is nothing more to load. For example, 12 results
                // turns load-more off.
                if (userInfo_list.size() < 20) {
                    adapter.setEnableLoadMore(false);
                }
            } else {
                // Ends the load-more spinner before the new rows are appended.
                adapter.loadMoreComplete();
                adapter.addData(userInfo_list);
            }
        } else {
            // An empty first page shows the no-data view, while an empty later page marks the end
            // of loading.
            if (this.page == 1) {
                refreshLayout.setRefreshing(false);
                showNoData(R.mipmap.ic_common_no_data, getString(R.string.no_attention_text));
            } else {
                adapter.loadMoreEnd(true);
            }
        }
    }

    public void onListLoadFailed(String s, int page) {
        this.page = page;
        if (this.page == 1) {
            refreshLayout.setRefreshing(false);
            // A failed first page shows the network error state, from which onReloadData retries.
            showNetworkErr();
        } else {
            adapter.loadMoreFail();
            // Steps back so the next load-more asks for the same page again. For example, page 3
            // fails, page becomes 2, and the next scroll to the end requests 3.
            this.page = page - 1;
            toast(s);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent event) {
        // Reloads from page 1, so the result replaces the list.
        if (!event.isFailed()) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo event) {
        refresh();
    }

    @Override
    public void onReloadData() {
        super.onReloadData();
        // Unlike refresh, this shows the loading view instead of the pull-to-refresh spinner.
        page = 1;
        showLoading();
        loadAttentionList();
    }
}
