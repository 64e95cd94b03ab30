/*
 * Contract that MainFragmentPresenter drives with numbered states and refresh requests.
 */
package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * 处理房间流程
 */
public interface MainView extends MvpView {
    void showState(int state, Object... args);

    void refresh();

    /**
     * No-op view returned by getRoomView when none is attached, so late callbacks are silently
     * dropped.
     */
    class EmptyMainView implements MainView {
        @Override
        public void showState(int state, Object... args) {
        }

        @Override
        public void refresh() {

        }
    }
}
