/*
 * Pages through the current user's fans, 20 per request, and reports each result to the view as a
 * refresh when it is page 1 or as a load-more for any later page. A single loading flag lets only
 * one request run at a time. page holds the page of the running or last request, and it is stepped
 * back when a later page fails, so the next loadMore asks for that page again.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyFansListView;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.AttentionModel;
import com.dratavan.xchat_android_core.user.bean.FansListInfo;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class FamilyFansListPresenter extends BaseMvpPresenter<FamilyFansListView>{

    /**
     * Page of the request in flight or last finished; starts at 1, so the first loadMore before
     * any refresh asks for page 2.
     */
    private int page = 1;
    private boolean loading = false;

    public void refresh() {
        loadFansList(1);
    }

    public void loadMore() {
        loadFansList(page+1);
    }

    private void loadFansList(int page){
        // A request already in flight makes this call a no-op; the message goes to the refresh or
        // load-more callback according to the page of the running request, not the requested one.
        if (loading) {
            if (getMvpView() != null) {
                if (this.page == 1)
                    getMvpView().onRefreshFail("正在加载,请稍后...");
                else getMvpView().onLoadMoreFail("正在加载,请稍后...");
            }
            return;
        } else this.page = page;
        loading = true;

        long uid = AuthModel.get().getCurrentUid();
        Single<FansListInfo> single = AttentionModel.get().getFansList(uid, this.page, 20);
        single.compose(bindToLifecycle())
                .subscribe(new SingleObserver<FansListInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(FansListInfo info) {
                        loading = false;
                        // Page 1 goes to the refresh callback and every later page to the
                        // load-more callback, so the view can replace or append.
                        if (FamilyFansListPresenter.this.page == 1)
                            getMvpView().onRefreshSuccess(info);
                        else
                            getMvpView().onLoadMoreSuccess(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        if (FamilyFansListPresenter.this.page == 1) {
                            getMvpView().onRefreshFail(e.getMessage());
                        } else {
                            // A failed page 3 leaves page at 2, so the next loadMore requests page
                            // 3 again.
                            FamilyFansListPresenter.this.page--;
                            getMvpView().onLoadMoreFail(e.getMessage());
                        }
                    }
                });
    }
}
