/*
 * Base for MVP screens that wires shared lifecycle work. On create it applies a background and
 * translucent status bar, registers with CoreManager, subscribes to chat room events and listens
 * for NIM broadcasts; onDestroy undoes each of these. Broadcasts pass through BroadcastObserver
 * into log(), which turns gift broadcasts into popups shown one at a time and noble broadcasts
 * into a single bold-styled notice, both only while resumed. While resumed, RxBus strings drive a
 * shared loading dialog. It also offers status fragments, keyboard, toast, permission and title
 * bar helpers, and offers key, menu and result events to the visible fragment first.
 */
package com.pelridor.erban.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import com.pelridor.erban.R;
import com.pelridor.erban.common.LoadingFragment;
import com.pelridor.erban.common.NetworkErrorFragment;
import com.pelridor.erban.common.NoDataFragment;
import com.pelridor.erban.common.permission.PermissionActivity;
import com.pelridor.erban.common.permission.PermissionHelper;
import com.pelridor.erban.common.widget.dialog.DialogManager;
import com.pelridor.erban.libcommon.base.AbstractMvpActivity;
import com.pelridor.erban.libcommon.base.BaseActivityView;
import com.pelridor.erban.libcommon.base.MvpPresenter;
import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.erban.monsterhunting.MonsterHuntingActivity;
import com.pelridor.erban.reciever.ConnectiveChangedReceiver;
import com.pelridor.erban.ui.login.AddUserInfoActivity;
import com.pelridor.erban.ui.pay.ChargeActivity;
import com.pelridor.erban.ui.widget.dialog.DefaultGiftDialog;
import com.pelridor.erban.ui.widget.dialog.GiftDialogBase;
import com.pelridor.erban.ui.widget.dialog.GiftLevelThreeDialog;
import com.pelridor.erban.ui.widget.dialog.GiftLevelTwoDialog;
import com.pelridor.erban.ui.widget.dialog.NobleNoticeDialog;
import com.pelridor.xchat_core.bean.BaseProtocol;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.noble.AllServiceGiftProtocol;
import com.pelridor.xchat_core.noble.NobleInfo;
import com.pelridor.xchat_core.noble.NobleProtocol;
import com.pelridor.xchat_core.statistic.StatisticManager;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.config.BasicConfig;
import com.pelridor.xchat_framework.util.util.ActivityUtils;
import com.pelridor.xchat_framework.util.util.LevelUtils;
import com.pelridor.xchat_framework.util.util.ToastUtils;
import com.pelridor.xchat_framework.util.util.log.LogHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseMvpActivity<V extends BaseActivityView, P extends MvpPresenter<V>> extends AbstractMvpActivity<V, P>
        implements PermissionHelper.PermissionCallbacks
        , ConnectiveChangedReceiver.ConnectivityListener {
    /**
     * Every status fragment uses this one tag, so each show call replaces the previous fragment
     * and removeStatusFragment can find it.
     */
    private static final String STATUS_TAG = "STATUS_TAG";

    /**
     * Receives NIM broadcast messages for one activity and holds it only weakly, so the observer
     * registration doesn't keep a finished activity reachable.
     */
    public static class BroadcastObserver implements Observer<BroadcastMessage> {

        private WeakReference<BaseMvpActivity> mReference;

        public BroadcastObserver(BaseMvpActivity activity) {
            mReference = new WeakReference<BaseMvpActivity>(activity);
        }

        @Override
        public void onEvent(BroadcastMessage broadcastMessage) {
            // The content is parsed as JSON and its "body" string goes to log(); null or empty
            // content, bad JSON, a missing or empty body, or a gone or finishing activity all end
            // with nothing done.
            if (broadcastMessage != null) {
                String message = broadcastMessage.getContent();
                com.orhanobut.logger.f.c("全局广播:" + message);
                if (!TextUtils.isEmpty(message)) {
                    BaseMvpActivity activity = mReference.get();
                    if (activity != null && activity.isActivityAlive()) {
                        JSONObject contentObj = null;
                        try {
                            // Parse errors are swallowed, leaving contentObj null so the checks
                            // below skip the message.
                            contentObj = JSON.parseObject(message);
                        } catch (Exception ignored) {
                        }
                        if (contentObj != null) {
                            if (contentObj.containsKey("body")) {
                                String body = contentObj.getString("body");
                                if (!TextUtils.isEmpty(body)) {
                                    activity.log(body);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pending gift popups; the head is the gift whose dialog is on screen, and it leaves the queue
     * only when that dialog is dismissed. Created lazily on the first gift broadcast.
     */
    private volatile LinkedList<AllServiceGiftProtocol.DataBean> giftQueue;

    protected CompositeDisposable compositeDisposable;
    private DialogManager loadingDialog;
    private BroadcastObserver broadcastObserver;
    /**
     * True between onResume and onPause; log() ignores gift and noble broadcasts while it is
     * false.
     */
    private boolean resumed;

    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the room-event subscription below so that subscription can be added to
        // it; onDestroy disposes it and sets it to null.
        compositeDisposable = new CompositeDisposable();
        // 初始化背景
        if (getBackgroundResId() > 0) {
            getWindow().setBackgroundDrawableResource(getBackgroundResId());
        }

        // 是否全屏沉浸状态栏
        if (isImmersive()) {
            setImmersiveStatusBar();
        }

        // Registers for CoreManager events; removeClient in onDestroy undoes it.
        CoreManager.addClient(this);

        // Null events are dropped before onRoomEvent; the subscription ends when
        // compositeDisposable is disposed in onDestroy.
        Disposable disposable = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(roomEvent -> {
            if (roomEvent != null) {
                onRoomEvent(roomEvent);
            }
        });
        compositeDisposable.add(disposable);
        // Registered here and unregistered in onDestroy through observeBroadcast(false).
        observeBroadcast(true);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onRoomEvent(RoomEvent roomEvent) {
    }

    private void observeBroadcast(boolean observe) {
        // Created once and reused, so the unregister call in onDestroy passes the same object that
        // was registered here.
        if (broadcastObserver == null) {
            broadcastObserver = new BroadcastObserver(this);
        }

        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(broadcastObserver, observe);
    }

    /**
     * Runs after every setContentView. It styles an optional R.id.title_bar with the primary
     * colours and turns on its immersive mode only on KitKat and later when isImmersive() is true;
     * layouts without that view are left alone.
     */
    public void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isImmersive()) {
                titleBar.setImmersive(true);
            }
            titleBar.setBackgroundColor(getResources().getColor(R.color.primary));
            titleBar.setTitleColor(getResources().getColor(R.color.text_primary));
        }
    }

    /**
     * Finds the title bar again and gives it a back-arrow style with immersive mode off, whatever
     * isImmersive() returns; the left click goes through closeActivity, which subclasses can
     * override.
     */
    public void setTitleBar(String titleBarName) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(titleBarName);
            titleBar.setImmersive(false);
            titleBar.setTitleColor(getResources().getColor(R.color.back_font));
            titleBar.setLeftImageResource(R.drawable.arrow_left);
            titleBar.setLeftClickListener(v -> closeActivity());
        }
    }

    protected void closeActivity() {
        finish();
    }

    /**
     * * 是否沉浸状态栏
     */
    protected boolean isImmersive() {
        return false;
    }

    /**
     * 背景
     */
    protected int getBackgroundResId() {
        return 0;
    }

    /***
     * 透明状态栏
     */
    protected void setImmersiveStatusBar() {
        // The translucent status flag exists only from KitKat, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        com.a.a.a tintManager = new com.a.a.a(this);
        tintManager.a(true);
        tintManager.b(true);
        tintManager.a(Color.parseColor("#00000000"));
    }

    @Override
    public void setContentView(int layoutResID) {
        // initTitleBar looks up views, so it must run after super has inflated the layout.
        super.setContentView(layoutResID);
        // 初始titlebar
        initTitleBar();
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
        // Broadcast delivery stops first, before the notice and gift dialogs that log() would
        // create are torn down.
        observeBroadcast(false);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        if (nobleDialog != null && nobleDialog.isShowing()) {
            nobleDialog.dismiss();
            nobleDialog = null;
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            // Removing the listener before dismiss keeps the queue logic in showGiftDialog from
            // polling and showing the next gift on a dying activity.
            giftDialog.setOnDismissListener(null);
            giftDialog.dismiss();
            giftDialog = null;
        }
        super.onDestroy();
        LogUtil.i(getClass().getName(), "onDestroy");
        CoreManager.removeClient(this);
    }


    /**
     * Created once on first use and shared by the RxBus-driven progress and balance dialogs; taps
     * outside it don't cancel it.
     */
    public DialogManager getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DialogManager(this);
            loadingDialog.setCanceledOnClickOutside(false);
        }
        return loadingDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A visible fragment that implements FragmentEventHandler gets the key first, and the
        // activity handles it only if the fragment returns false.
        Fragment fragment = getVisibleFragment();
        if (fragment != null && fragment instanceof FragmentEventHandler) {
            boolean handled = ((FragmentEventHandler) fragment).onKeyDown(keyCode, event);
            /**
             * 如果Fragment处理了KEY_DOWN事件,则实际的Activity不应该再处理该事件
             */
            if (handled) {
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getVisibleFragment();
        if (fragment != null) {
            // The result is forwarded only to a visible fragment of these two kinds;
            // super.onActivityResult runs afterwards in every case.
            if (fragment instanceof FragmentEventHandler ||
                    fragment instanceof ActivityResultFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回当前显示的Fragment
     */
    public Fragment getVisibleFragment() {
        // Returns the first visible fragment in the fragment manager's list order, or null when
        // the list is null or none is visible; if several are visible, the earliest wins.
        List<Fragment> fragments =
                getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is logged instead of propagated.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            LogHelper.error(this, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // A home (up) tap is first offered to a visible FragmentEventHandler fragment, else
            // treated as a back press, and is reported as handled in both cases.
            case android.R.id.home:
                Fragment fragment = getVisibleFragment();
                if (fragment != null && fragment instanceof FragmentEventHandler) {
                    /**
                     * 如果Fragment处理了MenuItemSelected事件,则实际的Activity不应该再处理该事件
                     */
                    handled = fragment.onOptionsItemSelected(item);
                }
                /**
                 * 如果实际的Activity处理了onBackPressed
                 */
                if (!handled) {
                    onBackPressed();
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        // For the action bar menu, the hidden MenuBuilder method setOptionalIconsVisible(true) is
        // called through reflection so item icons show. Any failure, such as a missing method, is
        // ignored and normal handling goes on.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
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

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A new subscription is made on each resume and ended at PAUSE by bindUntilEvent, so only
        // the foreground screen reacts and subscriptions don't pile up. "show" opens the loading
        // dialog, "hide" closes it, and "noBanlance" asks for a recharge and opens ChargeActivity
        // on OK; other strings are ignored and errors swallowed.
        RxBus.get().toObservable(String.class)
                .compose(this.bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(s -> {
                            if ("show".equals(s)) {
                                getLoadingDialog().showProgressDialog(this, "加载中...", true);
                            } else if ("hide".equals(s)) {
                                getLoadingDialog().dismissProgressDialog();
                            } else if ("noBanlance".equals(s)) {
                                getLoadingDialog().showOkCancelDialog("余额不足，请充值", true, new DialogManager.OkCancelDialogListener() {
                                    @Override
                                    public void onOk() {
                                        ChargeActivity.start(BaseMvpActivity.this);
                                    }
                                });
                            }
                        },
                        throwable -> {
                        }
                );
        StatisticManager.Instance().onResume(this);
    }

    @Override
    protected void onPause() {
        // 隐藏软键盘
        hideKeyboard();
        // The keyboard is hidden before super.onPause while the focused view still exists;
        // clearing resumed makes later broadcasts skip their popups.
        resumed = false;
        super.onPause();
        StatisticManager.Instance().onPause(this);
    }

    /**
     * 通知网络断开
     */
    @Override
    public void change2NoConnection() {
        if (isNoFragmentAdded()) {
        }
    }

    /**
     * 通知用户移动数据变为wifi
     */
    @Override
    public void mobileDataChange2Wifi() {

    }

    /* 通知连接上了wifi*/
    @Override
    public void connectiveWifi() {
        if (isNoFragmentAdded()) {
        }
    }

    /**
     * 通知连接上了移动网络
     */
    @Override
    public void connectiveMobileData() {
        if (isNoFragmentAdded()) {
        }
    }

    /**
     * 通知wifi变更为移动数据
     */
    @Override
    public void wifiChange2MobileData() {

    }

    protected boolean isNetworkAvailable() {
        return ActivityUtils.isNetworkAvailable(this);
    }

    /**
     * Each call returns a new listener that only forwards to onRetry; the no-data and
     * network-error fragments use it as their reload action.
     */
    public View.OnClickListener getRetryListener() {
        return v -> onRetry();
    }

    /***
     * 需要子类加载缺省图监听的时候可以重写此方法
     */
    public void onRetry() {

    }

    /***
     * 显示默认加载视图
     */
    public void showDefaultStatus() {
        // The default loading view gets 0 for both the assist code and the message resource.
        showStatusLayout(0, 0);
    }

    /**
     * 显示我的小图标加载状态
     */
    public void showLoading(View loadView) {
        showLoadingView(loadView, 0, 0);
    }

    /**
     * 显示空无数据状态
     */
    public void showNoData() {
        // Uses error code 0 and an empty message.
        showMessageWithCode(0, "");
    }

    /***
     * 状态布局提供展示数据异常 数据为空 错误页帮助提示信息
     * @param assistCode 辅助查错码
     * @param messageStr 提示文字
     */
    public void showStatusLayout(int assistCode, int messageStr) {
        // Shown only when the network is available and the layout has an R.id.status_layout view,
        // else just logged. replace with STATUS_TAG swaps out any earlier status fragment, and
        // commitAllowingStateLoss avoids a throw if state was already saved.
        if (isNetworkAvailable()) {
            View view = findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                LoadingFragment loadingFragment = LoadingFragment.newInstance(assistCode, messageStr);
                getSupportFragmentManager().beginTransaction().
                        replace(view.getId(), loadingFragment, STATUS_TAG).commitAllowingStateLoss();
            } else {
                LogHelper.info(this, "devname, had not set layout id ");
            }
        }
    }

    /**
     * 设置小图标加载提示
     */
    public void showLoadingView(View view, int assistCode, int messageStr) {
    }

    public void showMessage(CharSequence errorMessage) {
        // Uses error code 0.
        showMessageWithCode(0, errorMessage);
    }

    /**
     * 带状态码的提示信息
     *
     * @param errorCode    状态码
     * @param errorMessage 错误提示信息
     */
    public void showMessageWithCode(int errorCode, CharSequence errorMessage) {
        if (isNetworkAvailable()) {
            View view = findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                NoDataFragment noDataFragment = NoDataFragment.newInstance(errorCode, errorMessage);
                // The reload button of this fragment runs onRetry through getRetryListener.
                noDataFragment.setOnReloadListener(getRetryListener());
                getSupportFragmentManager().beginTransaction().
                        replace(view.getId(), noDataFragment, STATUS_TAG).commitAllowingStateLoss();
            } else {
                LogHelper.info(this, "devname, had not set layout id ");
            }
        }
    }

    /**
     * 展示无网络视图
     */
    public void showNetworkErr() {
        // Follows the same network check, container and tag rules as showStatusLayout.
        if (isNetworkAvailable()) {
            View view = findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                NetworkErrorFragment networkErrorFragment = new NetworkErrorFragment();
                networkErrorFragment.setOnReloadListener(getRetryListener());
                getSupportFragmentManager().beginTransaction().
                        replace(view.getId(), networkErrorFragment, STATUS_TAG).commitAllowingStateLoss();
            } else {
                LogHelper.info(this, "devname, had not set layout id ");
            }
        }
    }

    /***
     * 移除加载视图， 一般是请求成功后移除
     */
    public void removeStatusFragment() {
        // Removes whichever status fragment was put in last; does nothing when none is present.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /***
     * 隐藏软键盘，在用在主界面点击空白后隐藏软键盘上
     */
    public void hideKeyboard() {
        // With no focused view, no keyboard is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            hideIME(view);
        }
    }

    /***
     * 隐藏软键盘
     */
    public void hideIME(View v) {
        // Uses the application context's input manager and hides only while it is active, through
        // the given view's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) BasicConfig.INSTANCE.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /***
     * 显示软件盘
     */
    public void showIME(View v) {
        // A null view falls back to the focused one; with no focus it returns without showing
        // anything. SHOW_FORCED keeps the keyboard up until it is hidden on purpose.
        if (v == null) {
            v = getCurrentFocus();
            if (v == null) {
                return;
            }
        }
        InputMethodManager imm = (InputMethodManager) BasicConfig.INSTANCE.getAppContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * True only when the network is connected and no fragment in the manager is added. For
     * example, offline with an empty manager gives false, and online with one added fragment gives
     * false.
     */
    public boolean isNoFragmentAdded() {
        boolean empty = false;
        if (isNetworkConnected()) {
            empty = true;
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null && fragmentList.size() != 0) {
                for (int i = 0, len = fragmentList.size(); i < len; i++) {
                    Fragment fragment = fragmentList.get(i);
                    if (fragment != null && fragment.isAdded()) {
                        empty = false;
                        break;
                    }
                }

            }
        }
        return empty;
    }

    public boolean isNetworkConnected() {
        return ActivityUtils.isNetworkConnected(this);
    }

    public void showShortToastRes(int message) {
        showToastRes(message, Toast.LENGTH_SHORT);
    }

    public void showShortToast(String message) {
        showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    public void showToastRes(int message, int duration) {
        // Toasts go through the application context rather than this activity.
        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), message, duration);
    }

    public void showToastWithDuration(String message, int duration) {
        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), message, duration);
    }

    private PermissionActivity.PermissionCallback permissionCallback;

    /**
     * The callback is stored for later, and a new call replaces the old one. If every permission
     * is already held it runs at once; otherwise PermissionHelper asks with the msgResId rationale
     * and request code 123, and onPermissionsAllGranted later runs it.
     */
    public void requestPermissions(PermissionActivity.PermissionCallback callback, int msgResId, String... perms) {
        this.permissionCallback = callback;
        if (PermissionHelper.hasPermissions(this, perms)) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionGranted();
            }
        } else {
            PermissionHelper.requestPermissions(this, getString(msgResId), 123, perms);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionHelper, which reports back through this activity's
        // PermissionCallbacks methods.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsAllGranted() {
        // Runs the callback stored by the latest requestPermissions call, if any.
        if (permissionCallback != null) {
            permissionCallback.onPermissionGranted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial PermissionHelper checks for "never ask again" permissions and shows the
        // perm_tip message with setting and cancel choices.
        PermissionHelper.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.perm_tip), R.string.setting, R.string.cancel, null, perms);
    }

    protected boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Parses the broadcast body as a BaseProtocol, whose first value picks the kind: 3 for gift
     * broadcasts, 14 for noble notices. Parse failures and other values do nothing.
     */
    protected void log(String message) {
        BaseProtocol baseProtocol = null;
        try {
            baseProtocol = JSON.parseObject(message, BaseProtocol.class);
        } catch (Exception ignored) {
        }
        if (baseProtocol != null) {
            switch (baseProtocol.getFirst()) {
                case 3:
                    // Gift broadcasts are ignored unless the activity is resumed; the queue is
                    // created the first time one arrives here.
                    if (resumed) {
                        if (giftQueue == null) {
                            giftQueue = new LinkedList<>();
                        }
                        //怪兽捕猎界面 新手任务 过滤 礼物广播
                        if (ActivityUtils.isActivityOnTop(getApplicationContext(), MonsterHuntingActivity.class.getName()) ||
                                ActivityUtils.isActivityOnTop(getApplicationContext(), AddUserInfoActivity.class.getName())) {
                            break;
                        }
                        int second = baseProtocol.getSecond();
                        Object data = baseProtocol.getData();
                        // The data object is turned back into a string and parsed again as a gift
                        // DataBean.
                        AllServiceGiftProtocol.DataBean dataBean = JSON.parseObject(String.valueOf(data), AllServiceGiftProtocol.DataBean.class);
                        if (dataBean != null) {
                            String giftUrl = dataBean.getGiftUrl();
                            // Entries without a gift URL are dropped. Only second == 32 entries
                            // are queued, and they start a popup here.
                            if (giftUrl != null) {
                                //全服通知,弹窗礼物
                                if (second == 32) {
                                    // 排到队尾，队首是正在展示的礼物
                                    giftQueue.addLast(dataBean);
                                    // If a gift dialog is showing, the new entry waits for that
                                    // dialog's dismiss listener; otherwise showGiftDialog starts
                                    // with the head. For example, A arrives into an empty queue
                                    // and shows, then B arrives giving [A, B] and waits until A is
                                    // dismissed.
                                    if (giftDialog != null && giftDialog.isShowing()) {
                                        AllServiceGiftProtocol.DataBean peek = giftQueue.peekFirst();
                                        if (peek == null && isActivityAlive()) {
                                            giftDialog.dismiss();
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
                    // Only second values 142 and 143 are handled, and only while resumed.
                    int second = baseProtocol.getSecond();
                    //全服通知,贵族开通,贵族续费
                    if (resumed && (second == 142
                            || second == 143)) {
                        Object data = baseProtocol.getData();
                        NobleProtocol.DataBean dataBean = JSON.parseObject(String.valueOf(data), NobleProtocol.DataBean.class);
                        if (dataBean != null) {
                            NobleInfo nobleInfo = dataBean.getNobleInfo();
                            if (nobleInfo != null) {
                                long uid = dataBean.getUid();
                                // Notices for uids below 100000 are skipped.
                                if (uid >= 100000) {
                                    int type = dataBean.getType();

                                    // Type 1 builds an open notice, with room number and title
                                    // when a room title exists; type 2 builds a renewal notice.
                                    // Any other type leaves the text null and shows no dialog.
                                    String noticeText = null;
                                    String nick = dataBean.getNick();
                                    String building = getString(R.string.global_notice_before);
                                    if (type == 1) {//开通
                                        if (TextUtils.isEmpty(dataBean.getRoomTitle())) {//没有房间标题
                                            noticeText = building +
                                                    getString(R.string.noble_open_notice, nick, nobleInfo.getName());
                                        } else {
                                            noticeText = building +
                                                    getString(R.string.noble_open_in_room_notice,
                                                            nick,
                                                            nobleInfo.getName(),
                                                            String.valueOf(dataBean.getRoomErbanNo()),
                                                            dataBean.getRoomTitle());
                                        }
                                    } else if (type == 2) {//续费
                                        noticeText = building +
                                                getString(R.string.noble_reopen_notice, nick, nobleInfo.getName());
                                    }
                                    if (!TextUtils.isEmpty(noticeText)) {
                                        String nobleName = nobleInfo.getName();
                                        SpannableString result = new SpannableString(noticeText);
                                        // Bold runs cover the prefix without its last character,
                                        // and then the last nick and noble name matches each from
                                        // one character before. For example, "ABCDE tom opened
                                        // Duke" with a 6-character prefix, nick "tom" and name
                                        // "Duke" gives spans 0–5, 5–9 and 16–21.
                                        result.setSpan(new StyleSpan(Typeface.BOLD), 0, building.length() - 1,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        int nickStart = noticeText.lastIndexOf(nick);
                                        int nickEnd = nickStart + nick.length();
                                        result.setSpan(new StyleSpan(Typeface.BOLD), nickStart - 1, nickEnd,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        int nobleStart = noticeText.lastIndexOf(nobleName);
                                        int nobleEnd = nobleStart + nobleName.length();
                                        result.setSpan(new StyleSpan(Typeface.BOLD), nobleStart - 1, nobleEnd,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // Any notice on screen is replaced, so at most one noble
                                        // dialog shows at a time, unlike gifts, which queue.
                                        if (nobleDialog != null && nobleDialog.isShowing()) {
                                            nobleDialog.dismiss();
                                        }
                                        nobleDialog = new NobleNoticeDialog(this, result);
                                        nobleDialog.show();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The latest noble notice dialog; dismissed and cleared in onDestroy.
     */
    private NobleNoticeDialog nobleDialog;
    /**
     * The dialog for the gift at the head of giftQueue.
     */
    private Dialog giftDialog;

    /**
     * Shows a dialog for the queue head and does nothing if the queue is empty. On dismiss the
     * head is removed and the next gift shown if the activity is alive; otherwise the rest of the
     * queue is cleared.
     */
    private void showGiftDialog() {
        int size = giftQueue.size();
        if (size != 0) {
            giftDialog = createGiftDialog(this, giftQueue.peekFirst());
            giftDialog.setOnDismissListener(dialog -> {
                giftQueue.pollFirst();
                AllServiceGiftProtocol.DataBean peek = giftQueue.peekFirst();
                if (peek != null) {
                    if (isActivityAlive()) {
                        showGiftDialog();
                    } else {
                        giftQueue.clear();
                    }
                }
            });
            giftDialog.show();
        }
    }

    private GiftDialogBase createGiftDialog(Context context, AllServiceGiftProtocol.DataBean itemBean) {
        GiftDialogBase giftDialog;
        // The dialog class follows LevelUtils' level type for the gift's level number: 2 and 3
        // have their own dialogs, and any other type uses DefaultGiftDialog.
        switch (LevelUtils.getLevelType(itemBean.getLevelNum())) {
            case 2:
                giftDialog = new GiftLevelTwoDialog(context, itemBean);
                break;
            case 3:
                giftDialog = new GiftLevelThreeDialog(context, itemBean);
                break;
            default:
                giftDialog = new DefaultGiftDialog(context, itemBean);
                break;
        }
        return giftDialog;
    }
}
