/*
 * Shows the user's red-packet records as a paged list grouped by date, with a title bar that
 * offers a back button and a charge action. initRecyclerView attaches the adapter to the inherited
 * dataList, sets load-more to increment page and reload, and starts the first fetch. loadBills
 * asks BillModel for 50 records of the current page and filterTime, and applies only the newest
 * reply. showRedBagBills converts each date-to-records map into a date header entity followed by
 * record entities, and appends them after the rows already shown.
 */
package com.dratavan.erban.bills.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.adapter.RedBagBillsAdapter;
import com.dratavan.erban.databinding.ActivityBillsBinding;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.RedBagInfo;
import com.dratavan.xchat_android_core.bills.bean.RedBagListInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// RedBagBills list
@ContentView(R.layout.activity_bills)
public class RedBagBillsActivity extends BillBaseActivity<ActivityBillsBinding> {

    private ImageView gotoTopView;
    /**
     * Each loadBills increments this, and each reply checks it before touching the list.
     */
    private int requestSeq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from a string resource and is applied by the override below.
        initTitleBar(getString(R.string.bill_red));
    }

    @Override
    public void initTitleBar(String title) {
        // The title bar comes from the binding rather than findViewById, and is stored in the
        // inherited mTitleBar field.
        mTitleBar = mBinding.titleBar;
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.back_font));
            mTitleBar.setLeftImageResource(R.drawable.icon_user_back_black);
            // The back arrow simply finishes this screen.
            mTitleBar.setLeftClickListener(view -> finish());
        }
        mTitleBar.setActionTextColor(getResources().getColor(R.color.text_tertiary));
        // The text action launches the charge screen, using this activity as the context.
        mTitleBar.addAction(new TitleBar.TextAction("充值") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(RedBagBillsActivity.this, ChargeActivity.class));
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        gotoTopView = (ImageView) findViewById(R.id.iv_goto_top);
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Errors from smoothScrollToPosition are printed and swallowed so the button
                    // cannot crash the screen.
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
        // Sharing dataList with the adapter lets later pages look up the last shown row's time.
        adapter = new RedBagBillsAdapter(dataList);
        // Load-more advances page first, so the reply follows the append path.
        RequestLoadMoreListener listener = () -> {
            page++;
            loadBills();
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
        // Example: a refresh started while a load-more is pending raises requestSeq, so the
        // load-more reply fails this check and is discarded.
        final int seq = ++requestSeq;
        BillModel.get().getRedBagBills(page, 50, filterTime)
                .compose(this.bindToLifecycle())
                .subscribe((result, throwable) -> {
                    if (seq != requestSeq) {
                        return;
                    }
                    // A throwable wins, then a successful result; a failed result shows its error
                    // text, and a reply with neither is ignored.
                    if (throwable != null) {
                        showError(throwable.getMessage());
                    } else if (null != result && result.isSuccess()) {
                        showRedBagBills(result.getData());
                    } else if (result != null) {
                        showError(result.getError());
                    }
                });
    }

    public void showRedBagBills(RedBagListInfo data) {
        // Called for every reply that passes the sequence check, so the pull-to-refresh spinner
        // always stops.
        swipeRefresh.setRefreshing(false);
        if (null != data) {
            // Page 1 clears the earlier rows and resets the adapter; later pages keep the rows and
            // only finish the footer.
            if (page == 1) {
                hideStatus();
                dataList.clear();
                adapter.setNewData(dataList);
            } else {
                adapter.loadMoreComplete();
            }
            List<Map<String, List<RedBagInfo>>> billLists = data.getBillList();
            if (!billLists.isEmpty()) {
                // Held at the pre-page size, so the header check always looks at the last row
                // shown before this page.
                int lastDataIndex = dataList.size();
                List<BillItemEntity> entities = new ArrayList<>();
                for (int i = 0; i < billLists.size(); i++) {
                    Map<String, List<RedBagInfo>> infoMap = billLists.get(i);
                    Set<String> dateList = infoMap.keySet();
                    Iterator<String> it = dateList.iterator();
                    while (it.hasNext()) {
                        String time = it.next();
                        List<RedBagInfo> itemList = infoMap.get(time);
                        // Dates whose record list is null or empty are dropped, along with their
                        // header.
                        if (!CollectionUtils.isEmpty(itemList)) {
                            if (lastDataIndex > 0) {
                                // A header is added unless the previous page's last row has the
                                // same time string; TextUtils.equals also treats two null times as
                                // equal.
                                if (!TextUtils.equals(dataList.get(lastDataIndex - 1).time, time)) {
                                    entities.add(new BillItemEntity(1, time));
                                }
                            } else {
                                entities.add(new BillItemEntity(1, time));
                            }
                            for (RedBagInfo info : itemList) {
                                // Each record becomes a type 2 entity that keeps its date, which
                                // the header check on the next page relies on.
                                BillItemEntity voiceItem = new BillItemEntity(2);
                                voiceItem.mRedBagInfo = info;
                                voiceItem.time = time;
                                entities.add(voiceItem);
                            }
                        }
                    }
                }
                // The check counts headers as well: 40 records on 5 dates gives 45 entities, so
                // the first page is taken as the only one and load-more is disabled.
                if (entities.size() < 50 && page == 1) {
                    adapter.setEnableLoadMore(false);
                }

                adapter.addData(entities);
            } else {
                if (page == 1) {
                    // A first page with no dates shows the empty state with a fixed message.
                    showNoData("亲爱的宝贝，你还没有红包记录哦!");
                } else {
                    // A later empty page ends load-more and hides the end footer.
                    adapter.loadMoreEnd(true);
                }
            }
        }

    }


}
