/*
 * Shows the users the current user follows, 20 per page, each wrapped in
 * PublicChatHallAttentionInfo for the selectable list. initiate builds the adapter and starts the
 * first load only once, and a load-more callback bumps page before each further request. Results
 * go to handleAttentionList and failures go to handleAttentionError, both of which branch on
 * whether page is 1. Tapping an item child toggles its checkbox. Swipe refresh is disabled, and
 * onReloadData restarts from page 1.
 */
package com.dratavan.erban.public_chat_hall.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.CheckBox;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.public_chat_hall.adapter.PublicChatHallAttentionListAdapter;
import com.dratavan.erban.public_chat_hall.selectable.PublicChatHallAttentionInfo;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.AttentionModel;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */

public class AttentionFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private PublicChatHallAttentionListAdapter adapter;

    /**
     * 1-based page number. It is incremented before each load-more request and decremented again
     * when that request fails.
     */
    private int page = 1;
    /**
     * Handed to the adapter at construction and cleared when page 1 arrives.
     */
    private List<PublicChatHallAttentionInfo> attentionList = new ArrayList<>();

    public static AttentionFragment newInstance() {
        return new AttentionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    @Override
    public void initiate() {
        // The null check limits the first load to the first initiate call. The listeners below and
        // the adapter binding are reapplied on every call.
        if (adapter == null) {
            adapter = new PublicChatHallAttentionListAdapter(attentionList);
            showLoading();
            loadAttentionList();
        }
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            Log.e("PCHAttentionFragment", "onSetListener: on item click in attention fragment---container");
            CheckBox checkBox = view.findViewById(R.id.cb_attention);
            checkBox.setChecked(!checkBox.isChecked());
        });
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadAttentionList();
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_public_chat_hall_attention;
    }

    /**
     * 加载关注列表
     */
    private void loadAttentionList() {
        AttentionModel.get().getAttentionList(AuthModel.get().getCurrentUid(), page, 20)
                .subscribe(new SingleObserver<List<AttentionInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered in mCompositeDisposable alongside the fragment's other subscriptions.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(List<AttentionInfo> attentionInfos) {
                onAttentionListLoaded(attentionInfos);
            }

            public void onAttentionListLoaded(List<AttentionInfo> attentionInfos) {
                // Passes the current page field, so the handler writes back the same value it
                // reads.
                handleAttentionList(attentionInfos, page);
            }

            @Override
            public void onError(Throwable e) {
                handleAttentionError(e.getMessage(), page);
            }
        });
    }

    /**
     * 处理关注列表加载结果
     */
    public void handleAttentionList(List<AttentionInfo> attentionInfos, int currentPage) {
        this.page = currentPage;
        if (!CollectionUtils.isEmpty(attentionInfos)) {
            List<PublicChatHallAttentionInfo> selectedAttentions = new ArrayList<>();
            for (AttentionInfo attentionInfo : attentionInfos) {
                PublicChatHallAttentionInfo info = new PublicChatHallAttentionInfo();
                info.setAttentionInfo(attentionInfo);
                selectedAttentions.add(info);
            }
            // Page 1 replaces the whole list. Fewer than 20 results means there is no next page,
            // so load-more is switched off; for example, 12 results stop further loading.
            if (page == 1) {
                hideStatus();
                swipeRefreshLayout.setRefreshing(false);
                attentionList.clear();
                adapter.setNewData(selectedAttentions);
                if (attentionInfos.size() < 20) {
                    adapter.setEnableLoadMore(false);
                }
            } else {
                // Later pages finish the load-more state, then append.
                adapter.loadMoreComplete();
                adapter.addData(selectedAttentions);
            }
        } else {
            // An empty first page shows the no-attention message, and an empty later page ends
            // load-more.
            if (page == 1) {
                swipeRefreshLayout.setRefreshing(false);
                showNoData(getString(R.string.no_attention_text));
            } else {
                adapter.loadMoreEnd(true);
            }
        }
    }

    public void handleAttentionError(String errorMsg, int currentPage) {
        this.page = currentPage;
        if (page == 1) {
            swipeRefreshLayout.setRefreshing(false);
            showNetworkErr();
        } else {
            // Undoes the increment from the load-more callback so a retry requests the same page.
            // For example, a failed page 3 resets to 2, and the next load-more asks for 3 again.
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
        loadAttentionList();
    }
}
