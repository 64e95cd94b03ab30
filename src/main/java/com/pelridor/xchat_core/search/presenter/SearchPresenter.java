/*
 * Starts room searches through SearchModel and shows the outcome through ISearchView. searchRooms
 * returns no result itself. The room list or error text reaches the view only through the two
 * handlers annotated as IRoomCoreClient core events. On failure the handler checks network
 * availability to pick between a toast with an empty state and a network-error state.
 */
package com.pelridor.xchat_core.search.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelridor.xchat_core.base.BaseMvpPresenter;
import com.pelridor.xchat_core.home.bean.HomeRoom;
import com.pelridor.xchat_core.room.IRoomCoreClient;
import com.pelridor.xchat_core.search.model.SearchModel;
import com.pelridor.xchat_core.search.view.ISearchView;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.util.config.BasicConfig;
import com.pelridor.xchat_framework.util.util.NetworkUtils;

import java.util.List;

public class SearchPresenter extends BaseMvpPresenter<ISearchView> {

    private SearchModel searchModel = new SearchModel();

    @Override
    public void onCreatePresenter(@Nullable Bundle saveState) {
        super.onCreatePresenter(saveState);
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onSearchRoom(List<HomeRoom> roomList){
        // The list is handed to the view unchanged; no filtering or ordering happens here.
        getMvpView().update(roomList);
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onSearchRoomFail(String  errstr){
        // With a network the error text is shown as a toast and then the empty state; without one
        // only the network error state appears, and errstr is not shown.
        if (NetworkUtils.isNetworkAvailable(BasicConfig.INSTANCE.getAppContext())) {
            getMvpView().showToast(errstr);
            getMvpView().showNoData();
        } else {
            getMvpView().showNetworkErr();
        }
    }

    public void searchRooms(String searchContent){
        searchModel.searchRoom(searchContent);
    }
}
