/*
 * Provides the shared base for the app's fragments: it inflates the layout, calls subclass hooks
 * at fixed lifecycle points and shows or hides status screens inside the layout. mView, set when
 * the view is created, is the default target of every status method that takes no view. Loading,
 * reload, no-data and network-error screens all pass through showStatus, which puts one child
 * fragment under STATUS_TAG into status_layout; hideStatus removes it by that tag. Page-level
 * loading and error states act instead on the StatusLayout that holds loading_more. Disposables
 * and the lazily built dialog manager are torn down in onDestroy, and the connectivity callbacks
 * do nothing by default.
 */
package com.dratavan.erban.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.dratavan.erban.R;
import com.dratavan.erban.common.LoadingStatusFragment;
import com.dratavan.erban.common.NetworkErrorStatusFragment;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.common.ReloadStatusFragment;
import com.dratavan.erban.common.widget.StatusLayout;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.reciever.ConnectiveChangedReceiver;
import com.dratavan.xchat_android_library.utils.ActivityStateUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Inflates getRootLayoutId(), reads its arguments in onInitArguments, and once the activity is
 * created runs onFindViews, onSetListener and initiate in that order. Status views (loading,
 * reload, no data, network error) go into the layout's status_layout.
 */
public abstract class BaseFragment extends RxFragment implements IDataStatus, ConnectiveChangedReceiver.ConnectivityListener {

    /**
     * showStatus uses this tag for its replace and hideStatus uses it for its lookup, so the
     * container holds one status fragment at a time.
     */
    protected static final String STATUS_TAG = "STATUS_TAG";

    /**
     * Set in onAttach and used by both toast methods; it is null until the fragment is attached.
     */
    protected Context mContext;
    /**
     * Set in onCreateView and again in onViewCreated; status methods that take no view use it as
     * their target.
     */
    protected View mView;
    /**
     * Created in onCreate and nulled in onDestroy, so code that runs after onDestroy must check it
     * for null.
     */
    protected CompositeDisposable mCompositeDisposable;
    /**
     * Stays null until getDialogManager is first called.
     */
    private DialogManager mDialogManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the two hooks below, so onInitArguments and restoreState can already add
        // subscriptions to it.
        mCompositeDisposable = new CompositeDisposable();
        // getArguments() returns null when the fragment was given no arguments, so overrides must
        // accept a null bundle.
        onInitArguments(getArguments());
        restoreState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getRootLayoutId(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the parameter so that mView is the view the framework passes, even if a
        // subclass's onCreateView returned some other view.
        mView = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view already exists at this point, so onFindViews can look up children. Listeners
        // are set only after the views are found, and initiate runs last, when both are ready.
        onFindViews();
        onSetListener();
        initiate();
    }

    @Override
    public void onDestroy() {
        // Disposing ends every subscription that was added to it.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        // Only a manager that was actually created gets dismissed; none is built here just to
        // dismiss it.
        if (mDialogManager != null) {
            mDialogManager.dismissDialog();
        }
        super.onDestroy();
    }

    /**
     * The status methods need a status_layout view in this layout, and the page methods need
     * loading_more, or they show nothing.
     */
    public abstract int getRootLayoutId();

    /**
     * Receives getArguments() from onCreate, which may be null.
     */
    protected void onInitArguments(Bundle bundle) {
    }

    /** Gets the state saved in onSaveInstanceState (null on a first start). */
    protected void restoreState(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Default hook that does nothing; runs first of the three hooks called from onActivityCreated.
     */
    public void onFindViews() {
    }

    public void onSetListener() {
    }

    public void initiate() {
    }

    /** Called by the status views' retry/no-data click. */
    public void onReloadData() {
    }

    /** Handed on by the host activity when it gets a new intent. */
    public void onNewIntent(Intent intent) {
    }

    /** Returns true when the key was consumed. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // By default the key is not consumed, so the host goes on to handle it.
        return false;
    }

    public DialogManager getDialogManager() {
        // Built on first use with the activity attached at that moment; later calls return that
        // same instance.
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(getActivity());
        }
        return mDialogManager;
    }

    protected boolean checkActivityValid() {
        // showStatus and both page methods call this and skip their UI work when the activity is
        // not valid.
        return ActivityStateUtils.isActivityValid(getActivity());
    }

    public void toast(String msg) {
        // mContext is null before onAttach.
        ToastUtils.show(mContext, msg);
    }

    public void toast(int resId) {
        ToastUtils.show(mContext, resId);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Each call returns a new listener that sends the click to onReloadData; the reload,
        // no-data and network-error screens use it.
        return v -> onReloadData();
    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        // Returning null means showPageError's retry gets no listener unless a subclass overrides
        // this.
        return null;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    @Override
    public void showLoading() {
        // Targets mView and passes 0 for both the image and the string resource.
        showLoading(mView, 0, 0);
    }

    @Override
    public void showLoading(View view) {
        showLoading(view, 0, 0);
    }

    @Override
    public void showLoading(int imgRes, int strRes) {
        showLoading(mView, imgRes, strRes);
    }

    @Override
    public void showLoading(View view, int imgRes, int strRes) {
        // Every showLoading overload ends here, and then in showStatus.
        showStatus(view, LoadingStatusFragment.newInstance(imgRes, strRes));
    }

    @Override
    public void showReload() {
        showReload(mView, 0, 0);
    }

    @Override
    public void showReload(int imgRes, int strRes) {
        showReload(mView, imgRes, strRes);
    }

    @Override
    public void showReload(View view, int imgRes, int strRes) {
        ReloadStatusFragment fragment = ReloadStatusFragment.newInstance(imgRes, strRes);
        // The retry click goes to whatever getLoadListener returns, so an override of that method
        // changes retry for every status screen.
        fragment.setLoadListener(getLoadListener());
        showStatus(view, fragment);
    }

    @Override
    public void showNoData() {
        // Passes image 0 and empty text to the full overload.
        showNoData(mView, 0, "");
    }

    @Override
    public void showNoData(CharSequence content) {
        showNoData(mView, 0, content);
    }

    @Override
    public void showNoData(int imgRes, CharSequence content) {
        showNoData(mView, imgRes, content);
    }

    @Override
    public void showNoData(View view, int imgRes, CharSequence content) {
        NoDataFragment fragment = NoDataFragment.newInstance(imgRes, content);
        fragment.setLoadListener(getLoadListener());
        showStatus(view, fragment);
    }

    @Override
    public void showNoLogin() {
    }

    @Override
    public void showNetworkErr() {
        // Takes no resources and always targets mView.
        NetworkErrorStatusFragment fragment = new NetworkErrorStatusFragment();
        fragment.setLoadListener(getLoadListener());
        showStatus(mView, fragment);
    }

    /** Puts the status fragment into the view's status_layout, replacing the previous one. */
    @SuppressLint("ResourceType")
    private void showStatus(View view, Fragment status) {
        // view is null before onCreateView has run.
        if (!checkActivityValid() || view == null) {
            return;
        }
        View statusLayout = view.findViewById(R.id.status_layout);
        // The view must be found and must have a positive id, because a fragment transaction
        // places fragments by container id.
        if (statusLayout != null && statusLayout.getId() > 0) {
            // replace removes any fragment already in the container, and commitAllowingStateLoss
            // lets this commit even after state was saved, though the change may then be lost on
            // restore.
            getChildFragmentManager().beginTransaction()
                    .replace(statusLayout.getId(), status, STATUS_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void hideStatus() {
        // Looks the fragment up by tag and does nothing if no status fragment is showing.
        Fragment status = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (status != null) {
            getChildFragmentManager().beginTransaction().remove(status).commitAllowingStateLoss();
        }
    }

    @Override
    public void showPageError(int tips) {
        showPageError(mView, tips);
    }

    @Override
    public void showPageError(View view, int tips) {
        // The parent of loading_more is cast to StatusLayout, so a layout that nests it in any
        // other parent throws a ClassCastException here.
        View loadingMore = view == null ? null : view.findViewById(R.id.loading_more);
        if (checkActivityValid() && loadingMore != null) {
            ((StatusLayout) loadingMore.getParent()).showRetry(tips, getLoadMoreListener());
        }
    }

    @Override
    public void showPageLoading() {
        // Same lookup and cast as showPageError, always against mView.
        View loadingMore = mView == null ? null : mView.findViewById(R.id.loading_more);
        if (checkActivityValid() && loadingMore != null) {
            ((StatusLayout) loadingMore.getParent()).showLoading();
        }
    }

    /**
     * The five connectivity callbacks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void wifiChange2MobileData() {
    }

    @Override
    public void change2NoConnection() {
    }

    @Override
    public void connectiveWifi() {
    }

    @Override
    public void connectiveMobileData() {
    }

    @Override
    public void mobileDataChange2Wifi() {
    }
}
