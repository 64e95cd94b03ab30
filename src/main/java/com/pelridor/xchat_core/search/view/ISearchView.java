/*
 * Declares view callbacks for showing a HomeRoom list, an empty state, a toast message or a
 * network error.
 */
package com.pelridor.xchat_core.search.view;

import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.xchat_core.home.bean.HomeRoom;

import java.util.List;

public interface ISearchView extends BaseActivityView {
    void update(List<HomeRoom> homeRoom);
    void showNoData();
    void showToast(String msg);
    void showNetworkErr();
}
