/*
 * Adds a presenter to BaseFragment: an MvpProxy built from the concrete class by
 * ReflectPresenterFactory, driven by the fragment's lifecycle. Presenter state is read back from
 * the saved bundle before the base onCreate runs, and it is written under one key in
 * onSaveInstanceState. Start and resume go to the proxy after the framework call, and the view is
 * attached on every resume. Pause, stop and destroy go to the proxy before the framework call, the
 * reverse of the start order.
 */
package com.dratavan.erban.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dratavan.xchat_android_library.base.MvpPresenter;
import com.dratavan.xchat_android_library.base.MvpView;
import com.dratavan.xchat_android_library.base.presenter.MvpProxy;
import com.dratavan.xchat_android_library.base.presenter.ReflectPresenterFactory;

/**
 * A BaseFragment whose presenter comes from its @CreatePresenter annotation and follows the
 * fragment's lifecycle, the same way AbstractMvpActivity does for activities.
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment {

    /**
     * The saved presenter state is stored under this key as a nested bundle.
     */
    private static final String KEY_SAVE_PRESENTER = "key_save_presenter";

    /**
     * This field initializer runs when the object is constructed, so getClass() is the concrete
     * subclass, and the factory reads that subclass's annotation.
     */
    private final MvpProxy<V, P> mMvpProxy = new MvpProxy<>(ReflectPresenterFactory.<V, P>create(getClass()));

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restored before super.onCreate, so the proxy holds the saved state before BaseFragment
        // calls onInitArguments and restoreState.
        if (savedInstanceState != null) {
            mMvpProxy.restoreState(savedInstanceState.getBundle(KEY_SAVE_PRESENTER));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mMvpProxy.onStart();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();
        // The fragment must implement V. V erases to MvpView, so the cast checks only MvpView at
        // runtime.
        mMvpProxy.attachView((V) this);
    }

    @Override
    public void onPause() {
        // The proxy is told before the fragment itself pauses, and the same order holds for onStop
        // and onDestroy.
        mMvpProxy.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMvpProxy.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mMvpProxy.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this bundle back when the fragment is recreated.
        outState.putBundle(KEY_SAVE_PRESENTER, mMvpProxy.saveState());
    }

    public P getMvpPresenter() {
        return mMvpProxy.getPresenter();
    }

    /** The MVP activity hosting this fragment. */
    public BaseMvpActivity getBaseActivity() {
        // Throws a ClassCastException if the host activity is not a BaseMvpActivity.
        return (BaseMvpActivity) getActivity();
    }
}
