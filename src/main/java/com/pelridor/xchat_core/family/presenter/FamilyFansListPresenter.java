/*
 * Pages through the current user's fans for a family view, ten per request from AttentionCore.
 * refreshData requests page 1 and loadMoreData the page after mPage, while loadData refuses calls
 * made while isLoading is set. Each page's FansListInfo is handed whole to the view's refresh or
 * load-more callback, chosen by whether mPage is 1.
 */
package com.pelridor.xchat_core.family.presenter;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.family.view.IFamilyFansListFragmentView;
import com.pelridor.xchat_core.user.AttentionCore;
import com.pelridor.xchat_core.user.bean.FansListInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class FamilyFansListPresenter extends BaseMvpPresenter<IFamilyFansListFragmentView> {

    /**
     * Page of the latest request, where 1 means refresh. loadMoreData asks for the page after it.
     */
    private int mPage = 1;
    private boolean isLoading = false;

    public FamilyFansListPresenter() {

    }

    public void refreshData() {
        loadData(1);
    }

    public void loadMoreData() {
        loadData(mPage + 1);
    }

    private void loadData(int page) {
        // A call made during a running request is refused, and the busy message is routed by the
        // page in flight.
        if (isLoading) {
            if (getMvpView() != null) {
                if (mPage == 1) {
                    getMvpView().onRefreshDataFail("正在加载,请稍后...");
                } else {
                    getMvpView().onLoadMoreDataFail("正在加载,请稍后...");
                }
            }
        } else {
            // Recorded before the request so the callbacks can pick the refresh or load-more path.
            mPage = page;
            isLoading = true;
            CoreManager.getCore(AttentionCore.class).getFansList(CoreManager.getCore
                    (IAuthCore.class)
                    .getCurrentUid(), mPage, 10)
                    .compose(this.<FansListInfo>bindUntilEvent(PresenterEvent.DESTROY))
                    .subscribe(new SingleObserver<FansListInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(FansListInfo fansListInfos) {
                            isLoading = false;
                            if (mPage == 1) {
                                getMvpView().onRefreshData(fansListInfos);
                            } else {
                                getMvpView().onLoadMoreData(fansListInfos);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isLoading = false;
                            if (mPage == 1) {
                                getMvpView().onRefreshDataFail(e.getMessage());
                            } else {
                                // Resets to one below the failed page, taken from the captured
                                // argument, so the next loadMoreData asks for it again. A failed
                                // page 5 leaves mPage at 4.
                                mPage = page - 1;
                                getMvpView().onLoadMoreDataFail(e.getMessage());
                            }
                        }
                    });
        }
    }

}
