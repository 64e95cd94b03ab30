/*
 * Shows the current user's attention list in a swipe-to-refresh RecyclerView with load-more
 * paging, fetched 20 at a time from AttentionModel. Tapping an entry asks DecorationSendActivity
 * to show its confirm dialog with that user's uid and nick. Every load goes through
 * loadAttentionList, which captures the page number and hands the result to onAttentionListLoaded
 * or onAttentionLoadFailed. Those handlers write that number back into page. The load-more
 * listener advances page before a request, and refreshes reset it to 1. A swipe, becoming visible,
 * a successful PraiseEvent, a UserInfo event and a reload each restart from page 1.
 */
package com.dratavan.erban.ui.user.decorationsend;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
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

public class AttentionListFragment extends BaseFragment {

    /**
     * Backing list given to the adapter in onSetListener; a page-1 success clears it before
     * handing the adapter the new page.
     */
    private List<AttentionInfo> attentionList = new ArrayList<>();
    private RecyclerView recyclerView;
    private DSAttentionListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 1-based page of the latest request; each refresh path sets it to 1, and the result handlers
     * overwrite it with the page the request was made for.
     */
    private int page = 1;
    /**
     * Set in onAttach only when the host is a DecorationSendActivity; otherwise it stays null and
     * item taps do nothing.
     */
    private DecorationSendActivity activity;

    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        refreshList();
    };

    public static AttentionListFragment newInstance() {
        return new AttentionListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so onPraise and
        // onCurrentUserInfoUpdate receive events on the main thread between those two calls.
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
        if (activity instanceof DecorationSendActivity) {
            this.activity = (DecorationSendActivity) activity;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment is reported visible, the list reloads from page 1.
        if (isVisibleToUser) {
            refreshList();
        }
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onSetListener() {
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        adapter = new DSAttentionListAdapter(attentionList);
        adapter.setListener(info -> {
            if (activity != null) {
                activity.showConfirmDialog(String.valueOf(info.getUid()), info.getNick());
            }
        });

        // The page is advanced before the request. The result callbacks then store this same value
        // back into page, and a failed load-more moves it back by one.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadAttentionList();
        }, recyclerView);

    }

    @Override
    public void initiate() {
        // The adapter is built in onSetListener, so that must have run before this is called.
        recyclerView.setAdapter(adapter);
        showLoading();
        loadAttentionList();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.frg_decoration_send_list;
    }

    public void refreshList() {
        page = 1;
        loadAttentionList();
    }

    private void loadAttentionList() {
        long uid = AuthModel.get().getCurrentUid();
        // Snapshot of page for this request, so both callbacks report it even if a refresh or
        // load-more changes page before the response arrives.
        final int requestPage = page;
        // 20 is the page size; onAttentionListLoaded uses the same number to detect a short first
        // page.
        AttentionModel.get().getAttentionList(uid, page, 20)
                .subscribe(new SingleObserver<List<AttentionInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is added to BaseFragment's mCompositeDisposable with
                        // the fragment's other subscriptions.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<AttentionInfo> t) {
                        onAttentionListLoaded(t, requestPage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The page of the request is reported, not the page current when the error arrives.
                        onAttentionLoadFailed(e.getMessage(), requestPage);
                    }
                });
    }

    /**
     * Adopts the request's page, then takes one of four paths: a non-empty first page replaces the
     * data, a non-empty later page is appended, an empty first page shows the no-data view, and an
     * empty later page ends load-more.
     */
    public void onAttentionListLoaded(List<AttentionInfo> attentionList, int page) {
        this.page = page;
        if (!CollectionUtils.isEmpty(attentionList)) {
            if (this.page == 1) {
                hideStatus();
                swipeRefreshLayout.setRefreshing(false);
                this.attentionList.clear();
                // Here attentionList is the parameter, not the field, so the adapter is given the
                // fetched list itself.
                adapter.setNewData(attentionList);

                // A first page shorter than 20 items, e.g. 7, cannot be followed by more, so
                // load-more is switched off.
                if (attentionList.size() < 20) {
                    adapter.setEnableLoadMore(false);
                }
            } else {
                adapter.loadMoreComplete();
                adapter.addData(attentionList);
            }
        } else {
            if (this.page == 1) {
                swipeRefreshLayout.setRefreshing(false);
                showNoData(getString(R.string.no_attention_text));
            } else {
                adapter.loadMoreEnd(true);
            }
        }
    }

    /**
     * Example: a load-more from page 2 first sets page to 3. If that request fails, page is set to
     * 3 and then back to 2, so the next load-more asks for page 3 again. A failed first page keeps
     * page at 1 and shows the network error view instead.
     */
    public void onAttentionLoadFailed(String error, int page) {
        this.page = page;
        if (this.page == 1) {
            swipeRefreshLayout.setRefreshing(false);
            showNetworkErr();
        } else {
            this.page = page - 1;
            adapter.loadMoreFail();
            toast(error);
        }
    }

    private void handleAttentionList(List<AttentionInfo> ls) {
        // Passes a list through with whatever page currently holds, not a captured request page.
        onAttentionListLoaded(ls, page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent event) {
        if (event.isFailed()) {
            return;
        }

        // Reloads the list from page 1, like refreshList.
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // Any UserInfo posted on the bus triggers a reload from page 1; the payload itself is not
        // read.
        refreshList();
    }

    @Override
    public void onReloadData() {
        super.onReloadData();
        // Like refreshList, but also shows the loading state while page 1 is fetched.
        page = 1;
        showLoading();
        loadAttentionList();
    }
}
