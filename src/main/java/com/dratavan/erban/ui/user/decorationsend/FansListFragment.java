/*
 * Shows the current user's fans in a swipe-to-refresh RecyclerView with load-more paging, fetched
 * 20 at a time from AttentionModel as a FansListInfo. Tapping a fan asks DecorationSendActivity to
 * show its confirm dialog with that fan's uid and nick. loadFansList captures the page and passes
 * the response, together with pageType, to onFansListLoaded or onFansLoadFailed. Those handlers
 * write the page back and then replace, append, end or roll back the list. A swipe, a UserInfo
 * event or a reload restarts from page 1, while a PraiseEvent only dismisses the dialog and shows
 * a toast.
 */
package com.dratavan.erban.ui.user.decorationsend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.xchat_android_core.auth.AuthModel;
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

public class FansListFragment extends BaseFragment {

    private DSFansViewAdapter adapter;
    /**
     * Read from the "page_type" argument and 0 when there are no arguments or no such key;
     * newInstance attaches none. Both result handlers ignore results whose type differs from this
     * value.
     */
    private int pageType;
    /**
     * Kept only when the host is a DecorationSendActivity; otherwise it stays null and fan taps do
     * nothing.
     */
    private DecorationSendActivity activity;

    public static FansListFragment newInstance() {
        return new FansListFragment();
    }


    @Override
    protected void onInitArguments(Bundle args) {
        super.onInitArguments(args);

        if (args != null) {
            pageType = args.getInt("page_type");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DecorationSendActivity) {
            this.activity = (DecorationSendActivity) activity;
        }
    }

    /**
     * 1-based page of the latest request; load-more advances it before requesting, and the
     * handlers write the request's page back.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This same list object is given to the adapter at construction and again by setNewData on
     * each first-page success.
     */
    private List<FansInfo> fansList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Captured in onCreate and used for the layout manager in onSetListener.
     */
    private Context context;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Paired with the unregister in onDestroy; onPraise and onCurrentUserInfoUpdate are
        // delivered on the main thread while registered.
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
        swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh);
    }

    @Override
    public void onSetListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DSFansViewAdapter(fansList);
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadFansList();
        }, recyclerView);

        // The adapter is attached here, so initiate only needs to show loading and start the first
        // request.
        recyclerView.setAdapter(adapter);
        // A swipe restarts paging from page 1 without showing the loading view.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            loadFansList();
        });

        adapter.setListener(new DSFansViewAdapter.OnFansSelectedListener() {
            @Override
            public void onSelected(FansInfo info) {
                if (activity != null) {
                    activity.showConfirmDialog(String.valueOf(info.getUid()), info.getNick());
                }
            }
        });
    }

    private void loadFansList() {
        long uid = AuthModel.get().getCurrentUid();
        // Page of this request, reported by both callbacks even if page changes before the
        // response arrives.
        final int requestPage = page;

        AttentionModel.get().getFansList(uid, page, 20)
                .subscribe(new SingleObserver<FansListInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(FansListInfo t) {
                        // pageType is read from the field when the response arrives, not captured
                        // with the request.
                        onFansListLoaded(t, pageType, requestPage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFansLoadFailed(e.getMessage(), pageType, requestPage);
                    }
                });
    }

    @Override
    public void initiate() {
        showLoading();
        loadFansList();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.frg_decoration_send_list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraise(PraiseEvent event) {
        // A PraiseEvent does not reload the list; it closes the current dialog and toasts either
        // the event's error or the fan_success string.
        getDialogManager().dismissDialog();
        if (event.isFailed()) {
            toast(event.getError());
        } else {
            toast(getString(R.string.fan_success));
        }
    }

    public void onFansListLoaded(FansListInfo mFansListInfo, int pageType, int page) {
        // page is stored before the type check, so it changes even when the result is then
        // ignored.
        this.page = page;
        if (pageType != this.pageType) {
            return;
        }
        // The spinner stops for every accepted result, empty or not, and hideStatus below runs for
        // later pages too.
        swipeRefreshLayout.setRefreshing(false);
        if (mFansListInfo != null && !CollectionUtils.isEmpty(mFansListInfo.getFansList())) {
            hideStatus();
            if (this.page == 1) {
                this.fansList.clear();
                List<FansInfo> list = mFansListInfo.getFansList();

                // The first page is copied into fansList, and the adapter is then given that list;
                // later pages go to addData directly.
                fansList.addAll(list);
                adapter.setNewData(fansList);
                // A first page shorter than the 20 requested, e.g. 12 items, is the last one, so
                // load-more is turned off.
                if (list.size() < 20) {
                    adapter.setEnableLoadMore(false);
                }
            } else {
                adapter.loadMoreComplete();
                adapter.addData(mFansListInfo.getFansList());
            }
        } else {
            if (this.page == 1) {
                showNoData(getString(R.string.no_fan_text));
            } else {
                adapter.loadMoreEnd(true);
            }
        }
    }

    public void onFansLoadFailed(String error, int pageType, int page) {
        // Rollback example: a failed load-more for page 4 leaves page at 3, so the next attempt
        // requests page 4 again. A failed first page keeps page at 1 and shows the network error
        // view.
        this.page = page;
        if (pageType != this.pageType) {
            return;
        }
        if (this.page == 1) {
            swipeRefreshLayout.setRefreshing(false);
            showNetworkErr();
        } else {
            this.page = page - 1;
            adapter.loadMoreFail();
            toast(error);
        }
    }

    private void handleFansList(FansListInfo fansListInfo) {
        // Uses the current page and pageType rather than values captured with a request.
        onFansListLoaded(fansListInfo, pageType, page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // Any UserInfo on the bus reloads from page 1 without the loading view; the payload itself
        // is not read.
        page = 1;
        loadFansList();
    }

    @Override
    public void onReloadData() {
        super.onReloadData();
        page = 1;
        showLoading();
        loadFansList();
    }
}
