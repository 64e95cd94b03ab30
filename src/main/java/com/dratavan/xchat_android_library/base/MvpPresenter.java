/*
 * Base presenter whose lifecycle methods are empty hooks for subclasses. It holds the attached
 * view between attachMvpView and detachMvpView, and MvpProxy drives those calls.
 */
package com.dratavan.xchat_android_library.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * MVP中的P：MvpProxy按V的生命周期调用下面的回调，子类按需重写。
 */
public class MvpPresenter<V extends MvpView> {
    /**
     * Null before the first attach and after detach, so a presenter must null-check getMvpView in
     * async callbacks.
     */
    private V mMvpView;

    /** 创建P时调用，savedState为上次onSaveInstanceState保存的内容 */
    public void onCreatePresenter(@Nullable Bundle savedState) {
    }

    public void attachMvpView(V view) {
        mMvpView = view;
    }

    public void onStartPresenter() {
    }

    public void onResumePresenter() {
    }

    public void onPausePresenter() {
    }

    public void onStopPresenter() {
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    public void detachMvpView() {
        mMvpView = null;
    }

    public void onDestroyPresenter() {
    }

    /** 已解绑时为null */
    public V getMvpView() {
        return mMvpView;
    }
}
