/*
 * Shows a paged list of the newest KTV rooms, with pull-to-refresh and load-more. The presenter's
 * refresh and loadMore each return a Single that is observed on the main thread. A refresh result
 * replaces the adapter's data or shows the empty state. A load-more result appends rooms or ends
 * paging. A refresh runs on every resume and on every pull gesture.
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
import com.dratavan.erban.home.presenter.NewestKTVRoomFragmentPresenter;
import com.dratavan.erban.home.view.NewestKTVView;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.xchat_android_core.home.bean.KTVRoom;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 首页KTV新
 */
@CreatePresenter(NewestKTVRoomFragmentPresenter.class)
public class NewestKTVRoomFragment extends BaseMvpFragment<NewestKTVView, NewestKTVRoomFragmentPresenter>
    implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, NewestKTVView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private KTVTypeRoomAdapter adapter;

    public static Fragment newInstance() {
        return new NewestKTVRoomFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_newest_ktv;
    }

    @Override
    public void onFindViews() {
        refreshLayout = getView().findViewById(R.id.srl_refresh_container);
        recyclerView = getView().findViewById(R.id.rv_list);
        // The list is vertical, and dip2px turns 10 dp into pixels for the spacing argument of the
        // decoration.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0,
            DensityUtil.dip2px(getContext(), 10f), false));
        // The adapter starts with null data and is first filled by the refresh run from onResume.
        adapter = new KTVTypeRoomAdapter(getContext(), null);
        adapter.setEnableLoadMore(true);
        // The adapter calls onLoadMoreRequested when recyclerView scrolls to the end of the list.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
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
        // Reloading on each resume means returning to this page always fetches the first page
        // again.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // doAfterTerminate stops the spinner after both success and error.
        getMvpPresenter().refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate(() -> refreshLayout.setRefreshing(false))
            .subscribe(new SingleObserver<List<KTVRoom>>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onSuccess(List<KTVRoom> ktvRooms) {
                    bindNewestRooms(ktvRooms);
                }

                @Override
                public void onError(Throwable e) {
                    // On a failed refresh the adapter data is left as it was, and the
                    // network-error state and the error message are shown instead.
                    showNetworkErr();
                    toast(e.getMessage());
                }
            });
    }

    @Override
    public void onLoadMoreRequested() {
        getMvpPresenter().loadMore()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<List<KTVRoom>>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onSuccess(List<KTVRoom> ktvRooms) {
                    appendRooms(ktvRooms);
                }

                @Override
                public void onError(Throwable e) {
                    // loadMoreFail marks this load as failed, so the footer allows another
                    // attempt.
                    adapter.loadMoreFail();
                    toast(e.getMessage());
                }
            });
    }

    private void bindNewestRooms(List<KTVRoom> ktvRoomList) {
        // Null or empty data shows the no-data state without touching the adapter's current items.
        if (CollectionUtils.isEmpty(ktvRoomList)) {
            showNoData();
        } else {
            hideStatus();
            adapter.setNewData(ktvRoomList);
        }
    }

    private void appendRooms(List<KTVRoom> ktvRoomList) {
        if (CollectionUtils.isEmpty(ktvRoomList)) {
            // An empty page ends paging; the true argument hides the end-of-list footer.
            adapter.loadMoreEnd(true);
        } else {
            adapter.addData(ktvRoomList);
            // loadMoreComplete runs after the rows are added and resets the footer so the next
            // scroll to the end can request another page.
            adapter.loadMoreComplete();
        }
    }
}
