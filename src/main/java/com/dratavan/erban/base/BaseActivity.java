/*
 * Serves as the shared parent for the app's activities. onCreate sets the window background and an
 * optional translucent status bar, and the class wires up a title bar and a toolbar. It swaps
 * loading, reload, no-data and network-error fragments into an R.id.status_layout container under
 * the tag STATUS_TAG. Key, home-button and activity-result events go first to the visible
 * BaseFragment. Between onCreate and onDestroy it observes NIM broadcast messages: while the
 * activity is resumed, gift notices are queued in giftList and shown one dialog at a time, and
 * noble open or renew notices become a bold-styled NoticeDialog. Permission checks keep the
 * caller's callback in mListener until PermissionHelper reports back.
 */
package com.dratavan.erban.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.orhanobut.logger.Logger;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.dratavan.erban.MiddleActivity;
import com.dratavan.erban.NimMiddleActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.common.LoadingStatusFragment;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.common.NetworkErrorStatusFragment;
import com.dratavan.erban.common.ReloadStatusFragment;
import com.dratavan.erban.common.permission.PermissionActivity;
import com.dratavan.erban.common.permission.PermissionHelper;
import com.dratavan.erban.common.widget.StatusLayout;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.common.widget.dialog.LoginDialog;
import com.dratavan.erban.monsterhunting.MonsterHuntingActivity;
import com.dratavan.erban.reciever.ConnectiveChangedReceiver;
import com.dratavan.erban.ui.login.AddUserInfoActivity;
import com.dratavan.erban.ui.login.ErbanQQMemberBindAndLoginActivity;
import com.dratavan.erban.ui.login.ForgetPswActivity;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.erban.ui.login.RegisterActivity;
import com.dratavan.erban.ui.widget.TitleBar2;
import com.dratavan.erban.ui.widget.dialog.AllServiceDialog;
import com.dratavan.erban.ui.widget.dialog.AllServiceLevelOneDialog;
import com.dratavan.erban.ui.widget.dialog.AllServiceLevelThreeDialog;
import com.dratavan.erban.ui.widget.dialog.AllServiceLevelTwoDialog;
import com.dratavan.erban.ui.widget.dialog.NoticeDialog;
import com.dratavan.xchat_android_core.bean.BaseProtocol;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleProtocol;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_library.utils.AccountUtils;
import com.dratavan.xchat_android_library.utils.ActivityDialogUtils;
import com.dratavan.xchat_android_library.utils.ActivityStateUtils;
import com.dratavan.xchat_android_library.utils.NetworkUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.crypto.DesCipher;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.log.LogUtil2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses choose the status bar style and window background through needSteepStateBar and
 * setBgColor, which onCreate reads once. IDataStatus supplies the status-page methods and
 * PermissionHelper.PermissionCallback supplies the permission results.
 */
public abstract class BaseActivity extends RxAppCompatActivity
        implements IDataStatus, PermissionHelper.PermissionCallback, ConnectiveChangedReceiver.ConnectivityListener {
    private static final Object TAG = "BaseActivity";

    private Handler mHandler = new Handler();
    /**
     * Request code passed to PermissionHelper for every checkPermission request.
     */
    protected static final int RC_PERM = 123;
    protected Context context;
    private DialogManager mDialogManager;
    protected TitleBar mTitleBar;
    protected TitleBar2 mToolBar;
    /**
     * Every status method tags its fragment with this, so hideStatus can find and remove whichever
     * status fragment is current.
     */
    protected static final String STATUS_TAG = "STATUS_TAG";

    /**
     * Created in onCreate, then disposed and set to null in onDestroy, so subclasses must not add
     * to it after destruction.
     */
    protected io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    private LoginDialog mLoginDialog;
    /**
     * Callback from the latest checkPermission call; a second call before the result arrives
     * replaces it.
     */
    private PermissionActivity.PermissionCallback mListener;
    /**
     * True between onResume and onPause; gift and noble broadcast notices are dropped while it is
     * false.
     */
    private boolean isResume;
    private NoticeDialog mNoticeDialog;
    private Dialog giftDialog;
    /**
     * FIFO of pending gift notices. Its head is the notice currently on screen and is removed by
     * the dialog's dismiss listener. The queue is created lazily on the first gift broadcast and
     * cleared on every onResume.
     */
    private volatile LinkedList<AllServiceGiftProtocol.DataBean> giftList;
    /**
     * Created once and reused, so the same instance is passed when registering in onCreate and
     * when unregistering in onDestroy.
     */
    private BroadcastObserver broadcastObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before anything else, so subclasses can use it in their own onCreate
        // after calling super.
        this.context = this;
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // setBgColor returns a resource id for the window background; the default 0 leaves the
        // theme background untouched.
        if (setBgColor() > 0) {
            getWindow().setBackgroundDrawableResource(setBgColor());
        }
        if (needSteepStateBar()) {
            setStatusBar();
        }
        // Paired with the unregister call at the start of onDestroy.
        registerNimBroadcastMessage(true);
    }

    /**
     * The flag both registers (true) and unregisters (false) the observer with the NIM message
     * service.
     */
    private void registerNimBroadcastMessage(boolean register) {
        if (broadcastObserver == null) {
            broadcastObserver = new BroadcastObserver(this);
        }
        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(broadcastObserver, register);
    }

    /**
     * Checked before touching dialogs from asynchronous callbacks, where the activity may already
     * be closing or destroyed.
     */
    protected boolean isValid() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Resolves the string resource, then delegates to the CharSequence overload.
     */
    public void initToolBar(int resId) {
        initToolBar(getString(resId));
    }

    /**
     * Does nothing when the layout has no R.id.toolbar view. The back arrow routes to
     * onLeftClickListener, so subclasses can override what navigation does.
     */
    public void initToolBar(CharSequence title) {
        mToolBar = (TitleBar2) findViewById(R.id.toolbar);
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
     * Runs automatically from setContentView(int), so every layout containing R.id.title_bar gets
     * a white bar with primary text colour. When the layout has no such bar, mTitleBar stays null.
     */
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            // The bar is immersive only when the subclass asked for a translucent status bar and
            // the platform is KitKat or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && needSteepStateBar()) {
                mTitleBar.setImmersive(true);
            }
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
            mTitleBar.setTitleColor(getResources().getColor(R.color.text_primary));
        }
    }

    /**
     * Overload for an explicit title: this bar is never immersive, and its left icon goes through
     * onLeftClickListener. Calling it after setContentView overrides the colours set by the
     * no-argument version.
     */
    public void initTitleBar(String title) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.back_font));
            mTitleBar.setLeftImageResource(R.mipmap.common_ic_back);
            mTitleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftClickListener();
                }
            });
        }
    }

    /**
     * Default back action for both the title bar and the toolbar; override it to intercept.
     */
    protected void onLeftClickListener() {
        finish();
    }

    /**
     * Return true to get a translucent status bar in onCreate and an immersive title bar in
     * initTitleBar().
     */
    protected boolean needSteepStateBar() {
        return false;
    }

    /**
     * Read only in onCreate; 0 means no background override.
     */
    protected int setBgColor() {
        return 0;
    }

    /**
     * Makes the status bar translucent on KitKat and later, then enables tinting for both system
     * bars with a colour whose alpha is zero, so the content shows through.
     */
    protected void setStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SystemBarTintManager statusBar = new SystemBarTintManager(BaseActivity.this);
        statusBar.setStatusBarTintEnabled(true);
        statusBar.setNavigationBarTintEnabled(true);
        statusBar.setTintColor(Color.parseColor("#00000000"));
    }

    /**
     * Reads the height through reflection on the platform's internal dimen class. Any failure is
     * printed and 0 is returned, so callers should treat 0 as unknown.
     */
    protected int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int resourceId = 0, statusBarHeight = 0;
        try {
            // The status bar height is read from the internal system dimen resource
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Every layout set by resource id gets initTitleBar() applied right after it is inflated.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleBar();
    }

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

    @Override
    protected void onDestroy() {
        // Unregistering first means no broadcast callback reaches the activity while it is being
        // torn down.
        registerNimBroadcastMessage(false);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        // Dialogs still on screen are dismissed before super.onDestroy so their windows do not
        // outlive the activity.
        if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
            mNoticeDialog.dismiss();
            mNoticeDialog = null;
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            // The dismiss listener is cleared first, so dismissing does not pop the queue and try
            // to open the next gift dialog on a dying activity.
            giftDialog.setOnDismissListener(null);
            giftDialog.dismiss();
            giftDialog = null;
        }
        super.onDestroy();
        LogUtil.i(getClass().getName(), "onDestroy");
    }

    /**
     * Built lazily and cached, so all callers share one DialogManager per activity; tapping
     * outside does not cancel its dialogs.
     */
    public DialogManager getDialogManager() {
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(this);
            mDialogManager.setCanceledOnClickOutside(false);
        }
        return mDialogManager;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first visible fragment sees the key first. If its onKeyDown returns true, the
        // activity's default handling, including back, is skipped.
        Fragment topFragment = getTopFragment();
        if (topFragment != null && topFragment instanceof BaseFragment) {
            if (((BaseFragment) topFragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment topFragment = getTopFragment();
        // Only codes whose upper 16 bits are zero are forwarded, because the support library marks
        // codes it routes to fragments itself in those bits. For example, 5 reaches the visible
        // BaseFragment while 0x00010005 is skipped. super is called in every case.
        if (topFragment != null && topFragment instanceof BaseFragment && (requestCode & 0xffff0000) == 0) {
            topFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the first visible fragment in the manager's list order, not necessarily the one
     * added last. Returns null when none is visible or the list is null.
     */
    public Fragment getTopFragment() {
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

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before navigating back so it does not stay open over the previous
        // screen.
        hideIME();
        // Any exception from the default back handling is logged instead of crashing the app.
        try { super.onBackPressed(); } catch (Exception e) {
            LogUtil2.error(this, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // For the home (up) button, a visible BaseFragment may consume it. If it returns
            // false, or no BaseFragment is visible, the button acts like back. Home always reports
            // handled.
            case android.R.id.home:
                Fragment topFragment = getTopFragment();
                if (topFragment != null && topFragment instanceof BaseFragment) {
                    if (!topFragment.onOptionsItemSelected(item)) {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // Only the framework's MenuBuilder has the hidden setOptionalIconsVisible method.
            // Reflection failures are ignored, and the menu then opens without icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                // Makes the overflow menu show item icons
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

    private Fragment getLastFragment() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Fragment fragment = list.get(i);
                if (fragment != null && (fragment instanceof BaseFragment)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Pops every back-stack entry down to and including the one recorded under this name.
     */
    public void popFragment(String strTag_FragmentName) {
        getSupportFragmentManager().popBackStack(strTag_FragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Name of the newest back-stack entry. It is null for an empty stack, or when that entry was
     * added without a name.
     */
    public String getTopFragmentName() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            return manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
        }
        return null;
    }

    protected void updateBottomBar(boolean animator) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notices still queued from before the pause are discarded, so they are never replayed on
        // return.
        if (null != giftList) {
            giftList.clear();
        }
        isResume = true;
        StatisticManager.Instance().onResume(this);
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
        return ActivityStateUtils.isActivityValid(this);
    }

    /**
     * Reuses one LoginDialog per activity, calling ActivityDialogUtils.beforeShowDialog each time
     * before showing it.
     */
    public void showLoginDialog() {
        ActivityDialogUtils.beforeShowDialog(this);
        if (mLoginDialog == null) mLoginDialog = new LoginDialog(this);
        mLoginDialog.show();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // A new listener is built per call. The reload, no-data and network-error fragments all
        // route their retry to onReloadDate, which subclasses override to fetch again.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReloadDate();
            }
        };
    }

    public void onReloadDate() {
    }


    @Override
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    @Override
    public void showLoading() {
        // Image and string resources of 0 are passed through to LoadingStatusFragment.
        showLoading(0, 0);
    }

    @Override
    public void showLoading(View viewById) {
        showLoading(viewById, 0, 0);
    }

    @Override
    public void showReload() {
        showReload(0, 0);
    }

    @Override
    public void showNoData() {
        showNoData(0, "");
    }

    @Override
    public void showNoLogin() {
    }

    @SuppressLint("ResourceType")
    @Override
    public void showLoading(int imgRes, int strRes) {
        // Needs a view with id R.id.status_layout in the current layout; without one the call only
        // logs. replace() with STATUS_TAG swaps out whatever status fragment is there, so only one
        // shows at a time.
        if (checkActivityValid()) {
            View viewById = findViewById(R.id.status_layout);
            if (viewById == null || viewById.getId() <= 0) {
                LogUtil2.i(this, "xuwakao, had not set layout id ");
            } else {
                LoadingStatusFragment loadingStatusFragment = LoadingStatusFragment.newInstance(imgRes, strRes);
                // commitAllowingStateLoss lets this run from network callbacks after
                // onSaveInstanceState without throwing; the change may be lost if the state is
                // restored.
                getSupportFragmentManager().beginTransaction().replace(viewById.getId(), loadingStatusFragment, STATUS_TAG).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void showLoading(View viewParent, int imgRes, int strRes) {

    }

    @SuppressLint("ResourceType")
    @Override
    public void showReload(int imgRes, int strRes) {
        if (checkActivityValid()) {
            View viewById = findViewById(R.id.status_layout);
            if (viewById == null || viewById.getId() <= 0) {
                LogUtil2.i(this, "xuwakao, had not set layout id ");
            } else {
                ReloadStatusFragment reloadStatusFragment = ReloadStatusFragment.newInstance(imgRes, strRes);
                // The fragment's retry button calls back into onReloadDate through
                // getLoadListener.
                reloadStatusFragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction().replace(viewById.getId(), reloadStatusFragment, STATUS_TAG).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void showReload(View viewParent, int imgRes, int strRes) {

    }

    @Override
    public void showNoData(CharSequence contentStr) {
        showNoData(0, contentStr);
    }

    @SuppressLint("ResourceType")
    @Override
    public void showNoData(int imgRes, CharSequence contentStr) {
        // showNoData() and showNoData(CharSequence) both end here with an image of 0, and the text
        // is handed unchanged to NoDataFragment.
        if (checkActivityValid()) {
            View viewById = findViewById(R.id.status_layout);
            if (viewById == null || viewById.getId() <= 0) {
                LogUtil2.i(this, "xuwakao, had not set layout id ");
            } else {
                NoDataFragment noDataFragment = NoDataFragment.newInstance(imgRes, contentStr);
                noDataFragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction().replace(viewById.getId(), noDataFragment, STATUS_TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void showNoData(View parentView, int iconRes, CharSequence contentStr) {

    }

    @SuppressLint("ResourceType")
    @Override
    public void showNetworkErr() {
        if (checkActivityValid()) {
            View viewById = findViewById(R.id.status_layout);
            if (viewById == null || viewById.getId() <= 0) {
                LogUtil2.i(this, "xuwakao, had not set layout id ");
            } else {
                // Unlike the other status fragments, this one is created without image or text
                // arguments.
                NetworkErrorStatusFragment networkError = new NetworkErrorStatusFragment();
                networkError.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction().replace(viewById.getId(), networkError, STATUS_TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void hideStatus() {
        // Removes whatever status fragment the show methods placed; does nothing when none is
        // present.
        Fragment statusFragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (statusFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(statusFragment).commitAllowingStateLoss();
        }
    }


    @Override
    public void showPageError(int marginTop) {
        // Uses a different container: the parent of R.id.loading_more, which must be a
        // StatusLayout. The retry action comes from getLoadMoreListener, which returns null unless
        // overridden.
        if (checkActivityValid()) {
            View viewById = findViewById(R.id.loading_more);
            if (viewById == null) {
                LogUtil2.i(this, "xuwakao, showReload more is NULL");
            } else {
                ((StatusLayout) viewById.getParent()).showRetry(marginTop, getLoadMoreListener());
            }
        }
    }

    @Override
    public void showPageError(View viewParent, int marginTop) {

    }

    @Override
    public void showPageLoading() {
        // Shows the paging spinner in the StatusLayout that holds R.id.loading_more, or only logs
        // when that view is absent.
        if (checkActivityValid()) {
            View viewById = findViewById(R.id.loading_more);
            if (viewById == null) {
                LogUtil2.i(this, "xuwakao, showReload more is NULL");
            } else {
                ((StatusLayout) viewById.getParent()).showLoading();
            }
        }
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkStrictlyAvailable(this);
    }

    /**
     * Returns the same result as isNetworkAvailable, and also shows a toast through the
     * application context when the network is down.
     */
    public boolean checkNetToast() {
        boolean isNetworkAvailable = isNetworkAvailable();
        if (!isNetworkAvailable) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), R.string.str_network_not_capable);
        }
        return isNetworkAvailable;
    }

    public void hideIME() {
        // The window token comes from the focused view, so nothing happens when no view holds
        // focus.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            hideIME(focusedView);
        }
    }

    public void hideIME(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showIME(View view) {
        // A null view falls back to the focused view; with neither, no keyboard is requested.
        if (view == null) {
            view = getCurrentFocus();
            if (view == null)
                return;
        }
        ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public boolean isTopActive() {
        // Needs ActivityStateUtils to report this activity on top and no fragment to be added; a
        // null or empty fragment list counts as active. For example, a shown LoadingStatusFragment
        // alone makes this false.
        if (isTopActivity()) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() != 0) {
                // Not active while any fragment is attached on top of the activity
                int size = fragments.size();
                for (int i = 0; i < size; i++) {
                    if (fragments.get(i) != null && fragments.get(i).isAdded()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public boolean isTopActivity() {
        return ActivityStateUtils.isTopActivity(this);
    }

    public void toast(int id) {
        toast(id, Toast.LENGTH_SHORT);
    }

    public void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(int id, int length) {
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), id, length);
    }

    public void toast(String msg, int length) {
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), msg, length);
    }

    private void configStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager statusBar = new SystemBarTintManager(this);
            statusBar.setStatusBarTintEnabled(true);
            statusBar.setNavigationBarTintEnabled(true);
            statusBar.setTintResource(R.color.white);
        }
    }

    public void checkPermission(PermissionActivity.PermissionCallback callback,
                                int reason, String... perms) {
        // When every permission is already held, superPermission runs at once. Otherwise they are
        // requested with RC_PERM and the reason text, and the callback waits for
        // onPermissionsAllGranted.
        mListener = callback;
        if (PermissionHelper.hasPermissions(this, perms)) {
            if (mListener != null) {
                mListener.superPermission();
            }
        } else {
            PermissionHelper.requestPermissions(this, getString(reason), RC_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper turns the raw result into calls on this activity's PermissionCallback
        // methods.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsAllGranted() {
        // Only the all-granted case invokes the stored callback; onPermissionsGranted for a
        // partial grant does nothing.
        if (mListener != null) {
            mListener.superPermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial leads to a prompt with settings and cancel buttons; the stored callback is not
        // invoked here.
        PermissionHelper.checkDeniedPermissions(this, getString(R.string.perm_tip),
                R.string.setting, R.string.cancel, null, perms);
    }


    /**
     * Static and holding only a weak reference, so the SDK's reference to the observer does not
     * keep the activity alive.
     */
    private static class BroadcastObserver implements Observer<com.netease.nimlib.sdk.msg.model.BroadcastMessage> {

        private WeakReference<BaseActivity> mReference;

        BroadcastObserver(BaseActivity activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        public void onEvent(com.netease.nimlib.sdk.msg.model.BroadcastMessage message) {
            // The content must be JSON with a non-empty "body" string; anything else, including
            // parse failures, is dropped without notice. The body is passed on still as text, to
            // be decoded as a protocol.
            if (message != null) {
                String content = message.getContent();
                Logger.i("全局广播:" + content);
                if (!TextUtils.isEmpty(content)) {
                    BaseActivity activity = mReference.get();
                    if (activity != null && activity.isValid()) {
                        JSONObject json = null;
                        try {
                            json = JSON.parseObject(content);
                        } catch (Exception e) {

                        }
                        if (json != null) {
                            if (json.containsKey("body")) {
                                String body = json.getString("body");
                                if (!TextUtils.isEmpty(body)) {
                                    activity.onReceivedNimBroadcastMessage(body);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected void onReceivedNimBroadcastMessage(String body) {

        // The login, registration and intermediate screens listed in
        // isNeedToHandleBroadcastMessageActivity ignore broadcasts entirely.
        if (!isNeedToHandleBroadcastMessageActivity()) return;
        BaseProtocol basePro = null;
        try {
            basePro = JSON.parseObject(body, BaseProtocol.class);
        } catch (Exception e) {
        }
        if (basePro != null) {
            // getFirst selects the message family and getSecond the subtype; values not matched
            // here have no effect.
            switch (basePro.getFirst()) {
                case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT:
                    // Gift notices count only while resumed; while paused they are dropped, not
                    // queued.
                    if (isResume) {
                        if (giftList == null) giftList = new LinkedList<>();

                        // Nothing is queued while MonsterHuntingActivity or AddUserInfoActivity is
                        // in the foreground.
                        if (ActivityStateUtils.isForeground(getApplicationContext(), MonsterHuntingActivity.class.getName()) ||
                                ActivityStateUtils.isForeground(getApplicationContext(), AddUserInfoActivity.class.getName())) {
                            return;
                        }

                        int second = basePro.getSecond();
                        // getData is turned back into a JSON string and parsed into the gift bean;
                        // notices without a gift URL are ignored.
                        AllServiceGiftProtocol.DataBean dataBean = JSON.parseObject(String.valueOf(basePro.getData()), AllServiceGiftProtocol.DataBean.class);
                        if (dataBean != null && dataBean.getGiftUrl() != null) {
                            switch (second) {
                                case CustomAttachment.CUSTOM_MSG_ALL_SERVICE_GIFT:
                                    // The new notice joins the queue. If a dialog is already up,
                                    // it waits for the dismiss chain in showGiftDialog; otherwise
                                    // a dialog for the queue head opens now.
                                    giftList.add(dataBean);
                                    if (giftDialog != null && giftDialog.isShowing()) {
                                        AllServiceGiftProtocol.DataBean first = giftList.peekFirst();
                                        if (first == null) {
                                            if (isValid())
                                                giftDialog.dismiss();
                                        }
                                    } else {
                                        showGiftDialog();
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case CustomAttachment.CUSTOM_MESS_HEAD_NOBLE:
                    // Noble notices likewise need the activity to be resumed.
                    if (!isResume) break;
                    int second = basePro.getSecond();
                    switch (second) {
                        case CustomAttachment.CUSTOM_MESS_SUB_OPENNOBLE:
                        case CustomAttachment.CUSTOM_MESS_SUB_RENEWNOBLE:
                            NobleProtocol.DataBean data = JSON.parseObject(String.valueOf(basePro.getData()), NobleProtocol.DataBean.class);
                            if (data != null) {

                                NobleInfo nobleInfo = data.getNobleInfo();
                                // Notices with no noble info, or with a uid below 100000, produce
                                // no dialog.
                                if (nobleInfo == null || data.getUid() < 100000)
                                    break;

                                int type = data.getType();
                                String nick = data.getNick();
                                String before = getString(R.string.global_notice_before);
                                String global_notice = null;
                                // Type 1 builds the opened text, adding the room number and title
                                // when a room title is present. Type 2 builds the reopened text.
                                // Any other type leaves global_notice null, so nothing is shown.
                                if (type == 1) {
                                    if (TextUtils.isEmpty(data.getRoomTitle())) {
                                        global_notice = before + getString(R.string.noble_open_notice, nick, nobleInfo.getName());
                                    } else {
                                        global_notice = before + getString(R.string.noble_open_in_room_notice, nick, nobleInfo.getName(), String.valueOf(data.getRoomErbanNo()), data.getRoomTitle());
                                    }
                                } else if (type == 2) {
                                    global_notice = before + getString(R.string.noble_reopen_notice, nick, nobleInfo.getName());
                                }
                                if (!TextUtils.isEmpty(global_notice)) {
                                    String nobleName = nobleInfo.getName();
                                    Spannable content = new SpannableString(global_notice);
                                    // Bolds the prefix except its last character, then the nick
                                    // and the noble name, each span starting one character before
                                    // its match. For example, with the nick found at index 10 and
                                    // 3 characters long, its span covers 9 to 13.
                                    content.setSpan(new StyleSpan(Typeface.BOLD), 0, before.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    int start = global_notice.lastIndexOf(nick);
                                    int end = start + nick.length();
                                    content.setSpan(new StyleSpan(Typeface.BOLD), start - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    start = global_notice.lastIndexOf(nobleName);
                                    end = start + nobleName.length();
                                    content.setSpan(new StyleSpan(Typeface.BOLD), start - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // Only one notice dialog is shown at a time: an open one is
                                    // dismissed and replaced by the newer notice. mNoticeDialog
                                    // keeps the newest so onDestroy can close it.
                                    if (!isFinishing()) {
                                        if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
                                            mNoticeDialog.dismiss();
                                        }
                                        mNoticeDialog = new NoticeDialog(this, content);
                                        mNoticeDialog.show();
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }
        }

    }

    /**
     * Shows the queue head without removing it, so the head stays in the queue until its dialog is
     * dismissed. An empty queue shows nothing.
     */
    private void showGiftDialog() {
        if (giftList.size() != 0) {

            giftDialog = generateAllServiceGiftDialog(this, giftList.peekFirst());
            // Shows the queued gift notices one after another
            giftDialog.setOnDismissListener(dialog -> {
                // Dismissal drops the notice just shown and opens the next one. If the activity is
                // no longer valid, the rest of the queue is discarded rather than opening dialogs
                // on it.
                giftList.pollFirst();
                AllServiceGiftProtocol.DataBean first = giftList.peekFirst();
                if (first != null) {
                    if (isValid()) {
                        showGiftDialog();
                    } else {
                        giftList.clear();
                    }
                }
            });
            giftDialog.show();
        }
    }

    private AllServiceDialog generateAllServiceGiftDialog(Context context, AllServiceGiftProtocol.DataBean currentData) {
        AllServiceDialog allServiceDialog;

        // The gift's level picks the dialog style: 2 and 3 get their own dialogs, and every other
        // value falls back to the level-one dialog.
        int key = AccountUtils.toInt(currentData.getLevelNum());
        switch (key) {
            case 2:
                allServiceDialog = new AllServiceLevelTwoDialog(context, currentData);
                break;
            case 3:
                allServiceDialog = new AllServiceLevelThreeDialog(context, currentData);
                break;
            default:
                allServiceDialog = new AllServiceLevelOneDialog(context, currentData);
                break;
        }
        return allServiceDialog;
    }

    /**
     * Delegates to DesCipher.encrypt. On any exception the stack trace is printed and an empty
     * string is returned.
     */
    public String DESAndBase64(String str) {
        String result = "";
        try {
            result = DesCipher.encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false when this activity is an instance of any listed class, or of a subclass, since
     * isInstance also matches subclasses; all other activities handle broadcasts. The list is
     * rebuilt on every call.
     */
    private boolean isNeedToHandleBroadcastMessageActivity() {
        List<Class<?>> classes = new ArrayList<>();
        classes.add(LoginActivity.class);
        classes.add(ForgetPswActivity.class);
        classes.add(RegisterActivity.class);
        classes.add(AddUserInfoActivity.class);
        classes.add(MiddleActivity.class);
        classes.add(NimMiddleActivity.class);
        classes.add(ErbanQQMemberBindAndLoginActivity.class);
        boolean isNeedToHandleBroadcastMessageActivity = true;
        for (Class<?> cs : classes) {
            if (cs.isInstance(this)) {
                isNeedToHandleBroadcastMessageActivity = false;
                break;
            }
        }
        return isNeedToHandleBroadcastMessageActivity;
    }

}
