/*
 * Loads the current user's friends as user infos, pageSize at a time, sending page 1 to
 * showMembers and later pages to showMoreMembers. A loading flag turns away a request while
 * another runs. page is stepped back after a failed later page so that loadMore retries it.
 */
package com.dratavan.erban.family.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.family.contract.FamilyMemberView;
import com.dratavan.xchat_android_core.im.friend.IMFriendModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FamilyFriendListPresenter extends BaseMvpPresenter<FamilyMemberView>{

    private int page = 1;
    private final int pageSize = 20;
    private boolean loading = false;

    public void refresh() {
        loadFriends(1);
    }

    public void loadMore() {
        loadFriends(page + 1);
    }

    private void loadFriends(int page) {
        // While a request runs, the new one is dropped and an error is shown through showError or
        // showMoreError, chosen by the page already in flight.
        if (loading) {
            if (getMvpView() != null) {
                if (this.page == 1)
                    getMvpView().showError("正在加载,请稍后...");
                else getMvpView().showMoreError("正在加载,请稍后...");
            }
            return;
        } else this.page = page;
        loading = true;
        IMFriendModel.get().getMyFriendsUserInfos(this.page, pageSize)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<List<UserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onSuccess(List<UserInfo> list) {
                        loading = false;
                        if (FamilyFriendListPresenter.this.page == 1) getMvpView().showMembers(list);
                        else getMvpView().showMoreMembers(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag is cleared on both outcomes; if it stayed set, every later
                        // refresh or loadMore would be turned away.
                        loading = false;
                        if (FamilyFriendListPresenter.this.page == 1) {
                            getMvpView().showError(e.getMessage());
                        } else {
                            // A failure at page 2 leaves page at 1, so the next loadMore asks for
                            // page 2 again.
                            FamilyFriendListPresenter.this.page--;
                            getMvpView().showMoreError(e.getMessage());
                        }
                    }
                });
    }
}
