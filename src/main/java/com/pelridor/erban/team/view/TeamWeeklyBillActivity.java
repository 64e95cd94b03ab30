/*
 * Shows a team's weekly transaction records, page by page, under a header that holds the weekly
 * and total amounts. onResume restarts at page 1 through loadFirstPage. loadBills fetches the page
 * in the page field, fills the header and adapter, and advances the counter. finishLoad then ends
 * the refresh layout's state. The refresh callbacks a and a_ reuse loadBills and loadFirstPage,
 * and all of them share the page counter.
 */
package com.pelridor.erban.team.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.f.d;
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityTeamWeeklyBillBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.util.AmountFormatter;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.team.adapter.TeamWeeklyBillAdapter;
import com.pelridor.erban.team.repository.TeamRepository;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.team.bean.TeamTransactionRecordInfo;

import java.util.List;

@LayoutId(layoutId = R.layout.activity_team_weekly_bill)
public class TeamWeeklyBillActivity extends BaseBindingActivity<ActivityTeamWeeklyBillBinding>
        implements d {
    private String teamId;
    private TeamRepository teamRepository;
    /**
     * Next page to request. It is reset to 1 by loadFirstPage and incremented only after a
     * non-empty page arrives.
     */
    private int page = 1;
    private TeamWeeklyBillAdapter billAdapter;
    private View headerView;
    private View emptyView;

    @Override
    protected void initView() {
        initTitleBar(getString(R.string.title_team_statistics));
        teamId = getIntent().getStringExtra("EXTRA_ID");
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        billAdapter = new TeamWeeklyBillAdapter(this);
        billAdapter.setEnableLoadMore(true);
        binding.recyclerView.setAdapter(billAdapter);
        // Registers this activity, which implements d, as the refresh layout's listener; a and a_
        // below are its callbacks.
        binding.refreshLayout.a(this);

        this.teamRepository = new TeamRepository();
        binding.setClick(this);
        // Inflated once and installed by finishLoad when the first page is empty or fails.
        emptyView = LayoutInflater.from(this).inflate(
                R.layout.fragment_no_data, null, false);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(layoutParams);

        headerView = LayoutInflater.from(this).inflate(R.layout.header_team_currency_bill, null, false);
        billAdapter.setHeaderView(headerView);
        // Keeps the header with its amounts visible while the empty view is shown.
        billAdapter.setHeaderAndEmpty(true);

        // The search row inside the header is handled by onClick, which opens the search screen.
        headerView.findViewById(R.id.ll_search).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, including when coming back from the search screen.
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        loadBills();
    }

    private void loadBills() {
        teamRepository.getWeeklyBill(teamId, page)
                .a(bindToLifecycle())
                .b(io.reactivex.e.a.a())
                .a(io.reactivex.android.b.a.a())
                .a((info, throwable) -> {
                    // On failure the header keeps its old amounts, and finishLoad decides the
                    // refresh state from the page that was requested.
                    if (throwable != null) {
                        throwable.printStackTrace();
                        finishLoad();
                        return;
                    }
                    // The header is rewritten from every successful response, whether it is page 1
                    // or a later page.
                    showSummary(AmountFormatter.format(info.getWeekAmount()),
                            AmountFormatter.format(info.getTotalAmount()));
                    List<TeamTransactionRecordInfo> records = info.getWeekRecords();
                    if (!CollectionUtils.isEmpty(records)) {
                        billAdapter.setEnableLoadMore(true);
                        binding.refreshLayout.a(true);
                        // Page 1 replaces the rows and later pages append, then the counter moves
                        // on.
                        if (page == 1) {
                            billAdapter.setNewData(records);
                            binding.refreshLayout.l();
                        } else {
                            billAdapter.addData(records);
                            binding.refreshLayout.m();
                        }
                        page++;
                    } else if (page == 1) {
                        billAdapter.setNewData(records);
                    }
                    // Runs after page++. For example, a first page with 10 records moves page from
                    // 1 to 2, so the else branch calls m(). Only an empty or failed first page
                    // reaches the branch that sets the empty view and calls a(false).
                    finishLoad();
                });
    }

    private void finishLoad() {
        if (page == 1) {
            binding.refreshLayout.l();
            billAdapter.setEmptyView(emptyView);
            billAdapter.setEnableLoadMore(false);
            binding.refreshLayout.a(false);
        } else {
            binding.refreshLayout.m();
        }
    }

    public void showSummary(String amount, String allAmount) {
        // The unit name is read from the current user's family on each call.
        String moneyName = FamilyModel.Instance().getMyFamily().getMoneyName();

        TextView tvTime = headerView.findViewById(R.id.tv_team_currency_weekly_bill);
        tvTime.setText(getString(R.string.text_team_currency_weekly_bill, moneyName));

        TextView tvCurrency = headerView.findViewById(R.id.tv_team_currency_balance);
        tvCurrency.setText(amount);

        TextView tvAmount = headerView.findViewById(R.id.tv_team_currency_income);
        // The unit is appended to the total only; the weekly balance text is shown as formatted.
        tvAmount.setText(allAmount + moneyName);
    }

    @Override
    public void a(h refreshLayout) {
        // With no network it calls m() and sends no request.
        if (!NetworkUtil.isNetAvailable(this)) {
            binding.refreshLayout.m();
            return;
        }
        // With no rows there is nothing to continue, so it calls m(). Otherwise it requests the
        // page the counter points at.
        if (CollectionUtils.isEmpty(billAdapter.getData())) {
            binding.refreshLayout.m();
        } else {
            loadBills();
        }
    }

    @Override
    public void a_(h refreshLayout) {
        // With no network it calls l() and returns; otherwise it restarts from page 1.
        if (!NetworkUtil.isNetAvailable(this)) {
            binding.refreshLayout.l();
            return;
        }
        loadFirstPage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                TeamWeeklyBillSearchActivity.start(this, teamId);
                break;
        }
    }

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamWeeklyBillActivity.class);
        intent.putExtra("EXTRA_ID", teamId);
        context.startActivity(intent);
    }
}
