/*
 * Shows the gift-income bills for the chosen day, with the gold balance and a top-up action in the
 * title bar. The list is built in initRecyclerView and filled through reloadBills. reloadBills
 * resets to page 1, shows loading, refreshes the balance and calls loadBills, and the retry
 * listener reuses that path. Each reply from the bill model is checked against requestSeq.
 * onGetIncomeBills then turns the date-keyed groups into header and record rows, replacing the
 * list on page 1 and appending on later pages.
 */
package com.dratavan.erban.bills.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.adapter.GiftIncomeAdapter;
import com.dratavan.erban.databinding.DateListBinding;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.IncomeInfo;
import com.dratavan.xchat_android_core.bills.bean.IncomeListInfo;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_bills_gift)
public class BillGiftInComeActivity extends BillBaseActivity<DateListBinding> {
	private TextView goldNumText;
	/**
	 * Bumped on each loadBills call; replies from older calls are ignored.
	 */
	private int requestSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(getString(R.string.bill_gift_income));
	}

	@Override
	protected void initViews() {
		super.initViews();
		goldNumText = findViewById(R.id.tv_gold_num);
	}

	@Override
	protected void initRecyclerView() {
		super.initRecyclerView();
		// The adapter wraps dataList, so clearing that list on page 1 also empties what is shown.
		adapter = new GiftIncomeAdapter(dataList);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Advances to the next page; a failure steps it back in onGetIncomeBillsError.
				page++;
				loadBills();
			}
		}, recyclerView);
		RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		// The first load goes through reloadBills, the same path a retry uses.
		reloadBills();
	}

	private void reloadBills() {
		// Resetting page to 1 makes the reply clear dataList instead of appending. showGoldNum
		// rereads the balance, so a retry also updates the label.
		page = 1;
		showLoading();
		showGoldNum();
		loadBills();
	}

	@Override
	protected void loadBills() {
		// Example: a refresh starts seq 7 while a load-more reply for seq 6 is still pending; that
		// reply then fails the check and is discarded.
		final int seq = ++requestSeq;
		BillModel.get().getGiftIncomeBills(page, 50, filterTime).compose(bindToLifecycle())
				.subscribe((result, throwable) -> {
					if (seq != requestSeq) {
						return;
					}
					if (throwable != null) {
						onGetIncomeBillsError(throwable.getMessage());
					} else if (result.isSuccess()) {
						onGetIncomeBills(result.getData());
					} else {
						onGetIncomeBillsError(result.getError());
					}
				});
	}

	private void showGoldNum() {
		WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
		if (walletInfo != null) {
			goldNumText.setText(getString(R.string.bill_gift_gold_num, walletInfo.getGoldNum()));
		}
	}

	public void onGetIncomeBills(IncomeListInfo bills) {
		swipeRefresh.setRefreshing(false);
		// A null body changes nothing beyond stopping the refresh spinner.
		if (bills != null) {
			if (page == 1) {
				hideStatus();
				dataList.clear();
				adapter.setNewData(dataList);
			} else {
				adapter.loadMoreComplete();
			}
			List<Map<String, List<IncomeInfo>>> mapList = bills.getBillList();
			// An empty page 1 shows the no-data view; an empty later page tells the adapter there
			// is nothing more to load.
			if (mapList.isEmpty()) {
				if (page == 1) {
					showNoData(getResources().getString(R.string.bill_no_data_text));
				} else {
					adapter.loadMoreEnd(true);
				}
			} else {
				// Taken before the loop, so each date key is compared with the last row of earlier
				// pages. If page 1 ended with rows for date D and page 2 starts with D, no second
				// D header is added.
				int index = dataList.size();
				List<BillItemEntity> temp = new ArrayList<>();
				for (int i = 0; i < mapList.size(); i++) {
					Map<String, List<IncomeInfo>> map = mapList.get(i);
					for (String time : map.keySet()) {
						List<IncomeInfo> incomeList = map.get(time);
						if (CollectionUtils.isEmpty(incomeList)) {
							continue;
						}
						// type 1 is a date header, skipped when it repeats the last loaded date
						if (index > 0) {
							if(!TextUtils.equals(dataList.get(index - 1).time, time)){
								temp.add(new BillItemEntity(1, time));
							}
						} else {
							temp.add(new BillItemEntity(1, time));
						}
						// Record rows are type 2 and keep their date for the next page's header
						// check.
						for (IncomeInfo record : incomeList) {
							BillItemEntity incomeItem = new BillItemEntity(2);
							incomeItem.mGiftInComeInfo = record;
							incomeItem.time = time;
							temp.add(incomeItem);
						}
					}
				}
				// The size includes header rows. A first page of 47 records under 3 dates makes 50
				// rows and keeps load more on, while 46 records make 49 rows and turn it off.
				if (temp.size() < 50 && page == 1) {
					adapter.setEnableLoadMore(false);
				}
				adapter.addData(temp);
			}
		}
	}

	public void onGetIncomeBillsError(String error) {
		if (page == 1) {
			showNetworkErr();
		} else {
			// Rolls back the page advanced by load more so a retry fetches the same page.
			page--;
			adapter.loadMoreFail();
		}
	}

	@Override
	public void initTitleBar(String title) {
		mTitleBar = findViewById(R.id.title_bar);
		if (mTitleBar != null) {
			mTitleBar.setTitle(title);
			mTitleBar.setImmersive(false);
			mTitleBar.setTitleColor(getResources().getColor(R.color.back_font));
			mTitleBar.setLeftImageResource(R.drawable.arrow_left);
			mTitleBar.setLeftClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		mTitleBar.setActionTextColor(getResources().getColor(R.color.text_tertiary));
		mTitleBar.addAction(new TitleBar.TextAction("充值") {
			@Override
			public void performAction(View view) {
				startActivity(new Intent(context, ChargeActivity.class));
			}
		});
	}

	@Override
	public View.OnClickListener getLoadListener() {
		// Retry restarts from page 1 and also refreshes the balance label.
		return v -> reloadBills();
	}
}
