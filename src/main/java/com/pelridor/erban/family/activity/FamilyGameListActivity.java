package com.pelridor.erban.family.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelridor.erban.R;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.family.adapter.FamilyGameListAdapter;
import com.pelridor.erban.libcommon.base.annotation.PresenterBinding;
import com.pelridor.erban.libcommon.util.CollectionUtils;
import com.pelridor.erban.ui.webview.CommonWebViewActivity;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.family.bean.FamilyGameInfo;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.model.FamilyModel;
import com.pelridor.xchat_core.family.presenter.FamilyGameListPresenter;
import com.pelridor.xchat_core.family.view.IFamilyGameListActivityView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Grid of family games with swipe refresh and paged load-more. When the user has a family, the
 * page also asks the server whether family games are open and closes itself if they are not.
 */
@PresenterBinding(FamilyGameListPresenter.class)
public class FamilyGameListActivity extends BaseMvpActivity<IFamilyGameListActivityView, FamilyGameListPresenter>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, IFamilyGameListActivityView {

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
        setTitleBar(getString(R.string.family_games));

        // These two ids come from com.pelridor.tutu.R, not the app's own R. The inflated layout
        // must contain them, or the calls below fail on a null view.
        refreshLayout = (SwipeRefreshLayout) findViewById(com.pelridor.tutu.R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(com.pelridor.tutu.R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter starts with no data. That keeps the isEmpty check in onResume true, so the
        // first resume triggers the initial load.
        adapter = new FamilyGameListAdapter(this, null);

        View header = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null, false);
        adapter.addHeaderView(header);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FamilyGameInfo gameInfo = (FamilyGameInfo) adapter.getData().get(position);
                // Only checks that the user has a family at all. A tap opens the game link in a
                // web view; with no family it shows a toast and nothing opens.
                if (null != FamilyModel.Instance().getMyFamily()) {
                    FamilyGameInfo familyGameInfo = (FamilyGameInfo) adapter.getData().get(position);
                    CommonWebViewActivity.start(FamilyGameListActivity.this, familyGameInfo.getLink());
                } else {
                    FamilyGameListActivity.this.showToast2("没在此家族,不能玩该家族的游戏哦~");
                }
            }
        });
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        // Runs only when the user has a family. It reads the family's games switch from the server
        // and may finish this page.
        showGiftDialog();
    }

    private void showGiftDialog() {
        //调用族族信息获取后台开关
        if (null != FamilyModel.Instance().getMyFamily()) {
            // Bound to DESTROY so handleFamilyInfo cannot run after the activity is gone. Errors
            // are ignored, which leaves the page open.
            FamilyModel.Instance().loadFamilySimpleInfo(FamilyModel.Instance().getMyFamily().getFamilyId())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SingleObserver<ServiceResult<FamilyInfo>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ServiceResult<FamilyInfo> response) {
                            handleFamilyInfo(response);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * Acts only on a successful response, and then expects non-null data. When the games switch is
     * off, the page shows a toast and finishes.
     */
    public void handleFamilyInfo(ServiceResult<FamilyInfo> response) {
        if (response.isSuccess()) {
            FamilyInfo familyInfo = response.getData();
            if (!familyInfo.isOpenGame()) {
                FamilyGameListActivity.this.showToast2("已关闭家族游戏.");
                FamilyGameListActivity.this.finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while the list is empty. Coming back from a game's web view keeps the loaded
        // pages and the paging position.
        if (CollectionUtils.isEmpty(adapter.getData())) {
            // This load is not started by a swipe, so the spinner has to be turned on by hand.
            // Both callbacks turn it off.
            refreshLayout.setRefreshing(true);
            getMvpPresenter().refreshData().subscribe(new SingleObserver<List<FamilyGameInfo>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.a(d);
                }

                @Override
                public void onSuccess(List<FamilyGameInfo> familyGameInfos) {
                    handleList(familyGameInfos);
                }

                @Override
                public void onError(Throwable e) {
                    refreshLayout.setRefreshing(false);
                    showToast2(e.getMessage());
                }
            });
        }
    }

    /**
     * First-load result. A null or empty list shows the no-data view. Unlike handleRefreshList,
     * this does not remove a status view.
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
        getMvpPresenter().refreshData().subscribe(new SingleObserver<List<FamilyGameInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.a(d);
            }

            @Override
            public void onSuccess(List<FamilyGameInfo> familyGameInfos) {
                handleRefreshList(familyGameInfos);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // A failed pull-to-refresh shows the network error view. A failed first load only
                // shows a toast.
                showNetworkErr();
                showToast2(e.getMessage());
            }
        });
    }

    /**
     * Removing the status view first clears any earlier no-data or network error view before new
     * data shows. An empty result shows no-data but keeps the items already in the adapter.
     */
    public void handleRefreshList(List<FamilyGameInfo> familyGameInfos) {
        refreshLayout.setRefreshing(false);
        if (!CollectionUtils.isEmpty(familyGameInfos)) {
            removeStatusFragment();
            adapter.setNewData(familyGameInfos);
        } else {
            showNoData();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getMvpPresenter().loadMoreData().subscribe(new SingleObserver<List<FamilyGameInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.a(d);
            }

            @Override
            public void onSuccess(List<FamilyGameInfo> familyGameInfos) {
                handleLoadMoreList(familyGameInfos);
            }

            @Override
            public void onError(Throwable e) {
                // Completing the load-more without adding data lets the next scroll to the bottom
                // retry.
                adapter.loadMoreComplete();
                showToast2(e.getMessage());
            }
        });
    }

    /**
     * An empty page ends paging and stops further load-more calls. A non-empty page is appended
     * after the footer is reset.
     */
    public void handleLoadMoreList(List<FamilyGameInfo> familyGameInfos) {
        if (CollectionUtils.isEmpty(familyGameInfos)) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
            adapter.addData(familyGameInfos);
        }
    }
}
