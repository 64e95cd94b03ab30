/*
 * Base activity that forwards its lifecycle to a PresenterProxy. The proxy is built from
 * PresenterFactory for the concrete subclass. The view is attached on onResume, and the proxy is
 * paused, stopped and destroyed before the framework's own callbacks. Presenter state goes into
 * and out of the instance-state bundle under key_save_presenter.
 */
package com.pelridor.erban.libcommon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelridor.erban.libcommon.base.factory.PresenterFactory;
import com.pelridor.erban.libcommon.base.factory.PresenterProxy;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class AbstractMvpActivity<V extends BaseActivityView, P extends MvpPresenter<V>> extends RxAppCompatActivity {
    protected boolean savingState = false;
    /**
     * getClass() yields the runtime subclass, so the factory is keyed on the concrete activity and
     * the proxy exists before onCreate.
     */
    private PresenterProxy<V, P> presenterProxy = new PresenterProxy<>(PresenterFactory.create(getClass()));
    private final String className = getClass().getName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log(this.className + " V onCreate...");
        log(this.className + " V onCreate... mProxy=" + presenterProxy);
        log(this.className + " V onCreate... this=" + this.hashCode());
        // Restores presenter state only when the activity is being recreated. The key must match
        // the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.presenterProxy.onRestoreInstanceState(savedInstanceState.getBundle("key_save_presenter"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        log(this.className + " V onStart...");
        presenterProxy.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        log(this.className + " V onResume...");
        // The unchecked cast holds only if the subclass implements V. A wrong V fails at run time,
        // not at compile time.
        this.presenterProxy.onResume((V) this);
        // savingState is true only between onSaveInstanceState and the next onResume.
        savingState = false;
    }

    @Override
    protected void onPause() {
        // The presenter is notified before super.onPause, and the same ordering is used in onStop
        // and onDestroy.
        this.presenterProxy.onPause();
        super.onPause();
        log(this.className + " V onPause...");
    }

    @Override
    protected void onStop() {
        this.presenterProxy.onStop();
        super.onStop();
        log(this.className + " V onStop...");
    }

    @Override
    protected void onDestroy() {
        this.presenterProxy.onDestroy();
        super.onDestroy();
        log(this.className + " V onDestroy...");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log(this.className + " V onSaveInstanceState...");
        outState.putBundle("key_save_presenter", this.presenterProxy.onSaveInstanceState());
        savingState = true;
    }

    public P getMvpPresenter() {
        log(this.className + " V getMvpPresenter...");
        return this.presenterProxy.getMvpPresenter();
    }

    /**
     * The body is empty, so every log call is a no-op, though callers still build their strings.
     */
    private void log(String content) {

    }
}
