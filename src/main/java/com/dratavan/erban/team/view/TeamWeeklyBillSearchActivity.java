/*
 * Searches a team's weekly bill records by text and shows the results page by page. The search
 * button runs search, which shows loading and calls reset to request page 1 through loadResults;
 * pull-to-refresh repeats that without showing loading, and load-more requests the current page.
 * loadResults replaces or appends rows and advances page only when records arrive.
 * updateEmptyState then uses page to treat an empty first page as no results.
 */
package com.dratavan.erban.team.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.FamilyCurrencySearchBinding;
import com.dratavan.erban.team.adapter.TeamWeeklyBillAdapter;
import com.dratavan.erban.team.model.TeamRepository;
import com.dratavan.xchat_android_core.team.bean.TeamTransactionRecordInfo;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.List;

@ContentView(value = R.layout.activity_team_weekly_bill_search)
public class TeamWeeklyBillSearchActivity extends BaseBindingActivity<FamilyCurrencySearchBinding> implements OnRefreshLoadMoreListener {
    private String teamId;
    private TeamWeeklyBillAdapter billAdapter;
    private TeamRepository billRepo;
    /**
     * The next page to request for the current query, counted from 1; each new search or refresh
     * resets it to 1.
     */
    private int page = 1;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamWeeklyBillSearchActivity.class);
        intent.putExtra("EXTRA_ID", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        teamId = getIntent().getStringExtra("EXTRA_ID");
        mBinding.rvFamilyCurrency.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        billAdapter = new TeamWeeklyBillAdapter(this);
        billAdapter.setEnableLoadMore(true);
        mBinding.rvFamilyCurrency.setAdapter(billAdapter);
        mBinding.swipeRefresh.setOnRefreshLoadMoreListener(this);
        billRepo = new TeamRepository();
        View header = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        billAdapter.addHeaderView(header);
        mBinding.searchEdit.addTextChangedListener(searchWatcher);
        mBinding.searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The clear icon starts hidden, and the watcher shows it once the field holds text.
        mBinding.ivClear.setVisibility(View.GONE);
        mBinding.setClickListener(this);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                mBinding.ivClear.setVisibility(View.GONE);
            } else {
                mBinding.ivClear.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Back hides the keyboard and closes the screen; the search button runs the field's text and
     * hides the keyboard only when a query started; clear empties the field.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mBinding.ivBack.getId()) {
            hideIME();
            finish();
        } else if (v.getId() == mBinding.tvSearch.getId()) {
            if (!search(mBinding.searchEdit.getText().toString())) {
                hideIME();
            }
        } else if (v.getId() == mBinding.ivClear.getId()) {
            mBinding.searchEdit.setText("");
        }
    }

    // Returns true when the input is empty and no search was started.
    private boolean search(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            return true;
        }
        showLoading();
        // This loading state is cleared by hideStatus on an error or on a non-empty result,
        // whereas an empty first page goes to showNoData instead.
        reset();
        return false;
    }

    private void reset() {
        page = 1;
        loadResults();
    }

    private void loadResults() {
        // The query is read from the edit field on every request rather than kept from the search
        // that started paging.
        billRepo.searchWeeklyBill(teamId, mBinding.searchEdit.getText().toString(), page)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((data, t) -> {
                    // An error or a null response stops both spinners and hides loading without
                    // touching the rows or page, so the same page is requested next time.
                    if (t != null || data == null) {
                        hideStatus();
                        mBinding.swipeRefresh.finishRefresh();
                        mBinding.swipeRefresh.finishLoadMore();
                        return;
                    }
                    List<TeamTransactionRecordInfo> datas = data.getWeekRecords();
                    if (!CollectionUtils.isEmpty(datas)) {
                        hideStatus();
                        if (page == 1) {
                            billAdapter.setNewData(datas);
                            mBinding.swipeRefresh.finishRefresh();
                        } else {
                            billAdapter.addData(datas);
                            mBinding.swipeRefresh.finishLoadMore();
                        }
                        // page advances only after records arrive: pages 1 and 2 with records
                        // leave page at 3, and an empty page 3 then keeps it at 3.
                        ++page;
                    }
                    updateEmptyState();
                });
    }

    /**
     * page still 1 means the first page of this query was empty, so the previous query's rows are
     * cleared and the no-data state is shown; a later empty page keeps the loaded rows.
     */
    private void updateEmptyState() {
        if (page == 1) {
            billAdapter.setNewData(null);
            showNoData();
            mBinding.swipeRefresh.finishRefresh();
        } else {
            mBinding.swipeRefresh.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetAvailable(this)) {
            mBinding.swipeRefresh.finishLoadMore();
            return;
        }
        // Load-more does nothing until a first page has filled the adapter; offline, it only stops
        // the spinner.
        if (CollectionUtils.isEmpty(billAdapter.getData())) {
            mBinding.swipeRefresh.finishLoadMore();
            return;
        }
        loadResults();
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetAvailable(this)) {
            mBinding.swipeRefresh.finishRefresh();
            return;
        }
        // Refresh re-runs page 1 for whatever text the field now holds; offline, it only stops the
        // spinner.
        reset();
    }

}
