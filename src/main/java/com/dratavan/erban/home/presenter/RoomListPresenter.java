/*
 * Supplies paged room lists for one home tab to a RankingView. refresh and loadMore go through a
 * PagedLoader that has this presenter as its page source, and fetchPage turns each server page
 * into display items. setTabInfo must be called before any load, because without a tab every fetch
 * fails.
 */
package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.util.PagedLoader;
import com.dratavan.erban.home.view.RankingView;
import com.dratavan.xchat_android_core.home.bean.ClassifiedRoomInfo;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.home.bean.HomeRoomItem;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class RoomListPresenter extends BaseMvpPresenter<RankingView> implements PagedLoader.PageSource<List<HomeRoomItem>> {

    /**
     * Built with this presenter as its PageSource, so the loader's page requests are served by
     * fetchPage.
     */
    private PagedLoader<List<HomeRoomItem>> pageLoader = new PagedLoader<>(this);

    private TabInfo tabInfo;

    public void setTabInfo(TabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    @Override
    public Single<List<HomeRoomItem>> fetchPage(final int page) {
        // With no tab set, the Single fails at once and the server is never called.
        if (tabInfo == null) return Single.error(new Throwable("没找到房间类型"));
        // Requests 20 rooms per page for the tab id, and the request is bound to the presenter's
        // DESTROY event.
        return HomeModel.get().getMainDataByTab(tabInfo.getId(), page, 20)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ClassifiedRoomInfo, SingleSource<? extends List<HomeRoomItem>>>() {
                    @Override
                    public SingleSource<? extends List<HomeRoomItem>> apply(ClassifiedRoomInfo info) throws Exception {
                        List<HomeRoomItem> rooms = new ArrayList<>();
                        // A null or empty room list yields no room items, but banners may still be
                        // added below.
                        if (!CollectionUtils.isEmpty(info.getRooms())) {
                            for (HomeRoom roomInfo : info.getRooms()) {
                                rooms.add(new HomeRoomItem(HomeRoomItem.TYPE_HOME_ROOM, roomInfo));
                            }
                        }
                        // Banners go in only on page 1, as a single item that holds the whole
                        // banner list. With 10 rooms the banner is inserted at index 4, so it
                        // shows as the fifth row. With 3 rooms it is appended and shows as the
                        // fourth.
                        if (!CollectionUtils.isEmpty(info.getBanners()) && page == 1) {
                            if (rooms.size() <= 4)
                                rooms.add(new HomeRoomItem(HomeRoomItem.TYPE_BANNER, info.getBanners()));
                            else
                                rooms.add(4, new HomeRoomItem(HomeRoomItem.TYPE_BANNER, info.getBanners()));
                        }
                        // An empty page gives an empty list rather than an error.
                        return CollectionUtils.isEmpty(rooms) ? Single.just(new ArrayList<HomeRoomItem>()) : Single.just(rooms);
                    }
                });
    }

    public Single<List<HomeRoomItem>> refresh() {
        return pageLoader.loadFirstPage();
    }

    public Single<List<HomeRoomItem>> loadMore() {
        return pageLoader.loadNextPage();
    }

}
