/*
 * Supplies pages of KTV rooms to a PagedLoader: the loader calls back into fetchPage, and refresh
 * and loadMore simply delegate to the loader's first-page and next-page loads.
 */
package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.util.PagedLoader;
import com.dratavan.erban.home.view.HottestKTVView;
import com.dratavan.xchat_android_core.home.bean.KTVRoom;
import com.dratavan.xchat_android_core.home.model.HomeModel;

import io.reactivex.Single;

import java.util.List;

public class HottestKTVRoomFragmentPresenter extends BaseMvpPresenter<HottestKTVView> implements PagedLoader.PageSource<List<KTVRoom>> {
    PagedLoader<List<KTVRoom>> loader = new PagedLoader<>(this);

    @Override
    public Single<List<KTVRoom>> fetchPage(int page) {
        return HomeModel.get()
                .loadKTVList(String.valueOf(page), String.valueOf(10), String.valueOf(2))
                .compose(this.bindToLifecycle());
    }


    public Single<List<KTVRoom>> refresh() {
        return loader.loadFirstPage();
    }

    public Single<List<KTVRoom>> loadMore() {
        return loader.loadNextPage();
    }

}
