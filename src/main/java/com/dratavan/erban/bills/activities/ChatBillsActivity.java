/*
 * Shows the user's chat income records as a paged list grouped under date headers, with the title
 * taken from a string resource. It follows the same path as the other bill lists: initRecyclerView
 * creates the adapter over the inherited dataList, registers load-more, and triggers the first
 * loadBills. loadBills fetches 50 records per page for the current page and filterTime, and
 * sequence-checks each reply. showIncomeBills turns each date-to-records map into a header entity
 * followed by one entity per income record.
 */
package com.dratavan.erban.bills.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.bills.adapter.ChatBillsAdapter;
import com.dratavan.erban.databinding.ActivityBillsBinding;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.IncomeInfo;
import com.dratavan.xchat_android_core.bills.bean.IncomeListInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ContentView(R.layout.activity_bills)
public class ChatBillsActivity extends BillBaseActivity<ActivityBillsBinding> {
    private ImageView gotoTopView;
    /**
     * Incremented on each loadBills; a reply is applied only if its captured value still equals
     * this field.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No initTitleBar override is declared here, so the inherited one configures the bar.
        initTitleBar(getString(R.string.menu_my_auction));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The scroll-to-top click swallows and prints any exception so a failed scroll cannot
        // crash the screen.
        gotoTopView = (ImageView) findViewById(R.id.iv_goto_top);
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    recyclerView.smoothScrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // The adapter shares dataList, which is how showIncomeBills can read the time of the last
        // shown row after addData.
        adapter = new ChatBillsAdapter(dataList);
        BaseQuickAdapter.RequestLoadMoreListener listener = new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced before the request so that the reply is appended rather than
                // replacing the list.
                page++;
                loadBills();
            }
        };
        adapter.setOnLoadMoreListener(listener, recyclerView);
        RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        showLoading();
        loadBills();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void loadBills() {
        // Replies from older requests are dropped: if load-more starts seq 2 and a refresh starts
        // seq 3, seq 2's reply returns early.
        final int seq = ++requestSeq;
        BillModel.get().getChatBills(page, 50, filterTime)
                .compose(bindToLifecycle())
                .subscribe((result, throwable) -> {
                    if (seq != requestSeq) {
                        return;
                    }
                    // Network errors, failed results and successful results are handled in that
                    // order; a reply with no error and no result changes nothing.
                    if (throwable != null) {
                        showError(throwable.getMessage());
                    } else if (null != result && result.isSuccess()) {
                        showIncomeBills(result.getData());
                    } else if (result != null) {
                        showError(result.getError());
                    }
                });
    }

    public void showIncomeBills(IncomeListInfo data) {
        // The refresh indicator stops whenever a reply reaches this method, including one with
        // null data.
        swipeRefresh.setRefreshing(false);
        if (null != data) {
            // The first page clears old rows and resets the adapter; later pages just complete the
            // load-more footer.
            if (page == 1) {
                hideStatus();
                dataList.clear();
                adapter.setNewData(dataList);
            } else {
                adapter.loadMoreComplete();
            }
            List<Map<String, List<IncomeInfo>>> billLists = data.getBillList();
            if (!billLists.isEmpty()) {
                // The size before appending stays fixed, so only dates that continue the previous
                // page's last date lose their header.
                int lastDataIndex = dataList.size();
                List<BillItemEntity> entities = new ArrayList<>();
                for (int i = 0; i < billLists.size(); i++) {
                    Map<String, List<IncomeInfo>> infoMap = billLists.get(i);
                    Set<String> dateList = infoMap.keySet();
                    Iterator<String> it = dateList.iterator();
                    while (it.hasNext()) {
                        String time = it.next();
                        List<IncomeInfo> itemList = infoMap.get(time);
                        // Null or empty record lists for a date are skipped entirely.
                        if (!CollectionUtils.isEmpty(itemList)) {
                            if (lastDataIndex > 0) {
                                // Example: if the last shown row is dated "D1" and this page
                                // starts with "D1", its records join that section without a second
                                // header.
                                if (!TextUtils.equals(dataList.get(lastDataIndex - 1).time, time)) {
                                    entities.add(new BillItemEntity(1, time));
                                }
                            } else {
                                entities.add(new BillItemEntity(1, time));
                            }
                            for (IncomeInfo info : itemList) {
                                // Type 2 rows hold one income record and repeat the section's date
                                // for the next page's comparison.
                                BillItemEntity voiceItem = new BillItemEntity(2);
                                voiceItem.mChatInComeInfo = info;
                                voiceItem.time = time;
                                entities.add(voiceItem);
                            }
                        }
                    }
                }
                // Headers are counted too, so a first page of 20 records on 2 dates gives 22
                // entities and disables load-more.
                if (entities.size() < 50 && page == 1) {
                    adapter.setEnableLoadMore(false);
                }

                adapter.addData(entities);
            } else {
                if (page == 1) {
                    // The empty state here uses only a string resource, with no image.
                    showNoData(getResources().getString(R.string.bill_no_data_text));
                } else {
                    // For pages after the first, an empty list marks the end of data and hides the
                    // load-more footer.
                    adapter.loadMoreEnd(true);
                }
            }
        }

    }
}
