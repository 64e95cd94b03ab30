/*
 * Fragment that shows a two-column grid of KTV rooms of one type, which it receives through
 * newInstance's arguments. initiate wires up the view model, adapter and listeners and starts the
 * first load. Refresh and reload call loadData with false, and load-more calls it with true. After
 * each load, the adapter's contents decide whether the no-data state is shown. Connectivity
 * callbacks, registered from onCreate to onDestroy, swap the empty view between its offline and
 * no-rooms variants.
 */
package com.dratavan.erban.avroom.ktv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.databinding.MsRefreshRecyclerBinding;
import com.dratavan.erban.reciever.ConnectiveChangedReceiver;
import com.dratavan.xchat_android_core.room.ktv.bean.KtvRoomInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;

@ContentView(value = R.layout.fragment_recycler_view_bind_no_bg)
public class KtvRoomListFragment extends BaseBindingFragment<MsRefreshRecyclerBinding> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private KtvRoomListViewModel viewModel;
    private BaseAdapter<KtvRoomInfo> adapter;

    @Override
    public void initiate() {
        // A missing "type" argument falls back to 2, which is passed unchanged into the view
        // model's request.
        int roomType = getArguments().getInt("type", 2);
        viewModel = new KtvRoomListViewModel(mBinding, roomType);
        adapter = new BaseAdapter<>(R.layout.list_item_ktv_room, 10);
        // Empty view type 3 is the no-rooms view; createEmptyView switches to the offline view by
        // itself when there is no network.
        adapter.setEmptyView(KtvViewHelper.createEmptyView(getContext(), 3));
        mBinding.setViewModel(viewModel);
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.refreshLayout.setOnRefreshListener(this);
        loadRoomList(false);
        adapter.setOnLoadMoreListener(this, mBinding.recyclerView);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Opens the room screen for the tapped item's room uid, read from the adapter's
            // current data.
            AVRoomActivity.start(getActivity(), ((KtvRoomInfo) adapter1.getData().get(position)).getRoomUid());
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here does not depend on initiate, which is why the connectivity callbacks
        // below check adapter for null.
        ConnectiveChangedReceiver.getInstance().registerConnectiveChange(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectiveChangedReceiver.getInstance().unregisterConnectiveChange(this);
    }

    /**
     * isLoadMore is passed straight to loadData: refresh and reload pass false, and load-more
     * passes true.
     */
    private void loadRoomList(boolean isLoadMore) {
        viewModel.loadData(isLoadMore)
                .compose(bindToLifecycle())
                .doAfterTerminate(() -> {
                    if (adapter.getData().isEmpty()) {
                        showNoData();
                    } else {
                        hideStatus();
                    }
                })
                .subscribe();
    }

    public static KtvRoomListFragment newInstance(int roomType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", roomType);
        KtvRoomListFragment fragment = new KtvRoomListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onReloadData() {
        loadRoomList(false);
        showLoading();
    }

    @Override
    public void onRefresh() {
        loadRoomList(false);
    }

    @Override
    public void onLoadMoreRequested() {
        loadRoomList(true);
    }

    @Override
    public void change2NoConnection() {
        super.change2NoConnection();
        if (adapter != null) {
            // Swaps in the offline empty view, type 1, which the adapter shows only while it holds
            // no items.
            adapter.setEmptyView(KtvViewHelper.createEmptyView(getContext(), 1));
        }
    }

    @Override
    public void connectiveMobileData() {
        // Mobile data is treated like Wi-Fi, and both restore the no-rooms empty view.
        connectiveWifi();
    }

    @Override
    public void connectiveWifi() {
        if (adapter != null) {
            adapter.setEmptyView(KtvViewHelper.createEmptyView(getContext(), 3));
        }
    }
}
