/*
 * Pages through the current user's attention list for a family view, ten entries per request,
 * fetched from AttentionCore by the logged-in uid. refreshData and loadMoreData both go through
 * loadData, which records the page in flight in mPage and uses isLoading to refuse overlapping
 * requests. Results and failures go to the view's refresh or load-more callbacks, chosen by
 * whether mPage is 1.
 */
package com.pelridor.xchat_core.family.presenter;

import com.pelridor.erban.libcommon.base.PresenterEvent;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.family.view.IFamilyAttentionFragmentView;
import com.pelridor.xchat_core.user.AttentionCore;
import com.pelridor.xchat_core.user.bean.AttentionInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FamilyAttentionPresenter extends BaseMvpPresenter<IFamilyAttentionFragmentView> {

    /**
     * Page of the latest request. Callbacks read it to tell a refresh (1) from a load-more, and
     * loadMoreData asks for the page after it.
     */
    private int mPage = 1;
    private boolean isLoading = false;

    public FamilyAttentionPresenter() {

    }

    public void refreshData() {
        loadData(1);
    }

    public void loadMoreData() {
        loadData(mPage + 1);
    }

    private void loadData(int page) {
        // A call made while a request runs is refused. The busy message is routed by the page
        // already in flight, not by the page just asked for.
        if (isLoading) {
            if (getMvpView() != null) {
                if (mPage == 1) {
                    getMvpView().onRefreshDataFail("正在加载,请稍后...");
                } else {
                    getMvpView().onLoadMoreDataFail("正在加载,请稍后...");
                }
            }
        } else {
            // Stored before the request starts so the callbacks know which kind of load finished.
            mPage = page;
            isLoading = true;
            // The request is cut off when the presenter reaches DESTROY.
            CoreManager.getCore(AttentionCore.class).getAttentionList(CoreManager.getCore(IAuthCore.class).getCurrentUid(), mPage, 10)
                    .compose(this.<List<AttentionInfo>>bindUntilEvent(PresenterEvent.DESTROY))
                    .subscribe(new SingleObserver<List<AttentionInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<AttentionInfo> attentionInfos) {
                            isLoading = false;
                            if (mPage == 1) {
                                getMvpView().onRefreshData(attentionInfos);
                            } else {
                                getMvpView().onLoadMoreData(attentionInfos);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isLoading = false;
                            if (mPage == 1) {
                                getMvpView().onRefreshDataFail(e.getMessage());
                            } else {
                                // Rolls back the failed page so the next loadMoreData asks for it
                                // again. With mPage at 3, a failed page 4 leaves mPage at 3, and
                                // the retry requests 4.
                                mPage--;
                                getMvpView().onLoadMoreDataFail(e.getMessage());
                            }
                        }
                    });
        }
    }

}
