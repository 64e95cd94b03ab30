/*
 * Shows a paged four-column grid of family games and opens a tapped game's link in a web view when
 * the user belongs to a family. Rows arrive through the presenter's refresh and loadMore Singles:
 * onResume loads only while the adapter is empty, a swipe refresh replaces the rows, and scrolling
 * near the end appends the next page. On creation it also fetches the user's family info and
 * closes the screen when that info reports games switched off. List requests put their Disposable
 * into mCompositeDisposable, while the family-info request is bound to the activity's destroy
 * event.
 */
package com.dratavan.erban.family.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.family.view.adapter.FamilyGameListAdapter;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.family.bean.FamilyGameInfo;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.dratavan.erban.family.presenter.FamilyGameListPresenter;
import com.dratavan.erban.family.contract.FamilyGameListView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

@CreatePresenter(FamilyGameListPresenter.class)
public class FamilyGameListActivity extends BaseMvpActivity<FamilyGameListView, FamilyGameListPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, FamilyGameListView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FamilyGameListAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FamilyGameListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_game_list);
        initTitleBar(getString(R.string.family_games));

        // The inflated layout must contain these two ids, or the calls below fail on a null view.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four items per row; the search header added below is also one of the adapter's rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter starts with no rows, so the first onResume finds it empty and starts the
        // initial load.
        adapter = new FamilyGameListAdapter(this, null);

        View header = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        adapter.addHeaderView(header);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FamilyGameInfo gameInfo = (FamilyGameInfo) adapter.getData().get(position);
                // Membership is checked at tap time against the model's cached family, so a user
                // without one gets a toast instead of the game link.
                if (null != FamilyModel.Instance().getMyFamily()) {
                    FamilyGameInfo familyGameInfo = (FamilyGameInfo) adapter.getData().get(position);
                    CommonWebViewActivity.start(FamilyGameListActivity.this, familyGameInfo.getLink());
                } else {
                    FamilyGameListActivity.this.toast("没在此家族,不能玩该家族的游戏哦~");
                }
            }
        });
        // Load-more is tied to the recycler view, so onLoadMoreRequested fires when the user
        // scrolls near the end, and handleLoadMoreList either appends or ends paging.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        // Runs the family switch check once per creation, separately from the list load in
        // onResume.
        showGiftDialog();
    }

    /**
     * Does nothing when the user has no family. Lookup errors are ignored, so a failed request
     * leaves the screen open.
     */
    private void showGiftDialog() {
        //调用族族信息获取后台开关
        if (null != FamilyModel.Instance().getMyFamily()) {
            FamilyModel.Instance().loadFamilySimpleInfo(FamilyModel.Instance().getMyFamily().getFamilyId())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SingleObserver<FamilyInfo>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(FamilyInfo response) {
                            handleFamilyInfo(response);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    public void handleFamilyInfo(FamilyInfo familyInfo) {
        // The screen closes only when the loaded family reports games off; otherwise nothing
        // changes.
        if (!familyInfo.isOpenGame()) {
            FamilyGameListActivity.this.toast("已关闭家族游戏.");
            FamilyGameListActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is skipped when rows are already shown, so coming back from the web view keeps
        // the current list and its pages.
        if (CollectionUtils.isEmpty(adapter.getData())) {
            // The spinner is started by hand because a programmatic load does not trigger the
            // swipe gesture's indicator.
            refreshLayout.setRefreshing(true);
            getMvpPresenter().refresh().subscribe(new SingleObserver<List<FamilyGameInfo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onSuccess(List<FamilyGameInfo> familyGameInfos) {
                    handleList(familyGameInfos);
                }

                @Override
                public void onError(Throwable e) {
                    // Unlike onRefresh, a failed first load only stops the spinner and toasts,
                    // without the network-error status.
                    refreshLayout.setRefreshing(false);
                    toast(e.getMessage());
                }
            });
        }
    }

    /**
     * A null or empty result leaves the adapter's rows as they are and shows the no-data state.
     */
    public void handleList(List<FamilyGameInfo> familyGameInfos) {
        refreshLayout.setRefreshing(false);
        if (!CollectionUtils.isEmpty(familyGameInfos)) {
            adapter.setNewData(familyGameInfos);
        } else {
            showNoData();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner, so only the outcome handlers need to stop
        // it.
        getMvpPresenter().refresh().subscribe(new SingleObserver<List<FamilyGameInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<FamilyGameInfo> familyGameInfos) {
                handleRefreshList(familyGameInfos);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                showNetworkErr();
                toast(e.getMessage());
            }
        });
    }

    /**
     * Differs from handleList by clearing the status view first, so an earlier no-data or
     * network-error state goes away once games arrive.
     */
    public void handleRefreshList(List<FamilyGameInfo> familyGameInfos) {
        refreshLayout.setRefreshing(false);
        if (!CollectionUtils.isEmpty(familyGameInfos)) {
            hideStatus();
            adapter.setNewData(familyGameInfos);
        } else {
            showNoData();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // On error the loading state is ended with loadMoreComplete, so a later scroll can request
        // the page again.
        getMvpPresenter().loadMore().subscribe(new SingleObserver<List<FamilyGameInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<FamilyGameInfo> familyGameInfos) {
                handleLoadMoreList(familyGameInfos);
            }

            @Override
            public void onError(Throwable e) {
                adapter.loadMoreComplete();
                toast(e.getMessage());
            }
        });
    }

    public void handleLoadMoreList(List<FamilyGameInfo> familyGameInfos) {
        // An empty page calls loadMoreEnd(true), which stops further load-more requests and hides
        // the end footer; a non-empty page ends loading and is appended after the current rows.
        if (CollectionUtils.isEmpty(familyGameInfos)) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
            adapter.addData(familyGameInfos);
        }
    }
}
