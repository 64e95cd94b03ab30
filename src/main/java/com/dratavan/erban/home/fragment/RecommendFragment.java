/*
 * Shows the recommended home feed as a pull-to-refresh vertical list. The presenter holds the item
 * list and makes the fetch requests, and it answers through the HomeView methods. initiate builds
 * the adapter around an empty list and registers this fragment as the adapter's action listener.
 * onResume starts a fetch when the presenter has no items, or rebinds the presenter's cached items
 * when only the adapter is empty. Results land in showHomeItems, while showMessage and hideLoading
 * handle failure and empty results; all three stop the refresh spinner.
 */
package com.dratavan.erban.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.home.adapter.HomeFragmentAdapter;
import com.dratavan.erban.home.presenter.RecommendFragmentPresenter;
import com.dratavan.erban.home.view.HomeView;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(RecommendFragmentPresenter.class)
public class RecommendFragment extends BaseMvpFragment<HomeView, RecommendFragmentPresenter>
        implements HomeFragmentAdapter.HomeActionListener, HomeView {
    public static final String TAG = RecommendFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeFragmentAdapter adapter;
    /**
     * Set from getParentFragment in initiate, so onMore only works when this fragment is hosted
     * inside a MainFragment.
     */
    private MainFragment parentCallback;

    public static Fragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_recommend;
    }


    @Override
    public void onFindViews() {
        refreshLayout = mView.findViewById(R.id.swipe_refresh);
        recyclerView = mView.findViewById(R.id.rv_main_home);
    }


    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(refreshListener);
    }


    @Override
    public void initiate() {
        LogUtil.e(TAG, "initiate~~~ ");
        parentCallback = (MainFragment) getParentFragment();
        adapter = new HomeFragmentAdapter(mContext, new ArrayList<>());
        adapter.setListener(this);
        // The whole feed arrives in one setNewData call, so the adapter's load-more footer is
        // turned off.
        adapter.setEnableLoadMore(false);
        // With no item animator, the partial updates sent by showState redraw rows in place
        // without change animations.
        recyclerView.setItemAnimator(null);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Two cases: the presenter has nothing, so fetch with the spinner on; or the presenter has
        // items but this adapter, rebuilt empty by initiate, does not, so rebind without a network
        // call.
        if (CollectionUtils.isEmpty(getMvpPresenter().getHomeItems())) {
            refreshLayout.setRefreshing(true);
            getMvpPresenter().requestHomeList();
        } else if (CollectionUtils.isEmpty(adapter.getData())) {
            showHomeItems(getMvpPresenter().getHomeItems());
        }
    }

    /**
     * 网络异常重新加载
     */
    @Override
    public void onReloadData() {
        super.onReloadData();
        showLoading();
        getMvpPresenter().requestHomeList();
    }

    @Override
    public void showHomeItems(List<HomeItem> list) {
        hideStatus();
        // Ends the spinner started by onResume, showEmpty or a swipe.
        refreshLayout.setRefreshing(false);
        adapter.setNewData(list);
        // 再在一页的情况下,设置禁用上拉加载更多
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
    }

    @Override
    public void showMessage(String message) {
        // A message here is treated as a failed load: the spinner stops and the network-error
        // status is shown instead of the text.
        refreshLayout.setRefreshing(false);
        showNetworkErr();
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        showNoData();
    }

    // event 1: 刷新条目, event 2: 移除条目; position < 0 时整体刷新
    @Override
    public void showState(int event, int position, Object extra) {
        // Event values other than 1 and 2 are ignored; extra is passed as the payload so the
        // adapter can rebind only part of the row.
        if (1 == event) {
            if (position < 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position, extra);
            }
        } else if (2 == event) {
            if (position < 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRemoved(position);
            }
        }
    }

    @Override
    public void showEmpty() {
        // An empty result triggers a fresh request instead of an empty screen; the null check
        // covers calls made when no presenter is attached.
        if (getMvpPresenter() != null) {
            refreshLayout.setRefreshing(true);
            getMvpPresenter().requestHomeList();
        }
    }

    @Override
    public void showFailure(String error) {
        toast(error);
    }


    @Override
    public void onRefreshMakeFriends() {
        getMvpPresenter().requestMakeFriendList();
    }

    @Override
    public void onMore() {
        parentCallback.selectKtvTab();
    }

    //加载数据
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (NetworkUtil.isNetAvailable(mContext)) {
                // Resetting the presenter to page 1 makes a swipe reload the feed from the start.
                // When offline the spinner is cleared at once, since no callback would arrive to
                // clear it.
                getMvpPresenter().setPage(1);
                getMvpPresenter().requestHomeList();
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    };

}
