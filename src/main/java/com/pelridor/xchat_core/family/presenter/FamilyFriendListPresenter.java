/*
 * Pages through the current user's friends as UserInfo lists from IMFriendModel, pageSize at a
 * time. refreshData asks for page 1 and loadMoreData for mPage + 1. loadData records the page in
 * mPage, sets isLoading to refuse overlapping calls, and passes the list or error message to the
 * view's refresh or load-more callback, chosen by whether mPage is 1.
 */
package com.pelridor.xchat_core.family.presenter;

import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.family.view.IFamilyFriendListFragmentView;
import com.pelridor.xchat_core.im.friend.IMFriendModel;
import com.pelridor.xchat_core.user.bean.UserInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FamilyFriendListPresenter extends BaseMvpPresenter<IFamilyFriendListFragmentView> {

    /**
     * Page of the latest request and the base for the next load-more.
     */
    private int mPage = 1;
    private boolean isLoading = false;

    private final int pageSize = 10;

    public FamilyFriendListPresenter() {

    }

    public void refreshData() {
        loadData(1);
    }

    public void loadMoreData() {
        loadData(mPage + 1);
    }

    private void loadData(int page) {
        if (isLoading) {
            if (getMvpView() != null) {
                // A call made during a running request is refused, and the message is routed by
                // the page in flight.
                if (mPage == 1) {
                    getMvpView().onRefreshDataFail("正在加载,请稍后...");
                } else {
                    getMvpView().onLoadMoreDataFail("正在加载,请稍后...");
                }
            }
        } else {
            // Set before the request so the callbacks know which kind of load finished.
            mPage = page;
            isLoading = true;
            IMFriendModel.get().getMyFriendsUserInfos(mPage, pageSize)
                    .subscribe(new SingleObserver<List<UserInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<UserInfo> friendInfos) {
                            isLoading = false;
                            if (mPage == 1) {
                                getMvpView().onRefreshData(friendInfos);
                            } else {
                                getMvpView().onLoadMoreData(friendInfos);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            isLoading = false;
                            if (mPage == 1) {
                                getMvpView().onRefreshDataFail(e.getMessage());
                            } else {
                                // Undoes the failed page so the retry requests it again. A failed
                                // page 3 leaves mPage at 2.
                                mPage--;
                                getMvpView().onLoadMoreDataFail(e.getMessage());
                            }
                        }
                    });
        }
    }

}
