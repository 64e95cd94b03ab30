/*
 * Searches a team's weekly transaction records by the text typed in the box and lists the matches
 * page by page. The search button runs searchBills, which resets the page counter and calls
 * loadBills. The refresh callbacks a and a_ reuse the same loadBills and loadFirstPage path.
 * finishLoad shows the no-data state or ends the refresh according to the shared page counter.
 */
package com.pelridor.erban.team.view;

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
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.f.d;
import com.pelridor.erban.R;
import com.pelridor.erban.databinding.ActivityTeamWeeklyBillSearchBinding;
import com.pelridor.erban.base.BaseBindingActivity;
import com.pelridor.erban.libcommon.annotation.LayoutId;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.team.adapter.TeamWeeklyBillAdapter;
import com.pelridor.erban.team.repository.TeamRepository;
import com.pelridor.xchat_core.team.bean.TeamTransactionRecordInfo;

import java.util.List;

@LayoutId(layoutId = R.layout.activity_team_weekly_bill_search)
public class TeamWeeklyBillSearchActivity extends BaseBindingActivity<ActivityTeamWeeklyBillSearchBinding>
        implements d {
    private String teamId;
    private TeamRepository teamRepository;
    /**
     * Next page to request. It is reset by loadFirstPage and incremented only after a non-empty
     * page arrives.
     */
    private int page = 1;
    private TeamWeeklyBillAdapter billAdapter;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamWeeklyBillSearchActivity.class);
        intent.putExtra("EXTRA_ID", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        teamId = getIntent().getStringExtra("EXTRA_ID");
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        billAdapter = new TeamWeeklyBillAdapter(this);
        billAdapter.setEnableLoadMore(true);
        binding.recyclerView.setAdapter(billAdapter);
        // Registers this activity, which implements d, as the refresh layout's listener.
        binding.refreshLayout.a(this);

        this.teamRepository = new TeamRepository();

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        billAdapter.addHeaderView(headerView);
        binding.searchInput.addTextChangedListener(searchWatcher);
        binding.searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Starts hidden; searchWatcher shows it once the box holds text.
        binding.clearButton.setVisibility(View.GONE);

        binding.setClick(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == binding.backButton.getId()) {
            hideIME();
            finish();
        } else if (i == binding.searchButton.getId()) {
            // The keyboard hides only when a search actually started.
            if (!searchBills(binding.searchInput.getText().toString())) {
                hideIME();
            }
        } else if (i == binding.clearButton.getId()) {
            // Emptying the box fires afterTextChanged, which hides the clear button again.
            binding.searchInput.setText("");
        }
    }

    // Returns true when the input is empty and no search was started.
    private boolean searchBills(String text) {
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Nothing clears this state unless a page with records arrives; an empty or failed first
        // page ends in showNoData instead.
        showLoading();
        // Restarts from page 1 for the new query.
        loadFirstPage();
        return false;
    }

    private void loadFirstPage() {
        page = 1;
        loadBills();
    }

    private void loadBills() {
        // The query is read again from the box on every call, so a later page uses whatever text
        // is in the box at that moment.
        teamRepository.searchWeeklyBill(teamId, binding.searchInput.getText().toString(), page)
                .a(bindToLifecycle())
                .b(io.reactivex.e.a.a())
                .a(io.reactivex.android.b.a.a())
                .a((info, throwable) -> {
                    if (throwable != null) {
                        throwable.printStackTrace();
                        finishLoad();
                        return;
                    }
                    List<TeamTransactionRecordInfo> records = info.getWeekRecords();
                    if (!CollectionUtils.isEmpty(records)) {
                        hideStatus();
                        // Page 1 replaces the rows and later pages append.
                        if (page == 1) {
                            billAdapter.setNewData(records);
                            binding.refreshLayout.l();
                        } else {
                            billAdapter.addData(records);
                            binding.refreshLayout.m();
                        }
                        page++;
                    }
                    // Runs after page++. For example, a first page with 6 matches moves page to 2,
                    // so the else branch calls m(). An empty or failed first page keeps page at 1
                    // and shows no data.
                    finishLoad();
                });
    }

    private void finishLoad() {
        if (page == 1) {
            showNoData();
            binding.refreshLayout.l();
        } else {
            binding.refreshLayout.m();
        }
    }

    @Override
    public void a(h refreshLayout) {
        if (!NetworkUtil.isNetAvailable(this)) {
            binding.refreshLayout.m();
            return;
        }
        // With no rows it only calls m(). Otherwise it requests the page the counter points at,
        // using the current box text.
        if (CollectionUtils.isEmpty(billAdapter.getData())) {
            binding.refreshLayout.m();
        } else {
            loadBills();
        }
    }

    @Override
    public void a_(h refreshLayout) {
        // With no network it calls l() and returns; otherwise it reruns the search from page 1.
        if (!NetworkUtil.isNetAvailable(this)) {
            binding.refreshLayout.l();
            return;
        }
        loadFirstPage();
    }

    /**
     * Created with the activity, so it exists before initView registers it; it only toggles the
     * clear button with the box's emptiness.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                binding.clearButton.setVisibility(View.GONE);
            } else {
                binding.clearButton.setVisibility(View.VISIBLE);
            }
        }
    };
}
