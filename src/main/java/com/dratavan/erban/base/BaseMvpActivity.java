/*
 * Base activity for MVP screens that sets up and tears down behaviour shared by every screen.
 * onCreate creates a disposable container, optionally applies a background and a translucent
 * status bar, subscribes to chat room events and registers a NIM broadcast observer; onDestroy
 * undoes each of these. Status pages (loading, reload, no data, network error) are fragments
 * swapped into the view with id status_layout under one shared tag, so hideStatus can remove
 * whichever is showing. Broadcast messages pass from BroadcastObserver into
 * onReceivedNimBroadcastMessage. That method queues all-server gift notices in giftList and shows
 * them one dialog at a time, and shows a notice dialog for noble open and renew events.
 */
package com.dratavan.erban.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.common.LoadingStatusFragment;
import com.dratavan.erban.common.NetworkErrorStatusFragment;
import com.dratavan.erban.common.NoDataFragment;
import com.dratavan.erban.common.ReloadStatusFragment;
import com.dratavan.erban.common.permission.PermissionActivity;
import com.dratavan.erban.common.permission.PermissionHelper;
import com.dratavan.erban.common.widget.StatusLayout;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.monsterhunting.MonsterHuntingActivity;
import com.dratavan.erban.reciever.ConnectiveChangedReceiver;
import com.dratavan.erban.ui.login.AddUserInfoActivity;
import com.dratavan.erban.ui.widget.TitleBar2;
import com.dratavan.erban.ui.widget.dialog.AllServiceDialog;
import com.dratavan.erban.ui.widget.dialog.AllServiceLevelOneDialog;
import com.dratavan.erban.ui.widget.dialog.AllServiceLevelThreeDialog;
import com.dratavan.erban.ui.widget.dialog.AllServiceLevelTwoDialog;
import com.dratavan.erban.ui.widget.dialog.NoticeDialog;
import com.dratavan.xchat_android_core.bean.BaseProtocol;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.noble.AllServiceGiftProtocol;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleProtocol;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_library.base.AbstractMvpActivity;
import com.dratavan.xchat_android_library.base.MvpPresenter;
import com.dratavan.xchat_android_library.base.MvpView;
import com.dratavan.xchat_android_library.utils.AccountUtils;
import com.dratavan.xchat_android_library.utils.ActivityDialogUtils;
import com.dratavan.xchat_android_library.utils.ActivityStateUtils;
import com.dratavan.xchat_android_library.utils.NetworkUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.log.LogUtil2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends AbstractMvpActivity<V, P> implements IDataStatus, PermissionHelper.PermissionCallback, ConnectiveChangedReceiver.ConnectivityListener {

    /**
     * Every status fragment transaction uses this tag. Replacing with the same tag keeps at most
     * one status page in status_layout, and hideStatus finds that page by this tag.
     */
    protected static final String STATUS_TAG = "STATUS_TAG";
    private static final String TAG = "BaseMvpActivity";
    /**
     * Request code that checkPermission passes to PermissionHelper.requestPermissions. The grant
     * result comes back through onRequestPermissionsResult.
     */
    protected static final int RC_PERM = 123;

    /**
     * Callback from the latest checkPermission call; each call overwrites it. It runs at once when
     * the permissions are already held, or later from onPermissionsAllGranted.
     */
    private PermissionActivity.PermissionCallback mListener;

    /**
     * Created lazily by getDialogManager and reused for the life of the activity.
     */
    private DialogManager mDialogManager;

    /**
     * Created in onCreate and disposed and set to null in onDestroy. Subclasses must not add to it
     * after onDestroy, because it is null by then.
     */
    protected CompositeDisposable mCompositeDisposable;

    protected TitleBar mTitleBar;

    /**
     * True only between onResume and onPause. Gift and noble broadcasts are ignored while it is
     * false, so their dialogs only appear on the screen in the foreground.
     */
    private boolean isResume;
    //全服用户通知
    private BroadcastObserver broadcastObserver;
    /**
     * FIFO of pending all-server gift notices. The head is the gift whose dialog is on screen, and
     * later entries wait for that dialog to be dismissed. It is created on the first gift
     * broadcast received while resumed.
     */
    private volatile LinkedList<AllServiceGiftProtocol.DataBean> giftList;
    /**
     * Dialog for the head of giftList. Its dismiss listener, set in showGiftDialog, advances the
     * queue.
     */
    private Dialog giftDialog;
    /**
     * At most one noble notice is kept; a new notice dismisses the previous one before it is
     * shown.
     */
    private NoticeDialog mNoticeDialog;
    protected TitleBar2 mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the room event subscription below, because that subscription is added to
        // this container.
        mCompositeDisposable = new CompositeDisposable();
        //设置背景
        if (setBgColor() > 0) {
            getWindow().setBackgroundDrawableResource(setBgColor());
        }
        if (needSteepStateBar()) {
            setStatusBar();
        }
        // 添加Room消息监听
        mCompositeDisposable.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe((Consumer<RoomEvent>) roomEvent -> {
                    if (roomEvent != null) {
                        onReceiveChatRoomEvent(roomEvent);
                    }
                }));
        // Matched by registerNimBroadcastMessage(false) in onDestroy.
        registerNimBroadcastMessage(true);
    }


    /**
     * Hook for subclasses that react to chat room events; it does nothing by default.
     */
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {
    }

    /**
     * 注册全服广播信息
     */
    private void registerNimBroadcastMessage(boolean register) {
        if (broadcastObserver == null) {
            broadcastObserver = new BroadcastObserver(this);
        }
        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(broadcastObserver, register);
    }

    /**
     * Resolves the string resource and delegates to the CharSequence overload.
     */
    public void initToolBar(int titleId) {
        this.initToolBar(this.getString(titleId));
    }

    /**
     * Does nothing when the layout has no R.id.toolbar view. Otherwise it sets the centred title
     * and a back arrow whose click goes to onLeftClickListener, which finishes the activity by
     * default.
     */
    public void initToolBar(CharSequence title) {
        mToolBar = findViewById(R.id.toolbar);
        if (mToolBar != null) {
            mToolBar.setCenterTitle(title);
            mToolBar.setNavigationIcon(R.drawable.arrow_left);
            mToolBar.setNavigationOnClickListener(v -> onLeftClickListener());
        }
    }

    /**
     * Runs on every setContentView(int) call. A layout with a title_bar view gets a white bar with
     * primary text colour, and the bar is made immersive on KitKat and later when
     * needSteepStateBar returns true.
     */
    public void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && needSteepStateBar()) {
                mTitleBar.setImmersive(true);
            }
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
            mTitleBar.setTitleColor(getResources().getColor(R.color.text_primary));
        }
    }

    /**
     * Variant with a title: the bar is never immersive, and it gets a back icon that calls
     * onLeftClickListener.
     */
    public void initTitleBar(String title) {
        mTitleBar = findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.back_font));
            mTitleBar.setLeftImageResource(R.mipmap.common_ic_back);
            mTitleBar.setLeftClickListener(v -> onLeftClickListener());
        }
    }

    /**
     * Default back action for the toolbar and the title bar; subclasses override it to intercept
     * back from the title area.
     */
    protected void onLeftClickListener() {
        finish();
    }

    /**
     * Subclasses return true to get the translucent status bar in onCreate and an immersive title
     * bar in initTitleBar.
     */
    protected boolean needSteepStateBar() {
        return false;
    }

    /**
     * Returns a background resource id applied to the window in onCreate.
     */
    protected int setBgColor() {
        return 0;
    }

    /**
     *  设置透明状态栏
     */
    protected void setStatusBar() {
        // On KitKat and later the status bar becomes translucent. The tint manager then tints both
        // the status and navigation bars with a colour whose alpha is zero, so content drawn under
        // the bars shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        com.readystatesoftware.systembartint.SystemBarTintManager manager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        manager.setStatusBarTintEnabled(true);
        manager.setNavigationBarTintEnabled(true);
        manager.setTintColor(Color.parseColor("#00000000"));
    }

    /**
     *  获取状态栏高度
     */
    protected int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height dimen by reflection. Any exception is
        // caught and printed, and 0 is returned, so callers must handle a height of 0.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int resourceId = 0, statusBarHeight = 0;
        try {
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

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this overload of setContentView sets up the title bar; the View-based overloads
        // inherited from the parent do not.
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
        // The broadcast observer is unregistered first, so no broadcast arrives while the rest is
        // torn down.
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
            // The dismiss listener is cleared before dismissing. Otherwise it would poll giftList
            // and try to show the next gift dialog on an activity that is being destroyed.
            giftDialog.setOnDismissListener(null);
            giftDialog.dismiss();
            giftDialog = null;
        }
        super.onDestroy();
        LogUtil.i(getClass().getName(), "onDestroy");
    }

    /**
     * Created on first use and made non-cancelable, so its dialogs are not closed by back or by
     * touching outside.
     */
    public DialogManager getDialogManager() {
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(this);
            mDialogManager.setCancelable(false);
        }
        return mDialogManager;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first visible fragment gets the key first when it is a BaseFragment; if it returns
        // true the event is consumed and the activity's default handling is skipped.
        Fragment fragment = getTopFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            if (((BaseFragment) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getTopFragment();
        if (fragment != null && (fragment instanceof BaseFragment || fragment instanceof BaseMvpFragment)
                && (requestCode & 0xffff0000) == 0) {
            // Only results of requests started by the activity are forwarded; a fragment's own
            // request (fragment index in the high bits) reaches it through super below.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the first visible fragment in the order the FragmentManager lists them, which is not
     * necessarily the one added last; null when none is visible.
     */
    public Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isVisible())
                    return f;
            }
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        try {
            // Any exception thrown by the default back handling is logged instead of crashing the
            // activity.
            super.onBackPressed();
        } catch (Exception e) {
            LogUtil2.logException(this, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item always reports handled. It goes first to a visible BaseFragment, and when
        // there is none, or the fragment does not handle it, the activity behaves as if back was
        // pressed.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Fragment fragment = getTopFragment();
                if (fragment == null || !(fragment instanceof BaseFragment) ||
                        !((BaseFragment) fragment).onOptionsItemSelected(item)) {
                    onBackPressed();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // When the menu object's class has the simple name MenuBuilder, setOptionalIconsVisible is
        // called on it by reflection so item icons show. Any failure is swallowed and the menu
        // opens without icons.
        if (featureId == 8 && menu != null) {
            if ("MenuBuilder".equals(menu.getClass().getSimpleName())) {
                try {
                    final Method m = menu.getClass().getDeclaredMethod(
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
     * Walks the fragment list from its end and returns the last BaseFragment found, or null.
     */
    private Fragment getLastFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment instanceof BaseFragment) {
                    return (BaseFragment) fragment;
                }
            }
        }
        return null;
    }

    public void popFragment(String tag) {
        // Pops the entry with this name and every entry above it.
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Returns the name of the newest back stack entry, or null when the back stack is empty.
     */
    public String getTopFragmentName() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        StatisticManager.Instance().onResume(this);
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden while the window still has focus, before the activity is marked
        // as not resumed.
        hideIME();
        isResume = false;
        super.onPause();
        StatisticManager.Instance().onPause(this);
    }

    /**
     * 当wifi连接断开热点自动切换至数据网络
     */
    @Override
    public void wifiChange2MobileData() {
    }

    /**
     * 连接断开
     */
    @Override
    public void change2NoConnection() {
        // Reports true only when this is the top activity and no fragment is added.
        if (isTopActive()) {
        }
    }

    /**
     * 网络连接到wifi
     */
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

    /**
     * 数据网络连接状态从移动网络变到wifi下
     */
    @Override
    public void mobileDataChange2Wifi() {
    }


    /**
     * Guard used by every status page method so that no fragment transaction is attempted on an
     * activity that is no longer valid.
     */
    protected boolean checkActivityValid() {
        return ActivityStateUtils.isActivityValid(this);
    }

    public ProgressDialog showLoginDialog() {
        return ActivityDialogUtils.showLoginDialog(this);
    }


    @Override
    public View.OnClickListener getLoadListener() {
        // The reload, no-data and network-error pages get this listener, so a tap on them runs
        // onReloadDate, which subclasses override to fetch again.
        return v -> onReloadDate();
    }

    /**
     * Reload hook for subclasses; it does nothing by default.
     */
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
        // Delegates with 0 for both the image id and the message id.
        showLoading(0, 0);
    }

    @Override
    public void showLoading(View owner) {
        showLoading(owner, 0, 0);
    }

    @Override
    public void showReload() {
        showReload(0, 0);
    }

    @Override
    public void showNoData() {
        // Delegates with image id 0 and empty text.
        showNoData(0, "");
    }

    @Override
    public void showNoLogin() {

    }

    @Override
    public void showLoading(int loadingId, int loadingMsgId) {
        // Requires a view with id status_layout and a positive id. Replace with STATUS_TAG swaps
        // out any other status page, and commitAllowingStateLoss lets the change commit even after
        // state has been saved, instead of throwing. Without the view, only a log line is written.
        if (checkActivityValid()) {
            View statusLayout = findViewById(R.id.status_layout);
            if (statusLayout != null && statusLayout.getId() > 0) {
                LoadingStatusFragment fragment = LoadingStatusFragment.newInstance(loadingId, loadingMsgId);
                getSupportFragmentManager().beginTransaction()
                        .replace(statusLayout.getId(), fragment, STATUS_TAG)
                        .commitAllowingStateLoss();
            } else {
                LogUtil2.i(this, "jdoe, had not set layout id ");
            }
        }
    }

    @Override
    public void showLoading(View owner, int loadingId, int loadingMsgId) {

    }

    @Override
    public void showReload(int reloadImg, int reloadText) {
        if (checkActivityValid()) {
            View statusLayout = findViewById(R.id.status_layout);
            if (statusLayout != null && statusLayout.getId() > 0) {
                ReloadStatusFragment fragment = ReloadStatusFragment.newInstance(reloadImg, reloadText);
                // The reload page gets getLoadListener, so a tap on it runs onReloadDate.
                fragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction()
                        .replace(statusLayout.getId(), fragment, STATUS_TAG)
                        .commitAllowingStateLoss();
            } else {
                LogUtil2.i(this, "jdoe, had not set layout id ");
            }
        }
    }

    @Override
    public void showReload(View owner, int reloadImg, int reloadText) {

    }

    @Override
    public void showNoData(CharSequence noDataText) {
        showNoData(0, noDataText);
    }

    @Override
    public void showNoData(int noDataImg, CharSequence noDataText) {
        // Same flow as showLoading: the no-data page replaces any current status page and routes
        // taps to onReloadDate.
        if (checkActivityValid()) {
            View statusLayout = findViewById(R.id.status_layout);
            if (statusLayout != null && statusLayout.getId() > 0) {
                NoDataFragment fragment = NoDataFragment.newInstance(noDataImg, noDataText);
                fragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction()
                        .replace(statusLayout.getId(), fragment, STATUS_TAG)
                        .commitAllowingStateLoss();
            } else {
                LogUtil2.i(this, "jdoe, had not set layout id ");
            }
        }
    }

    @Override
    public void showNoData(View owner, int noDataImg, CharSequence noDataText) {

    }

    @Override
    public void showNetworkErr() {
        // Same flow as the other status pages; the network error page also gets the reload
        // listener.
        if (checkActivityValid()) {
            View statusLayout = findViewById(R.id.status_layout);
            if (statusLayout != null && statusLayout.getId() > 0) {
                NetworkErrorStatusFragment fragment = new NetworkErrorStatusFragment();
                fragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction()
                        .replace(statusLayout.getId(), fragment, STATUS_TAG)
                        .commitAllowingStateLoss();
            } else {
                LogUtil2.i(this, "jdoe, had not set layout id ");
            }
        }
    }

    @Override
    public void hideStatus() {
        // Removes whichever status page currently holds STATUS_TAG; it does nothing when none is
        // shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showPageError(int errStr) {
        // The loading_more view's parent must be a StatusLayout, or the cast throws a
        // ClassCastException. The retry view it shows uses getLoadMoreListener, which is null
        // unless a subclass overrides it.
        if (checkActivityValid()) {
            View loadingMore = findViewById(R.id.loading_more);
            if (loadingMore == null) {
                LogUtil2.i(this, "jdoe, showReload more is NULL");
            } else {
                StatusLayout layout = (StatusLayout)loadingMore.getParent();
                layout.showRetry(errStr, getLoadMoreListener());
            }
        }
    }

    @Override
    public void showPageError(View owner, int errStr) {

    }

    @Override
    public void showPageLoading() {
        // Same lookup as showPageError, but switches the paging footer's StatusLayout to its
        // loading state.
        if (checkActivityValid()) {
            View loading = findViewById(R.id.loading_more);
            if (loading == null) {
                LogUtil2.i(this, "jdoe, showReload more is NULL");
            } else {
                StatusLayout layout = (StatusLayout)loading.getParent();
                layout.showLoading();
            }
        }
    }

    public boolean isNetworkAvailable() {
        // Uses the strict availability check from NetworkUtils.
        return NetworkUtils.isNetworkStrictlyAvailable(this);
    }

    public boolean checkNetToast() {
        // Shows a network-unavailable toast when offline and returns the availability, so callers
        // can write if (!checkNetToast()) return.
        boolean available = isNetworkAvailable();
        if (!available) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), R.string.str_network_not_capable);
        }
        return available;
    }


    public void hideIME() {
        // Does nothing when no view has focus.
        View view = getCurrentFocus();
        if (view != null) {
            hideIME(view);
        }
    }

    public void hideIME(View editText) {
        // Uses the application context's input method service and hides the keyboard only while
        // the service reports it is active.
        InputMethodManager imm = (InputMethodManager) BasicConfig.INSTANCE.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void showIME(View view) {
        // A null argument falls back to the focused view; with no focused view the method returns
        // without showing anything.
        if (view == null) {
            view = getCurrentFocus();
            if (view == null) {
                return;
            }
        }

        InputMethodManager imm = (InputMethodManager) BasicConfig.INSTANCE.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);

    }

    /**
     * 判断当前界面是否处于最上层且没有已添加的Fragment
     */
    public boolean isTopActive() {
        // Null fragments and fragments that are not added are skipped. For example, with one added
        // fragment the method returns false, and with only removed or null entries it returns
        // true.
        if (isTopActivity()) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null || fragments.size() == 0)
                return true;
            for (int i = 0, isize = fragments.size(); i < isize; i++) {
                if (fragments.get(i) == null || !fragments.get(i).isAdded())
                    continue;
                else
                    return false;
            }
            return true;
        }
        return false;
    }

    public boolean isTopActivity() {
        return ActivityStateUtils.isTopActivity(this);
    }


    /**
     * All toast overloads go through ToastUtils with the application context, so a toast can
     * outlive this activity; the short overloads use LENGTH_SHORT.
     */
    public void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(int resId, int duration) {
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), resId, duration);
    }

    public void toast(String msg, int duration) {
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), msg, duration);
    }

    private void configStatusBar() {
        // On Lollipop and later the system draws a white status bar. On KitKat the bar is made
        // translucent and tinted white through SystemBarTintManager, because KitKat cannot colour
        // the bar directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            com.readystatesoftware.systembartint.SystemBarTintManager systemBarTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setNavigationBarTintEnabled(true);
            systemBarTintManager.setTintResource(R.color.white);
        }
    }

    public void checkPermission(PermissionActivity.PermissionCallback callback, int stringResId, String... permissions) {
        // The callback is stored before the check, so both the immediate path and the asynchronous
        // grant path reach the same listener. When the permissions are missing, the string
        // resource is passed as the rationale text together with RC_PERM.
        mListener = callback;
        if (PermissionHelper.hasPermissions(this, permissions)) {
            if (null != mListener) {
                mListener.superPermission();
            }
        } else {
            PermissionHelper.requestPermissions(this, getString(stringResId), RC_PERM, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionHelper, which calls back into onPermissionsGranted,
        // onPermissionsAllGranted or onPermissionsDenied on this activity.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsAllGranted() {
        // Completes a pending checkPermission by running the stored callback.
        if (null != mListener) {
            mListener.superPermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows the permission tip with a settings button and a cancel button; no callback is run,
        // so the stored listener is not notified of the denial.
        PermissionHelper.checkDeniedPermissions(this,
                getString(R.string.perm_tip),
                R.string.setting,
                R.string.cancel,
                null, perms);
    }

    protected boolean isValid() {
        // Used to guard dialog work from broadcasts and queue callbacks that may arrive while the
        // activity is finishing.
        return !isFinishing() && !isDestroyed();
    }


    /**
     * Static, and holds the activity only through a WeakReference, so the SDK's reference to the
     * observer does not keep a destroyed activity alive.
     */
    public static class BroadcastObserver implements Observer<BroadcastMessage> {

        private WeakReference<BaseMvpActivity> mReference;

        public BroadcastObserver(BaseMvpActivity baseMvpActivity) {
            mReference = new WeakReference<>(baseMvpActivity);
        }

        @Override
        public void onEvent(BroadcastMessage broadcastMessage) {
            // A message is passed on only when its content is non-empty JSON with a non-empty
            // "body" string, for example {"body":"..."}, and the activity is still reachable and
            // valid. Content that fails to parse is dropped silently.
            if (broadcastMessage == null)
                return;
            String message = broadcastMessage.getContent();
            Logger.i("全局广播:" + message);
            if (!TextUtils.isEmpty(message)) {
                final BaseMvpActivity baseMvpActivity = mReference.get();
                if (baseMvpActivity == null || !baseMvpActivity.isValid())
                    return;
                JSONObject msgJson = null;
                try {
                    msgJson = JSON.parseObject(message);
                } catch ( Exception e ) {
                }
                if (msgJson != null) {
                    final String NIMPusKey = "body";
                    if (msgJson.containsKey(NIMPusKey)) {
                        String content = msgJson.getString(NIMPusKey);
                        if (!TextUtils.isEmpty(content)) {
                            baseMvpActivity.onReceivedNimBroadcastMessage(content);
                        }
                    }
                }
            }
        }
    }

    protected void onReceivedNimBroadcastMessage(String message) {
        // The body is parsed as a BaseProtocol, and its first field selects the category; a body
        // that fails to parse is ignored.
        BaseProtocol protocol = null;
        try {
            protocol = JSON.parseObject(message, BaseProtocol.class);
        } catch ( Exception e ) {

        }
        if (protocol == null)
            return;
        switch (protocol.getFirst()) {
            case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT:
                // Gift broadcasts are only handled while the activity is resumed.
                if (isResume) {
                    if (giftList == null)
                        giftList = new LinkedList<>();
                    //过滤
                    if (ActivityStateUtils.isActivityInStack(getApplicationContext(), MonsterHuntingActivity.class.getName())
                            || ActivityStateUtils.isActivityInStack(getApplicationContext(), AddUserInfoActivity.class.getName())) {
                        break;
                    }
                    int second = protocol.getSecond();
                    // The data field is turned back into a string and parsed again as a gift bean;
                    // a gift without a URL is dropped.
                    AllServiceGiftProtocol.DataBean dataBean = JSON.parseObject(String.valueOf(protocol.getData()), AllServiceGiftProtocol.DataBean.class);
                    if (dataBean != null && dataBean.getGiftUrl() != null) {
                        // Only a second of 32 is queued and shown; the head of the queue is the
                        // gift on screen.
                        if (second == CustomAttachment.CUSTOM_MSG_ALL_SERVICE_GIFT) {
                            // The new gift is appended. When a dialog is already showing, the gift
                            // waits for the dismiss listener; otherwise the dialog is opened for
                            // the queue head.
                            giftList.add(dataBean);
                            if (giftDialog != null && giftDialog.isShowing()) {
                                //队列已空但对话框仍在显示时关闭它
                                if (giftList.peekFirst() == null && isValid()) {
                                    giftDialog.dismiss();
                                }
                            } else {
                                showGiftDialog();
                            }
                        }
                    }
                }
                break;
            case CustomAttachment.CUSTOM_MESS_HEAD_NOBLE:
                //如果是贵族开通/续费,显示公告框
                int second = protocol.getSecond();
                // Only open and renew sub-types are shown, and only while the activity is resumed.
                if (isResume && (second == CustomAttachment.CUSTOM_MESS_SUB_OPENNOBLE
                        || second == CustomAttachment.CUSTOM_MESS_SUB_RENEWNOBLE)) {
                    NobleProtocol.DataBean dataBean = JSON.parseObject(String.valueOf(protocol.getData()), NobleProtocol.DataBean.class);
                    if (dataBean != null) {
                        NobleInfo nobleInfo = dataBean.getNobleInfo();
                        // Broadcasts with a uid below 100000 or without noble info are ignored.
                        if (nobleInfo != null && dataBean.getUid() >= 100000) {
                            int type = dataBean.getType();
                            String nick = dataBean.getNick();
                            String content = null;
                            String tmpContent;
                            String prefix = getString(R.string.global_notice_before);
                            // Type 1 uses the open text, including the room number and title when
                            // a room title exists; type 2 uses the renew text. Any other type
                            // leaves content null, so no notice is shown.
                            if (type == 1) {
                                if (TextUtils.isEmpty(dataBean.getRoomTitle())) {
                                    tmpContent = getString(R.string.noble_open_notice, nick, nobleInfo.getName());
                                    content = prefix + tmpContent;
                                } else {
                                    tmpContent = getString(R.string.noble_open_in_room_notice, nick, nobleInfo.getName(), String.valueOf(dataBean.getRoomErbanNo()), dataBean.getRoomTitle());
                                    content = prefix + tmpContent;
                                }
                            } else if (type == 2) {
                                tmpContent = getString(R.string.noble_reopen_notice, nick, nobleInfo.getName());
                                content = prefix + tmpContent;
                            }
                            if (!TextUtils.isEmpty(content)) {
                                String noble = nobleInfo.getName();
                                // The prefix, the nickname and the noble name are set in bold.
                                // lastIndexOf finds the last occurrence of each, so a nickname
                                // that also appears later in the text marks that later occurrence.
                                Spannable spannable = new SpannableString(content);
                                //加粗前缀
                                spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                        0, prefix.length() - 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                //加粗昵称
                                int start = content.lastIndexOf(nick);
                                int end = start + nick.length();
                                spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                        start - 1, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                //加粗贵族
                                start = content.lastIndexOf(noble);
                                end = start + noble.length();
                                spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                        start - 1, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Any notice still showing is dismissed before it is replaced, so
                                // only one noble notice is visible at a time.
                                if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
                                    mNoticeDialog.dismiss();
                                }
                                mNoticeDialog = new NoticeDialog(this, spannable);
                                mNoticeDialog.show();
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * Shows the queue head and leaves it in the queue until its dialog is dismissed. For example,
     * with A shown and B queued, dismissing A polls A, peeks B and shows it; dismissing B polls
     * it, finds nothing and stops. If the activity is no longer valid when a next gift is waiting,
     * the rest of the queue is cleared instead.
     */
    private void showGiftDialog() {
        int size = giftList.size();
        if (size != 0) {
            giftDialog = generateAllServiceGiftDialog(this, giftList.peekFirst());
            giftDialog.setOnDismissListener(dialog -> {
                giftList.pollFirst();
                AllServiceGiftProtocol.DataBean dataBean = giftList.peekFirst();
                if (dataBean != null) {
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

    /**
     * The level type comes from the gift's level number. Types 2 and 3 get their own dialogs, and
     * 1 or any other value gets the level one dialog.
     */
    private AllServiceDialog generateAllServiceGiftDialog(Context context, AllServiceGiftProtocol.DataBean data) {
        int levelType = AccountUtils.getLevelType(data.getLevelNum());
        AllServiceDialog allServiceGiftDialog = null;
        switch (levelType) {
            case 2:
                allServiceGiftDialog = new AllServiceLevelTwoDialog(context, data);
                break;
            case 3:
                allServiceGiftDialog = new AllServiceLevelThreeDialog(context, data);
                break;
            case 1:
            default:
                allServiceGiftDialog = new AllServiceLevelOneDialog(context, data);
                break;
        }
        return allServiceGiftDialog;
    }
}
