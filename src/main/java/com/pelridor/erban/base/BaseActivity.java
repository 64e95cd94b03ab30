/*
 * Base activity that bundles lifecycle upkeep (a disposable container, the CoreManager registry
 * and a per-resume RxBus subscription for loading and low-balance prompts), toolbar and title-bar
 * setup, forwarding of keys, home clicks and activity results to a visible FragmentEventHandler,
 * and status pages swapped into one tagged fragment slot. A weakly held observer, registered in
 * onCreate and unregistered in onDestroy, passes NIM broadcast bodies to
 * onReceivedNimBroadcastMessage. That method either queues all-service gift dialogs while resumed
 * and shows them one at a time, or shows a noble notice. Permission checks keep one pending
 * callback that the helper's results complete.
 */
package com.pelridor.erban.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.pelridor.erban.R;
import com.pelridor.erban.common.LoadingFragment;
import com.pelridor.erban.common.NetworkErrorFragment;
import com.pelridor.erban.common.NoDataFragment;
import com.pelridor.erban.common.ReloadFragment;
import com.pelridor.erban.common.permission.PermissionActivity;
import com.pelridor.erban.common.permission.PermissionHelper;
import com.pelridor.erban.common.widget.StatusLayout;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.common.widget.dialog.LoginDialog;
import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.erban.monsterhunting.MonsterHuntingActivity;
import com.pelridor.erban.reciever.ConnectiveChangedReceiver;
import com.pelridor.erban.ui.login.AddUserInfoActivity;
import com.pelridor.erban.ui.pay.ChargeActivity;
import com.pelridor.erban.ui.widget.CustomToolBar;
import com.pelridor.erban.ui.widget.dialog.DefaultGiftDialog;
import com.pelridor.erban.ui.widget.dialog.GiftDialogBase;
import com.pelridor.erban.ui.widget.dialog.GiftLevelThreeDialog;
import com.pelridor.erban.ui.widget.dialog.GiftLevelTwoDialog;
import com.pelridor.erban.ui.widget.dialog.NobleNoticeDialog;
import com.pelridor.xchat_core.bean.BaseProtocol;
import com.pelridor.xchat_core.noble.AllServiceGiftProtocol;
import com.pelridor.xchat_core.noble.NobleInfo;
import com.pelridor.xchat_core.noble.NobleProtocol;
import com.pelridor.xchat_core.statistic.StatisticManager;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.config.BasicConfig;
import com.pelridor.xchat_framework.util.util.ActivityUtils;
import com.pelridor.xchat_framework.util.util.CipherUtils;
import com.pelridor.xchat_framework.util.util.DialogUtils;
import com.pelridor.xchat_framework.util.util.LevelUtils;
import com.pelridor.xchat_framework.util.util.NetworkUtils;
import com.pelridor.xchat_framework.util.util.ToastUtils;
import com.pelridor.xchat_framework.util.util.log.LogHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses customise it by overriding hooks such as needSteepStateBar, setBgColor,
 * onLeftClickListener, onReloadDate and onReceivedNimBroadcastMessage. The permission and
 * connectivity interfaces are implemented here, so every subclass inherits those callbacks.
 */
public abstract class BaseActivity extends UI implements PermissionHelper.PermissionCallbacks, ConnectiveChangedReceiver.ConnectivityListener {
    private final static Object TAG = "BaseActivity";
    /**
     * Every status-page fragment uses this tag, so each show call replaces the previous page and
     * hideStatus can find whichever one is current.
     */
    private static final String STATUS_TAG = "STATUS_TAG";
    /**
     * Request code that checkPermission passes to PermissionHelper.requestPermissions; the results
     * come back through onRequestPermissionsResult.
     */
    protected static final int RC_PERM = 123;

    private DialogManager mDialogManager;
    protected CustomToolBar mToolBar;
    /**
     * Created in onCreate and disposed and nulled in onDestroy; subclasses add their subscriptions
     * to it and must not touch it after destroy, since it is then null.
     */
    protected io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Holds the notice currently on screen, so a newer notice can dismiss it first and onDestroy
     * can close it.
     */
    private NobleNoticeDialog mNoticeDialog;

    /**
     * Created once and reused, so the unregister call in onDestroy passes the same instance that
     * onCreate registered.
     */
    private BroadcastObserver broadcastObserver;
    private LoginDialog mLoginDialog;
    protected TitleBar mTitleBar;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();

        // A positive value is taken as a drawable resource id for the window background; the
        // default 0 keeps the theme background.
        if (setBgColor() > 0) {
            getWindow().setBackgroundDrawableResource(setBgColor());
        }
        //需要沉浸式的特殊处理
        if (needSteepStateBar()) {
            setStatusBar();
        }
        // Added here and removed at the end of onDestroy, so CoreManager's list follows the
        // activity's lifetime.
        CoreManager.addActivity(this);
        // Starts NIM broadcast delivery to BroadcastObserver, which hands parsed bodies on to
        // onReceivedNimBroadcastMessage.
        registerNimBroadcastMessage(true);
    }

    private void registerNimBroadcastMessage(boolean register) {
        if (broadcastObserver == null) {
            broadcastObserver = new BroadcastObserver(this);
        }
        // The same SDK call both registers and unregisters, chosen by the flag: true from
        // onCreate, false from onDestroy.
        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(broadcastObserver, register);
    }

    protected boolean isValid() {
        // Checked before touching dialogs from callbacks that can still arrive after finish(),
        // such as the broadcast observer and the gift dismiss listener.
        return !isFinishing() && !isDestroyed();
    }

    public void initToolBar(int titleId) {
        initToolBar(getString(titleId));
    }

    /**
     * 初始化titlebar
     *
     * @param title title内容
     */
    public void initToolBar(CharSequence title) {
        // Does nothing when the layout has no R.id.toolbar view; the back arrow routes to
        // onLeftClickListener, which finishes the activity by default.
        mToolBar = (CustomToolBar) findViewById(R.id.toolbar);
        if (mToolBar != null) {
            mToolBar.setCenterTitle(title);
            mToolBar.setNavigationIcon(R.drawable.arrow_left);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftClickListener();
                }
            });
        }
    }

    /**
     * Runs automatically from setContentView(int), so any layout containing R.id.title_bar gets
     * these colours; immersive mode is turned on only from API 19 and only when the subclass asks
     * for the translucent status bar.
     */
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            if (Build.VERSION.SDK_INT >= 19 && needSteepStateBar()) {
                mTitleBar.setImmersive(true);
            }
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.primary));
            mTitleBar.setTitleColor(getResources().getColor(R.color.text_primary));
        }
    }

    /**
     * Meant to be called after setContentView, overriding the defaults it applied: immersive mode
     * is forced off, the title colour changes, and the left image gets a back action.
     */
    public void initTitleBar(String title) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.back_font));
            mTitleBar.setLeftImageResource(R.drawable.arrow_left);
            mTitleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLeftClickListener();
                }
            });
        }
    }

    /**
     * 左侧按钮点击事件
     */
    protected void onLeftClickListener() {
        // Default action for the toolbar and title-bar back arrow; override it to intercept that
        // click.
        finish();
    }

    /**
     * 子类实现判断是否需要沉浸式状态栏
     */
    protected boolean needSteepStateBar() {
        // Returning true makes onCreate call setStatusBar and lets initTitleBar enable immersive
        // mode.
        return false;
    }

    /**
     * 设置当前activity的背景
     */
    protected int setBgColor() {
        return 0;
    }

    /**
     * Makes the status bar translucent from KitKat on, so content draws beneath it; onCreate calls
     * this only when needSteepStateBar returns true.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }


        com.a.a.a systemBarTintManager = new com.a.a.a(this);
        systemBarTintManager.a(true);
        systemBarTintManager.b(true);
        systemBarTintManager.a(Color.parseColor("#00000000"));

    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection and converts it to
     * pixels. Any failure along the way, including a missing class or field, leaves the result at
     * 0, so callers must be ready for 0.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, read as an int through its string form before being
            // resolved to a pixel size.
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return result;
    }

    @Override
    public void setContentView(int layoutId) {
        // Title-bar setup must come after inflation because it looks up R.id.title_bar in the new
        // layout.
        super.setContentView(layoutId);
        initTitleBar();
    }

    /**
     * 设置当前activity是否配置状态栏
     */
    protected boolean shouldConfigStatusBar() {
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /*Destroy*/
    @Override
    protected void onDestroy() {
        // Unregistering first stops broadcast callbacks from creating dialogs on an activity that
        // is being torn down.
        registerNimBroadcastMessage(false);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
            mNoticeDialog.dismiss();
            mNoticeDialog = null;
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            // The dismiss listener is removed before dismissing, so it does not poll the queue and
            // try to show the next gift dialog on this destroyed activity.
            giftDialog.setOnDismissListener(null);
            giftDialog.dismiss();
            giftDialog = null;
        }

        super.onDestroy();
        LogUtil.i(getClass().getName(), "onDestroy");
        // Happens after super.onDestroy, mirroring the addActivity call in onCreate.
        CoreManager.removeActivity(this);
    }

    public DialogManager getDialogManager() {
        // Built on first use and shared afterwards; dialogs it creates are non-cancelable by
        // default.
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(this);
            mDialogManager.setCancelable(false);
        }
        return mDialogManager;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment from getTopFragment gets the first chance; only a FragmentEventHandler that
        // returns true consumes the key, otherwise normal activity handling continues.
        Fragment fragment = getTopFragment();
        if (fragment != null) {
            if (fragment instanceof FragmentEventHandler) {
                FragmentEventHandler handler = (FragmentEventHandler) fragment;
                if (handler.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getTopFragment();
        if (fragment != null) {
            // The support library stores a fragment index in the upper 16 bits of request codes
            // that fragments start. Only codes with those bits clear, started from the activity
            // itself, are forwarded here: for example 200 is passed on but 0x10001 is not. super
            // still dispatches every code.
            if (fragment instanceof FragmentEventHandler && (requestCode & 0xffff0000) == 0) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取栈顶的fragment
     */
    public Fragment getTopFragment() {
        // Returns the first visible fragment in the manager's list order, which need not be the
        // most recently added one; returns null when none is visible or the list is null.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /*back key pressed*/
    @Override
    public void onBackPressed() {
        // The keyboard is hidden before navigation so it does not stay up over the previous
        // screen.
        hideIME();
        try {
            // Exceptions from the default back handling, such as a fragment transaction after
            // state has been saved, are logged instead of crashing the app.
            super.onBackPressed();
        } catch (Exception e) {
            LogHelper.printException(this, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true whether a fragment handled it or onBackPressed ran; other items report
        // whatever the superclass returns.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                Fragment fragment = getTopFragment();
                if (fragment != null && fragment instanceof FragmentEventHandler && fragment.onOptionsItemSelected(item)) {
                    break;
                }
                onBackPressed();
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // The check compares the simple class name because the menu implementation class is
            // internal. Reflection then turns on icons in the overflow menu, and any failure
            // leaves the menu unchanged.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * get the last fragment of fragment manager
     */
    private Fragment getLastFragment() {
        // Scans from the end of the fragment list and returns the last FragmentEventHandler, or
        // null if there is none.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            Fragment fragment;
            int size = list.size();
            for (int i = size - 1; i >= 0; --i) {
                fragment = list.get(i);
                if (fragment != null && fragment instanceof FragmentEventHandler) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * pop fragment in activity
     *
     * @param name fragment name
     */
    public void popFragment(String name) {
        // POP_BACK_STACK_INCLUSIVE pops the named entry itself together with every entry above it.
        getSupportFragmentManager().popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * get top fragment of fragment manager
     *
     * @return return null if the are not any fragment
     */
    public String getTopFragmentName() {
        FragmentManager manager = getSupportFragmentManager();
        // Reads the name given to the most recent back-stack entry; an entry added without a name
        // also yields null here.
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry =
                    manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
            return entry.getName();
        }
        return null;
    }

    protected void updateBottomBar(boolean show) {
        // update the bottom bar
    }

    @Override
    protected void onResume() {
        super.onResume();
        //All Gift
        if (giftList != null) {
            // Gifts queued before the last pause are dropped, so stale broadcasts are not replayed
            // on return.
            giftList.clear();
        }
        // While this flag is false, gift broadcasts are ignored instead of queued.
        isResume = true;

        StatisticManager.Instance().onResume(this);
        //全局加载拦截
        RxBus.getDefault().toObservable(String.class)
                .compose(this.bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(event -> {
                    // The subscription ends at PAUSE through bindUntilEvent and is made again on
                    // every resume, so only the resumed activity reacts and subscribers do not
                    // pile up. Strings other than the three handled here are ignored, and errors
                    // are swallowed.
                    if ("show".equals(event)) {
                        getDialogManager().showWaitingDialog(this, "加载中...", true);
                    } else if ("hide".equals(event)) {
                        getDialogManager().dismissWaitingDialog();
                    } else if ("noBanlance".equals(event)) {
                        // Confirming opens ChargeActivity so the user can top up.
                        getDialogManager().showConfirmDialog("余额不足，请充值", true, new DialogManager.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                ChargeActivity.start(BaseActivity.this);
                            }
                        });
                    }
                }, throwable -> {
                });
    }

    @Override
    protected void onPause() {
        super.onPause();

        isResume = false;
        StatisticManager.Instance().onPause(this);
    }

    @Override
    public void wifiChange2MobileData() {

    }

    @Override
    public void change2NoConnection() {
        if (isTopActive()) {

        }
    }

    @Override
    public void connectiveWifi() {
        if (isTopActive()) {

        }
    }

    @Override
    public void connectiveMobileData() {
        if (isTopActive()) {

        }
    }

    @Override
    public void mobileDataChange2Wifi() {

    }

    protected boolean checkActivityValid() {
        return ActivityUtils.isActivityValid(this);
    }

    public void showLoginDialog() {
        // DialogUtils.dismissAll runs first; the login dialog is created once and reused on later
        // calls.
        DialogUtils.dismissAll(this);
        if (mLoginDialog == null) mLoginDialog = new LoginDialog(this);
        mLoginDialog.show();
    }


    /*load fail*/
    public View.OnClickListener getLoadListener() {
        // Shared by the reload, no-data and network-error pages, whose retry click calls
        // onReloadDate.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadDate();
            }
        };
    }

    public void onReloadDate() {
        // sub activity implement it
    }

    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }


    /*status*/
    public void showLoading() {
        showLoading(0, 0);
    }

    public void showLoading(View parent) {
        showLoading(parent, 0, 0);
    }

    public void showReload() {
        showReload(0, 0);
    }

    public void showNoData() {
        showNoData(0, "");
    }

    public void showNoLogin() {

    }

    /**
     * show the loading page
     */
    public void showLoading(int msgId, int cancelMsgId) {
        // Does nothing once the activity is invalid. The page is swapped into R.id.status_layout
        // under STATUS_TAG, replacing any other status page, and commitAllowingStateLoss lets it
        // run even after state is saved, though such a change is not restored. A layout without
        // that container only logs.
        if (checkActivityValid()) {
            View view = findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                Fragment fragment = LoadingFragment.newInstance(msgId, cancelMsgId);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(view.getId(), fragment, STATUS_TAG)
                        .commitAllowingStateLoss();
            } else {
                LogHelper.i(this, "appdev, had not set layout id ");
            }
        }
    }

    /**
     * show the loading page
     */
    public void showLoading(View parent, int msgId, int cancelMsgId) {

    }

    /**
     * show reload
     */
    public void showReload(int msgId1, int msgId2) {
        if (checkActivityValid()) {
            View view = findViewById(R.id.status_layout);
            // Same flow as showLoading, except the fragment's retry action is wired to
            // onReloadDate through getLoadListener.
            if (view != null && view.getId() > 0) {
                ReloadFragment fragment = ReloadFragment.newInstance(msgId1, msgId2);
                fragment.setLoadListener(getLoadListener());
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(view.getId(), fragment, STATUS_TAG)
                        .commitAllowingStateLoss();
            } else {
                LogHelper.i(this, "appdev, had not set layout id ");
            }
        }
    }

    /**
     * show reload
     */
    public void showReload(View parent, int msgId1, int msgId2) {

    }

    /**
     * show no data page
     */
    public void showNoData(CharSequence noDataTip) {
        // Passes 0 as the message id and keeps only the tip text.
        showNoData(0, noDataTip);
    }

    /**
     * show no data page
     */
    public void showNoData(int msgId, CharSequence noDataTip) {
        if (checkActivityValid()) {
            View view = findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                NoDataFragment fragment = NoDataFragment.newInstance(msgId, noDataTip);
                fragment.setLoadListener(getLoadListener());
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(view.getId(), fragment, STATUS_TAG)
                        .commitAllowingStateLoss();
            } else {
                LogHelper.i(this, "appdev, had not set layout id ");
            }
        }
    }

    /**
     * show no data page
     */
    public void showNoData(View parent, int msgId, CharSequence noDataTip) {

    }

    /**
     * show no request data
     */
    public void showNetworkErr() {
        // Same container rules as the other pages, but this page takes no message ids.
        if (checkActivityValid()) {
            View view = findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                NetworkErrorFragment fragment = new NetworkErrorFragment();
                fragment.setLoadListener(getLoadListener());
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(view.getId(), fragment, STATUS_TAG)
                        .commitAllowingStateLoss();
            } else {
                LogHelper.i(this, "appdev, had not set layout id ");
            }
        }
    }

    /*hide status*/
    public void hideStatus() {
        // Removes whichever status page is current; when none is shown, nothing happens.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /*pagefail*/
    public void showPageError(int resId) {
        if (checkActivityValid()) {
            View view = findViewById(R.id.loading_more);
            if (view == null) {
                LogHelper.i(this, "appdev, showReload more is NULL");
            } else {
                // The loading_more view's parent must be a StatusLayout or this cast throws; retry
                // clicks go to getLoadMoreListener, which returns null unless a subclass overrides
                // it.
                StatusLayout statusLayout = (StatusLayout) view.getParent();
                statusLayout.showRetry(resId, getLoadMoreListener());
            }

        }
    }


    public void showPageError(View parent, int resId) {

    }

    public void showPageLoading() {
        if (checkActivityValid()) {
            // Same lookup as showPageError, but it puts the StatusLayout into its loading state
            // instead of retry.
            View view = findViewById(R.id.loading_more);
            if (view == null) {
                LogHelper.i(this, "appdev, showReload more is NULL");
            } else {
                StatusLayout statusLayout = (StatusLayout) view.getParent();
                statusLayout.showLoading();
            }

        }
    }

    /*network*/

    /**
     * @return true if network is on, false otherwise.
     */
    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(this);
    }

    /**
     * check whether the net work is on, if not, will show toast to user
     *
     * @return true if net work is on, false otherwise
     */
    public boolean checkNetToast() {
        boolean on = isNetworkAvailable();
        if (!on) {
            // Shown with the application context, so the toast holds no reference to this
            // activity.
            ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), R.string.str_network_not_capable);
        }
        return on;
    }

    /**
     * hide the IME which is focused
     */
    public void hideIME() {
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            hideIME(focusedView);
        }
    }

    public void hideIME(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard for whatever window the view belongs to; the view does not have to be
        // the focused one.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * show ime, focus on the view
     */
    public void showIME(View view) {
        // A null argument falls back to the focused view; if there is neither, the method returns
        // without showing the keyboard.
        View v;
        if (view != null) {
            v = view;
        } else {
            v = getCurrentFocus();
            if (v == null) {
                return;
            }
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * check whether this activity is the top activity
     *
     * @return true for top, false otherwise
     */
    public boolean isTopActive() {
        // True only when this activity is on top and no fragment is currently added. For example,
        // an activity on top that is showing a status-page fragment reports false. Null entries in
        // the list are skipped.
        if (isTopActivity()) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list == null || list.size() == 0) {
                return true;
            }
            for (int i = 0, size = list.size(); i < size; ++i) {
                if (list.get(i) != null && list.get(i).isAdded()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * check whether this activity is the top activity
     *
     * @return true for top, false otherwise
     */
    public boolean isTopActivity() {
        return ActivityUtils.isActivityTop(this);
    }

    /**
     * show toast
     */
    public void toast(int resId) {
        toast(resId, 0);
    }

    /**
     * show toast
     */
    public void toast(String tip) {
        toast(tip, 0);
    }

    /**
     * show toast
     */
    public void toast(int resId, int duration) {
        // Toasts use the application context, so they can outlive this activity.
        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), resId, duration);
    }

    /**
     * show toast
     */
    public void toast(String tip, int duration) {
        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), tip, duration);
    }

    /**
     * Static and holding the activity only weakly, so the SDK's reference to the observer does not
     * keep a destroyed activity in memory. Once the activity is collected or no longer valid,
     * messages are dropped.
     */
    private static class BroadcastObserver implements Observer<BroadcastMessage> {
        private WeakReference<BaseActivity> mReference;

        BroadcastObserver(BaseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onEvent(BroadcastMessage message) {
            if (message != null) {
                String data = message.getContent();
                com.orhanobut.logger.f.c("全局广播:" + data);

                if (!TextUtils.isEmpty(data)) {
                    BaseActivity activity = mReference.get();
                    if (activity != null && activity.isValid()) {
                        JSONObject object = null;
                        try {
                            // A parse failure is swallowed and leaves object null, so malformed
                            // content is ignored.
                            object = JSON.parseObject(data);
                        } catch (Exception e) {
                        }
                        // Only a non-empty string under "body" is forwarded: content shaped like
                        // {"body":"..."} passes the inner text on, and content without that key is
                        // dropped.
                        if (object != null && object.containsKey("body")) {
                            String content = object.getString("body");
                            if (!TextUtils.isEmpty(content)) {
                                activity.onReceivedNimBroadcastMessage(content);
                            }
                        }
                    }
                }
            }
        }
    }

    private void configStatusBar() {
        // From API 21 the status bar is coloured directly with the primary colour; API 19 and 20
        // set the translucent flag first; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.primary));
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            com.a.a.a systemBarTintManager = new com.a.a.a(this);
            systemBarTintManager.a(true);
            systemBarTintManager.b(true);
            systemBarTintManager.b(R.color.primary);
        }
    }

    /**
     * Only one pending callback is kept, so a second checkPermission call made before results
     * arrive replaces the first.
     */
    private PermissionActivity.PermissionCallback mListener;

    public void checkPermission(PermissionActivity.PermissionCallback listener, int resId, String... perms) {
        mListener = listener;
        // When every permission is already held, the callback runs at once. Otherwise the request
        // is made with the rationale text from resId, and the outcome arrives later through the
        // PermissionCallbacks methods below.
        if (PermissionHelper.hasPermissions(this, perms)) {
            if (mListener != null) {
                mListener.onGranted();
            }
        } else {
            PermissionHelper.requestPermissions(this, getString(resId), RC_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This activity is passed as the PermissionCallbacks receiver for the result.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsAllGranted() {
        // Completes the request that checkPermission started, using the listener it stored.
        if (mListener != null) {
            mListener.onGranted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // The stored listener is not called on denial; a dialog with settings and cancel buttons
        // is shown instead.
        PermissionHelper.showPermissionDeniedDialog(this, getString(R.string.perm_tip), R.string.setting, R.string.cancel, null, list);

    }

    /**
     * Dispatches on the protocol's first field: 3 queues an all-service gift, 14 shows a noble
     * notice, and any other value is ignored. Content that fails to parse leaves protocol null,
     * and nothing happens.
     */
    protected void onReceivedNimBroadcastMessage(final String content) {
        BaseProtocol protocol = null;
        try {
            protocol = JSON.parseObject(content, BaseProtocol.class);
        } catch (Exception e) {

        }
        if (protocol != null) {
            // The string form of the payload is parsed again below into the bean that each case
            // needs.
            String data = String.valueOf(protocol.getData());
            switch (protocol.getFirst()) {
                case 3:
                    // Gifts are queued only while this activity is resumed, and not while
                    // MonsterHuntingActivity or AddUserInfoActivity is running.
                    if (isResume) {
                        if (giftList == null) {
                            giftList = new LinkedList<>();
                        }
                        if (!ActivityUtils.isActivityRunning(getApplicationContext(), MonsterHuntingActivity.class.getName())
                                && !ActivityUtils.isActivityRunning(getApplicationContext(), AddUserInfoActivity.class.getName())) {
                            int type = protocol.getSecond();
                            AllServiceGiftProtocol.DataBean bean = JSON.parseObject(String.valueOf(protocol.getData()), AllServiceGiftProtocol.DataBean.class);
                            // Beans without a gift URL are skipped entirely.
                            if (bean != null && bean.getGiftUrl() != null) {
                                //加入list
                                giftList.addLast(bean);
                                // Only second value 32 triggers display; other types still join
                                // the queue. If a gift dialog is already showing, the new bean
                                // waits until the current dialog's dismiss listener moves the
                                // queue forward.
                                if (type == 32) {
                                    if (giftDialog != null && giftDialog.isShowing()) {
                                        AllServiceGiftProtocol.DataBean dataBean = giftList.peekFirst();
                                        if (dataBean == null) {
                                            if (isValid()) {
                                                giftDialog.dismiss();
                                            }
                                        }
                                    } else {
                                        showGiftDialog();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 14:
                    int type = protocol.getSecond();
                    // Only second values 142 and 143 are handled, and a notice also needs
                    // NobleInfo and a uid of at least 100000.
                    if (type == 142 || type == 143) {
                        NobleProtocol.DataBean dataBean = JSON.parseObject(data, NobleProtocol.DataBean.class);
                        if (dataBean != null) {
                            NobleInfo info = dataBean.getNobleInfo();
                            if (info != null && dataBean.getUid() >= 100000L) {
                                String msgContent = null;
                                // type is reused for the bean's own type. 1 builds the opening
                                // text, adding room number and title when a room title exists; 2
                                // builds the renewal text; any other value leaves msgContent null,
                                // so no dialog appears.
                                type = dataBean.getType();
                                String nick = dataBean.getNick();
                                String start = getString(R.string.global_notice_before);
                                if (type == 1) {
                                    // 开通
                                    if (TextUtils.isEmpty(dataBean.getRoomTitle())) {
                                        msgContent = start + getString(R.string.noble_open_notice, nick, info.getName());
                                    } else {
                                        msgContent = start + getString(R.string.noble_open_in_room_notice, nick, info.getName(), String.valueOf(dataBean.getRoomErbanNo()), dataBean.getRoomTitle());
                                    }
                                } else if (type == 2) {
                                    // 续费
                                    msgContent = start + getString(R.string.noble_reopen_notice, nick, info.getName());
                                }
                                if (!TextUtils.isEmpty(msgContent)) {
                                    String name = info.getName();
                                    SpannableString ss = new SpannableString(msgContent);
                                    // The prefix is bold except for its last character, and each
                                    // later bold range starts one character before its match. For
                                    // example, if nick starts at index 12 with length 4,
                                    // characters 11 to 15 are bold. lastIndexOf picks the last
                                    // occurrence of the nick and of the noble name.
                                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, start.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    int startIndex = msgContent.lastIndexOf(nick);
                                    ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex - 1, startIndex + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    startIndex = msgContent.lastIndexOf(name);
                                    ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex - 1, startIndex + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // A newer notice dismisses any notice still showing, so only
                                    // one is on screen at a time.
                                    if (!isFinishing()) {
                                        if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
                                            mNoticeDialog.dismiss();
                                        }
                                        mNoticeDialog = new NobleNoticeDialog(this, ss);
                                        mNoticeDialog.show();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    //ALl Service Gift
    private boolean isResume;
    /**
     * FIFO of pending gifts: new beans join at the tail, the head is the one on screen and is
     * removed when its dialog is dismissed, and the whole queue is cleared on resume.
     */
    private volatile LinkedList<AllServiceGiftProtocol.DataBean> giftList;
    /**
     * Refers only to the latest gift dialog; onDestroy dismisses it if it is still showing.
     */
    private Dialog giftDialog;

    private void showGiftDialog() {
        // Shows the head of the queue without removing it; an empty queue shows nothing.
        if (giftList.size() != 0) {
            giftDialog = generateAllServiceGiftDialog(this, giftList.peekFirst());
            giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The dismissed gift is removed, then the next one is shown if the activity is
                    // still valid; otherwise the rest of the queue is discarded.
                    giftList.pollFirst();
                    AllServiceGiftProtocol.DataBean dataBean = giftList.peekFirst();
                    if (dataBean != null) {
                        if (isValid()) {
                            showGiftDialog();
                        } else {
                            giftList.clear();
                        }
                    }
                }
            });
            giftDialog.show();

        }
    }

    private GiftDialogBase generateAllServiceGiftDialog(Context context, AllServiceGiftProtocol.DataBean dataBean) {
        GiftDialogBase dialog;
        // Levels 2 and 3 get their own dialogs; any other level returned by LevelUtils.getLevel,
        // for example 1, gets DefaultGiftDialog.
        int level = LevelUtils.getLevel(dataBean.getLevelNum());
        switch (level) {
            case 2:
                dialog = new GiftLevelTwoDialog(context, dataBean);
                break;
            case 3:
                dialog = new GiftLevelThreeDialog(context, dataBean);
                break;
            default:
                dialog = new DefaultGiftDialog(context, dataBean);
                break;
        }
        return dialog;
    }


    /**
     * Returns the CipherUtils DES-and-Base64 result for data, or an empty string if encryption
     * throws.
     */
    public String DESAndBase64(String data) {
        try {
            return CipherUtils.encryptDESAndBase64(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
