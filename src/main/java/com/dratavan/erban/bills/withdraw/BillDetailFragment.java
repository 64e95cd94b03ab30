/*
 * Loads the red packet withdrawal records of one day, 50 at a time, and flattens them into a list
 * of date rows (type 1) and record rows (type 2). pageIndex is shared by pull-to-refresh, load
 * more, retry and date events: the first three set or advance it before calling loadBills, and a
 * failed later page rolls it back. Date changes and scroll-to-top requests arrive through
 * EventBus, which is registered only between onStart and onStop, and are handled only when their
 * type equals TAB. Page 1 clears the list and may show the no-data or network-error screen, while
 * later pages only drive the adapter's load-more footer.
 */
package com.dratavan.erban.bills.withdraw;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.bills.adapter.WithdrawRedBillsAdapter;
import com.dratavan.erban.bills.event.DateChangeEvent;
import com.dratavan.erban.bills.event.ScrollTopEvent;
import com.dratavan.erban.databinding.StatusSwipeListBinding;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.RedBagInfo;
import com.dratavan.xchat_android_core.bills.bean.RedBagListInfo;
import com.dratavan.xchat_android_core.bills.result.RedBagResult;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The red packet withdrawal tab (index 1) of the withdraw bills: 50 records a page for the picked
 * day, grouped under date rows, like the diamond tab beside it.
 */
@ContentView(R.layout.fragment_xrexylerview)
public class BillDetailFragment extends BaseBindingFragment<StatusSwipeListBinding> {
    /**
     * Must match the type carried by DateChangeEvent and ScrollTopEvent for this tab; any other
     * value is ignored.
     */
    private static final int TAB = 1;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private WithdrawRedBillsAdapter adapter;
    /**
     * The same list is handed to the adapter, so rows added by addData end up here and the
     * date-row check reads them.
     */
    private List<BillItemEntity> billItems = new ArrayList<>();

    /**
     * Starts at 1. Load more raises it before the request, and a failed later page lowers it
     * again.
     */
    private int pageIndex = 1;
    /**
     * Starts at the current time; a DateChangeEvent replaces it.
     */
    private long date = System.currentTimeMillis();

    @Override
    public void onFindViews() {
        recyclerView = mBinding.recyclerView;
        refreshLayout = mBinding.swipeRefreshLayout;
    }

    @Override
    public void onSetListener() {
        // Pull-to-refresh reloads from page 1 without the full-screen loading view, since the
        // refresh spinner shows progress.
        refreshLayout.setOnRefreshListener(() -> {
            pageIndex = 1;
            loadBills();
        });
    }

    @Override
    public void initiate() {
        adapter = new WithdrawRedBillsAdapter();
        // setNewData makes the adapter use billItems as its data list.
        adapter.setNewData(billItems);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; onLoadFailed undoes it if the request
                // fails.
                pageIndex++;
                loadBills();
            }
        }, recyclerView);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The first load covers the list with the loading status until a result arrives.
        showLoading();
        loadBills();
    }

    @SuppressLint("CheckResult")
    private void loadBills() {
        // Asks for 50 records of the given day; onBillsLoaded compares against the same count to
        // decide whether load more stays on.
        BillModel.get().getWithdrawRedBills(pageIndex, 50, date)
                .compose(this.<RedBagResult>bindToLifecycle())
                .subscribe((result, throwable) -> {
                    // The callback gets either a throwable or a result, so an error and an
                    // unsuccessful result both end in onLoadFailed.
                    if (throwable != null) {
                        onLoadFailed();
                    } else if (result != null && result.isSuccess()) {
                        onBillsLoaded(result.getData());
                    } else if (result != null) {
                        onLoadFailed();
                    }
                });
    }

    private void onBillsLoaded(RedBagListInfo info) {
        // Stops the pull-to-refresh spinner whether or not there is data.
        refreshLayout.setRefreshing(false);
        if (info == null) return;
        // Page 1 hides the status view and empties the list in place; a later page only marks the
        // pending load-more as complete.
        if (pageIndex == 1) {
            hideStatus();
            billItems.clear();
            adapter.setNewData(billItems);
        } else {
            adapter.loadMoreComplete();
        }
        List<Map<String, List<RedBagInfo>>> list = info.getBillList();
        if (CollectionUtils.isEmpty(list)) {
            // An empty first page shows the no-data view, whose click reloads through
            // getLoadListener; an empty later page ends load more.
            if (pageIndex == 1) {
                showNoData(R.mipmap.ic_bill_no_data, "亲爱的宝贝，你还没有提现记录哦!");
            } else {
                adapter.loadMoreEnd(true);
            }
            return;
        }
        // A day already ending the shown rows gets no second date row.
        int size = billItems.size();
        // size is read once before the loop, so the check compares with the last row shown before
        // this page. Example: the rows end on day A and the page brings {A: [x, y]}, {B: [z]};
        // data becomes x, y, date row B, z.
        List<BillItemEntity> data = new ArrayList<>();
        for (Map<String, List<RedBagInfo>> map : list) {
            for (String key : map.keySet()) {
                List<RedBagInfo> items = map.get(key);
                // A day with no records gets no date row at all.
                if (CollectionUtils.isEmpty(items)) continue;
                if (size == 0 || !TextUtils.equals(billItems.get(size - 1).time, key)) {
                    data.add(new BillItemEntity(1, key));
                }
                for (RedBagInfo redBagInfo : items) {
                    BillItemEntity item = new BillItemEntity(2);
                    item.mRedBagInfo = redBagInfo;
                    // Each record keeps its day so the next page can tell whether to repeat the
                    // date row.
                    item.time = key;
                    data.add(item);
                }
            }
        }
        // Date rows count too: 30 records over 3 days give 33 rows, fewer than 50, so load more is
        // turned off; 48 records over 3 days give 51 rows, and it stays on.
        if (data.size() < 50 && pageIndex == 1) {
            adapter.setEnableLoadMore(false);
        }
        adapter.addData(data);
    }

    private void onLoadFailed() {
        refreshLayout.setRefreshing(false);
        if (pageIndex == 1) {
            // A failed first page shows the network-error view, whose retry runs the listener
            // below.
            showNetworkErr();
        } else {
            // Rolled back so that a retry asks for the same page again.
            pageIndex--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so date and scroll events posted while the fragment is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateInfoEvent(DateChangeEvent event) {
        // Events meant for other tabs carry a different type and are ignored here.
        if (event != null && event.type == TAB) {
            date = event.time;
            pageIndex = 1;
            showLoading();
            loadBills();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopEvent(ScrollTopEvent event) {
        if (event != null && event.type == TAB) {
            // Scrolls the list back to its top with animation.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Replaces BaseFragment's listener, so the no-data and network-error views reload page 1
        // directly, with the loading screen shown.
        return v -> {
            pageIndex = 1;
            showLoading();
            loadBills();
        };
    }
}
