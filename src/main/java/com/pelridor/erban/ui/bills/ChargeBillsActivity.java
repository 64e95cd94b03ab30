/*
 * Shows the top-up bills for the selected day, with a title bar action that opens the charge
 * screen. The adapter and the first load are set up in the initDatePicker override. loadData asks
 * the bills core for 50 entries of the current page and selectedTime, and the results come to the
 * @CoreEvent methods onGetChargeBills and onGetChargeBillsError. Each page's date-keyed groups
 * become a header row plus record rows, replacing billItems on page 1 and appending on later
 * pages.
 */
package com.pelridor.erban.ui.bills;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelridor.erban.R;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.ui.bills.adapter.ChargeBillsAdapter;
import com.pelridor.erban.ui.pay.ChargeActivity;
import com.pelridor.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.pelridor.xchat_core.bills.IBillsCore;
import com.pelridor.xchat_core.bills.IBillsCoreClient;
import com.pelridor.xchat_core.bills.bean.BillItemEntity;
import com.pelridor.xchat_core.bills.bean.ExpendInfo;
import com.pelridor.xchat_core.bills.bean.ExpendListInfo;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargeBillsActivity extends BillBaseActivity{
    /**
     * This class's own adapter over billItems, used by all paging calls here.
     */
    private ChargeBillsAdapter adapter;
    /**
     * Found in setTitleBar; it also holds the top-up action.
     */
    private TitleBar titleBar4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar("充值账单");
    }

    @Override
    protected void initDatePicker() {
        super.initDatePicker();
        adapter = new ChargeBillsAdapter(billItems);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advance before the request; the error handler rolls this back for pages after
                // the first.
                page++;
                loadData();
            }
        }, recyclerView);
        RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        showDefaultStatus();
        loadData();
    }

    @Override
    protected void loadData() {
        // The request returns nothing here; its result arrives later through the @CoreEvent
        // methods below.
        CoreManager.getCore(IBillsCore.class).getChargeBills(page, 50, selectedTime);
    }

    @CoreEvent(coreClientClass = IBillsCoreClient.class)
    public void onGetChargeBills(ExpendListInfo expendListInfo) {
        refreshLayout.setRefreshing(false);
        if(expendListInfo != null) {
            // Page 1 hides the status view and empties billItems. Because the adapter is given
            // that same list, the shown rows go too. Later pages just end the load-more spinner.
            if(page == 1) {
                removeStatusFragment();
                billItems.clear();
                adapter.setNewData(billItems);
            } else {
                adapter.loadMoreComplete();
            }
            List<Map<String, List<ExpendInfo>>> mapList = expendListInfo.getBillList();
            // No groups: page 1 shows the no-data message, and later pages mark the end so load
            // more stops asking.
            if(mapList.isEmpty()) {
                if(page == 1) {
                    showMessage((CharSequence) getResources().getString(R.string.bill_no_data_text));
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                // Fixed before the loop, so headers are only deduplicated against the last row
                // loaded by earlier pages.
                int index = billItems.size();
                List<BillItemEntity> temp = new ArrayList<>();
                for(int i = 0; i < mapList.size(); i++) {
                    Map<String, List<ExpendInfo>> map = mapList.get(i);
                    for(String time : map.keySet()) {
                        List<ExpendInfo> expendList = map.get(time);
                        if(CollectionUtils.isEmpty(expendList)){
                            continue;
                        }
                        // type 1 is a date header, skipped when it repeats the last loaded date
                        if(index > 0){
                            if(!TextUtils.equals(billItems.get(index - 1).time, time)){
                                temp.add(new BillItemEntity(1, time));
                            }
                        } else {
                            temp.add(new BillItemEntity(1, time));
                        }
                        // Each record becomes a type 2 row tagged with its date.
                        for(ExpendInfo record : expendList) {
                            BillItemEntity expendItem = new BillItemEntity(2);
                            expendItem.mChargeExpendInfo = record;
                            expendItem.time = time;
                            temp.add(expendItem);
                        }
                    }
                }
                // Header rows count toward 50: 49 records on one date make 50 rows and leave load
                // more on, while 48 records make 49 rows and turn it off.
                if(temp.size() < 50 && page == 1) {
                    adapter.setEnableLoadMore(false);
                }
                adapter.addData(temp);
            }
        }
    }

    @Override
    public void setTitleBar(String title) {
        titleBar4 = findViewById(R.id.title_bar);
        if(titleBar4 != null) {
            titleBar4.setTitle(title);
            titleBar4.setImmersive(false);
            titleBar4.setTitleColor(getResources().getColor(R.color.back_font));
            titleBar4.setLeftImageResource(R.drawable.arrow_left);
            titleBar4.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        titleBar4.setActionTextColor(getResources().getColor(R.color.text_tertiary));
        // Text action that opens ChargeActivity.
        titleBar4.addAction(new TitleBar.TextAction("充值") {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(activity, ChargeActivity.class));
            }
        });

    }

    @CoreEvent(coreClientClass = IBillsCoreClient.class)
    public void onGetChargeBillsError(String error) {
        // A failed first page shows the network error view. A failed later page steps page back
        // and tells the adapter, so scrolling retries that page.
        if(page == 1) {
            showNetworkErr();
        } else {
            page--;
            adapter.loadMoreFail();
        }
    }
}
