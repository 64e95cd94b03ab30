package com.dratavan.erban.bindadapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Binding adapter that feeds a list view model's pages into the RecyclerView's quick adapter.
 * data holds every page so far and loadData the latest one; a short page ends load-more.
 */
public class RvAdapter {

    @SuppressWarnings("unchecked")
    public static void bindRvData(RecyclerView recyclerView, List data, List loadData, boolean isLoadMore,
                                  Throwable throwable, int pageSize) {
        if (!(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        if (throwable != null) {
            if (isLoadMore) {
                adapter.loadMoreFail();
            }
            return;
        }
        if (data != null) {
            adapter.setNewData(data);
        }
        if (loadData == null || loadData.size() < pageSize) {
            adapter.loadMoreEnd(!isLoadMore);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
