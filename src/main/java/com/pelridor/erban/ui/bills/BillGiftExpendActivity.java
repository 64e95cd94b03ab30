package com.pelridor.erban.ui.bills;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelridor.erban.R;
import com.pelridor.erban.base.TitleBar;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.ui.bills.adapter.GiftExpendAdapter;
import com.pelridor.erban.ui.pay.ChargeActivity;
import com.pelridor.erban.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.pelridor.xchat_core.bills.IBillsCore;
import com.pelridor.xchat_core.bills.IBillsCoreClient;
import com.pelridor.xchat_core.bills.bean.BillItemEntity;
import com.pelridor.xchat_core.bills.bean.ExpendInfo;
import com.pelridor.xchat_core.bills.bean.ExpendListInfo;
import com.pelridor.xchat_core.pay.IPayCore;
import com.pelridor.xchat_core.pay.bean.WalletInfo;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gift spending bills for the selected day, 50 per page, grouped under date header rows.
 */
public class BillGiftExpendActivity extends BillBaseActivity {
	private GiftExpendAdapter adapter;
	private TextView goldNumText;

	@Override
	protected int showGiftDialog() {
		return R.layout.activity_bills_gift;
	}

	@Override
	protected void initViews() {
		super.initViews();
		goldNumText = findViewById(R.id.tv_gold_num);
	}

	/**
	 * The adapter and first load are set up here because onCreate calls this after initViews, when
	 * recyclerView is already found.
	 */
	@Override
	protected void initDatePicker() {
		super.initDatePicker();
		setTitleBar(getString(R.string.bill_gift_expend));
		adapter = new GiftExpendAdapter(billItems);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Load-more asks for the next 50 records of the same day.
				page++;
				loadData();
			}
		}, recyclerView);
		RecyclerViewNoBugLinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(activity);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		showDefaultStatus();
		// The balance label is filled only when the pay core returns wallet info.
		showGoldNum();
		loadData();
	}

	private void showGoldNum() {
		WalletInfo walletInfo = CoreManager.getCore(IPayCore.class).getCurrentWalletInfo();
		if (walletInfo != null) {
			goldNumText.setText(getString(R.string.bill_gift_gold_num, walletInfo.getGoldNum()));
		}
	}

	@Override
	protected void loadData() {
		// The page size 50 must match the 50 in onGetExpendBills that decides whether more pages
		// exist.
		CoreManager.getCore(IBillsCore.class).getGiftExpendBills(page, 50, selectedTime);
	}

	@CoreEvent(coreClientClass = IBillsCoreClient.class)
	public void onGetExpendBills(ExpendListInfo expendListInfo) {
		// A null response only stops the spinner; the list and status view stay as they are.
		refreshLayout.setRefreshing(false);
		if (expendListInfo != null) {
			// Page 1 replaces the list; later pages are appended after load-more completes.
			if (page == 1) {
				removeStatusFragment();
				billItems.clear();
				adapter.setNewData(billItems);
			} else {
				adapter.loadMoreComplete();
			}
			List<Map<String, List<ExpendInfo>>> mapList = expendListInfo.getBillList();
			if (mapList.isEmpty()) {
				// An empty first page shows the no-data message, while an empty later page ends
				// load-more.
				if (page == 1) {
					showMessage((CharSequence) getResources().getString(R.string.bill_no_data_text));
				} else {
					adapter.loadMoreEnd(true);
				}
			} else {
				List<BillItemEntity> temp = new ArrayList<>();
				// This is fixed for the whole batch, so every date key is compared with the last
				// row loaded before this batch, not with the previous key.
				int index = billItems.size();
				for (int i = 0; i < mapList.size(); i++) {
					Map<String, List<ExpendInfo>> map = mapList.get(i);
					for (String time : map.keySet()) {
						List<ExpendInfo> expendList = map.get(time);
						if (CollectionUtils.isEmpty(expendList)) {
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
						for (ExpendInfo record : expendList) {
							BillItemEntity expendItem = new BillItemEntity(2);
							expendItem.time = time;
							expendItem.mGiftExpendInfo = record;
							temp.add(expendItem);
						}
					}
				}
				// Header rows count too. For example, 45 records on 2 dates give 47 rows, so
				// load-more is turned off.
				if (temp.size() < 50 && page == 1) {
					adapter.setEnableLoadMore(false);
				}
				adapter.addData(temp);
			}
		}
	}

	@CoreEvent(coreClientClass = IBillsCoreClient.class)
	public void onGetExpendBillsError(String error) {
		// A failed first page shows the error view; a failed later page lets the load-more footer
		// offer a retry.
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
}
