/*
 * Home screen view contract covering a numbered state with a refresh type and payload, an empty
 * state, the list of home items, failure and plain messages, and hiding the loader.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

public interface HomeView extends MvpView {
    void showState(int state, int refreshType, Object data);

    void showEmpty();

    void showHomeItems(List<HomeItem> items);

    void showFailure(String message);

    void showMessage(String message);

    void hideLoading();

    /**
     * No-op implementation that can be passed wherever a HomeView is required but nothing should
     * be shown, so every call on it is silently ignored.
     */
    class EmptyHomeView implements HomeView {
        @Override
        public void showState(int state, int refreshType, Object data) {}

        @Override
        public void showEmpty() {}

        @Override
        public void showHomeItems(List<HomeItem> items) {}

        @Override
        public void showFailure(String message) {}

        @Override
        public void showMessage(String message) {}

        @Override
        public void hideLoading() {}
    }
}
