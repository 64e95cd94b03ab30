/*
 * Runs a keyword room search for a SearchView and passes the outcome to it. search subscribes to
 * AvRoomModel's roomSearch and sorts the single result into success, server failure or unknown
 * failure. Every failure goes through showError, which checks device connectivity at that moment.
 * When connected, the view shows the error message and then the empty state; when offline, it
 * shows only the network error.
 */
package com.dratavan.erban.ui.search.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.ui.search.view.SearchView;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.NetworkUtils;

import java.util.List;

public class SearchPresenter extends BaseMvpPresenter<SearchView> {

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);

    }

    private void showResults(List<SearchRoomInfo> rooms) {
        getMvpView().showResults(rooms);
    }

    private void showError(String message) {
        // Connectivity is checked when the failure arrives, so a request that fails while offline
        // shows only the network error and drops the message.
        if (NetworkUtils.isNetworkConnected(BasicConfig.INSTANCE.getAppContext())) {
            // 服务器异常
            getMvpView().showError(message);
            getMvpView().showNoData();
        } else {
            // 设备网络异常
            getMvpView().showNetworkErr();
        }
    }

    @SuppressLint("CheckResult")
    public void search(String keyword) {
        AvRoomModel.get()
                .roomSearch(keyword)
                .compose(bindToLifecycle())
                .subscribe((result, throwable) -> {
                    if (throwable != null) {
                        // 服务器异常
                        showError(throwable.getMessage());
                    } else if (result != null && result.isSuccess()) {
                        // 请求成功
                        showResults(result.getData());
                    } else if (result != null && !result.isSuccess()) {
                        // 服务器异常
                        showError(result.getError());
                    } else {
                        // 未知异常
                        showError("未知错误");
                    }
                });
    }
}
