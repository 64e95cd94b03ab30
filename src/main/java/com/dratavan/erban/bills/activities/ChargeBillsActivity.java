/*
 * Shows the user's charge records as a paged list grouped under date headers, with a back button
 * and a charge action in the title bar. initRecyclerView builds the adapter over the inherited
 * dataList, wires load-more to advance page and call loadBills, then starts the first load.
 * loadBills requests 50 records per page for the current page and filterTime, and drops any
 * response that a newer request has superseded. showChargeBills flattens the response's
 * date-to-records maps into header and record entities and appends them to the adapter, or shows
 * the empty state or end-of-list.
 */
package com.dratavan.erban.bills.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.adapter.ChargeBillsAdapter;
import com.dratavan.erban.databinding.ActivityBillsBinding;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.ExpendInfo;
import com.dratavan.xchat_android_core.bills.bean.ExpendListInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ContentView(R.layout.activity_bills)
public class ChargeBillsActivity extends BillBaseActivity<ActivityBillsBinding> {

    /**
     * Filled by initTitleBar from the layout's title_bar view.
     */
    private TitleBar titleBar;
    private ImageView gotoTopView;
    /**
     * Bumped by every loadBills call so that each response can tell whether it is still the newest
     * request.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("充值记录");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The go-to-top button scrolls the list smoothly back to the first row, and any exception
        // from the scroll is printed rather than allowed to end the activity.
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
        // The adapter wraps dataList itself, so rows added with addData also land in dataList,
        // which lets showChargeBills read the last shown row's date.
        adapter = new ChargeBillsAdapter(dataList);
        BaseQuickAdapter.RequestLoadMoreListener listener = new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more moves to the next page before fetching, so showChargeBills sees page
                // greater than 1 and appends instead of replacing.
                page++;
                loadBills();
            }
        };
        adapter.setOnLoadMoreListener(listener, recyclerView);
        RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // The loading state stays up until showChargeBills calls hideStatus for page 1 or an error
        // replaces it.
        showLoading();
        loadBills();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void loadBills() {
        // Captures this request's number; if a refresh starts seq 4 while load-more seq 3 is
        // pending, seq 3's reply is ignored because 3 != 4.
        final int seq = ++requestSeq;
        // The page size of 50 is the same figure used to decide whether the first page is the only
        // one.
        BillModel.get().getChargeBills(page, 50, filterTime)
                .compose(bindToLifecycle())
                .subscribe((result, throwable) -> {
                    if (seq != requestSeq) {
                        return;
                    }
                    // A thrown error is shown first; a successful result is rendered; a failed
                    // result shows its error text; if both are null nothing happens.
                    if (throwable != null) {
                        showError(throwable.getMessage());
                    } else if (null != result && result.isSuccess()) {
                        showChargeBills(result.getData());
                    } else if (result != null) {
                        showError(result.getError());
                    }
                });
    }

    public void showChargeBills(ExpendListInfo data) {
        // The refresh spinner is stopped on every call, even when data is null and nothing else
        // changes.
        swipeRefresh.setRefreshing(false);
        if (null != data) {
            // Page 1 replaces the list: clearing dataList and resetting the adapter drops rows
            // from any earlier filter or refresh. Later pages only close the load-more footer.
            if (page == 1) {
                hideStatus();
                dataList.clear();
                adapter.setNewData(dataList);
            } else {
                adapter.loadMoreComplete();
            }
            List<Map<String, List<ExpendInfo>>> billLists = data.getBillList();
            if (!billLists.isEmpty()) {
                // Row count before this page, fixed for the whole loop, so each date key is
                // compared with the last row of earlier pages and not with keys from this
                // response. On page 1 it is 0, so every non-empty date gets a header.
                int lastDataIndex = dataList.size();
                List<BillItemEntity> entities = new ArrayList<>();
                for (int i = 0; i < billLists.size(); i++) {
                    Map<String, List<ExpendInfo>> infoMap = billLists.get(i);
                    Set<String> dateList = infoMap.keySet();
                    Iterator<String> it = dateList.iterator();
                    while (it.hasNext()) {
                        String time = it.next();
                        List<ExpendInfo> itemList = infoMap.get(time);
                        // A date with a null or empty record list adds neither header nor rows.
                        if (!CollectionUtils.isEmpty(itemList)) {
                            // A date header is skipped when the previous page ended on the same
                            // date: if the last shown row has time "A", a new key "A" adds rows
                            // only, and a key "B" adds a header first.
                            if (lastDataIndex > 0) {
                                if (!TextUtils.equals(dataList.get(lastDataIndex - 1).time, time)) {
                                    // Type 1 entities carry only the date and act as section
                                    // headers.
                                    entities.add(new BillItemEntity(1, time));
                                }
                            } else {
                                entities.add(new BillItemEntity(1, time));
                            }
                            for (ExpendInfo info : itemList) {
                                // Type 2 entities carry one record plus its date, so the next page
                                // can compare against the last row's time.
                                BillItemEntity chargeItem = new BillItemEntity(2);
                                chargeItem.mChargeExpendInfo = info;
                                chargeItem.time = time;
                                entities.add(chargeItem);
                            }
                        }
                    }
                }
                // The count includes header entities, so 3 dates with 10 records each gives 33
                // entities and turns load-more off; 45 records over 6 dates gives 51 and leaves it
                // on.
                if (entities.size() < 50 && page == 1) {
                    adapter.setEnableLoadMore(false);
                }
                adapter.addData(entities);
            } else {
                if (page == 1) {
                    showNoData(R.mipmap.ic_bill_no_data, "亲爱的宝贝，你还没有充值记录哦!");
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }

    }

    @Override
    public void initTitleBar(String title) {
        // Every setup step inside the null check is skipped when the layout has no title_bar view.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setImmersive(false);
            titleBar.setTitleColor(getResources().getColor(R.color.back_font));
            titleBar.setLeftImageResource(R.drawable.arrow_left);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        titleBar.setActionTextColor(getResources().getColor(R.color.text_tertiary));
        // The text action opens the charge screen.
        titleBar.addAction(new TitleBar.TextAction("充值") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(context, ChargeActivity.class));
            }
        });
    }


}
