/*
 * Loads the current user's attention list from AttentionModel, 20 entries per page. Page 1 goes to
 * showAttentionList and later pages to showMoreAttentionList, and errors are split the same way. A
 * call made while a request is in flight is refused with a please-wait error, routed by the page
 * then loading.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyAttentionView;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.AttentionModel;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FamilyAttentionPresenter extends BaseMvpPresenter<FamilyAttentionView> {

    /**
     * Page currently requested or last loaded; a failed later page rolls it back.
     */
    private int page = 1;
    private boolean isLoading = false;

    public void refresh() {
        requestPage(1);
    }

    public void loadMore() {
        requestPage(page + 1);
    }

    private void requestPage(int targetPage) {
        if (isLoading) {
            if (getMvpView() != null) {
                if (page == 1) {
                    getMvpView().showError("正在加载,请稍后...");
                } else {
                    getMvpView().showMoreError("正在加载,请稍后...");
                }
            }
            return;
        }
        // Set before the request so the callbacks, which read page, know which view methods to
        // call.
        page = targetPage;
        isLoading = true;
        AttentionModel.get().getAttentionList(AuthModel.get().getCurrentUid(), page, 20)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<AttentionInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AttentionInfo> attentionInfoList) {
                        handleResult(attentionInfoList);
                    }

                    public void handleResult(List<AttentionInfo> attentionInfoList) {
                        // Cleared first so that the next refresh or loadMore is accepted.
                        isLoading = false;
                        if (page == 1) {
                            getMvpView().showAttentionList(attentionInfoList);
                        } else {
                            getMvpView().showMoreAttentionList(attentionInfoList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        if (page == 1) {
                            getMvpView().showError(e.getMessage());
                        } else {
                            getMvpView().showMoreError(e.getMessage());
                            // Undoes the advance so the next loadMore retries the same page;
                            // example: page 3 loaded, loadMore asks for 4, it fails, and page
                            // returns to 3.
                            page = page - 1;
                        }
                    }
                });
    }
}
