/*
 * Pages through new users for a PagedLoader: the loader calls fetchPage with a page number, and
 * refresh and loadMore return the loader's first-page and next-page Singles.
 */
package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.util.PagedLoader;
import com.dratavan.erban.home.view.NewUserListView;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.Single;

import java.util.List;

public class NewUserListPresenter extends BaseMvpPresenter<NewUserListView>
        implements PagedLoader.PageSource<List<UserInfo>> {
    PagedLoader<List<UserInfo>> loader = new PagedLoader<>(this);

    @Override
    public Single<List<UserInfo>> fetchPage(int page) {
        // Each page number is sent as a string along with the fixed value 20, and the Single is
        // bound to the DESTROY event.
        return HomeModel.get()
                .loadNewUserList(String.valueOf(page), String.valueOf(20))
                .compose(this.bindUntilEvent(PresenterEvent.DESTROY));
    }

    public Single<List<UserInfo>> refresh() {
        // The loader's Single is bound to DESTROY here as well as inside fetchPage, which the KTV
        // presenters do not do in refresh or loadMore.
        return loader.loadFirstPage().compose(this.bindUntilEvent(PresenterEvent.DESTROY));
    }

    public Single<List<UserInfo>> loadMore() {
        return loader.loadNextPage().compose(this.bindUntilEvent(PresenterEvent.DESTROY));
    }
}
