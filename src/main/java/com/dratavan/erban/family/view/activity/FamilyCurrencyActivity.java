/*
 * Shows a family's currency account: a header with balance, income and expenditure, and under it a
 * paged list of bill entries for a chosen time, backed by FamilyCurrencyPresenter. The presenter's
 * loadSummary Single fills the header through bindMoneyInfo, while loadFirstPage and loadNextPage
 * report back through the FamilyBillView callbacks showBills and showError. currentMonth is the
 * shared state passed to every page request; onCreate and pull-to-refresh set it to now, and the
 * date picker replaces it. Every RxJava subscription made here is added to the base class's
 * mCompositeDisposable.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.family.view.adapter.FamilyCurrencyBillAdapter;
import com.dratavan.erban.family.view.dialog.FamilyCurrencyContributionDialog;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.family.bean.VMBillItemInfo;
import com.dratavan.xchat_android_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.dratavan.erban.family.presenter.FamilyCurrencyPresenter;
import com.dratavan.erban.family.contract.FamilyBillView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * The activity is its own refresh, load-more, date-picker and bill-view listener, so each of those
 * callbacks lands in a method of this class.
 */
@CreatePresenter(value = FamilyCurrencyPresenter.class)
public class FamilyCurrencyActivity extends BaseMvpActivity<FamilyBillView, FamilyCurrencyPresenter> implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, OnDateSetListener, FamilyBillView {

    /**
     * A builder, not a dialog: build() runs on each date click, so every click shows a fresh
     * picker. onDestroy sets it to null.
     */
    protected TimePickerDialog.Builder datePicker;

    private TextView balanceLabelView;
    private TextView balanceView;
    private ImageView helpIcon;
    private TextView actionButton;

    private TextView incomeView;
    private TextView expenditureView;
    private LinearLayout searchLayout;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView billList;

    private FamilyCurrencyBillAdapter billAdapter;
    /**
     * Holds a millisecond timestamp as a decimal string, not a month number; a picked date turns
     * into String.valueOf(millis).
     */
    private String currentMonth;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FamilyCurrencyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_currency);
        initTitleBar("");

        // The header is inflated with no parent, so its views are looked up on the header itself.
        // It only shows once it is added to the adapter below.
        View header = LayoutInflater.from(this).inflate(R.layout.header_famiy_currency_bill, null, false);
        balanceLabelView = header.findViewById(R.id.tv_family_currency_label);
        balanceView = header.findViewById(R.id.tv_family_currency_balance);
        actionButton = header.findViewById(R.id.tv_action);

        incomeView = header.findViewById(R.id.tv_family_currency_income);
        expenditureView = header.findViewById(R.id.tv_family_currency_expenditure);

        searchLayout = header.findViewById(R.id.ll_search);
        helpIcon = header.findViewById(R.id.iv_family_currency_help);

        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);

        billList = findViewById(R.id.rv_family_currency);
        billList.setItemAnimator(null);
        billList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts with no rows; rows arrive later in showBills.
        billAdapter = new FamilyCurrencyBillAdapter(this, null);
        billAdapter.addHeaderView(header);
        billAdapter.setEnableLoadMore(true);
        // Scrolling billList near the end calls onLoadMoreRequested, which asks for the next page
        // of currentMonth.
        billAdapter.setOnLoadMoreListener(this, billList);
        billAdapter.setListener(new FamilyCurrencyBillAdapter.OnDateClickListener() {
            @Override
            public void onDateClick() {
                // datePicker is assigned later in onCreate. This runs only on a click, and by then
                // it is set.
                datePicker.build().show(getSupportFragmentManager(), "year_month");
            }
        });
        billList.setAdapter(billAdapter);

        // YEAR_MONTH limits the wheels to year and month, and setCallBack routes the chosen time
        // to onDateSet.
        datePicker = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH)
                .setTitleStringId("日期选择")
                .setThemeColor(getResources().getColor(R.color.line_background))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.black))
                .setCallBack(this);
        // The first load in onResume uses the current time.
        currentMonth = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        // Only the bill list is reloaded for the picked time; the header summary is left as it
        // was.
        currentMonth = String.valueOf(millseconds);
        getMvpPresenter().loadFirstPage(currentMonth);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only while the presenter holds no money info, so a resume after that does not
        // reload. Pull-to-refresh and a currency update reload explicitly.
        if (getMvpPresenter().getSummary() == null) {
            // The spinner started here is stopped by showBills for page 1 or by showError.
            refreshLayout.setRefreshing(true);
            getMvpPresenter().loadSummary().subscribe(new SingleObserver<FamilyMoneyManagementInfo>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    // Each subscription goes into mCompositeDisposable instead of being held on its
                    // own.
                    mCompositeDisposable.add(disposable);
                }

                @Override
                public void onSuccess(FamilyMoneyManagementInfo moneyManagementInfo) {
                    bindMoneyInfo(moneyManagementInfo);
                }

                @Override
                public void onError(Throwable e) {
                    // On error this only shows a toast. The spinner keeps going until showBills
                    // for page 1 or showError stops it.
                    toast(e.getMessage());
                }
            });

            // Runs alongside loadSummary, not after it, so the header and the list can finish in
            // either order.
            getMvpPresenter().loadFirstPage(currentMonth);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (datePicker != null) {
            // Detaching the callback stops the builder from keeping a reference to this activity.
            datePicker.setCallBack((OnDateSetListener) null);
            datePicker = null;
        }
    }

    /**
     * Fills the header from one summary. Income and cost get the currency name appended, and only
     * the number is bold: income "12" with name "X" gives "12X" with characters 0 to 2 in bold.
     * One StyleSpan object is set on both strings.
     */
    private void bindMoneyInfo(FamilyMoneyManagementInfo moneyManagementInfo) {
        String moneyName = moneyManagementInfo.getMoneyName();
        String incomeValue = NumberFormatUtils.formatRoundDown(moneyManagementInfo.getIncomeAndCost().getIncome());
        String costValue = NumberFormatUtils.formatRoundDown(moneyManagementInfo.getIncomeAndCost().getCost());

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        balanceLabelView.setText(String.format(getString(R.string.family_currency_balance_label), moneyName));

        SpannableString incomeStr = new SpannableString(incomeValue + moneyName);
        incomeStr.setSpan(styleSpan, 0, incomeValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        incomeView.setText(incomeStr);

        SpannableString expenditureStr = new SpannableString(costValue + moneyName);
        expenditureStr.setSpan(styleSpan, 0, costValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        expenditureView.setText(expenditureStr);

        balanceView.setText(NumberFormatUtils.formatRoundDown(moneyManagementInfo.getTotalAmount()));
        // A position of exactly 10 selects the first layout (title, search, help icon, transfer
        // action). Any other value selects the second. Each bind sets every affected view, so a
        // later bind with another position switches the layout.
        if (moneyManagementInfo.getPosition() == 10) {
            mTitleBar.setTitle(getString(R.string.family_currency));
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FamilyMemberSearchActivity.start(FamilyCurrencyActivity.this, 4);
                }
            });
            helpIcon.setVisibility(View.VISIBLE);
            helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonWebViewActivity.start(FamilyCurrencyActivity.this, UriProvider.getFamilyCurrencyHelpUrl());
                }
            });
            actionButton.setText(String.format(getString(R.string.family_currency_transfer), moneyName));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FamilyMemberListActivity.start(FamilyCurrencyActivity.this, 2);
                }
            });
        } else {

            mTitleBar.setTitle(getString(R.string.family_my_currency));
            searchLayout.setVisibility(View.GONE);
            // INVISIBLE keeps the help icon's space in the layout, while the search row is removed
            // with GONE.
            helpIcon.setVisibility(View.INVISIBLE);

            actionButton.setText(String.format(getString(R.string.family_currency_contribution), moneyName));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Contributing goes through the dialog in showGiftDialog.
                    showGiftDialog();
                }
            });
        }
    }


    /**
     * On page 1 the spinner stops and the rows are replaced only when the list is non-empty, so an
     * empty first page leaves the earlier rows on screen. On a later page, a pageSize above 0 ends
     * the load-more state and redraws; 0 or less marks the list as finished.
     */
    @Override
    public void showBills(List<VMBillItemInfo> familyCurrencyBillItemInfos, int pageIndex, int pageSize) {
        if (pageIndex == 1) {
            refreshLayout.setRefreshing(false);
            if (!CollectionUtils.isEmpty(familyCurrencyBillItemInfos)) {
                billAdapter.setNewData(familyCurrencyBillItemInfos);

            }
        } else {
            if (pageSize > 0) {
                billAdapter.loadMoreComplete();
                billAdapter.notifyDataSetChanged();
            } else {
                billAdapter.loadMoreEnd(true);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing resets the time to now, so a month picked earlier is dropped.
        currentMonth = String.valueOf(System.currentTimeMillis());
        // Unlike onResume, this reloads even when a summary is already held.
        getMvpPresenter().loadSummary().subscribe(new SingleObserver<FamilyMoneyManagementInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void onSuccess(FamilyMoneyManagementInfo moneyManagementInfo) {
                bindMoneyInfo(moneyManagementInfo);
            }

            @Override
            public void onError(Throwable e) {
                toast(e.getMessage());
            }
        });

        getMvpPresenter().loadFirstPage(currentMonth);
    }

    @Override
    public void onLoadMoreRequested() {
        // Next pages use the same currentMonth as the first page, so the picked time stays in
        // force while scrolling.
        getMvpPresenter().loadNextPage(currentMonth);
    }

    @Override
    public void showError(String error) {
        // A running spinner means the failed request came from a first-page or summary load.
        // Otherwise the failure is treated as a load-more failure.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else {
            billAdapter.loadMoreFail();
        }
        toast(error);
    }

    private void showGiftDialog() {
        // The dialog gets the summary the presenter currently holds.
        FamilyCurrencyContributionDialog contributionDialog = new FamilyCurrencyContributionDialog(this, getMvpPresenter().getSummary());
        contributionDialog.setContributionListener(new FamilyCurrencyContributionDialog.ContributionListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogInterface dialog, double contributionCurrency) {
                // The dialog closes before the request starts, so a failure shows only as a toast.
                dialog.dismiss();
                getMvpPresenter().contributeCurrency(contributionCurrency).subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(String s) {
                        onContributionSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast(e.getMessage());
                    }

                    // A local method of this anonymous observer; it shows a fixed toast and does
                    // not read the result string.
                    public void onContributionSuccess(String result) {
                        toast("贡献成功");
                    }
                });
            }
        });
        contributionDialog.show();
    }

}
