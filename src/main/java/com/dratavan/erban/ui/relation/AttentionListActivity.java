/*
 * Shows the current user's followed users in a paged list, ten rows per page, with pull-to-refresh
 * and load-more. The page field is the shared cursor: refresh and the retry listener reset it to
 * 1, load-more increments it, and loadAttentionList requests whatever it holds. Each response
 * carries the page it was requested for. onDataLoaded or onLoadFailed writes that page back into
 * the field before replacing the list, appending to it, or showing an empty or error state.
 * Unfollow events arriving over EventBus remove matching rows from the adapter's data.
 */
package com.dratavan.erban.ui.relation;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.erban.ui.relation.adapter.AttentionListAdapter;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.user.AttentionModel;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * <p>  关注列表 </p>
 */
public class AttentionListActivity extends BaseActivity {

    private AttentionListAdapter adapter;
    private List<AttentionInfo> attentionList = new ArrayList<>();
    /**
     * Holds this activity for the anonymous listeners, where this would mean the listener itself;
     * it is set in initViews.
     */
    private AttentionListActivity activity;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * A 1-based page cursor; page 1 means a fresh load that replaces the list instead of appending
     * to it.
     */
    private int page = 1;

    /**
     * Pull-to-refresh restarts from the first page, so its response replaces the rows.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        page = 1;
        loadAttentionList();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_attention);
        initTitleBar(getString(R.string.my_attention));
        // Order matters: initViews finds the views that initAdapter wires listeners onto, and
        // initData attaches the adapter, so swapping these calls would hit null fields.
        initViews();
        initAdapter();
        initData();
        // Registered after setup so that onPraise can reach the adapter; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {
        refreshLayout.setOnRefreshListener(refreshListener);
        adapter = new AttentionListAdapter(attentionList);
        adapter.setClickListener(new AttentionListAdapter.AttentionClickListener() {
            @Override
            public void onRowClick(AttentionInfo info) {
                //进个人详情
                UserInfoActivity.Launcher.start(activity, info.getUid());
            }

            @Override
            public void onFindClick(AttentionInfo info) {
                // Find-him opens a room only when the user is in one, and it passes the uid taken
                // from the room info.
                if (info.getUserInRoom() != null) {
                    //找他
                    AVRoomActivity.start(activity, info.getUserInRoom().getUid());
                }
            }

            @Override
            public void onSendClick(AttentionInfo info) {

            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the cursor before requesting; onLoadFailed steps it back if this page
                // fails.
                page++;
                loadAttentionList();
            }
        }, recyclerView);
    }

    private void initData() {
        recyclerView.setAdapter(adapter);
        showLoading();
        loadAttentionList();
    }

    private void initViews() {
        activity = this;
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void loadAttentionList() {
        // Captured so the callbacks report the page this request was for, even if a refresh or
        // load-more changes the field before the response arrives.
        final int requestPage = page;
        // Asks for ten items per page; the same 10 is the short-first-page threshold in
        // onDataLoaded.
        AttentionModel.get()
                .getAttentionList(AuthModel.get().getCurrentUid(), page, 10)
                .subscribe(new SingleObserver<List<AttentionInfo>>() {
                    @Override
                    public void onSuccess(List<AttentionInfo> attentionInfos) {
                        handleList(attentionInfos);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in the activity's composite disposable.
                        mCompositeDisposable.add(d);
                    }

                    public void handleList(List<AttentionInfo> fansInfoList) {
                        // Passes the page as it was when the request was made, not the field
                        // as it is when the callback runs.
                        onDataLoaded(fansInfoList, requestPage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadFailed(e.getMessage(), requestPage);
                    }
                });
    }

    public void onDataLoaded(List<AttentionInfo> list, int page) {
        this.page = page;
        if (!CollectionUtils.isEmpty(list)) {
            if (this.page == 1) {
                hideStatus();
                refreshLayout.setRefreshing(false);
                attentionList.clear();
                adapter.setNewData(list);
                // A first page shorter than the page size means there is nothing more to load: 7
                // rows turns load-more off at once, while exactly 10 keeps it on until a later
                // empty page ends it through loadMoreEnd.
                if (list.size() < 10) {
                    adapter.setEnableLoadMore(false);
                }
            } else {
                adapter.loadMoreComplete();
                adapter.addData(list);
            }
        } else {
            // An empty first page shows the no-attention state; an empty later page marks the end
            // of the list.
            if (this.page == 1) {
                refreshLayout.setRefreshing(false);
                showNoData(getString(R.string.no_attention_text));
            } else {
                adapter.loadMoreEnd(true);
            }
        }
    }

    public void onLoadFailed(String error, int page) {
        this.page = page;
        // A failed first page replaces the screen with the network error state.
        if (this.page == 1) {
            refreshLayout.setRefreshing(false);
            showNetworkErr();
        } else {
            // A failed later page rolls the cursor back by one, so if page 3 fails the field goes
            // back to 2 and the next load-more asks for page 3 again.
            this.page = page - 1;
            adapter.loadMoreFail();
            toast(error);
        }
    }

    /**
     * A successful unfollow drops that user from the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent event) {
        if (!event.isFailed() && !event.isPraise()) {
            onCanceledPraise(event.getLikedUid());
        }
    }

    /**
     * Drops every row whose uid matches. The iterator lets rows be removed during the walk without
     * a ConcurrentModificationException. The whole list is then refreshed because positions have
     * shifted.
     */
    public void onCanceledPraise(long uid) {
        // Works on the adapter's own list, so removals change what is displayed directly; a null
        // or empty list leads to no removal and no refresh.
        List<AttentionInfo> infoList = adapter.getData();
        if (!CollectionUtils.isEmpty(infoList)) {
            ListIterator<AttentionInfo> iterator = infoList.listIterator();
            while (iterator.hasNext()) {
                AttentionInfo info = iterator.next();
                if (info.getUid() == uid) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry listener restarts from page 1 and shows the loading state, as the
                // first load does.
                page = 1;
                showLoading();
                loadAttentionList();
            }
        };
    }
}
