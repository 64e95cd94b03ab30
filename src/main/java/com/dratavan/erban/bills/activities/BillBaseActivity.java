package com.dratavan.erban.bills.activities;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.bills.adapter.BillBaseAdapter;
import com.dratavan.xchat_android_core.bills.bean.BillItemEntity;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the bill screens. It holds the date filter, the page counter and the shared row list,
 * and subclasses supply loadBills and, in initRecyclerView, the adapter.
 */
public abstract class BillBaseActivity<V extends ViewDataBinding> extends BaseBindingActivity<V>
		implements View.OnClickListener, OnDateSetListener {

	protected RecyclerView recyclerView;
	protected SwipeRefreshLayout swipeRefresh;
	private TextView dateText;
	private ImageView todaySelectIcon;
	private ImageView selectDateIcon;

	protected TimePickerDialog.Builder datePickerBuilder;
	/**
	 * Pages start at 1. Every restart path (refresh, today, date pick, retry) sets it back to 1 so
	 * the result handler clears dataList instead of appending.
	 */
	protected int page = 1;
	/**
	 * Bills are loaded for the day of this timestamp. It starts at now, so the first load shows
	 * today.
	 */
	protected long filterTime = System.currentTimeMillis();

	/**
	 * Subclasses hand this list to their adapter and clear it when page 1 arrives.
	 */
	protected List<BillItemEntity> dataList = new ArrayList<>();

	/**
	 * Set by the subclass in initRecyclerView, over dataList.
	 */
	protected BillBaseAdapter adapter;

    /**
     * The layout comes from the subclass's @ContentView; its views are looked up before the date
     * picker and the list are set up.
     */
    @Override
    protected void init() {
        initViews();
	    initDatePicker();
	    initRecyclerView();
	    initListeners();
    }

    protected void initViews() {
	    recyclerView = findViewById(R.id.recyclerView);
	    swipeRefresh = findViewById(R.id.swipe_refresh);
	    dateText = findViewById(R.id.tv_date);
	    todaySelectIcon = findViewById(R.id.iv_today_select);
	    selectDateIcon = findViewById(R.id.tv_selector_date);
    }

    protected void initDatePicker() {
	    // Shows today, matching the initial filterTime.
	    updateDateText(System.currentTimeMillis());
	    datePickerBuilder = new TimePickerDialog.Builder()
			    .setType(Type.YEAR_MONTH_DAY)
			    .setTitleStringId("日期选择")
			    .setThemeColor(getResources().getColor(R.color.line_background))
			    .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
			    .setWheelItemTextSelectorColor(getResources().getColor(R.color.black))
			    .setCallBack(this);
    }

    /**
     * Subclasses create their adapter over dataList here, attach it and start the first load.
     */
    protected void initRecyclerView() {
    }

    protected void updateDateText(long date) {
	    dateText.setText(TimeUtils.formatTime(date, "yyyy-MM-dd"));
    }

    protected void initListeners() {
	    todaySelectIcon.setOnClickListener(this);
	    selectDateIcon.setOnClickListener(this);
	    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
			    // A refresh restarts at page 1 so the result replaces the list rather than
			    // appending to it.
			    page = 1;
			    loadBills();
		    }
	    });
    }

	@Override
	public void showNetworkErr() {
		// Error handlers reach this only for page 1, so stopping the spinner here ends a failed
		// refresh.
		swipeRefresh.setRefreshing(false);
		super.showNetworkErr();
	}

	/**
	 * A failed first page shows the error view; a failed later page lets the footer offer a retry.
	 */
	protected void showError(String error) {
		if (page == 1) {
			showNetworkErr();
		} else {
			page--;
			adapter.loadMoreFail();
			toast(error);
		}
	}

	protected abstract void loadBills();

    @Override
    public void onClick(View v) {
	    switch (v.getId()) {
		    case R.id.iv_today_select:
			    page = 1;
			    filterTime = System.currentTimeMillis();
			    updateDateText(filterTime);
			    showLoading();
			    loadBills();
			    break;
		    case R.id.tv_selector_date:
			    // Each tap builds a new dialog from the shared builder, and the chosen date comes
			    // back through onDateSet.
			    datePickerBuilder.build().show(getSupportFragmentManager(), "year_month_day");
			    break;
	    }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long milliseconds) {
	    this.filterTime = milliseconds;
	    updateDateText(milliseconds);
	    // A new date restarts paging for that day.
	    page = 1;
	    showLoading();
	    loadBills();
    }

	@Override
	public View.OnClickListener getLoadListener() {
		return v -> {
			page = 1;
			showLoading();
			loadBills();
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (datePickerBuilder != null) {
			// Clears the callback so the builder no longer references this activity after destroy.
			datePickerBuilder.setCallBack((OnDateSetListener) null);
			datePickerBuilder = null;
		}
	}
}
