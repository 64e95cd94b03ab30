/*
 * Builds the presenter; MvpProxy calls createPresenter at most once, on first need, and then calls
 * onCreatePresenter on the result.
 */
package com.dratavan.xchat_android_library.base.presenter;

import com.dratavan.xchat_android_library.base.MvpPresenter;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * P的生成器
 */
public interface PresenterFactory<V extends MvpView, P extends MvpPresenter<V>> {
    P createPresenter();
}
