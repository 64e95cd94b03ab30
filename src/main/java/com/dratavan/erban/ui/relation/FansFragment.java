/*
 * Shows the current user's followers in a pull-to-refresh RecyclerView, paged 20 rows at a time.
 * Refresh, first display, reload and any current-user info event reset the page to 1 and call
 * loadFans, while scrolling to the end advances the page. Each response goes to showFansList or
 * showFansError, which replace or append rows and manage the no-data, error and load-more states.
 * Row taps open a profile, follow the fan through PraiseModel, or, inside SelectFriendActivity,
 * open its invite dialog. Follow results come back over EventBus as PraiseEvents.
 */
package com.dratavan.erban.ui.relation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.relation.adapter.FansViewAdapter;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.user.AttentionModel;
import com.dratavan.xchat_android_core.user.bean.FansInfo;
import com.dratavan.xchat_android_core.user.bean.FansListInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 粉丝列表界面
 *
 */
public class FansFragment extends BaseFragment {

    /**
     * Sets only key_type, which the adapter gets as its list type, so pageType stays 0;
     * createWithPageType is the reverse and leaves keyType at 0.
     */
    public static FansFragment createWithKeyType(int keyType) {
        FansFragment fragment = new FansFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", keyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FansFragment createWithPageType(int pageType) {
        FansFragment fragment = new FansFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private int pageType;
    private int keyType;
    /**
     * One-based page last requested or accepted; 1 means incoming rows replace the list rather
     * than append to it.
     */
    private int pageIndex;
    private Context context;
    private FansViewAdapter adapter;
    private List<FansInfo> fans;
    /**
     * Non-null only when the fragment is attached to a SelectFriendActivity; send taps do nothing
     * otherwise.
     */
    private SelectFriendActivity selectActivity;

    public FansFragment() {
        pageIndex = 1;
        fans = new ArrayList<>();
    }

    @Override
    protected void onInitArguments(Bundle argument) {
        super.onInitArguments(argument);
        if (argument != null) {
            pageType = argument.getInt("page_type");
            keyType = argument.getInt("key_type");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SelectFriendActivity) {
            selectActivity = (SelectFriendActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Registered here and unregistered in onDestroy, so praise and user-info events reach the
        // fragment for its whole lifetime, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        refreshLayout = mView.findViewById(R.id.swipe_refresh);
    }

    @Override
    public void onSetListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FansViewAdapter(fans);
        adapter.setListType(keyType);
        // The page is advanced before the request; a failed later page steps back so a retry
        // requests it again.
        adapter.setOnLoadMoreListener(() -> {
            pageIndex++;
            loadFans();
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> {
            pageIndex = 1;
            loadFans();
        });
        adapter.setClickListener(new FansViewAdapter.FansClickListener() {
            @Override
            public void onRowClick(FansInfo fansInfo) {
                UserInfoActivity.Launcher.start(context, fansInfo.getUid());
            }

            @Override
            public void onAttentionClick(FansInfo fansInfo) {
                // Fans already in the IM friend list get no request. Otherwise a progress dialog
                // opens, and onPraise closes it when the PraiseEvent arrives.
                if (!IMFriendModel.get().isMyFriend(String.valueOf(fansInfo.getUid()))) {
                    getDialogManager().showProgressDialog(context, getString(R.string.waiting_text));
                    PraiseModel.get().praise(fansInfo.getUid(), true).subscribe();
                }
            }

            @Override
            public void onSendClick(FansInfo fansInfo) {
                if (selectActivity != null) {
                    selectActivity.showInviteDialog(String.valueOf(fansInfo.getUid()), fansInfo.getAvatar(), fansInfo.getNick());
                }
            }
        });
    }

    /**
     * 加载粉丝列表
     */
    private void loadFans() {
        // Captures the page now, so the response is applied to the page it asked for even if
        // pageIndex changes while the request is in flight.
        final int requestPage = pageIndex;
        AttentionModel.get().getFansList(AuthModel.get().getCurrentUid(), requestPage,
                20).subscribe(new SingleObserver<FansListInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(FansListInfo fansListInfo) {
                // pageType is read when the response arrives; the page is the one that was
                // requested.
                showFansList(fansListInfo, pageType, requestPage);
            }

            @Override
            public void onError(Throwable e) {
                showFansError(e.getMessage(), pageType, requestPage);
            }
        });
    }

    @Override
    public void initiate() {
        // Shows the refresh spinner for the first load; showFansList, or the page-1 error path,
        // turns it off.
        refreshLayout.setRefreshing(true);
        pageIndex = 1;
        loadFans();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_fans_list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent praiseEvent) {
        getDialogManager().dismissDialog();
        if (praiseEvent.isFailed()) {
            toast(praiseEvent.getError());
        } else {
            toast(getString(R.string.fan_success));
        }
    }

    public void showFansList(FansListInfo fansListInfo, int pageType, int pageIndex) {
        // Adopts the response's page as current, so a late response can move pageIndex back.
        this.pageIndex = pageIndex;
        if (pageType == this.pageType) {
            refreshLayout.setRefreshing(false);
            // Example: an empty page 1 shows the no-data view, while an empty page 3 calls
            // loadMoreEnd(true) to stop further paging.
            if (fansListInfo == null ||
                    CollectionUtils.isEmpty(fansListInfo.getFansList())) {
                if (this.pageIndex == 1) {
                    showNoData(R.mipmap.ic_fans_no_data, getString(R.string.no_fan_text));
                } else {
                    adapter.loadMoreEnd(true);
                }
            } else {
                hideStatus();
                // Page 1 replaces every row in place; if it holds fewer than 20 rows, load-more is
                // turned off, so 12 fans on page 1 disable further paging.
                if (this.pageIndex == 1) {
                    fans.clear();
                    List<FansInfo> list = fansListInfo.getFansList();
                    fans.addAll(list);
                    adapter.setNewData(fans);
                    if (list.size() < 20) {
                        adapter.setEnableLoadMore(false);
                    }
                } else {
                    // Later pages clear the load-more spinner and append their rows, leaving
                    // load-more enabled until an empty page arrives.
                    adapter.loadMoreComplete();
                    adapter.addData(fansListInfo.getFansList());
                }
            }
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void showNoData(View view, int resId, CharSequence message) {
        if (!checkActivityValid() || null == view) {
            return;
        }
        View statusWrap = view.findViewById(R.id.status_layout);
        // Returns without showing anything when the layout has no status_layout container or its
        // id is not positive, because the transaction needs a real container id.
        if (statusWrap == null || statusWrap.getId() <= 0) {
            return;
        }
        // Replacing into the container swaps out any previous status fragment there, and
        // commitAllowingStateLoss lets this run after state has been saved.
        NoDataFragment noDataFragment = NoDataFragment.newInstance(R.layout.fragment_no_data_large_iv, resId, message);
        noDataFragment.setLoadListener(getLoadListener());
        getChildFragmentManager()
                .beginTransaction()
                .replace(statusWrap.getId(), noDataFragment, "STATUS_TAG")
                .commitAllowingStateLoss();
    }


    public void showFansError(String error, int pageType, int pageIndex) {
        this.pageIndex = pageIndex;
        if (pageType == this.pageType) {
            // A failed page 1 hides the spinner and shows the network error view in place of the
            // list.
            if (this.pageIndex == 1) {
                refreshLayout.setRefreshing(false);
                showNetworkErr();
            } else {
                // Example: a failed page 3 leaves pageIndex at 2 and marks load-more failed, so
                // the next load-more increments back to 3.
                this.pageIndex = pageIndex - 1;
                adapter.loadMoreFail();
                toast(error);
            }
        }
    }

    //用户资料更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo  userInfo) {
        // Any current-user UserInfo event reloads from page 1 without showing the refresh spinner.
        pageIndex = 1;
        loadFans();
    }

    @Override
    public void onReloadData() {
        super.onReloadData();
        this.pageIndex = 1;
        showLoading();
        loadFans();
    }
}
