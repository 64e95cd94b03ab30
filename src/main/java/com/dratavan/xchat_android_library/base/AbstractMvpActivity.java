/*
 * Base Activity that hands its presenter's lifecycle to an MvpProxy, built in the constructor from
 * the factory that ReflectPresenterFactory derives from the concrete subclass. Each lifecycle
 * callback is forwarded to the proxy, and the view is attached on every onResume. The presenter's
 * state is saved as a nested Bundle in onSaveInstanceState and passed back to the proxy in
 * onCreate when the Activity is recreated. Subclasses can read afterOnSavedInstanceState to know
 * whether state has been saved since the last resume.
 */
package com.dratavan.xchat_android_library.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.dratavan.xchat_android_library.base.presenter.MvpProxy;
import com.dratavan.xchat_android_library.base.presenter.PresenterFactory;
import com.dratavan.xchat_android_library.base.presenter.ReflectPresenterFactory;

/**
 * MVP Activity模板类；
 */
public abstract class AbstractMvpActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends RxAppCompatActivity {
    private final static String KEY_SAVE_PRESENTER = "key_save_presenter";
    private final static String TAG_LOG = "Super-mvp";

    /**
     * DEBUG打印标识;
     */
    public final static boolean DEBUG = false;

    /**
     * 当前activity的名字
     */
    private final String activityName;

    /**
     * 当前的代理;
     */
    private MvpProxy<V, P> mMvpProxy;

    /**
     * 是否在onSavedInstanceState之后，首先设为false;
     */
    protected boolean afterOnSavedInstanceState = false;

    public AbstractMvpActivity() {
        // getClass() returns the runtime subclass, so the CreatePresenter annotation is read from
        // the concrete Activity, not from this abstract class.
        mMvpProxy = new MvpProxy<V, P>(ReflectPresenterFactory.<V, P>create(getClass()));
        activityName = getClass().getName();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logInfo(activityName + " V onCreate...");
        logInfo(activityName + " V onCreate... mProxy=" +  mMvpProxy);
        logInfo(activityName + " V onCreate... this=" +  this.hashCode());
        // 表示重新创建，恢复P的状态
        if (savedInstanceState != null) {
            // Only recreated Activities get here, and the Bundle stored under KEY_SAVE_PRESENTER
            // by onSaveInstanceState is handed back to the proxy.
            mMvpProxy.restoreState(savedInstanceState.getBundle(KEY_SAVE_PRESENTER));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        logInfo(activityName + " V onStart...");
        mMvpProxy.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logInfo(activityName + " V onResume...");
        ((MvpProxy) mMvpProxy).attachView((MvpView) this);
        // Cleared here and set in onSaveInstanceState, so it is true only between a save and the
        // next resume.
        afterOnSavedInstanceState = false;
    }

    @Override
    protected void onPause() {
        // On the way down the proxy is told before super runs, the mirror of onStart where super
        // runs first.
        mMvpProxy.onPause();
        super.onPause();
        logInfo(activityName + " V onPause...");
    }

    @Override
    protected void onStop() {
        mMvpProxy.onStop();
        super.onStop();
        logInfo(activityName + " V onStop...");
    }

    @Override
    protected void onDestroy() {
        mMvpProxy.onDestroy();
        super.onDestroy();
        logInfo(activityName + " V onDestroy...");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logInfo(activityName + " V onSaveInstanceState...");
        // Presenter state sits in its own Bundle under a fixed key, so it does not clash with the
        // Activity's own saved entries.
        outState.putBundle(KEY_SAVE_PRESENTER, mMvpProxy.saveState());
        afterOnSavedInstanceState = true;
    }

    /**
     * 设定P实例的生成器
     *
     * @param presenterFactory P生成器
     */
    public void setPresenterFactory(PresenterFactory<V, P> presenterFactory) {
        logInfo(activityName + " V setPresenterFactory...");
        // Replaces the annotation-derived factory held by the proxy.
        mMvpProxy.setPresenterFactory(presenterFactory);
    }

    /**
     * 取到使用中的P实例生成器
     *
     * @return 返回使用中的P实例生成器
     */
    public PresenterFactory<V, P> getPresenterFactory() {
        logInfo(activityName + " V getPresenterFactory...");
        return mMvpProxy.getPresenterFactory();
    }

    /**
     * 取得p
     * @return p
     */
    public P getMvpPresenter() {
        logInfo(activityName + " V getMvpPresenter...");
        return mMvpProxy.getPresenter();
    }

    /**日志输出，当前不输出任何内容*/
    private void logInfo(@NonNull String message) {
    }
}
