/*
 * Shows the current user's prize records of one type in a refreshable, paged list. The type comes
 * from the arguments set by newInstance. Pull-to-refresh, load-more and reload all go through
 * loadData. loadData asks PrizeRecordViewModel for the first or the next page, then shows either
 * an empty-state message or the list.
 */
package com.dratavan.erban.avroom.treasurebox;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.bindadapter.BaseAdapter;
import com.dratavan.erban.databinding.MsRefreshRecyclerBinding;
import com.dratavan.xchat_android_core.room.bean.PrizeInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;

@ContentView(R.layout.fragment_recycler_view_bind_no_bg)
public class PrizeRecordFragment extends BaseBindingFragment<MsRefreshRecyclerBinding> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private PrizeRecordViewModel viewModel;
    private BaseAdapter<PrizeInfo> adapter;

    @Override
    public void initiate() {
        // Falls back to "time" when no type was stored. The arguments themselves must exist, so
        // the fragment has to be created through newInstance.
        String type = getArguments().getString("type", "time");
        viewModel = new PrizeRecordViewModel(mBinding, type);
        adapter = new BaseAdapter<>(R.layout.list_item_price_record, 16);
        mBinding.setViewModel(viewModel);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.refreshLayout.setOnRefreshListener(this);

        // The first page is requested before the load-more listener is attached.
        loadData(false);
        adapter.setOnLoadMoreListener(this, mBinding.recyclerView);
    }

    private void loadData(boolean loadMore) {
        viewModel.loadData(loadMore).compose(bindToLifecycle())
                .doAfterTerminate(() -> {
                    if (adapter.getItemCount() == 0) {
                        showNoData("暂无中奖纪录");
                    } else hideStatus();
                })
                .subscribe();
    }

    public static PrizeRecordFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        PrizeRecordFragment fragment = new PrizeRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReloadData() {
        loadData(false);
        showLoading();
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(true);
    }
}
