/*
 * Owns one presenter for a view and forwards the view's lifecycle to it. The presenter is created
 * lazily from the factory on the first call that needs it, and at that moment it gets back any
 * state saved earlier. restoreState has to come before that first creation. onStart and attachView
 * may create the presenter; pause, stop and destroy only act on one that exists. saveState nests
 * the presenter's own bundle under one key, and that bundle is what restoreState expects back.
 */
package com.dratavan.xchat_android_library.base.presenter;

import android.os.Bundle;

import com.dratavan.xchat_android_library.base.MvpPresenter;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * V与P之间的代理：首次需要时用factory创建P，把V的生命周期转给P。
 */
public class MvpProxy<V extends MvpView, P extends MvpPresenter<V>> {
    /**
     * The presenter's bundle is nested under this key so that it does not collide with other
     * entries in the bundle the view saves.
     */
    private static final String KEY_PRESENTER_STATE = "key_presenter_state";

    private PresenterFactory<V, P> mFactory;
    private P mPresenter;
    private Bundle mSavedState;

    public MvpProxy(PresenterFactory<V, P> factory) {
        mFactory = factory;
    }

    public void setPresenterFactory(PresenterFactory<V, P> factory) {
        mFactory = factory;
    }

    public PresenterFactory<V, P> getPresenterFactory() {
        return mFactory;
    }

    /**
     * 没有factory时为null；P创建时收到restoreState交回的状态。
     */
    public P getPresenter() {
        // Created at most once per proxy: mPresenter is never reset, so a factory set later is
        // used only if no presenter exists yet.
        if (mPresenter == null && mFactory != null) {
            mPresenter = mFactory.createPresenter();
            // Gets the bundle the presenter wrote in onSaveInstanceState, or null on a fresh
            // start.
            mPresenter.onCreatePresenter(mSavedState == null ? null : mSavedState.getBundle(KEY_PRESENTER_STATE));
        }
        return mPresenter;
    }

    public void restoreState(Bundle savedState) {
        mSavedState = savedState;
    }

    public void onStart() {
        // getPresenter is called for its side effect of creating the presenter on first start.
        if (getPresenter() != null) {
            mPresenter.onStartPresenter();
        }
    }

    /** V每次onResume时调用 */
    public void attachView(V view) {
        if (getPresenter() != null) {
            // The view is attached before onResumePresenter, so the presenter can use getMvpView
            // inside it.
            mPresenter.attachMvpView(view);
            mPresenter.onResumePresenter();
        }
    }

    public void onPause() {
        // Pause, stop and destroy never create a presenter; they do nothing if none was made.
        if (mPresenter != null) {
            mPresenter.onPausePresenter();
        }
    }

    public void onStop() {
        if (mPresenter != null) {
            mPresenter.onStopPresenter();
        }
    }

    public void onDestroy() {
        if (mPresenter != null) {
            // Detaching first means getMvpView is already null inside onDestroyPresenter.
            mPresenter.detachMvpView();
            mPresenter.onDestroyPresenter();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        // Without a presenter an empty bundle is returned; passed to restoreState it makes
        // getBundle return null.
        if (mPresenter != null) {
            Bundle presenterState = new Bundle();
            mPresenter.onSaveInstanceState(presenterState);
            bundle.putBundle(KEY_PRESENTER_STATE, presenterState);
        }
        return bundle;
    }
}
