/*
 * Callbacks driven by the search presenter: results on success, an error message followed by the
 * empty state on server failure, or a network error when the device is offline.
 */
package com.dratavan.erban.ui.search.view;

import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

public interface SearchView extends MvpView {

    /**
     * 显示错误信息
     *
     * @param message
     */
    void showError(String message);

    /**
     * 显示数据
     *
     * @param data
     */
    void showResults(List<SearchRoomInfo> data);

    /**
     * 没有结果
     */
    void showNoData();

    /**
     * 显示网络错误
     */
    void showNetworkErr();
}
