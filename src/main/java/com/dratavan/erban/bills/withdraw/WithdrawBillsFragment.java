/*
 * Shows a paged list of withdrawal bills with swipe-to-refresh and load-more. Each request asks
 * BillModel for 50 records for the current date. Each page's date-keyed maps are flattened into
 * date header rows (type 1) and record rows (type 2), which are given to WithdrawBillsAdapter.
 * Refresh, retry and date-change events reset pageIndex to 1, load-more increments it, and a
 * failed later page decrements it again. initiate uses recyclerView, so it needs onFindViews to
 * have run first.
 */
package com.dratavan.erban.bills.withdraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.StatusSwipeListBinding;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.bills.event.DateChangeEvent;
import com.dratavan.erban.bills.event.ScrollTopEvent;
import com.dratavan.erban.bills.adapter.WithdrawBillsAdapter;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.IncomeInfo;
import com.dratavan.xchat_android_core.bills.bean.IncomeListInfo;
import com.dratavan.xchat_android_core.bills.result.IncomedResult;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.fragment_xrexylerview)
public class WithdrawBillsFragment extends BaseBindingFragment<StatusSwipeListBinding> {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private WithdrawBillsAdapter adapter;
    /**
     * Backs the adapter; a first-page load clears it and sets it again, and its last row is read
     * when later pages are appended.
     */
    private List<BillItemEntity> billItems = new ArrayList<>();
    private Context context;

    /**
     * One-based; page 1 means replace the list, and any higher value means append.
     */
    protected int pageIndex = 1;
    /**
     * Timestamp sent with every request; it starts at creation time and is replaced by a
     * DateChangeEvent.
     */
    protected long date = System.currentTimeMillis();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public void onFindViews() {
        recyclerView = mBinding.recyclerView;
        refreshLayout = mBinding.swipeRefreshLayout;
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes onBillsLoaded clear the old rows instead of appending
                // to them.
                pageIndex = 1;
                loadBills();
            }
        });
    }

    @Override
    public void initiate() {
        adapter = new WithdrawBillsAdapter(billItems);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request; onLoadFailed decrements it, so a retried
                // load-more asks for the same page again.
                pageIndex++;
                loadBills();
            }
        }, recyclerView);
        RecyclerViewNoBugLinearLayoutManager manager =
                new RecyclerViewNoBugLinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        showLoading();
        loadBills();
    }

    @SuppressLint("CheckResult")
    private void loadBills() {
        // The page size of 50 must match the threshold checked in onBillsLoaded.
        BillModel.get().getWithdrawBills(pageIndex, 50, date)
                .compose(this.<IncomedResult>bindToLifecycle())
                .subscribe((result, throwable) -> {
                    if (throwable != null) {
                        onLoadFailed(throwable.getMessage());
                    } else if (result != null && result.isSuccess()) {
                        onBillsLoaded(result.getData());
                    } else if (result != null) {
                        onLoadFailed(result.getError());
                    }
                });
    }

    public void onBillsLoaded(IncomeListInfo incomeListInfo) {
        // Stops the refresh spinner on every outcome, including an empty page.
        refreshLayout.setRefreshing(false);
        if (incomeListInfo != null) {
            if (pageIndex == 1) {
                hideStatus();
                billItems.clear();
                adapter.setNewData(billItems);
            } else {
                adapter.loadMoreComplete();
            }

            List<Map<String, List<IncomeInfo>>> list = incomeListInfo.getBillList();
            if (!list.isEmpty()) {
                // Captured before the loop, so every key in this page is compared with the last
                // row that existed before the page. For example, if that row's time is K and the
                // page starts with key K, no header is added and the records continue under the
                // existing header. Any other key gets a new header, even a repeat of a key earlier
                // in this same page.
                int size = billItems.size();
                List<BillItemEntity> data = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    Map<String, List<IncomeInfo>> map = list.get(i);
                    Set<String> set = map.keySet();
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        List<IncomeInfo> items = map.get(key);
                        // A date with a null or empty list adds no rows, not even a header.
                        if (!CollectionUtils.isEmpty(items)) {
                            if (size > 0) {
                                String strDate = billItems.get(size - 1).time;
                                if (!TextUtils.equals(strDate, key)) {
                                    data.add(new BillItemEntity(1, key));
                                }
                            } else {
                                data.add(new BillItemEntity(1, key));
                            }
                            for (IncomeInfo info : items) {
                                BillItemEntity billItemInfo = new BillItemEntity(2);
                                billItemInfo.mWithdrawInfo = info;
                                // Each record row stores its date key, so the next page can check
                                // it to avoid a duplicate header.
                                billItemInfo.time = key;
                                data.add(billItemInfo);
                            }
                        }
                    }
                }
                // The count includes header rows. For example, 10 records over 2 dates give 12
                // rows, which is fewer than 50, so load-more is turned off after the first page.
                if (data.size() < 50 && pageIndex == 1) {
                    adapter.setEnableLoadMore(false);
                }
                adapter.addData(data);
            } else {
                // An empty first page shows the empty-state view, while an empty later page ends
                // load-more.
                if (pageIndex == 1) {
                    showNoData(R.mipmap.ic_bill_no_data, "亲爱的宝贝，你还没有提现记录哦!");
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void showNoData(View view, int icon, CharSequence hint) {
        // Returns without showing anything if the activity is not valid, the view is null, or it
        // has no status_layout container with a positive id.
        if (!checkActivityValid() || view == null) {
            return;
        }

        View container = view.findViewById(R.id.status_layout);
        if (container == null || container.getId() <= 0) {
            return;
        }
        NoDataFragment fragment = NoDataFragment.newInstance(R.layout.fragment_no_data_large_iv, icon,
                hint);
        fragment.setLoadListener(getLoadListener());
        // Allowing state loss keeps the transaction from throwing when it runs after the
        // fragment's state has been saved.
        getChildFragmentManager().beginTransaction().replace(container.getId(), fragment,
                "STATUS_TAG").commitAllowingStateLoss();
    }

    public void onLoadFailed(String error) {
        refreshLayout.setRefreshing(false);
        // A failed first page shows the network error view. A failed later page rolls the page
        // back so the adapter's retry reloads it.
        if (pageIndex == 1) {
            refreshLayout.setRefreshing(false);
            showNetworkErr();
        } else {
            pageIndex--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events sent while stopped are not
        // received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateInfoEvent(DateChangeEvent event) {
        // Only events of type 0 are handled; the reload uses the new time and starts again from
        // page 1.
        if (event != null && event.type == 0) {
            date = event.time;
            pageIndex = 1;
            showLoading();
            loadBills();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopEvent(ScrollTopEvent event) {
        if (event != null && event.type == 0) {
            try {
                // Any exception thrown by the scroll is caught and printed, so a scroll event
                // cannot crash the screen.
                recyclerView.smoothScrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Used by the empty-state view set up in showNoData; clicking it reloads the first page
        // for the current date.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                showLoading();
                loadBills();
            }
        };
    }
}
