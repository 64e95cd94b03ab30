/*
 * Shows KTV rooms in a vertical paged list with pull-to-refresh. The first page comes from the
 * presenter's refresh, which runs on every resume, on pull-to-refresh and whenever the base
 * fragment asks for a reload. Further pages come from loadMore each time the adapter requests
 * more. Results are observed on the Android main thread before they touch views. The first page's
 * outcome decides whether the status view shows no data, a network error or nothing.
 */
package com.dratavan.erban.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.KTVTypeRoomAdapter;
import com.dratavan.erban.home.presenter.HottestKTVRoomFragmentPresenter;
import com.dratavan.erban.home.view.HottestKTVView;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.xchat_android_core.home.bean.KTVRoom;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

@CreatePresenter(value = HottestKTVRoomFragmentPresenter.class)
public class HottestKtvRoomFragment extends BaseMvpFragment<HottestKTVView, HottestKTVRoomFragmentPresenter>
    implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, HottestKTVView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView roomList;
    private KTVTypeRoomAdapter roomAdapter;

    public static Fragment newInstance() {
        return new HottestKtvRoomFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_hottest_ktv;
    }

    @Override
    public void onFindViews() {
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srl_refresh_container);
        roomList = (RecyclerView) getView().findViewById(R.id.rv_list);
        // The list and its adapter are set up here instead of in initiate, which is left empty.
        roomList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        roomList.addItemDecoration(new SpaceItemDecoration(0, 0, DensityUtil.dip2px(getContext(), 10.0F), false));
        // Starts with no data; load-more is bound to roomList so the adapter can ask for the next
        // page when the list is scrolled to its end.
        roomAdapter = new KTVTypeRoomAdapter(getContext(), null);
        roomAdapter.setEnableLoadMore(true);
        roomAdapter.setOnLoadMoreListener(this, roomList);
        roomList.setAdapter(roomAdapter);
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initiate() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page, replacing anything appended by load-more.
        onRefresh();
    }

    @Override
    public void onReloadData() {
        super.onReloadData();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // observeOn moves results to the main thread before views are touched; doAfterTerminate
        // stops the spinner after success or error alike.
        getMvpPresenter().refresh().observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action() {
            @Override
            public void run() throws Exception {
                refreshLayout.setRefreshing(false);
            }
        }).subscribe(new SingleObserver<List<KTVRoom>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<KTVRoom> roomList) {
                showRooms(roomList);
            }

            @Override
            public void onError(Throwable e) {
                // A failed refresh shows the network-error state and leaves the previous list in
                // the adapter.
                showNetworkErr();
                toast(e.getMessage());
            }

            private void showRooms(List<KTVRoom> roomList) {
                if (CollectionUtils.isEmpty(roomList)) {
                    showNoData();
                } else {
                    hideStatus();
                    roomAdapter.setNewData(roomList);
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        getMvpPresenter().loadMore().observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<List<KTVRoom>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(List<KTVRoom> ktvRooms) {
                    appendRooms(ktvRooms);
                }

                @Override
                public void onError(Throwable e) {
                    // loadMoreFail puts the footer into its failed state instead of ending paging,
                    // so the next page can be requested again.
                    roomAdapter.loadMoreFail();
                    toast(e.getMessage());
                }

                private void appendRooms(List<KTVRoom> ktvRooms) {
                    // A non-empty page is appended; an empty one ends paging, and
                    // loadMoreEnd(true) hides the footer instead of showing an end marker.
                    if (!CollectionUtils.isEmpty(ktvRooms)) {
                        roomAdapter.addData(ktvRooms);
                        roomAdapter.loadMoreComplete();
                    } else {
                        roomAdapter.loadMoreEnd(true);
                    }
                }
            });
    }
}
