package com.pelridor.erban.ui.bills;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.libcommon.base.factory.PresenterBinding;
import com.pelridor.xchat_core.bills.BillPresenter;
import com.pelridor.xchat_core.bills.IBillView;
import com.pelridor.xchat_core.bills.bean.BillItemEntity;
import com.pelridor.xchat_core.bills.bean.NobleBillListInfo;
import com.pelridor.xchat_framework.util.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the bill screens. It holds the date filter, the page counter and the shared row list,
 * and subclasses supply loadData and the adapter.
 */
@PresenterBinding(BillPresenter.class)
public abstract class BillBaseActivity extends BaseMvpActivity<IBillView, BillPresenter>
		implements View.OnClickListener, OnDateSetListener, IBillView {

	protected RecyclerView recyclerView;
	protected SwipeRefreshLayout refreshLayout;
	private TextView dateText;
	private ImageView todaySelectIcon;
	private ImageView selectDateIcon;

	protected TimePickerDialog.Builder datePickerBuilder;
	/**
	 * Pages start at 1. Every restart path (refresh, today, date pick, retry) sets it back to 1 so
	 * the result handler clears billItems instead of appending.
	 */
	protected int page = 1;
	/**
	 * Bills are loaded for the day of this timestamp. It starts at now, so the first load shows
	 * today.
	 */
	protected long selectedTime = System.currentTimeMillis();

	protected BillBaseActivity activity;

	/**
	 * Subclasses hand this list to their adapter and clear it when page 1 arrives.
	 */
	protected List<BillItemEntity> billItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override this to pick their own layout before initViews looks up views in it.
        setContentView(showGiftDialog());
	    // Must be set before initDatePicker, which passes it as the picker callback.
	    activity = this;
        initViews();
	    initDatePicker();
	    initListeners();
    }

    protected int showGiftDialog() {
	    return R.layout.activity_bills;
    }

    protected void initViews() {
	    recyclerView = findViewById(R.id.recyclerView);
	    refreshLayout = findViewById(com.pelridor.tutu.R.id.gu);
	    dateText = findViewById(R.id.tv_date);
	    todaySelectIcon = findViewById(R.id.iv_today_select);
	    selectDateIcon = findViewById(R.id.tv_selector_date);
    }

    protected void initDatePicker() {
	    // Shows today, matching the initial selectedTime.
	    updateDateText(System.currentTimeMillis());
	    datePickerBuilder = new TimePickerDialog.Builder()
			    .setType(Type.YEAR_MONTH_DAY)
			    .a("日期选择")
			    .a(getResources().getColor(R.color.line_background))
			    .b(getResources().getColor(R.color.timetimepicker_default_text_color))
			    .c(getResources().getColor(R.color.black))
			    .setCallBack(activity);
    }

    protected void updateDateText(long date) {
	    dateText.setText(TimeFormatUtils.format(date, "yyyy-MM-dd"));
    }

    protected void initListeners() {
	    todaySelectIcon.setOnClickListener(this);
	    selectDateIcon.setOnClickListener(this);
	    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
			    // A refresh restarts at page 1 so the result replaces the list rather than
			    // appending to it.
			    page = 1;
			    loadData();
		    }
	    });
    }

	@Override
	public void showNetworkErr() {
		// Error handlers reach this only for page 1, so stopping the spinner here ends a failed
		// refresh.
		refreshLayout.setRefreshing(false);
		super.showNetworkErr();
	}

	protected abstract void loadData();

    @Override
    public void onClick(View v) {
	    switch (v.getId()) {
		    case R.id.iv_today_select:
			    page = 1;
			    selectedTime = System.currentTimeMillis();
			    updateDateText(selectedTime);
			    showDefaultStatus();
			    loadData();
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
	    this.selectedTime = milliseconds;
	    updateDateText(milliseconds);
	    // A new date restarts paging for that day.
	    page = 1;
	    showDefaultStatus();
	    loadData();
    }

	@Override
	public View.OnClickListener getRetryListener() {
		return v -> {
			page = 1;
			showDefaultStatus();
			loadData();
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

	/**
	 * These are empty by default; only the noble bill screen overrides them.
	 */
	@Override
	public void onLoadNobleRecordSuccess(NobleBillListInfo bills) {
	}

	@Override
	public void onLoadNobleRecordFail() {

	}
}
