/*
 * Shows the current user's fans, 20 per page, each wrapped in PublicChatHallFansInfo for the
 * selectable list. initiate builds the adapter and starts the first load only once, and load-more
 * bumps page before each further request. handleFansList and handleFansError branch on whether
 * page is 1. Item-child clicks toggle the row's checkbox, swipe refresh is disabled, and
 * onReloadData restarts from page 1.
 */
package com.dratavan.erban.public_chat_hall.message;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.CheckBox;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.public_chat_hall.adapter.PublicChatHallFansViewAdapter;
import com.dratavan.erban.public_chat_hall.selectable.PublicChatHallFansInfo;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.AttentionModel;
import com.dratavan.xchat_android_core.user.bean.FansInfo;
import com.dratavan.xchat_android_core.user.bean.FansListInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表
 */

public class FansFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private PublicChatHallFansViewAdapter adapter;
    private Context context;

    private int page = 1;
    private List<PublicChatHallFansInfo> fansList = new ArrayList<>();

    public static FansFragment newInstance() {
        return new FansFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the Context available at onCreate.
        context = getContext();
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onSetListener() {
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * 加载粉丝列表
     */
    private void loadFansList() {
        // Requests the page held in the page field, with a page size of 20 that matches the size
        // check in handleFansList.
        AttentionModel.get().getFansList(AuthModel.get().getCurrentUid(), page, 20)
                .subscribe(new SingleObserver<FansListInfo>() {
            @Override
            public void onSuccess(FansListInfo fansListInfo) {
                onFansListLoaded(fansListInfo);
            }

            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            public void onFansListLoaded(FansListInfo fansListInfo) {
                // Passes the current page field, so the handler writes back the same value it
                // reads.
                handleFansList(fansListInfo, page);
            }

            @Override
            public void onError(Throwable e) {
                handleFansError(e.getMessage(), page);
            }
        });
    }

    @Override
    public void initiate() {
        // The first load runs only when the adapter is first created. Listeners and the adapter
        // binding are reapplied on every call.
        if (adapter == null) {
            adapter = new PublicChatHallFansViewAdapter(fansList);
            showLoading();
            loadFansList();
        }
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            Log.e("PCHFansListFragment", "onSetListener: on item click in fans fragment---container");
            CheckBox checkBox = view.findViewById(R.id.cb_fans);
            checkBox.setChecked(!checkBox.isChecked());
        });
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadFansList();
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_fans_list;
    }

    /**
     * 处理粉丝列表加载结果
     */
    public void handleFansList(FansListInfo fanListInfo, int currentPage) {
        this.page = currentPage;
        // The list comes from fanListInfo.getFansList(), so a null FansListInfo passed here would
        // fail before the emptiness check.
        if (!CollectionUtils.isEmpty(fanListInfo.getFansList())) {
            List<PublicChatHallFansInfo> selectedFans = new ArrayList<>();
            for (FansInfo fansInfo : fanListInfo.getFansList()) {
                PublicChatHallFansInfo info = new PublicChatHallFansInfo();
                info.setFansInfo(fansInfo);
                selectedFans.add(info);
            }
            // Page 1 replaces the list. With fewer than 20 wrapped items there is no next page, so
            // load-more is disabled. loadMoreComplete also runs on this branch.
            if (page == 1) {
                hideStatus();
                swipeRefreshLayout.setRefreshing(false);
                fansList.clear();
                adapter.setNewData(selectedFans);
                if (selectedFans.size() < 20) {
                    adapter.setEnableLoadMore(false);
                }
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreComplete();
                adapter.addData(selectedFans);
            }
        } else {
            // An empty first page shows the no-fans message, and an empty later page ends
            // load-more.
            if (page == 1) {
                swipeRefreshLayout.setRefreshing(false);
                showNoData(getString(R.string.no_fan_text));
            } else {
                adapter.loadMoreEnd(true);
            }
        }
    }

    public void handleFansError(String errorMsg, int currentPage) {
        this.page = currentPage;
        if (page == 1) {
            swipeRefreshLayout.setRefreshing(false);
            showNetworkErr();
        } else {
            // Rolls back the load-more increment so the next load-more retries the failed page.
            page--;
            adapter.loadMoreFail();
            toast(errorMsg);
        }
    }

    @Override
    public void onReloadData() {
        super.onReloadData();
        // Resets paging so the response takes the page-1 branch and replaces the list.
        page = 1;
        showLoading();
        loadFansList();
    }
}
