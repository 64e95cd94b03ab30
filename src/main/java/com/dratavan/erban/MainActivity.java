/*
 * Hosts the app's home screen: a bottom tab bar whose selection swaps one of four fragments in a
 * shared container, plus a floating rotating avatar for the voice room the user is currently in.
 * onCreate starts auto-login (a failure sends the user to the login screen), binds the views,
 * handles launch extras, restores the saved tab, registers IM chat customizations and finally
 * subscribes to EventBus. Room events show the avatar on entry and hide it, with related services,
 * on exit, while EventBus handlers refresh the unread badge and open dialogs. currentPosition
 * survives recreation, and the urlHandled/launchTime pair delays a URL jump from the intent until
 * onNewIntent or a successful login.
 */
package com.dratavan.erban;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.ktv.KtvMusicManager;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.common.widget.DragLayout;
import com.dratavan.erban.family.view.activity.FamilyHomeActivity;
import com.dratavan.erban.home.fragment.FindFragment;
import com.dratavan.erban.home.fragment.MainFragment;
import com.dratavan.erban.home.fragment.MeFragment;
import com.dratavan.erban.home.fragment.MessageFragment2;
import com.dratavan.erban.home.view.ExitRoomView;
import com.dratavan.erban.home.presenter.MainPresenter;
import com.dratavan.erban.home.recommend.RecommendRoomDialog;
import com.dratavan.erban.luckymoney.viewholder.LuckyMoneyMsgViewHolder;
import com.dratavan.erban.luckymoney.viewholder.LuckyMoneyTipsViewHolder;
import com.dratavan.erban.public_chat_hall.msg.viewholder.MsgViewHolderAitMe;
import com.dratavan.erban.service.DaemonService;
import com.dratavan.erban.service.OpenBoxService;
import com.dratavan.erban.share.viewholder.InAppSharingMsgViewHolder;
import com.dratavan.erban.team.view.NimTeamMessageActivity;
import com.dratavan.erban.ui.im.actions.DecorationAction;
import com.dratavan.erban.ui.im.actions.FamilyGameAction;
import com.dratavan.erban.ui.im.actions.GiftAction;
import com.dratavan.erban.ui.im.actions.LuckyMoneyAction;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.erban.ui.im.chat.MsgViewHolderContent;
import com.dratavan.erban.ui.im.chat.MsgViewHolderGift;
import com.dratavan.erban.ui.im.chat.MsgViewHolderLevel;
import com.dratavan.erban.ui.im.chat.MsgViewHolderLottery;
import com.dratavan.erban.ui.im.chat.MsgViewHolderOnline;
import com.dratavan.erban.ui.im.chat.MsgViewHolderRedPacket;
import com.dratavan.erban.ui.im.chat.MsgViewHolderText;
import com.dratavan.erban.ui.im.chat.SysMsgViewHolder;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.login.LoginActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.LevelUpDialog;
import com.dratavan.erban.ui.widget.LivingIconView;
import com.dratavan.erban.ui.widget.LotteryDialog;
import com.dratavan.erban.ui.widget.MainTabLayout;
import com.dratavan.erban.ui.widget.RecallDialog;
import com.dratavan.erban.ui.widget.RedPacketDialog;
import com.dratavan.erban.utils.ActivityHelper;
import com.dratavan.xchat_android_core.activity.bean.LotteryInfo;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.KickOutEvent;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingFamilyAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingRoomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingTeamAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LevelUpAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LotteryAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyTipsAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterAwardAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NoticeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.OpenRoomNotiAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RedPacketAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.SysMsgAttachment;
import com.dratavan.xchat_android_core.level.event.CharmLevelUpEvent;
import com.dratavan.xchat_android_core.level.event.LevelUpEvent;
import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;
import com.dratavan.xchat_android_core.linked.event.LinkMeInfoUpdateEvent;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMMessageManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.manager.RtcEngineManager;
import com.dratavan.xchat_android_core.market_verify.MarketVerifyModel;
import com.dratavan.xchat_android_core.market_verify.event.MarketVerifyUpdateEvent;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitMeAttachment;
import com.dratavan.xchat_android_core.recall.RecallModel;
import com.dratavan.xchat_android_core.recall.bean.CheckLostUserInfo;
import com.dratavan.xchat_android_core.recall.event.CheckLostUserEvent;
import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfoV2;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserRecommendRoomInfo;
import com.dratavan.xchat_android_core.user.event.NeedCompleteInfoEvent;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.pref.RedPointManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home page.
 */
@CreatePresenter(MainPresenter.class)
public class MainActivity extends BaseMvpActivity<ExitRoomView, MainPresenter> implements ExitRoomView, MainTabLayout.OnTabClickListener {

    /**
     * Tab bar; its clicks reach onTabSelected, and setMsgNum puts the unread-message count on its
     * badge.
     */
    private MainTabLayout mainTabLayout;
    /**
     * Floating avatar container; its visibility is also the flag that onResume and onPause check
     * before starting or stopping livingIcon.
     */
    private DragLayout avatarLayout;
    private CircleImageView avatarImage;
    /**
     * Animated indicator drawn white next to the avatar; it should run only while avatarLayout is
     * visible.
     */
    private LivingIconView livingIcon;

    /**
     * Index of the selected tab, as used by switchFragment: 0 main, 1 messages, 2 find, 3 me;
     * saved under "key_main_position".
     */
    private int currentPosition = 0;

    /**
     * Same as startWithExtras with no extras to copy.
     */
    public static void start(Context mContext) {
        startWithExtras(mContext, null);
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought forward and gets
     * onNewIntent instead of a second copy being created; the extras of the given intent are
     * copied across, and a null intent copies nothing.
     */
    public static void startWithExtras(Context mContext, Intent intent) {
        Intent startIntent = new Intent();
        startIntent.setClass(mContext, MainActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (intent != null) {
            startIntent.putExtras(intent);
        }
        mContext.startActivity(startIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the tab index so a recreated activity reopens on the same tab.
        outState.putInt("key_main_position", currentPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onRestoreInstanceState runs after onStart, which is after selectTab in onCreate has
        // already run, so the read in onCreate is the one that picks the first tab shown.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("key_main_position");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before selectTab so a recreated activity selects the saved tab rather than tab 0.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("key_main_position");
        }
        setContentView(R.layout.activity_main);

        // Success needs nothing here; on failure the user is sent to login and shown the error
        // message.
        AuthModel.get().autoLogin()
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSuccess(String uid) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        goToLogin();
                        toast(e.getMessage());
                    }
                });


        // initViews must run before the calls after it, since they all use the view fields it
        // binds; EventBus registration comes last so no handler fires before the views exist.
        initTitleBar(getString(R.string.app_name));
        initViews();
        setupAvatarClick();
        requestStoragePermission();
        handleIntentExtras();
        selectTab();
        refreshAvatar();
        setupP2PSession();
        setupTeamSession();

        EventBus.getDefault().register(this);
    }

    /**
     * Handles room events by integer code; a null event or code 0 is ignored, as is any code not
     * listed.
     */
    @Override
    protected void onReceiveChatRoomEvent(RoomEvent event) {
        super.onReceiveChatRoomEvent(event);
        if (event == null) {
            return;
        }
        if (event.getEvent() == 0) {
            return;
        }
        switch (event.getEvent()) {
            // Code 1 takes the room from AvRoomDataManager, not from the event, and refreshes the
            // avatar and starts the daemon service.
            case 1:
                onRoomEntered(AvRoomDataManager.get().mCurrentRoomInfo);
                break;
            case 2:
                // Code 2 carries a kick-out; a null kick-out is ignored, and only the four reasons
                // listed hide the avatar and clean up, so any other reason leaves it showing.
                ChatRoomKickOutEvent reason = event.getReason();
                if (reason == null) {
                    return;
                }
                ChatRoomKickOutEvent.ChatRoomKickOutReason chatRoomKickOutReason = reason.getReason();
                if (chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED
                        || chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER
                        || chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN
                        || chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                    showExitedRoom(AvRoomDataManager.get().mCurrentRoomInfo);
                }
                break;
            // Code 20 uses the room carried by the event itself, which may be null; showExitedRoom
            // then skips only the KTV cleanup.
            case 20:
                showExitedRoom(event.getRoomInfo());
                break;
            case 36:
                refreshAvatar();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the rotation and hides the avatar; once it is GONE, onResume and onPause leave
     * livingIcon alone.
     */
    private void stopAvatarAnimation() {
        avatarImage.clearAnimation();
        avatarLayout.setVisibility(View.GONE);
    }

    /**
     * Sets global NimUIKit options for one-to-one chats: image, gift and decoration input actions
     * with stickers, plus a view holder for each custom attachment class.
     */
    private void setupP2PSession() {
        SessionCustomization p2pCustomization = new SessionCustomization();
        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new GiftAction());
        actions.add(new DecorationAction());
        p2pCustomization.actions = actions;
        p2pCustomization.withSticker = true;
        NimUIKit.setCommonP2PSessionCustomization(p2pCustomization);
        NimUIKit.registerMsgItemViewHolder(OpenRoomNotiAttachment.class, MsgViewHolderOnline.class);
        NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, MsgViewHolderGift.class);
        NimUIKit.registerMsgItemViewHolder(NoticeAttachment.class, MsgViewHolderContent.class);
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, MsgViewHolderRedPacket.class);
        NimUIKit.registerMsgItemViewHolder(LotteryAttachment.class, MsgViewHolderLottery.class);
        // Noble, car and monster-award attachments all render through the plain text holder.
        NimUIKit.registerMsgItemViewHolder(NobleAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(CarAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(MonsterAwardAttachment.class, MsgViewHolderText.class);
        // These three sharing attachments are registered again in setupTeamSession with the same
        // holder class, so the mapping is identical whichever call runs last.
        NimUIKit.registerMsgItemViewHolder(InAppSharingRoomAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingFamilyAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingTeamAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(SysMsgAttachment.class, SysMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(LevelUpAttachment.class, MsgViewHolderLevel.class);
        NimUIKit.registerMsgItemViewHolder(AitMeAttachment.class, MsgViewHolderAitMe.class);

        // The same two listener objects are set again by setupTeamSession and cleared in
        // onDestroy.
        NimUIKit.setSessionListener(sessionListener);
        NimUIKit.setContactEventListener(contactListener);
    }

    /**
     * Team chat counterpart of setupP2PSession: the local named p2pCustomization holds the team
     * settings, with image, lucky-money and family-game actions and the lucky-money holders.
     */
    private void setupTeamSession() {
        SessionCustomization p2pCustomization = new SessionCustomization();
        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new LuckyMoneyAction());
        actions.add(new FamilyGameAction());
        p2pCustomization.actions = actions;
        p2pCustomization.withSticker = true;
        NimUIKit.setCommonTeamSessionCustomization(p2pCustomization);
        NimUIKit.registerMsgItemViewHolder(LuckyMoneyAttachment.class, LuckyMoneyMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingRoomAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingFamilyAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(InAppSharingTeamAttachment.class, InAppSharingMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(LuckyMoneyTipsAttachment.class, LuckyMoneyTipsViewHolder.class);

        NimUIKit.setSessionListener(sessionListener);
        NimUIKit.setContactEventListener(contactListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LinkedME.setImmediate(true) is called on every resume, not only at launch.
        LinkedME.getInstance().setImmediate(true);

        // Restarts the indicator only while a room avatar is shown; otherwise it stays idle.
        if (avatarLayout.getVisibility() == View.VISIBLE) {
            livingIcon.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors onResume so the indicator does not animate while the screen is in the
        // background.
        if (avatarLayout.getVisibility() == View.VISIBLE) {
            livingIcon.stop();
        }
    }

    private void initViews() {
        mainTabLayout = findViewById(R.id.main_tab_layout);
        avatarLayout = findViewById(R.id.avatar_image_layout);
        avatarImage = findViewById(R.id.avatar_image);
        livingIcon = findViewById(R.id.liv_user);
        livingIcon.setColor(Color.WHITE);
        // From here on, tab clicks call onTabSelected on this activity.
        mainTabLayout.setOnTabClickListener(this);
    }

    /**
     * Passes the current, possibly restored, index to the tab bar.
     */
    private void selectTab() {
        mainTabLayout.selectTab(currentPosition);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls in handleIntentExtras and openIntentUrl see the
        // new extras instead of the launch ones.
        setIntent(intent);
        // An empty login ticket sends the user to login and ignores the extras of this intent.
        if (TextUtils.isEmpty(AuthModel.get().getTicket())) {
            goToLogin();
        } else {
            handleIntentExtras();
            openIntentUrl();
        }
    }

    /**
     * Ensures the url/type jump runs once per intent that armed it.
     */
    private boolean urlHandled;
    /**
     * Time in milliseconds at which the url/type extras were seen; stays 0 if never armed, so
     * openIntentUrl's 2000 ms window is then already past.
     */
    private long launchTime;

    /**
     * Checks extras in a fixed priority, and only the first matching branch runs: a NIM
     * notification opens the team or P2P chat for its session (other session types do nothing),
     * "APP_QUIT" logs out, "EXTRA_JUMP_P2P" opens a chat with the account stored in a nested
     * "data" intent, and url plus type only arms the delayed jump.
     */
    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) getIntent().getSerializableExtra(
                    "com.netease.nim.EXTRA.NOTIFY_CONTENT");
            switch (message.getSessionType()) {
                case Team:
                    NimTeamMessageActivity.start(this, message.getSessionId());
                    break;
                case P2P:
                    NimP2PMessageActivity.start(this, message.getSessionId());
                    break;
                default:
                    break;
            }
        } else if (intent.hasExtra("APP_QUIT")) {
            onLogout();
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            // An empty account means no chat is opened.
            if (!TextUtils.isEmpty(account)) {
                NimP2PMessageActivity.start(this, account);
            }
        } else if (intent.hasExtra("url") && intent.hasExtra("type")) {
            // Nothing opens yet; openIntentUrl does the navigation. Example: armed at 10,000 ms
            // and login done at 11,500 ms gives 1,500 ≤ 2,000, so the page opens; login at 12,500
            // ms gives 2,500, and the jump is dropped.
            urlHandled = false;
            launchTime = System.currentTimeMillis();
        }
    }

    /**
     * The avatar starts hidden; a tap opens the current room by its owner uid, or shows a fixed
     * toast when there is no current room.
     */
    private void setupAvatarClick() {
        avatarLayout.setVisibility(View.GONE);
        avatarImage.setOnClickListener(v -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                AVRoomActivity.start(this, roomInfo.getUid());
            } else {
                toast("-\u623f\u95f4\u4fe1\u606f\u4e3a\u7a7a-");
            }
        });
    }

    private void requestStoragePermission() {
        // The granted callback is empty, so nothing in this class waits on the permission result;
        // R.string.ask_again is passed along with the two storage permissions.
        checkPermission(() -> {
        }, R.string.ask_again, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    protected void onDestroy() {
        // The anonymous listeners hold a reference to this activity, so they are nulled and
        // removed from NimUIKit so that the kit no longer reaches the destroyed instance; EventBus
        // is unregistered as well.
        ActivityHelper.release(this);
        super.onDestroy();
        sessionListener = null;
        contactListener = null;
        NimUIKit.setSessionListener(null);
        NimUIKit.setContactEventListener(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing, so the home screen and
        // its room state stay alive; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Same as the key handler, for back presses that arrive through this path.
        moveTaskToBack(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkMeInfoUpdateEvent(LinkMeInfoUpdateEvent event) {
        LinkedInfo linkedInfo = event.getLinkedInfo();
        if (!StringUtil.isEmpty((linkedInfo.getRoomUid())) && linkedInfo.getType().equals("2")) {
            AVRoomActivity.start(this, Long.valueOf(linkedInfo.getRoomUid()));
        } else if (!StringUtil.isEmpty((linkedInfo.getFamilyId())) && linkedInfo.getType().equals("4")) {
            FamilyHomeActivity.start(this, linkedInfo.getFamilyId());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Passes the uid that AuthModel now reports as logged in.
        onLoginSuccess(AuthModel.get().getCurrentUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        onLogout();
    }

    @SuppressLint("CheckResult")
    public void onLoginSuccess(long uid) {
        Logger.e("MainActivity", "onLogin Success ~~~~");
        Bugly.setUserId(this, uid + "");
        Log.i("checkLostUser", "onLogin");
        checkLostUser(uid);

        int unreadCount = IMMessageManager.get().queryUnreadMsg();
        mainTabLayout.setMsgNum(unreadCount);

        openIntentUrl();
    }

    private void openIntentUrl() {
        // handle a url/type jump only once, shortly after the intent arrived
        if (!urlHandled && System.currentTimeMillis() - launchTime <= 2000 && getIntent().hasExtra("url") && getIntent().hasExtra("type")) {
            // Set before the type check, so a type other than 2 or 3 uses up the jump without
            // navigating.
            urlHandled = true;
            int intExtra = getIntent().getIntExtra("type", 0);
            String url = getIntent().getStringExtra("url");
            if (intExtra == 3) {  // web page
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (intExtra == 2) {  // room
                // For type 2 the "url" extra holds a room uid, parsed as a long.
                AVRoomActivity.start(this, Long.valueOf(url));
            }

        }
    }

    /**
     * Leaves the current room through the presenter before opening login, unlike goToLogin, which
     * leaves room state untouched.
     */
    public void onLogout() {
        Logger.e("MainActivity", "onLogout Success ~~~~");
        getMvpPresenter().exitRoom();
        LoginActivity.launch(this);
    }

    public void goToLogin() {
        LoginActivity.launch(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickedOutEvent(KickOutEvent event) {
        // Shows a fixed kick-out notice; no navigation happens here.
        toast("\u60a8\u5df2\u88ab\u8e22\u4e0b\u7ebf\uff0c\u82e5\u975e\u6b63\u5e38\u884c\u4e3a\uff0c\u8bf7\u53ca\u65f6\u4fee\u6539\u5bc6\u7801");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecentContactChanged(List<RecentContact> recentContacts) {
        // The badge is recounted from IMMessageManager rather than derived from the list passed
        // in.
        int unreadCount = IMMessageManager.get().queryUnreadMsg();
        Log.e("MainActivity", "onReceiveRecentContactChanged: " + unreadCount);
        mainTabLayout.setMsgNum(unreadCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCompleteInfo(NeedCompleteInfoEvent event) {
        // Any open dialog is dismissed first so it does not sit over the complete-info screen.
        getDialogManager().dismissDialog();
        AppNavigator.startCompleteInfo(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // The user-info change is used only as a cue to recount unread messages.
        int unreadCount = IMMessageManager.get().queryUnreadMsg();
        Log.e("MainActivity", "onCurrentUserInfoUpdate: " + unreadCount);
        mainTabLayout.setMsgNum(unreadCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewPacket(RedPacketInfoV2 redPacketInfoV2) {
        // The red-dot flag is stored for every packet; the dialog opens only when the packet asks
        // for an alert.
        RedPointManager.getInstance(this).putBoolean("redPacketPoint", true);
        if (redPacketInfoV2.isNeedAlert()) {
            RedPacketDialog.start(this, redPacketInfoV2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLotteryActivity(LotteryInfo lotteryInfo) {
        // Every lottery event opens its dialog, with no filtering.
        LotteryDialog.start(this, lotteryInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLevelUpActivity(LevelUpEvent levelUpEvent) {
        String name = levelUpEvent.getLevelName();
        // true marks a normal level-up; the charm handler passes false to the same dialog.
        LevelUpDialog.start(this, name, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCharmLevelUpActivity(CharmLevelUpEvent charmLevelUpEvent) {
        String name = charmLevelUpEvent.getLevelName();
        LevelUpDialog.start(this, name, false);
    }

    /**
     * Looks up the current room owner's avatar in order: app user cache, then NIM local cache,
     * then a remote NIM fetch. With no current room nothing changes, and a null remote result
     * leaves the avatar as it was.
     */
    private void refreshAvatar() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(roomInfo.getUid());
            if (userInfo != null) {
                showAvatar(userInfo.getAvatar());
            } else {
                NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(roomInfo.getUid() + "");
                if (nimUserInfo == null) {
                    NimUserInfoCache.getInstance().getUserInfoFromRemote(roomInfo.getUid() + "", new RequestCallbackWrapper<NimUserInfo>() {
                        @Override
                        public void onResult(int code, NimUserInfo result, Throwable exception) {
                            if (result != null) {
                                showAvatar(result.getAvatar());
                            }
                        }
                    });
                } else {
                    showAvatar(nimUserInfo.getAvatar());
                }
            }
        }
    }

    private void showAvatar(String url) {
        // Clears any animation on the layout, then shows it, starts the indicator and sets the
        // image rotating before the avatar URL loads.
        avatarLayout.clearAnimation();
        avatarLayout.setVisibility(View.VISIBLE);
        livingIcon.start();
        avatarImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_anim));
        ImageLoader.loadAvatar(this, url, avatarImage);
    }

    public void onRoomEntered(RoomInfo roomInfo) {
        refreshAvatar();
        // DaemonService receives the entered room; showExitedRoom stops it.
        DaemonService.start(this, roomInfo);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onTabSelected(int position) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // Only the position is used to switch fragments.
        switchFragment(position);
    }

    /**
     * Hides whichever tagged fragments are visible, then creates the target on first use and shows
     * it. Lookup by tag lets fragments restored by the FragmentManager after recreation be reused
     * instead of added twice. An index outside 0–3 hides everything, shows nothing, and is still
     * stored.
     */
    private void switchFragment(int i) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment mainFragment = fm.findFragmentByTag(MainFragment.TAG);
        Fragment findFragment = fm.findFragmentByTag(FindFragment.TAG);
        Fragment msgFragment = fm.findFragmentByTag("MsgFragment");
        Fragment meFragment = fm.findFragmentByTag("MeFragment");
        Fragment rankingFragment = fm.findFragmentByTag("RankingFragment");

        if (mainFragment != null && mainFragment.isVisible()) {
            ft.hide(mainFragment);
        }
        if (findFragment != null && findFragment.isVisible()) {
            ft.hide(findFragment);
        }
        if (msgFragment != null && msgFragment.isVisible()) {
            ft.hide(msgFragment);
        }
        if (meFragment != null && meFragment.isVisible()) {
            ft.hide(meFragment);
        }
        if (rankingFragment != null && rankingFragment.isVisible()) {
            ft.hide(rankingFragment);
        }

        if (i == 0) {
            if (mainFragment == null) {
                mainFragment = new MainFragment();
                ft.add(R.id.main_fragment, mainFragment, MainFragment.TAG);
            }
            ft.show(mainFragment);
        } else if (i == 2) {
            if (findFragment == null) {
                findFragment = new FindFragment();
                ft.add(R.id.main_fragment, findFragment, FindFragment.TAG);
            }
            ft.show(findFragment);
        } else if (i == 1) {
            if (msgFragment == null) {
                msgFragment = new MessageFragment2();
                ft.add(R.id.main_fragment, msgFragment, "MsgFragment");
            }
            ft.show(msgFragment);
        } else if (i == 3) {
            if (meFragment == null) {
                meFragment = new MeFragment();
                ft.add(R.id.main_fragment, meFragment, "MeFragment");
            }
            ft.show(meFragment);
        }

        // commitAllowingStateLoss avoids the exception a normal commit throws after
        // onSaveInstanceState; nothing is committed once the activity is destroyed.
        if (!isDestroyed()) {
            ft.commitAllowingStateLoss();
        }

        // Recorded even when the commit was skipped, so the saved state keeps the requested tab.
        currentPosition = i;
    }

    @Override
    public void showExitedRoom(final RoomInfo roomInfo) {
        // Cleans up after leaving a room: hides the avatar, stops OpenBoxService if it is running,
        // ends KTV mode and stops DaemonService.
        stopAvatarAnimation();
        if (OpenBoxService.isRunning) {
            OpenBoxService.stop(this);
        }
        // leaving the room also closes KTV mode
        if (RtcEngineManager.get().isOpenKtv() && roomInfo != null) {
            // The delete request is subscribed without callbacks, so its result and errors are not
            // handled here; KTV mode is closed right away.
            KtvMusicManager.INSTANCE.deleteUserAllChooseMusic(roomInfo.getUid())
                    .subscribe();
            RtcEngineManager.get().closeKtvModel();
        }
        DaemonService.stop(this);
    }

    @Override
    protected void onReceivedNimBroadcastMessage(String message) {
        // Returns unless the main fragment exists, is added and is visible.
        super.onReceivedNimBroadcastMessage(message);
        MainFragment homeFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        if (homeFragment == null || !homeFragment.isAdded() || !homeFragment.isVisible()) {
            return;
        }
        if (homeFragment.getMvpPresenter() != null) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendRoomWhenCompleteUserInformation(UserRecommendRoomInfo info) {
        RecommendRoomDialog recommendDialog = new RecommendRoomDialog(this);
        recommendDialog.setListener(new RecommendRoomDialog.OnRecommendDialogListener() {
                                        @Override
                                        public void onGoRoomClick(DialogInterface dialog) {
                                            AVRoomActivity.start(MainActivity.this, info.getRecommendRoomUid());
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCloseClick(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    }

        );
        recommendDialog.show();
    }

    /**
     * Opens the sender's profile on an avatar tap, parsing the sender account as a long uid; both
     * switch branches do the same, and long presses do nothing.
     */
    private SessionEventListener sessionListener = new SessionEventListener() {
        @Override
        public void onAvatarClicked(Context context, IMMessage message) {
            switch (message.getSessionType()) {
                case Team:
                    UserInfoActivity.Launcher.start(MainActivity.this, Long.valueOf(message.getFromAccount()));
                    break;
                default:
                    UserInfoActivity.Launcher.start(MainActivity.this, Long.valueOf(message.getFromAccount()));
                    break;
            }
        }

        @Override
        public void onAvatarLongClicked(Context context, IMMessage message) {
        }
    };
    /**
     * Contact taps open a P2P chat, avatar taps open the profile, and long taps do nothing.
     */
    private ContactEventListener contactListener = new ContactEventListener() {
        @Override
        public void onItemClick(Context context, String account) {
            NimP2PMessageActivity.start(context, account);
        }

        @Override
        public void onItemLongClick(Context context, String account) {

        }

        @Override
        public void onAvatarClick(Context context, String account) {
            UserInfoActivity.Launcher.start(MainActivity.this, Long.valueOf(account));
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketVerifyUpdateEvent(MarketVerifyUpdateEvent event) {
        // Hides tab 2 (find) while the market check is active; nothing in this class shows it
        // again.
        if (MarketVerifyModel.get().isMarketChecking()) {
            mainTabLayout.setTabVisibility(2, View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallStatus(CheckLostUserEvent event) {
        CheckLostUserInfo data = event.getData();
        // The dialog opens only when all four conditions hold: the "go_back_once" preference is
        // still false (false by default), the check did not fail, the user counts as lost, and the
        // award is not yet claimed.
        if (!((boolean) SharedPreferenceUtils.get("go_back_once", false)) // only while the return flow hasn't been done
                && !event.isFailed()
                && data.isLostUser()
                && !data.isClaimedAward()
        ) {
            RecallDialog.start(this);
        }
    }

    /**
     * The subscription has no observer; the result comes back as a CheckLostUserEvent handled by
     * onReceiveRecallStatus.
     */
    private void checkLostUser(long uid) {
        // ask whether this is a returning user; the result arrives as CheckLostUserEvent
        RecallModel.get().checkLostUser(uid)
                .subscribe();
    }
}
