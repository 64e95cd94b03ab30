/*
 * Shows one family member's currency bills as a paged list. The list can be reloaded by
 * pull-to-refresh, extended by scroll-to-end load-more, or restarted for a month chosen in a
 * year-month picker opened from the adapter's date header. The member uid comes from the start
 * intent, and refreshTag goes with every presenter request. The presenter reports back through
 * showBills and showError, which decide whether the swipe spinner or the load-more footer is
 * reset.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.family.view.adapter.FamilyCurrencyBillAdapter;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_core.family.bean.VMBillItemInfo;
import com.dratavan.erban.family.presenter.FamilyMemberCurrencyPresenter;
import com.dratavan.erban.family.contract.FamilyBillView;

import java.util.List;

@CreatePresenter(FamilyMemberCurrencyPresenter.class)
public class FamilyMemberCurrencyActivity extends BaseMvpActivity<FamilyBillView, FamilyMemberCurrencyPresenter> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, OnDateSetListener, FamilyBillView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FamilyCurrencyBillAdapter billAdapter;
    /**
     * Read from the "KEY_EXTRA_1" extra, and 0 when that extra is missing; it is sent to the
     * presenter as a decimal string.
     */
    private long memberUid;
    /**
     * Sent with memberUid on every first-page and next-page request. After onCreate or
     * pull-to-refresh it holds the current time in milliseconds, and after onDateSet it holds the
     * picked month's milliseconds. Load-more therefore keeps using the value from the last
     * first-page load.
     */
    private String refreshTag;
    protected TimePickerDialog.Builder yearMonthPicker;

    public static void start(Context context, long uid) {
        Intent intent = new Intent(context, FamilyMemberCurrencyActivity.class);
        intent.putExtra("KEY_EXTRA_1", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberUid = getIntent().getLongExtra("KEY_EXTRA_1", 0);
        setContentView(R.layout.activity_family_member_currency);
        initTitleBar(getString(R.string.family_currency));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_family_currency);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        billAdapter = new FamilyCurrencyBillAdapter(this, null);
        billAdapter.setEnableLoadMore(true);
        billAdapter.setOnLoadMoreListener(this, recyclerView);
        //点击时间头回调
        billAdapter.setListener(new FamilyCurrencyBillAdapter.OnDateClickListener() {
            @Override
            public void onDateClick() {
                // Builds a fresh dialog from the shared builder on each tap. yearMonthPicker is
                // assigned further down in onCreate, but it is only read here when the header is
                // tapped, and by then it is set.
                yearMonthPicker.build().show(getSupportFragmentManager(), "year_month");
            }
        });
        recyclerView.setAdapter(billAdapter);
        // This activity is the builder's callback, so the picked month arrives in onDateSet.
        yearMonthPicker = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH)
                .setTitleStringId("日期选择")
                .setThemeColor(getResources().getColor(R.color.line_background))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.black))
                .setCallBack(this);
        refreshTag = String.valueOf(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //数据为空时，加载数据
        if (CollectionUtils.isEmpty(getMvpPresenter().getBillItems())) {
            refreshLayout.setRefreshing(true);
            getMvpPresenter().loadFirstPage(refreshTag, String.valueOf(memberUid));
        }
    }

    @Override
    public void onRefresh() {
        refreshTag = String.valueOf(System.currentTimeMillis());
        getMvpPresenter().loadFirstPage(refreshTag, String.valueOf(memberUid));
    }

    @Override
    public void onLoadMoreRequested() {
        getMvpPresenter().loadNextPage(refreshTag, String.valueOf(memberUid));
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
        refreshTag = String.valueOf(millSeconds);
        getMvpPresenter().loadFirstPage(refreshTag, String.valueOf(memberUid));
    }

    /**
     * Page 1 replaces the adapter data and stops the spinner. For later pages, a positive pageSize
     * marks load-more complete and redraws the list; the page's items are not passed to the
     * adapter in this call. A pageSize of 0 ends load-more with the footer hidden.
     */
    @Override
    public void showBills(List<VMBillItemInfo> vmBillItemInfoList, int page, int pageSize) {
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            billAdapter.setNewData(vmBillItemInfoList);
        } else {
            if (pageSize > 0) {
                billAdapter.loadMoreComplete();
                billAdapter.notifyDataSetChanged();
            } else {
                billAdapter.loadMoreEnd(true);
            }
        }
    }

    /**
     * Uses the spinner state to tell which request failed. A showing spinner means a first-page
     * load; otherwise the load-more footer is switched to its failed state. The message is toasted
     * in both cases.
     */
    @Override
    public void showError(String errorMessage) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else {
            billAdapter.loadMoreFail();
        }
        toast(errorMessage);
    }


}
