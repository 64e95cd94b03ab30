/*
 * Shows a list of users in a three-column grid with pull-to-refresh and paged loading, taking the
 * data from the presenter's refresh and loadMore singles. A refresh replaces the adapter's rows
 * and a load-more appends to them. The first load runs from onResume while the list is empty, and
 * onReloadDate runs it again on request.
 */
package com.dratavan.erban.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.home.adapter.FindNewUserListAdapter;
import com.dratavan.erban.home.view.NewUserListView;
import com.dratavan.erban.home.presenter.NewUserListPresenter;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

@CreatePresenter(NewUserListPresenter.class)
public class NewUserListActivity extends BaseMvpActivity<NewUserListView, NewUserListPresenter>
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
		NewUserListView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FindNewUserListAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewUserListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_list);
        initTitleBar(getString(R.string.find_newer_list_title));
        swipeRefreshLayout = findViewById(R.id.srl_refresh_container);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));  //三列
        // Spacing values are given in dp and converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dip2px(this, 10.0f), DensityUtil.dip2px(this, 20.0f), false));
        // Starts with no data, so onResume finds the list empty and triggers the first load.
        adapter = new FindNewUserListAdapter(this, null);
        adapter.setEnableLoadMore(true);    //加载更多
        adapter.setOnLoadMoreListener(this, recyclerView);  //加载更多监听
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching only while the list is empty keeps the loaded rows when the user comes back to
        // this screen.
        if (CollectionUtils.isEmpty(adapter.getData())) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onReloadDate() {
        super.onReloadDate();
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // doAfterTerminate clears the spinner on success and on error alike. An empty result shows
        // the no-data state without replacing rows already in the adapter.
        getMvpPresenter().refresh().doAfterTerminate(new Action() {
            @Override
            public void run() throws Exception {
                swipeRefreshLayout.setRefreshing(false);
            }
        }).subscribe(new SingleObserver<List<UserInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<UserInfo> userInfos) {
                if (CollectionUtils.isEmpty(userInfos)) {
                    showNoData();
                } else {
                    adapter.setNewData(userInfos);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the network error view is shown and the error message is toasted.
                showNetworkErr();
                toast(e.getMessage());
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        getMvpPresenter().loadMore().subscribe(new SingleObserver<List<UserInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<UserInfo> userInfos) {
                if (CollectionUtils.isEmpty(userInfos)) {
                    // An empty page ends paging, so the adapter stops asking for more. A non-empty
                    // page is appended and the loading footer is reset for the next request.
                    adapter.loadMoreEnd(true);  //没有更多加载
                } else {
                    adapter.addData(userInfos);
                    adapter.loadMoreComplete(); //关闭loading
                }
            }

            @Override
            public void onError(Throwable e) {
                // A load-more failure shows a toast and marks the adapter's load as failed.
                toast(e.getMessage());
                adapter.loadMoreFail();
            }
        });
    }

}
