/*
 * Supplies pages of KTV rooms to a PagedLoader; refresh and loadMore delegate to the loader, which
 * calls back into fetchPage for each page number.
 */
package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.util.PagedLoader;
import com.dratavan.erban.home.view.NewestKTVView;
import com.dratavan.xchat_android_core.home.bean.KTVRoom;
import com.dratavan.xchat_android_core.home.model.HomeModel;

import io.reactivex.Single;

import java.util.List;

public class NewestKTVRoomFragmentPresenter extends BaseMvpPresenter<NewestKTVView> implements PagedLoader.PageSource<List<KTVRoom>> {
    PagedLoader<List<KTVRoom>> loader = new PagedLoader<>(this);

    @Override
    public Single<List<KTVRoom>> fetchPage(int page) {
        return HomeModel.get()
                .loadKTVList(String.valueOf(page), String.valueOf(10), String.valueOf(1))
                .compose(this.bindToLifecycle());
    }

    public Single<List<KTVRoom>> refresh() {
        return loader.loadFirstPage();
    }

    public Single<List<KTVRoom>> loadMore() {
        return loader.loadNextPage();
    }
}
