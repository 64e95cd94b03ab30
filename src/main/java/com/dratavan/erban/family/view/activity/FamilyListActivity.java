/*
 * Shows the weekly family ranking as a single vertical list, with a title-bar search action and a
 * tap that opens a family's home. The list loads from onResume while the adapter is empty and
 * again on each swipe refresh, both through the presenter's getRankingList and the shared
 * handleList. There is no paging: load-more is off, and each non-empty result replaces the whole
 * adapter content. Errors stop the spinner, show the network-error status and toast the message.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.family.view.adapter.FamilyWeeklyRankBoardAdapter;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.erban.ui.widget.recyclerview.decoration.SpaceItemDecoration;
import com.dratavan.xchat_android_core.family.bean.response.RankingFamilyInfo;
import com.dratavan.erban.family.presenter.FamilyListPresenter;
import com.dratavan.erban.family.contract.FamilyListView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

@CreatePresenter(FamilyListPresenter.class)
public class FamilyListActivity extends BaseMvpActivity<FamilyListView, FamilyListPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, FamilyListView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FamilyWeeklyRankBoardAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FamilyListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_list);
        initTitleBar(getString(R.string.family_weekly_rank_board));

        // The search icon in the title bar opens FamilySearchActivity.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_family_list_search) {
            @Override
            public void performAction(View v) {
                FamilySearchActivity.start(FamilyListActivity.this);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // Adds the divider only when the view has no decoration yet, so it never holds two copies.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getColor(R.color.color_F1F1F1), 0, 1, false));
        }
        adapter = new FamilyWeeklyRankBoardAdapter(this, null);

        View header = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        adapter.addHeaderView(header);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped family's home by its id.
                RankingFamilyInfo familyInfo = (RankingFamilyInfo) adapter.getData().get(position);
                FamilyHomeActivity.start(FamilyListActivity.this, familyInfo.getId());
            }
        });
        // The ranking arrives as one full list, so paging is off and no load-more footer appears.
        adapter.setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips reloading when rows are already shown, so returning from a family page keeps the
        // current list.
        if (CollectionUtils.isEmpty(adapter.getData())) {
            // The spinner is started by hand because a programmatic load does not show the swipe
            // indicator.
            refreshLayout.setRefreshing(true);
            getMvpPresenter().getRankingList().subscribe(new SingleObserver<List<RankingFamilyInfo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onSuccess(List<RankingFamilyInfo> familyList) {
                    handleList(familyList);
                }

                @Override
                public void onError(Throwable e) {
                    refreshLayout.setRefreshing(false);
                    showNetworkErr();
                    toast(e.getMessage());
                }
            });
        }
    }

    /**
     * Shared by the first load and swipe refresh. Data clears any status view before replacing the
     * rows, while a null or empty list shows the no-data state and keeps the old rows.
     */
    public void handleList(List<RankingFamilyInfo> familyList) {
        refreshLayout.setRefreshing(false);
        if (familyList != null && familyList.size() > 0) {
            hideStatus();
            adapter.setNewData(familyList);
            adapter.notifyDataSetChanged();
        } else {
            showNoData();
        }
    }

    @Override
    public void onRefresh() {
        // Same request as the first load; the gesture supplies the spinner, which handleList or
        // onError stops.
        getMvpPresenter().getRankingList().subscribe(new SingleObserver<List<RankingFamilyInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<RankingFamilyInfo> familyList) {
                handleList(familyList);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                showNetworkErr();
                toast(e.getMessage());
            }
        });
    }

}
