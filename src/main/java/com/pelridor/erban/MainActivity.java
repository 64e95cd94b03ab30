/*
 * Hosts the app's main screen: a five-tab layout that swaps fragments in one container, plus a
 * floating rotating avatar shown while the user is in a voice room. onCreate wires the views
 * first, then routes any launch extras, selects the saved tab, and registers the P2P and team chat
 * customisations with NimUIKit. After that, the screen is driven by @CoreEvent callbacks for
 * login, IM login, messages, red packets, linked info and user info, and by room events from the
 * base class. tabPosition is shared between switchFragment, the saved-state methods and
 * showCurrentTab. linkedLaunchTime and linkedUrlHandled carry a linked launch from
 * handleIntentExtras to onImLoginSuccess.
 */
package com.pelridor.erban;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.microquation.linkedme.android.LinkedME;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.tencent.bugly.Bugly;
import com.pelridor.erban.avroom.activity.AVRoomActivity;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.common.widget.CircleImageView;
import com.pelridor.erban.common.widget.DragLayout;
import com.pelridor.erban.family.activity.FamilyHomeActivity;
import com.pelridor.erban.home.activity.HomeCoverDialog;
import com.pelridor.erban.home.dialog.RecommendRoomDialog;
import com.pelridor.erban.home.fragment.DiscoveryFragment;
import com.pelridor.erban.home.fragment.HomeFragment;
import com.pelridor.erban.home.fragment.MsgFragment;
import com.pelridor.erban.home.fragment.RankingFragment;
import com.pelridor.erban.home.fragment.RoomListFragment;
import com.pelridor.erban.libcommon.base.presenter.CreatePresenter;
import com.pelridor.erban.libcommon.rxbus.RxBusHelper;
import com.pelridor.erban.luckymoney.viewholder.LuckyMoneyMsgViewHolder;
import com.pelridor.erban.luckymoney.viewholder.LuckyMoneyTipsViewHolder;
import com.pelridor.erban.service.DaemonService;
import com.pelridor.erban.service.OpenBoxService;
import com.pelridor.erban.share.viewholder.InAppSharingMsgViewHolder;
import com.pelridor.erban.ui.image.ImageLoader;
import com.pelridor.erban.ui.im.actions.DecorationAction;
import com.pelridor.erban.ui.im.actions.FamilyGameAction;
import com.pelridor.erban.ui.im.actions.GiftAction;
import com.pelridor.erban.ui.im.actions.LuckyMoneyAction;
import com.pelridor.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.pelridor.erban.ui.im.chat.MsgViewHolderContent;
import com.pelridor.erban.ui.im.chat.MsgViewHolderGift;
import com.pelridor.erban.ui.im.chat.MsgViewHolderLevel;
import com.pelridor.erban.ui.im.chat.MsgViewHolderLottery;
import com.pelridor.erban.ui.im.chat.MsgViewHolderOnline;
import com.pelridor.erban.ui.im.chat.MsgViewHolderRedPacket;
import com.pelridor.erban.ui.im.chat.MsgViewHolderText;
import com.pelridor.erban.ui.im.chat.SysMsgViewHolder;
import com.pelridor.erban.ui.login.LoginActivity;
import com.pelridor.erban.ui.user.UserInfoActivity;
import com.pelridor.erban.ui.webview.CommonWebViewActivity;
import com.pelridor.erban.ui.widget.LevelUpDialog;
import com.pelridor.erban.ui.widget.LivingIconView;
import com.pelridor.erban.ui.widget.LotteryDialog;
import com.pelridor.erban.ui.widget.MainTabLayout;
import com.pelridor.erban.ui.widget.RedPacketDialog;
import com.pelridor.erban.utils.AppLifecycleHelper;
import com.pelridor.xchat_core.activity.IActivityCoreClient;
import com.pelridor.xchat_core.activity.bean.LotteryInfo;
import com.pelridor.xchat_core.auth.AccountInfo;
import com.pelridor.xchat_core.auth.IAuthClient;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.home.presenter.MainPresenter;
import com.pelridor.xchat_core.home.view.IMainView;
import com.pelridor.xchat_core.im.custom.bean.CarAttachment;
import com.pelridor.xchat_core.im.custom.bean.GiftAttachment;
import com.pelridor.xchat_core.im.custom.bean.InAppSharingFamilyAttachment;
import com.pelridor.xchat_core.im.custom.bean.InAppSharingRoomAttachment;
import com.pelridor.xchat_core.im.custom.bean.InAppSharingTeamAttachment;
import com.pelridor.xchat_core.im.custom.bean.LevelUpAttachment;
import com.pelridor.xchat_core.im.custom.bean.LotteryAttachment;
import com.pelridor.xchat_core.im.custom.bean.LuckyMoneyAttachment;
import com.pelridor.xchat_core.im.custom.bean.LuckyMoneyTipsAttachment;
import com.pelridor.xchat_core.im.custom.bean.MonsterAwardAttachment;
import com.pelridor.xchat_core.im.custom.bean.NobleAttachment;
import com.pelridor.xchat_core.im.custom.bean.NoticeAttachment;
import com.pelridor.xchat_core.im.custom.bean.OpenRoomNotiAttachment;
import com.pelridor.xchat_core.im.custom.bean.RedPacketAttachment;
import com.pelridor.xchat_core.im.custom.bean.SysMsgAttachment;
import com.pelridor.xchat_core.im.login.IIMLoginClient;
import com.pelridor.xchat_core.im.message.IIMMessageCore;
import com.pelridor.xchat_core.im.message.IIMMessageCoreClient;
import com.pelridor.xchat_core.initial.InitModel;
import com.pelridor.xchat_core.linked.ILinkedCoreClient;
import com.pelridor.xchat_core.linked.LinkedInfo;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.manager.IMMessageManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.redpacket.IRedPacketCoreClient;
import com.pelridor.xchat_core.redpacket.bean.RedPacketInfoV2;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_core.user.IUserClient;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_core.user.bean.UserRecommendRoomInfo;
import com.pelridor.xchat_core.utils.SharedPreferenceUtils;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.util.store.CacheStore;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.y;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 主界面
 */
@CreatePresenter(MainPresenter.class)
public class MainActivity extends BaseMvpActivity<IMainView, MainPresenter> implements
        MainTabLayout.OnTabSelectListener, IMainView {
    /**
     * Bottom tab bar; its position indices 0 to 4 map to the fragments created in switchFragment.
     */
    private MainTabLayout mainTabLayout;
    /**
     * Container for the floating room avatar; its visibility also decides whether livingIconView
     * is started or stopped in onResume and onPause.
     */
    private DragLayout avatarDragLayout;
    private CircleImageView avatarImage;
    private LivingIconView livingIconView;
    /**
     * Index of the selected tab; the default 2 opens HomeFragment. It is written by switchFragment
     * and by restored state, and read by showCurrentTab and onSaveInstanceState.
     */
    private int tabPosition = 2;
    /**
     * Time in milliseconds when an intent carrying both "url" and "type" arrived. It stays 0
     * otherwise, so the two-second check in onImLoginSuccess fails.
     */
    private long linkedLaunchTime;
    /**
     * Set once the linked url has been opened, so later IM logins do not open it again.
     */
    private boolean linkedUrlHandled;

    /**
     * Starts this screen with no extra data by passing null extras.
     */
    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a running instance in the task has the activities above
        // it cleared and receives onNewIntent instead of being recreated. The extras are then
        // handled there.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected tab under "key_main_position" so a recreated activity reopens the
        // same tab.
        outState.putInt("key_main_position", tabPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so the tab has already been selected from the same
        // key by then. This only keeps the field in step for the next save.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            tabPosition = savedInstanceState.getInt("key_main_position");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved position has to be read before showCurrentTab runs below; otherwise a
        // recreated activity would fall back to tab 2.
        if (savedInstanceState != null) {
            tabPosition = savedInstanceState.getInt("key_main_position");
        }
        // The layout must be set before initViews, and initViews must run before every later step
        // here, because those steps use the view fields it fills.
        setContentView(R.layout.activity_main);
        CoreManager.getCore(IAuthCore.class).autoLogin();
        setTitleBar(getString(R.string.app_name));
        // setupAvatarClick, showCurrentTab and refreshRoomAvatar below all dereference fields set
        // here, so this call has to stay first among them.
        initViews();
        setupAvatarClick();
        requestStoragePermissions();
        handleIntentExtras();
        showCurrentTab();
        refreshRoomAvatar();
        // Both session setups call setSessionListener and setContactEventListener with the same
        // listeners, so running them in either order leaves the same listeners installed.
        initP2PSession();
        initTeamSession();
        showGiftDialog();
        // Runs last; its dialog reference is dismissed in onDestroy.
        scheduleHomeCover();
    }


    /**
     * Despite the name, this only subscribes to String events on RxBusHelper into
     * compositeDisposable, and reacts to one value.
     */
    private void showGiftDialog() {
        RxBusHelper.subscribe(String.class, compositeDisposable, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                onJumpRankBoard(s);
            }

            public void onJumpRankBoard(String string) throws Exception {
                // Only the exact string "JUMP_RANK_BOARD_STRING" switches to tab 1, which
                // switchFragment maps to RankingFragment. Any other string is ignored.
                if ("JUMP_RANK_BOARD_STRING".equals(string)) {
                    if (mainTabLayout != null) {
                        mainTabLayout.selectTab(1);
                    }
                }
            }
        });
    }

    /**
     * Reacts to room events after the base class has handled them. A null event or event code 0
     * does nothing, and codes not listed in the switch also fall through with no effect.
     */
    @Override
    protected void onRoomEvent(RoomEvent roomEvent) {
        super.onRoomEvent(roomEvent);
        if (roomEvent == null || roomEvent.getEvent() == 0) {
            return;
        }
        switch (roomEvent.getEvent()) {
            // Event 20 tears down the room UI and services through exitRoom.
            case 20:
                exitRoom();
                break;
            // Event 1 re-reads the current room from AvRoomDataManager, which may be null, and
            // passes it to onRoomChanged.
            case 1:
                onRoomChanged(AvRoomDataManager.get().mCurrentRoomInfo);
                break;
            case 2:
                // Event 2 exits the room only for the four kick-out reasons listed. A null reason,
                // or any other reason, leaves the avatar and services running.
                ChatRoomKickOutEvent reason = roomEvent.getReason();
                if (reason != null) {
                    ChatRoomKickOutEvent.ChatRoomKickOutReason chatRoomKickOutReason = reason.getReason();
                    if (chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED
                            || chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER
                            || chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN
                            || chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                        exitRoom();
                    }
                }
                break;
            // Event 36 only reloads the floating avatar image.
            case 36:
                refreshRoomAvatar();
                break;
        }
    }

    /**
     * The rotation runs on avatarImage, so it is cleared here before the container is hidden.
     */
    private void hideAvatar() {
        avatarImage.clearAnimation();
        avatarDragLayout.setVisibility(View.GONE);
    }

    /**
     * Installed into NimUIKit by both session setups and removed in onDestroy.
     */
    private ContactEventListener contactEventListener = new ContactEventListener() {
        @Override
        public void onItemClick(Context context, String account) {
            NimP2PMessageActivity.start(context, account);
        }

        @Override
        public void onItemLongClick(Context context, String account) {

        }

        @Override
        public void onAvatarClick(Context context, String account) {
            // The account is parsed with Long.valueOf, so a non-numeric account throws
            // NumberFormatException.
            UserInfoActivity.launcher.start(MainActivity.this, Long.valueOf(account));

        }
    };
    /**
     * Both branches open the sender's profile by parsing the sender account as a long, so a
     * non-numeric account throws NumberFormatException.
     */
    private SessionEventListener sessionEventListener = new SessionEventListener() {
        @Override
        public void onAvatarClicked(Context context, IMMessage message) {
            switch (message.getSessionType()) {
                case Team:
                    UserInfoActivity.launcher.start(MainActivity.this, Long.valueOf(message.getFromAccount()));
                    break;
                default:
                    UserInfoActivity.launcher.start(MainActivity.this, Long.valueOf(message.getFromAccount()));
                    break;
            }
        }

        @Override
        public void onAvatarLongClicked(Context context, IMMessage message) {

        }
    };

    /**
     * Sets the input actions and sticker support for every P2P chat. It also maps each custom
     * attachment class to the view holder that draws it in the message list.
     */
    private void initP2PSession() {
        SessionCustomization customization = new SessionCustomization();
        ArrayList<BaseAction> plugins = new ArrayList<>();
        plugins.add(new ImageAction());
        plugins.add(new GiftAction());
        plugins.add(new DecorationAction());
        // The list order is the order the actions are added to the customization.
        customization.actions = plugins;
        customization.withSticker = true;
        NimUIKit.setCommonP2PSessionCustomization(customization);
        //消息
        NimUIKit.registerMsgItemViewHolder(OpenRoomNotiAttachment.class, MsgViewHolderOnline.class);
        // Each registration ties one attachment class to one view-holder class. Several classes
        // can share a holder, as NobleAttachment, CarAttachment and MonsterAwardAttachment do with
        // MsgViewHolderText.
        NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, MsgViewHolderGift.class);
        NimUIKit.registerMsgItemViewHolder(NoticeAttachment.class, MsgViewHolderContent.class);
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, MsgViewHolderRedPacket.class);
        NimUIKit.registerMsgItemViewHolder(LotteryAttachment.class, MsgViewHolderLottery.class);
        NimUIKit.registerMsgItemViewHolder(NobleAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(CarAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(MonsterAwardAttachment.class, MsgViewHolderText.class);
        // 添加分享的
        NimUIKit.registerMsgItemViewHolder(InAppSharingRoomAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingFamilyAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingTeamAttachment.class, InAppSharingMsgViewHolder.class);
        // 添加系统消息
        NimUIKit.registerMsgItemViewHolder(SysMsgAttachment.class, SysMsgViewHolder.class);
        //升级消息
        NimUIKit.registerMsgItemViewHolder(LevelUpAttachment.class, MsgViewHolderLevel.class);
        // 消息会话监听
        NimUIKit.setSessionListener(sessionEventListener);
        // 联系人点击事件监听
        NimUIKit.setContactEventListener(contactEventListener);
    }

    /**
     * Team chat equivalent of initP2PSession, with lucky-money and family-game actions instead of
     * gift and decoration.
     */
    private void initTeamSession() {
        SessionCustomization customization = new SessionCustomization();
        ArrayList<BaseAction> plugins = new ArrayList<>();
        plugins.add(new ImageAction());
        plugins.add(new LuckyMoneyAction());
        plugins.add(new FamilyGameAction());
        customization.actions = plugins;
        customization.withSticker = true;
        NimUIKit.setCommonTeamSessionCustomization(customization);
        // 红包
        NimUIKit.registerMsgItemViewHolder(LuckyMoneyAttachment.class, LuckyMoneyMsgViewHolder.class);
        // 添加分享的
        NimUIKit.registerMsgItemViewHolder(InAppSharingRoomAttachment.class, InAppSharingMsgViewHolder.class);
        // The three in-app sharing attachments are registered here as well as in initP2PSession,
        // to the same view holder.
        NimUIKit.registerMsgItemViewHolder(InAppSharingFamilyAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingTeamAttachment.class, InAppSharingMsgViewHolder.class);
        // 添加红包tips消息
        NimUIKit.registerMsgItemViewHolder(LuckyMoneyTipsAttachment.class, LuckyMoneyTipsViewHolder.class);
        // 消息会话监听
        NimUIKit.setSessionListener(sessionEventListener);
        // 联系人点击事件监听
        NimUIKit.setContactEventListener(contactEventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinkedME.a().a(true);
        // The living icon runs only while the avatar is shown. This pairs with showAvatar, which
        // starts it, and onPause, which stops it.
        if (avatarDragLayout.getVisibility() == View.VISIBLE)
            livingIconView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the living icon only when it could have been started, that is, while the avatar
        // container is visible.
        if (avatarDragLayout.getVisibility() == View.VISIBLE)
            livingIconView.stop();
    }

    /**
     * Looks up the tab bar, avatar container, avatar image and living icon. It registers this
     * activity as the tab listener, so tab clicks reach onTabSelected.
     */
    private void initViews() {
        mainTabLayout = (MainTabLayout) findViewById(R.id.main_tab_layout);
        avatarDragLayout = (DragLayout) findViewById(R.id.avatar_image_layout);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        livingIconView = (LivingIconView) findViewById(R.id.liv_user);
        // The living icon is drawn in white.
        livingIconView.setColor(Color.WHITE);
        mainTabLayout.setOnTabClickListener(this);
    }

    /**
     * 切换 tabs visibility，主要用于正式或者审核的
     */
    private void updateTabsForMarket() {
        // While InitModel reports market checking, tabs 1 (RankingFragment) and 3
        // (RoomListFragment) are hidden. Otherwise both are shown again. Called from onLogin.
        if (InitModel.get().isMarketChecking()) {
            // 审核的情况关闭
            mainTabLayout.setTabVisibility(1, View.GONE);
            mainTabLayout.setTabVisibility(3, View.GONE);
        } else {
            // 正式情况打开
            mainTabLayout.setTabVisibility(1, View.VISIBLE);
            mainTabLayout.setTabVisibility(3, View.VISIBLE);
        }
    }

    /**
     * 显示当前页
     */
    private void showCurrentTab() {
        // Selecting the tab drives onTabSelected through the listener set in initViews, which
        // builds the fragment.
        mainTabLayout.selectTab(tabPosition);
    }

    // 处理intent
    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored with setIntent so that handleIntentExtras and onImLoginSuccess,
        // which call getIntent, see its extras instead of the launch intent's.
        setIntent(intent);
        handleIntentExtras();
    }

    /**
     * 处理Intent，以 key 作为区分:
     * 1. 打开会话页的消息提醒
     * 2. App 的退出的消息接收
     * 3. 离线推送跳转私聊
     * 4. 记录带链接启动的时间
     */
    private void handleIntentExtras() {
        // The keys are checked in a fixed order and only the first match is handled. For example,
        // an intent carrying both the notify content and "APP_QUIT" opens the chat and does not
        // log out.
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) getIntent()
                    .getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // P2P messages open the app's own chat screen and team messages open the NimUIKit team
            // session. Other session types are ignored.
            switch (message.getSessionType()) {
                case P2P:
                    NimP2PMessageActivity.start(this, message.getSessionId());
                    break;
                case Team:
                    // 打开群聊
                    NimUIKit.startTeamSession(this, message.getSessionId());
                    break;
                default:
                    break;
            }
        } else if (intent.hasExtra("APP_QUIT")) {
            // Goes through the same logout path as the auth callback: exit the room, then show the
            // login screen.
            onLogout();
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) { // 离线推送点击后
            // The account sits inside a nested Intent stored under "data", not on the outer
            // intent.
            Intent messageIntent = intent.getParcelableExtra("data");
            String account = messageIntent.getStringExtra("account");
            // An empty or missing account opens nothing.
            if (!TextUtils.isEmpty(account)) {
                NimP2PMessageActivity.start(this, account);
            }
        } else if (intent.hasExtra("url") && intent.hasExtra("type")) {
            // Only the arrival time is recorded here. The page itself is opened in
            // onImLoginSuccess if IM login succeeds within two seconds of this time.
            linkedLaunchTime = System.currentTimeMillis();
        }
    }

    /**
     * 设置头像点击跳转事件
     */
    private void setupAvatarClick() {
        // The avatar starts hidden; showAvatar makes it visible once a room is known.
        avatarDragLayout.setVisibility(View.GONE);
        // The click reads the current room when the click happens, not when the listener is set. A
        // null room shows a toast instead of opening a room.
        avatarImage.setOnClickListener(view -> {
            // 跳转到语聊房
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                AVRoomActivity.start(MainActivity.this, roomInfo.getUid());
            } else {
                showToast2("-房间信息为空-");
            }
        });
    }

    /**
     * Asks for external storage read and write; the grant callback is empty, so nothing extra runs
     * after the permission is granted.
     */
    private void requestStoragePermissions() {
        requestPermissions(() -> {
        }, R.string.ask_again, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * The home cover dialog is dismissed before super.onDestroy, because a dialog still showing
     * when its activity is destroyed leaks its window.
     */
    @Override
    protected void onDestroy() {
        AppLifecycleHelper.release(this);
        if (homeCoverDialog != null && homeCoverDialog.isShowing()) {
            homeCoverDialog.dismiss();
        }
        super.onDestroy();
        // Clears the listener fields and unregisters them from NimUIKit, so the UIKit no longer
        // holds listeners that reference this destroyed activity.
        sessionEventListener = null;
        contactEventListener = null;
        NimUIKit.setSessionListener(null);
        NimUIKit.setContactEventListener(null);
    }

    /**
     * Back moves the whole task to the background instead of finishing this activity, so the main
     * screen and its fragments survive. Other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Matches onKeyDown: back never finishes the main screen.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * 跳转到中转页面
     */
    private void startMiddleActivity() {
        // Opens MiddleActivity on top of this screen; called on every login callback.
        Intent intent = new Intent(this, MiddleActivity.class);
        startActivity(intent);
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo data) {
        if (data != null) {
            // Tags crash reports with the uid as a string. A null AccountInfo skips only the
            // tagging; the steps below still run.
            Bugly.setUserId(this, data.getUid() + "");
        }
        startMiddleActivity();
        updateTabsForMarket();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onRequestTicketFail(String error) {
        showToast2(error);
    }

    /**
     * Leaves any room through the presenter first, then opens the login screen. It is also used by
     * APP_QUIT intents, user-info update failure and linked-info updates when not logged in.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        getMvpPresenter().exitRoom();
        LoginActivity.start(this);
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onNeedLogin() {
        LoginActivity.start(this);
    }


    /**
     * Refreshes the message badge from the IM core's unread count. It then opens a linked page if
     * one arrived shortly before.
     */
    @CoreEvent(coreClientClass = IIMLoginClient.class)
    public void onImLoginSuccess(LoginInfo data) {
        int unReadNum = CoreManager.getCore(IIMMessageCore.class).queryUnreadMsg();
        Log.e("MainActivity", "onImLoginSuccess: " + unReadNum);
        mainTabLayout.setMsgNum(unReadNum);
        // All four conditions must hold. For example, extras arriving at 10,000 ms and IM login at
        // 11,500 ms gives a gap of 1,500, which is at most 2,000, so the page opens. A login at
        // 12,500 ms gives 2,500 and it does not. With linkedLaunchTime still 0, the gap is the
        // full clock value and the check fails.
        if (!linkedUrlHandled && (System.currentTimeMillis() - linkedLaunchTime <= 2000L) && getIntent().hasExtra("url") && getIntent().hasExtra("type")) {
            linkedUrlHandled = true;
            // The flag is set before the type is checked, so an unknown type is consumed without
            // opening anything.
            int OpenPageType = getIntent().getIntExtra("type", 0);
            String url = getIntent().getStringExtra("url");

            // Type 3 opens the url in the web view. Type 2 treats the url as a room uid, and
            // Long.valueOf throws NumberFormatException if it is not a number.
            if (OpenPageType == 3) {
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (OpenPageType == 2) {
                AVRoomActivity.start(MainActivity.this, Long.valueOf(url));
            }

        }
    }

    /**
     * IM login failure shows the error and returns to the login screen.
     */
    @CoreEvent(coreClientClass = IIMLoginClient.class)
    public void onImLoginFaith(String error) {
        showToast2(error);
        LoginActivity.start(this);
    }

    @CoreEvent(coreClientClass = IIMLoginClient.class)
    public void onKickedOut(StatusCode code) {
        showToast2("您已被踢下线，若非正常行为，请及时修改密码");
        // Leaves the user's room through the presenter before the auth core logs out.
        getMvpPresenter().quitUserRoom();
        CoreManager.getCore(IAuthCore.class).logout();
    }

    @CoreEvent(coreClientClass = IIMMessageCoreClient.class)
    public void onReceiveRecentContactChanged(List<RecentContact> imMessage) {
        // The list is filtered through IMMessageManager, but the badge count comes from the IM
        // core's unread query, not from this list.
        IMMessageManager.filterRecentContact(imMessage);
        int unReadNum = CoreManager.getCore(IIMMessageCore.class).queryUnreadMsg();
        Log.e("MainActivity", "onReceiveRecentContactChanged: " + unReadNum);
        mainTabLayout.setMsgNum(unReadNum);
    }

    /**
     * Dismisses the loading dialog before navigating, so it does not stay over the
     * profile-completion screen.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onNeedCompleteInfo() {
        getLoadingDialog().dismissDialog();
        NavigationUtils.startCompleteInfo(this);
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdateFail(String error) {
        onLogout();
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // The third-party user info stored on the auth core is cleared once the current user's
        // info has been updated. The unread badge is then refreshed as in the other callbacks.
        CoreManager.getCore(IAuthCore.class).setThirdUserInfo(null);
        int unReadNum = CoreManager.getCore(IIMMessageCore.class).queryUnreadMsg();
        Log.e("MainActivity", "onCurrentUserInfoUpdate: " + unReadNum);
        mainTabLayout.setMsgNum(unReadNum);
    }

    @CoreEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onReceiveNewPacket(RedPacketInfoV2 packet) {
        // The "redPacketPoint" flag is stored for every new packet; the dialog appears only for
        // packets that ask for an alert.
        CacheStore.get(this).putBoolean("redPacketPoint", true);
        if (packet.isNeedAlert()) {
            RedPacketDialog.show(this, packet);
        }
    }

    /**
     * Each lottery activity event shows a LotteryDialog with the received info.
     */
    @CoreEvent(coreClientClass = IActivityCoreClient.class)
    public void onReceiveLotteryActivity(LotteryInfo lotteryInfo) {
        LotteryDialog.show(this, lotteryInfo);

    }

    // 刷新房间头像
    private void refreshRoomAvatar() {
        // Finds the room owner's avatar in three steps: the app's user cache, then the NIM local
        // cache, then a remote NIM fetch. With no current room, nothing changes and the avatar
        // keeps its current state.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid());
            if (userInfo != null) {
                showAvatar(userInfo.getAvatar());
            } else {
                // The NIM caches are keyed by the uid as a string, so the long uid is concatenated
                // with an empty string.
                NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(roomInfo.getUid() + "");
                if (nimUserInfo == null) {
                    // The remote result arrives in a callback. The result code and any exception
                    // are ignored, and only a non-null user info updates the avatar.
                    NimUserInfoCache.getInstance().getUserInfoFromRemote(roomInfo.getUid() + "", new RequestCallbackWrapper() {
                        @Override
                        public void onResult(int i, Object o, Throwable throwable) {
                            onUserInfoLoaded(i, (NimUserInfo) o, throwable);
                        }

                        public void onUserInfoLoaded(int code, NimUserInfo nimUserInfo, Throwable exception) {
                            if (nimUserInfo != null) {
                                showAvatar(nimUserInfo.getAvatar());
                            }
                        }
                    });
                } else {
                    showAvatar(nimUserInfo.getAvatar());
                }
            }
        }
    }

    // 显示头像
    private void showAvatar(String avatar) {
        // The container's animation is cleared before it is made visible again. This method can
        // run repeatedly, for example on each room change.
        avatarDragLayout.clearAnimation();
        avatarDragLayout.setVisibility(View.VISIBLE);
        // Starting the icon here is balanced by onPause, which stops it while the container is
        // visible.
        livingIconView.start();
        // 旋转动画
        Animation rotateAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_anim);
        // The rotation is loaded from R.anim.rotate_anim and applied to the image, which
        // hideAvatar clears again.
        avatarImage.startAnimation(rotateAnim);
        ImageLoader.loadAvatar(MainActivity.this, avatar, avatarImage);
    }

    /**
     * 当房间状态发生变化的时候
     */
    public void onRoomChanged(RoomInfo currentRoomInfo) {
        // The avatar is refreshed from AvRoomDataManager's current room, while the service
        // receives the room passed in, which can be null.
        refreshRoomAvatar();
        DaemonService.start(this, currentRoomInfo);
    }

    /**
     * Linked info that arrives while not logged in sends the user to the login screen through
     * onLogout.
     */
    @CoreEvent(coreClientClass = ILinkedCoreClient.class)
    public void onLinkedInfoUpdateNotLogin() {
        onLogout();
    }

    @CoreEvent(coreClientClass = ILinkedCoreClient.class)
    public void onLinkedInfoUpdate(LinkedInfo linkedInfo) {

        // Type "2" with a non-empty room uid opens that room, parsing the uid as a long. Type "4"
        // with a non-empty family id opens the family home. Any other combination is ignored.
        if (!StringUtil.isEmpty(linkedInfo.getRoomUid()) && linkedInfo.getType().equals("2")) {
            AVRoomActivity.start(MainActivity.this, Long.valueOf(linkedInfo.getRoomUid()));
        } else if (!StringUtil.isEmpty(linkedInfo.getFamilyId()) && linkedInfo.getType().equals("4")) {
            FamilyHomeActivity.open(this, linkedInfo.getFamilyId());
        }
    }

    /**
     * All tab changes funnel into switchFragment; the fragment list read here is not used.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onTabSelected(int position) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        switchFragment(position);
    }

    /**
     * Keeps every created tab fragment added and toggles visibility instead of replacing them, so
     * each tab keeps its state. Fragments are found by tag, so ones restored after recreation are
     * reused rather than duplicated.
     */
    private void switchFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment homeFragment = fragmentManager.findFragmentByTag(HomeFragment.TAG);
        Fragment roomListFragment = fragmentManager.findFragmentByTag(RoomListFragment.TAG);
        Fragment msgFragment = fragmentManager.findFragmentByTag("MsgFragment");
        Fragment discoveryFragment = fragmentManager.findFragmentByTag(DiscoveryFragment.Companion.getTAG());
        Fragment rankingFragment = fragmentManager.findFragmentByTag("RankingFragment");
        // Every currently visible fragment is hidden before the target is shown, so exactly one
        // tab shows after the commit. A position outside 0 to 4 leaves all of them hidden.
        if (homeFragment != null && homeFragment.isVisible()) {
            fragmentTransaction.hide(homeFragment);
        }
        if (roomListFragment != null && roomListFragment.isVisible()) {
            fragmentTransaction.hide(roomListFragment);
        }
        if (msgFragment != null && msgFragment.isVisible()) {
            fragmentTransaction.hide(msgFragment);
        }
        if (discoveryFragment != null && discoveryFragment.isVisible()) {
            fragmentTransaction.hide(discoveryFragment);
        }
        if (rankingFragment != null && rankingFragment.isVisible()) {
            fragmentTransaction.hide(rankingFragment);
        }
        // Position to fragment mapping: 2 HomeFragment, 3 RoomListFragment, 0 MsgFragment, 4
        // DiscoveryFragment, 1 RankingFragment. A missing fragment is created and added with its
        // tag on first use. For example, going from 2 to 0 the first time hides home, adds
        // MsgFragment under "MsgFragment" and shows it.
        if (position == 2) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                fragmentTransaction.add(R.id.main_fragment, homeFragment, HomeFragment.TAG);
            }
            fragmentTransaction.show(homeFragment);
        } else if (position == 3) {
            if (roomListFragment == null) {
                roomListFragment = new RoomListFragment();
                fragmentTransaction.add(R.id.main_fragment, roomListFragment, RoomListFragment.TAG);
            }
            fragmentTransaction.show(roomListFragment);
        } else if (position == 0) {
            if (msgFragment == null) {
                msgFragment = new MsgFragment();
                fragmentTransaction.add(R.id.main_fragment, msgFragment, "MsgFragment");
            }
            fragmentTransaction.show(msgFragment);
        } else if (position == 4) {
            if (discoveryFragment == null) {
                discoveryFragment = new DiscoveryFragment();
                fragmentTransaction.add(R.id.main_fragment, discoveryFragment, DiscoveryFragment.Companion.getTAG());
            }
            fragmentTransaction.show(discoveryFragment);
        } else if (position == 1) {
            if (rankingFragment == null) {
                rankingFragment = new RankingFragment();
                fragmentTransaction.add(R.id.main_fragment, rankingFragment, "RankingFragment");
            }
            fragmentTransaction.show(rankingFragment);
        }
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // onSaveInstanceState. The commit is skipped on a destroyed activity.
        if (!isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
        // The position is recorded even when the commit was skipped.
        tabPosition = position;

    }

    /**
     * Hides the floating avatar, stops the box-opening service only while it reports running, and
     * always stops DaemonService.
     */
    @Override
    public void exitRoom() {
        hideAvatar();
        if (OpenBoxService.isRunning) {
            OpenBoxService.stopOpening(this);
        }

        DaemonService.stop(this);
    }

    /**
     * Extends the base logging hook to also refresh the top message list of HomeFragment.
     */
    @Override
    protected void log(String log) {
        super.log(log);

        // The refresh runs only when HomeFragment exists, is added and visible, and has a
        // presenter. Otherwise the log call has no further effect.
        HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            if (fragment.getMvpPresenter() != null) {
                fragment.getMvpPresenter().refreshTopMessageList();
            }
        }

    }

    /**
     * 完善资料后弹出推荐房间
     **/
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRecommendRoomWhenCompleteUserInformation(UserRecommendRoomInfo info) {
        // Offers the recommended room from the event. Confirm opens that room and closes the
        // dialog; cancel only closes it.
        RecommendRoomDialog dialog = new RecommendRoomDialog(this);
        dialog.setListener(new RecommendRoomDialog.RecommendRoomDialogListener() {
            @Override
            public void onConfirm(DialogInterface d) {
                AVRoomActivity.start(MainActivity.this, info.getRecommendRoomUid());
                d.dismiss();
            }

            @Override
            public void onCancel(DialogInterface d) {
                d.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Level-up and charm-level-up share LevelUpDialog and differ only in the boolean, which is
     * true here and false in the charm variant below.
     */
    @CoreEvent(coreClientClass = IActivityCoreClient.class)
    public void onReceiveLevelUpActivity(String message) {
        LevelUpDialog.show(this, message, true);
    }

    @CoreEvent(coreClientClass = IActivityCoreClient.class)
    public void onReceiveCharmLevelUpActivity(String message) {
        LevelUpDialog.show(this, message, false);
    }

    /**
     * Kept as a field so onDestroy can dismiss the cover if it is still showing.
     */
    private Dialog homeCoverDialog;

    // 延迟后首次展示首页引导层
    private void scheduleHomeCover() {
        // The chain is bound with bindUntilEvent(ActivityEvent.DESTROY), so the consumer does not
        // run once this activity is destroyed.
        y.a(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .a(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .d(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showHomeCover(aLong);
                    }

                    public void showHomeCover(Long aLong) throws Exception {
                        // A missing "SHOW_HOME_COVER" key reads as true, so a first run shows the
                        // cover.
                        Boolean show = (Boolean) SharedPreferenceUtils.get("SHOW_HOME_COVER", true);
                        if (show == null || show) {
                            // The flag is written as false before the dialog is shown, so the
                            // cover appears only once per stored flag, even if this activity is
                            // recreated.
                            SharedPreferenceUtils.put("SHOW_HOME_COVER", false);
                            homeCoverDialog = new HomeCoverDialog(MainActivity.this);
                            homeCoverDialog.show();
                        }
                    }
                });
    }

}
