package com.pelridor.erban.ui.bills;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelridor.erban.R;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.ui.bills.adapter.GiftIncomeAdapter;
import com.pelridor.erban.ui.pay.ChargeActivity;
import com.pelridor.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.pelridor.xchat_core.bills.IBillsCore;
import com.pelridor.xchat_core.bills.IBillsCoreClient;
import com.pelridor.xchat_core.bills.bean.BillItemEntity;
import com.pelridor.xchat_core.bills.bean.IncomeInfo;
import com.pelridor.xchat_core.bills.bean.IncomeListInfo;
import com.pelridor.xchat_core.pay.IPayCore;
import com.pelridor.xchat_core.pay.bean.WalletInfo;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gift income bills for the selected day, 50 per page, grouped under date header rows.
 */
public class BillGiftInComeActivity extends BillBaseActivity {
	private GiftIncomeAdapter adapter;
	private TextView goldNumText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set after super.onCreate, once the layout and views exist.
		setTitleBar(getString(R.string.bill_gift_income));
	}

	@Override
	protected int showGiftDialog() {
		return R.layout.activity_bills_gift;
	}

	@Override
	protected void initViews() {
		super.initViews();
		goldNumText = findViewById(R.id.tv_gold_num);
	}

	@Override
	protected void initDatePicker() {
		super.initDatePicker();
		// The adapter wraps billItems, so clearing that list on page 1 also empties what is shown.
		adapter = new GiftIncomeAdapter(billItems);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				page++;
				loadData();
			}
		}, recyclerView);
		RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(activity);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		// The first load goes through reloadBills, the same path onRetry uses.
		reloadBills();
	}

	private void reloadBills() {
		// Resetting here makes a retry restart at the first page.
		page = 1;
		showDefaultStatus();
		// The balance is refreshed on every reload, including a retry.
		showGoldNum();
		loadData();
	}

	@Override
	protected void loadData() {
		// The page size 50 must match the 50 in onGetIncomeBills that decides whether more pages
		// exist.
		CoreManager.getCore(IBillsCore.class).getGiftIncomeBills(page, 50, selectedTime);
	}

	private void showGoldNum() {
		WalletInfo walletInfo = CoreManager.getCore(IPayCore.class).getCurrentWalletInfo();
		if (walletInfo != null) {
			goldNumText.setText(getString(R.string.bill_gift_gold_num, walletInfo.getGoldNum()));
		}
	}

	@CoreEvent(coreClientClass = IBillsCoreClient.class)
	public void onGetIncomeBills(IncomeListInfo bills) {
		// A null response only stops the spinner; the list and status view stay as they are.
		refreshLayout.setRefreshing(false);
		if (bills != null) {
			// Page 1 replaces the list; later pages are appended after load-more completes.
			if (page == 1) {
				removeStatusFragment();
				billItems.clear();
				adapter.setNewData(billItems);
			} else {
				adapter.loadMoreComplete();
			}
			List<Map<String, List<IncomeInfo>>> mapList = bills.getBillList();
			if (mapList.isEmpty()) {
				// An empty first page shows the no-data message, while an empty later page ends
				// load-more.
				if (page == 1) {
					showMessage((CharSequence) getResources().getString(R.string.bill_no_data_text));
				} else {
					adapter.loadMoreEnd(true);
				}
			} else {
				// This is fixed for the batch, so each key is compared with the last previously
				// loaded row, not with the preceding key.
				int index = billItems.size();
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
							if(!TextUtils.equals(billItems.get(index - 1).time, time)){
								temp.add(new BillItemEntity(1, time));
							}
						} else {
							temp.add(new BillItemEntity(1, time));
						}
						for (IncomeInfo record : incomeList) {
							BillItemEntity incomeItem = new BillItemEntity(2);
							incomeItem.mGiftInComeInfo = record;
							incomeItem.time = time;
							temp.add(incomeItem);
						}
					}
				}
				// Header rows count toward 50. For example, 48 records on 3 dates give 51 rows, so
				// load-more stays enabled.
				if (temp.size() < 50 && page == 1) {
					adapter.setEnableLoadMore(false);
				}
				adapter.addData(temp);
			}
		}
	}

	@CoreEvent(coreClientClass = IBillsCoreClient.class)
	public void onGetIncomeBillsError(String error) {
		// A failed first page shows the error view; a failed later page lets the footer offer a
		// retry.
		if (page == 1) {
			showNetworkErr();
		} else {
			adapter.loadMoreFail();
		}
	}

	@Override
	public void setTitleBar(String title) {
		titleBar = findViewById(R.id.title_bar);
		if (titleBar != null) {
			titleBar.setTitle(title);
			titleBar.setImmersive(false);
			titleBar.setTitleColor(getResources().getColor(R.color.back_font));
			titleBar.setLeftImageResource(R.drawable.arrow_left);
			titleBar.setLeftClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		titleBar.setActionTextColor(getResources().getColor(R.color.text_tertiary));
		titleBar.addAction(new TitleBar.TextAction("充值") {
			@Override
			public void performAction(View view) {
				startActivity(new Intent(activity, ChargeActivity.class));
			}
		});
	}

	@Override
	public void onRetry() {
		super.onRetry();
		reloadBills();
	}
}
