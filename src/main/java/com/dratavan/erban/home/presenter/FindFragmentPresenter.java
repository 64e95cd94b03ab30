/*
 * Loads the discover page for the signed-in user from HomeModel, caches the resulting FindInfo and
 * forwards it, or an error message, to a FindView. Each forward first checks that the view is
 * still attached. loadNewUserList separately returns a Single of new users, bound to the DESTROY
 * event, for the caller to subscribe to.
 */
package com.dratavan.erban.home.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.FindView;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.home.bean.FindInfo;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.List;

public class FindFragmentPresenter extends BaseMvpPresenter<FindView> {

    /**
     * Last page data delivered by loadFindPage; null until a load succeeds.
     */
    private FindInfo findInfo;

    public FindInfo getFindInfo() {
        return findInfo;
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
    }

    public void loadFindPage() {
        long uid = AuthModel.get().getCurrentUid();
        // A uid of zero or less is reported as an error without making any request.
        if (uid <= 0) {
            showError("没找到uid");
        } else {
            // onSubscribe keeps no Disposable and no lifecycle binding is composed, so the result
            // can arrive after the view detaches; that is why showFind and showError check
            // getMvpView for null.
            HomeModel.get().loadFindPage(String.valueOf(uid)).subscribe(new SingleObserver() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onSuccess(Object o) {
                    onFindLoaded((FindInfo) o);
                }

                public void onFindLoaded(FindInfo bean) {
                    showFind(bean);
                }

                @Override
                public void onError(Throwable throwable) {
                    showError(throwable.getMessage());
                }
            });
        }
    }

    private void showFind(FindInfo bean) {
        // Cached even when no view is attached, so getFindInfo can still return it later.
        findInfo = bean;
        if (getMvpView() != null) {
            getMvpView().showFind(bean);
        }
    }

    private void showError(String message) {
        if (getMvpView() != null) {
            getMvpView().showError(message);
        }
    }

    public Single<List<UserInfo>> loadNewUserList() {
        // The fixed arguments "1" and "8" are passed on every call.
        return HomeModel.get().loadNewUserList("1", "8").compose(this.bindUntilEvent(PresenterEvent.DESTROY));
    }
}
