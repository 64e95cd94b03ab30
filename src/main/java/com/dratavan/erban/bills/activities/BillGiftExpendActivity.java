/*
 * Shows the gift-spending bills for the chosen day, with a balance label and a top-up action in
 * the title bar. initRecyclerView builds the adapter over the shared dataList and starts the first
 * load. loadBills asks the bill model for 50 entries of the current page, and each reply goes to
 * onGetExpendBills or onGetExpendBillsError. The success path turns each date-keyed group into a
 * header row followed by record rows: it clears the list on page 1 and appends on later pages.
 * requestSeq lets only the newest request's reply touch the list.
 */
package com.dratavan.erban.bills.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.adapter.GiftExpendAdapter;
import com.dratavan.erban.databinding.DateListBinding;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.dratavan.xchat_android_core.bills.BillModel;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_core.bills.bean.ExpendInfo;
import com.dratavan.xchat_android_core.bills.bean.ExpendListInfo;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_bills_gift)
public class BillGiftExpendActivity extends BillBaseActivity<DateListBinding> {
	private TextView goldNumText;
	/**
	 * Counts loadBills calls; a reply is used only if no later call has started since.
	 */
	private int requestSeq;

	@Override
	protected void initViews() {
		super.initViews();
		goldNumText = findViewById(R.id.tv_gold_num);
	}

	/**
	 * The adapter and first load are set up here because init calls this after initViews, when
	 * recyclerView is already found.
	 */
	@Override
	protected void initRecyclerView() {
		super.initRecyclerView();
		initTitleBar(getString(R.string.bill_gift_expend));
		adapter = new GiftExpendAdapter(dataList);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Load more moves to the next page; onGetExpendBillsError steps it back if that
				// page fails.
				page++;
				loadBills();
			}
		}, recyclerView);
		RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		showLoading();
		// The balance label is filled only when the pay model holds wallet info.
		showGoldNum();
		loadBills();
	}

	private void showGoldNum() {
		WalletInfo walletInfo = PayModel.get().getCurrentWalletInfo();
		if (walletInfo != null) {
			goldNumText.setText(getString(R.string.bill_gift_gold_num, walletInfo.getGoldNum()));
		}
	}

	@Override
	protected void loadBills() {
		// Example: a page-2 load takes seq 4, then a date pick starts seq 5; when the seq-4 reply
		// arrives, 4 != 5, so it is dropped and cannot append old-date rows to the new list.
		final int seq = ++requestSeq;
		BillModel.get().getGiftExpendBills(page, 50, filterTime).compose(bindToLifecycle())
				.subscribe((result, throwable) -> {
					if (seq != requestSeq) {
						return;
					}
					if (throwable != null) {
						onGetExpendBillsError(throwable.getMessage());
					} else if (result.isSuccess()) {
						onGetExpendBills(result.getData());
					} else {
						onGetExpendBillsError(result.getError());
					}
				});
	}

	public void onGetExpendBills(ExpendListInfo expendListInfo) {
		swipeRefresh.setRefreshing(false);
		if (expendListInfo != null) {
			// Page 1 replaces everything, so the status view is hidden and the list emptied before
			// new rows are added; later pages only end the load-more spinner.
			if (page == 1) {
				hideStatus();
				dataList.clear();
				adapter.setNewData(dataList);
			} else {
				adapter.loadMoreComplete();
			}
			List<Map<String, List<ExpendInfo>>> mapList = expendListInfo.getBillList();
			if (mapList.isEmpty()) {
				if (page == 1) {
					showNoData(getResources().getString(R.string.bill_no_data_text));
				} else {
					adapter.loadMoreEnd(true);
				}
			} else {
				List<BillItemEntity> temp = new ArrayList<>();
				// index is the row count before this page, so the header check below compares each
				// date key with the last row from earlier pages, not with rows already built in
				// temp.
				int index = dataList.size();
				for (int i = 0; i < mapList.size(); i++) {
					Map<String, List<ExpendInfo>> map = mapList.get(i);
					for (String time : map.keySet()) {
						List<ExpendInfo> expendList = map.get(time);
						if (CollectionUtils.isEmpty(expendList)) {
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
						// Each record becomes a type 2 row carrying its date, so a later page can
						// compare its first date with dataList's last row.
						for (ExpendInfo record : expendList) {
							BillItemEntity expendItem = new BillItemEntity(2);
							expendItem.time = time;
							expendItem.mGiftExpendInfo = record;
							temp.add(expendItem);
						}
					}
				}
				// temp counts headers as well as records: 45 records over 3 dates give 48 rows,
				// under 50, so load more is turned off after page 1; 48 records over 3 dates give
				// 51 rows and it stays on.
				if (temp.size() < 50 && page == 1) {
					adapter.setEnableLoadMore(false);
				}
				adapter.addData(temp);
			}
		}
	}

	public void onGetExpendBillsError(String error) {
		// On page 1 the network error view is shown, and the base override of showNetworkErr also
		// stops the refresh spinner.
		if (page == 1) {
			showNetworkErr();
		} else {
			// Undo the increment from load more so the next attempt asks for the same page again.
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
		// Text action that opens the charge screen.
		mTitleBar.addAction(new TitleBar.TextAction("充值") {
			@Override
			public void performAction(View view) {
				startActivity(new Intent(context, ChargeActivity.class));
			}
		});
	}
}
