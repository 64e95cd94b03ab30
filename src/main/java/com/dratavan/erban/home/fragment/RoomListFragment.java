/*
 * Lists the rooms of one tab, with pull-to-refresh and paged loading. The TabInfo travels in the
 * arguments bundle and is handed to the presenter in initiate, before any load runs. loadRooms
 * subscribes to the presenter's refresh() and replaces the adapter data, while loadMoreRooms
 * subscribes to loadMore() and appends to it. onResume loads only when the adapter is empty, so
 * coming back to the fragment keeps the list already shown.
 */
package com.dratavan.erban.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.HomeRoomAdapter;
import com.dratavan.erban.home.presenter.RoomListPresenter;
import com.dratavan.erban.home.view.RankingView;
import com.dratavan.xchat_android_core.home.bean.HomeRoomItem;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

@CreatePresenter(RoomListPresenter.class)
public class RoomListFragment extends BaseMvpFragment<RankingView, RoomListPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, RankingView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeRoomAdapter adapter;

    public static Fragment newInstance(TabInfo tabInfo) {
        Fragment fragment = new RoomListFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in initiate, or the presenter never receives the tab.
        bundle.putSerializable("KEY_EXTRA_1", tabInfo);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_room_list;
    }

    @Override
    public void onFindViews() {
        refreshLayout = getView().findViewById(R.id.swipe_refresh);
        recyclerView = getView().findViewById(R.id.recycler_view);
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initiate() {
        Bundle bundle = getArguments();
        // Without arguments the presenter gets no tab info, but loading still goes ahead.
        if (bundle != null) {
            TabInfo tabInfo = (TabInfo) bundle.getSerializable("KEY_EXTRA_1");
            getMvpPresenter().setTabInfo(tabInfo);
        }
        // No initial rows are given; the first rows come from setNewData in loadRooms.
        adapter = new HomeRoomAdapter(getContext(), null);
        adapter.setEnableLoadMore(true);
        // The recycler view is passed in so the adapter can request the next page through
        // onLoadMoreRequested as the list nears its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list loads on resume; a filled list is left as it is.
        if (CollectionUtils.isEmpty(adapter.getData())) {
            loadRooms();
        }
    }

    @Override
    public void onRefresh() {
        loadRooms();
    }

    @Override
    public void onLoadMoreRequested() {
        loadMoreRooms();
    }

    /**
     * 网络异常重新加载
     */
    @Override
    public void onReloadData() {
        super.onReloadData();
        // Retries the first-page load after the network-error status, with the same success and
        // error handling as a swipe.
        loadRooms();
    }

    /**
     * A non-empty page is appended and the load-more footer completes. An empty page ends
     * load-more. On error a toast is shown and the load-more footer is marked failed.
     */
    private void loadMoreRooms() {
        getMvpPresenter().loadMore().subscribe(new SingleObserver<List<HomeRoomItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }


            @Override
            public void onSuccess(List<HomeRoomItem> value) {
                if (!CollectionUtils.isEmpty(value)) {
                    adapter.addData(value);
                    adapter.loadMoreComplete();
                } else {
                    // The true argument is the library's gone flag, so the list ends without
                    // showing a no-more footer.
                    adapter.loadMoreEnd(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                adapter.loadMoreFail();
                toast(e.getMessage());
            }
        });
    }

    private void loadRooms() {
        getMvpPresenter().refresh()
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new SingleObserver<List<HomeRoomItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<HomeRoomItem> list) {
                        // An empty first page shows the no-data status, and the adapter keeps
                        // whatever rows it had before.
                        if (CollectionUtils.isEmpty(list)) {
                            showNoData();
                        } else {
                            hideStatus();
                            adapter.setNewData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list is left unchanged; the network-error status offers a
                        // reload through onReloadData.
                        showNetworkErr();
                        toast(e.getMessage());
                    }
                });
    }


}
