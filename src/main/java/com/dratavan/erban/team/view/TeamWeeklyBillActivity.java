/*
 * Shows a team's weekly currency bill as a header of totals above a paged list of transaction
 * records. Each resume, pull-to-refresh or load-more calls loadBills, which fetches the page held
 * in page, fills the header through setSummary, then replaces or appends rows and advances page
 * only when records arrive. updateEmptyState then reads page to tell an empty first page from a
 * later result, showing the empty view and disabling load-more in the first case. The header's
 * search row opens the bill search screen for the same team.
 */
package com.dratavan.erban.team.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.FamilyCurrencyBinding;
import com.dratavan.erban.team.adapter.TeamWeeklyBillAdapter;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.xchat_android_core.team.bean.TeamTransactionRecordInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.NumberFormatUtils;

import java.util.List;

@ContentView(value = R.layout.activity_team_weekly_bill)
public class TeamWeeklyBillActivity extends BaseBindingActivity<FamilyCurrencyBinding> implements OnRefreshLoadMoreListener {

    private String teamId;
    private TeamRepository billRepo;
    private TeamWeeklyBillAdapter billAdapter;
    /**
     * The next page to request, counted from 1. Refresh resets it to 1, and it is incremented only
     * after a non-empty page, so after pages 1 and 2 load it holds 3.
     */
    private int page = 1;
    private View emptyView;
    private View headerView;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamWeeklyBillActivity.class);
        intent.putExtra("EXTRA_ID", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        initTitleBar(getString(R.string.title_team_statistics));
        teamId = getIntent().getStringExtra("EXTRA_ID");
        mBinding.rvFamilyCurrency.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        billAdapter = new TeamWeeklyBillAdapter(this);
        billAdapter.setEnableLoadMore(true);
        mBinding.rvFamilyCurrency.setAdapter(billAdapter);
        mBinding.swipeRefresh.setOnRefreshLoadMoreListener(this);
        billRepo = new TeamRepository();
        mBinding.setClickListener(this);

        // The empty view is inflated without a parent, which leaves it with no layout params, so
        // explicit match-parent width and wrap-content height are set here.
        emptyView = LayoutInflater.from(this).inflate(R.layout.fragment_no_data, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_team_currency_bill, null, false);
        billAdapter.setHeaderView(headerView);
        billAdapter.setHeaderAndEmpty(true);

        headerView.findViewById(R.id.ll_search).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, including each return from the search screen.
        refresh();
    }

    private void refresh() {
        page = 1;
        loadBills();
    }

    private void loadBills() {
        billRepo.getWeeklyBill(teamId, page)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((data, t) -> {
                    // On failure only the spinner that matches the request kind is stopped; the
                    // header, the rows and page keep their values, so the next load-more asks for
                    // the same page again.
                    if (t != null) {
                        if (page == 1) {
                            mBinding.swipeRefresh.finishRefresh();
                        } else {
                            mBinding.swipeRefresh.finishLoadMore();
                        }
                        return;
                    }
                    // The header is refreshed from every successful response, even one with no
                    // records, and both amounts are rounded down.
                    setSummary(NumberFormatUtils.formatRoundDown(data.getWeekAmount()), NumberFormatUtils.formatRoundDown(data.getTotalAmount()));
                    List<TeamTransactionRecordInfo> datas = data.getWeekRecords();
                    if (!CollectionUtils.isEmpty(datas)) {
                        billAdapter.setEnableLoadMore(true);
                        mBinding.swipeRefresh.setEnableLoadMore(true);
                        if (page == 1) {
                            billAdapter.setNewData(datas);
                            mBinding.swipeRefresh.finishRefresh();
                        } else {
                            billAdapter.addData(datas);
                            mBinding.swipeRefresh.finishLoadMore();
                        }
                        ++page;
                    } else if (page == 1) {
                        billAdapter.setNewData(datas);
                    }
                    updateEmptyState();
                });
    }

    /**
     * Runs after each successful response, once page has already advanced. If page is still 1, the
     * first page was empty, so the empty view is set and load-more is turned off in both the
     * adapter and the layout. For example, a first page of 10 records makes page 2, so only
     * finishLoadMore runs.
     */
    private void updateEmptyState() {
        if (page == 1) {
            mBinding.swipeRefresh.finishRefresh();
            billAdapter.setEmptyView(emptyView);
            billAdapter.setEnableLoadMore(false);
            mBinding.swipeRefresh.setEnableLoadMore(false);
        } else {
            mBinding.swipeRefresh.finishLoadMore();
        }
    }


    /**
     * The first argument (the week amount from loadBills) goes to the balance view as is, and the
     * second (the total) goes to the income view followed by the currency name. getMyFamily must
     * return a family, because its currency name is read on every call.
     */
    public void setSummary(String balance, String income) {
        String money = FamilyModel.Instance().getMyFamily().getMoneyName();
        ((TextView) headerView.findViewById(R.id.tv_team_currency_weekly_bill)).setText(getString(R.string.text_team_currency_weekly_bill, money));
        ((TextView) headerView.findViewById(R.id.tv_team_currency_balance)).setText(balance);
        ((TextView) headerView.findViewById(R.id.tv_team_currency_income)).setText(income + money);
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Stops without a request when offline or when no rows are loaded yet, so paging needs a
        // non-empty first page.
        if (!NetworkUtil.isNetAvailable(this)) {
            mBinding.swipeRefresh.finishLoadMore();
            return;
        }
        if (CollectionUtils.isEmpty(billAdapter.getData())) {
            mBinding.swipeRefresh.finishLoadMore();
            return;
        }
        loadBills();
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetAvailable(this)) {
            mBinding.swipeRefresh.finishRefresh();
            return;
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                TeamWeeklyBillSearchActivity.start(this, teamId);
                break;
        }
    }

}
