/*
 * Shows the noble-opening bills for the selected day. The adapter is created and the first load
 * started in the initDatePicker override, right after the base picker setup. loadData asks the
 * presenter for the current page, and results come back through onLoadNobleRecordSuccess or
 * onLoadNobleRecordFail. Successful pages become date header rows followed by record rows,
 * replacing billItems on page 1 and appending otherwise.
 */
package com.pelridor.erban.ui.bills;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelridor.erban.R;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.ui.bills.adapter.NobleBillAdapter;
import com.pelridor.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.pelridor.xchat_core.bills.bean.BillItemEntity;
import com.pelridor.xchat_core.bills.bean.NobleBillListInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillNobleActivity extends BillBaseActivity {
	/**
	 * This class keeps its own adapter over billItems, and the paging calls below use it.
	 */
	private NobleBillAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBar(getString(R.string.bill_noble_open));
	}

	@Override
	protected void initDatePicker() {
		super.initDatePicker();
		adapter = new NobleBillAdapter(billItems);
		adapter.setOnLoadMoreListener(() -> {
			// Next page on scroll; onLoadNobleRecordFail steps it back if the request fails.
			page++;
			loadData();
		}, recyclerView);
		RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(activity);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		showDefaultStatus();
		loadData();
	}

	@Override
	protected void loadData() {
		getMvpPresenter().loadNobleBillList(selectedTime, page);
	}

	@Override
	public void onLoadNobleRecordFail() {
		super.onLoadNobleRecordFail();
		if (page == 1) {
			showNetworkErr();
		} else {
			// Undo the load-more increment so the same page is requested again.
			page--;
			adapter.loadMoreFail();
		}
	}

	@Override
	public void onLoadNobleRecordSuccess(NobleBillListInfo bills) {
		super.onLoadNobleRecordSuccess(bills);
		refreshLayout.setRefreshing(false);
		if (bills != null) {
			if (page == 1) {
				removeStatusFragment();
				billItems.clear();
				adapter.setNewData(billItems);
			} else {
				adapter.loadMoreComplete();
			}
			List<Map<String, List<NobleBillListInfo.NobleBillInfo>>> mapList = bills.billList;
			if (mapList.isEmpty()) {
				if (page == 1) {
					showMessage((CharSequence) getResources().getString(R.string.bill_no_data_text));
				} else {
					adapter.loadMoreEnd(true);
				}
			} else {
				// Row count before this page; a date key equal to the date of the last earlier row
				// gets no new header.
				int index = billItems.size();
				List<BillItemEntity> temp = new ArrayList<>();
				for (int i = 0; i < mapList.size(); i++) {
					Map<String, List<NobleBillListInfo.NobleBillInfo>> map = mapList.get(i);
					for (String time : map.keySet()) {
						List<NobleBillListInfo.NobleBillInfo> incomeList = map.get(time);
						if (CollectionUtils.isEmpty(incomeList)) {
							continue;
						}
						// type 1 is a date header, skipped when it repeats the last loaded date
						if (index > 0) {
							if(!TextUtils.equals(billItems.get(index - 1).time, time)){
								temp.add(new BillItemEntity(1, time));
							}
						} else {
							temp.add(new BillItemEntity(1, time));
						}
						for (NobleBillListInfo.NobleBillInfo record : incomeList) {
							BillItemEntity incomeItem = new BillItemEntity(2);
							incomeItem.nobleBillInfo = record;
							incomeItem.time = time;
							temp.add(incomeItem);
						}
					}
				}
				// Header rows count too: 40 records under 2 dates give 42 rows, so paging is
				// switched off after the first page.
				if (temp.size() < 50 && page == 1) {
					adapter.setEnableLoadMore(false);
				}
				adapter.addData(temp);
			}
		}
	}
}
