/*
 * Hosts a live voice room screen: it loads a room by its owner uid, enters it through
 * AvRoomPresenter, then shows the room fragment and background. Chat room events from
 * IMNetEaseManager drive the screen after that, along with EventBus user and logout events and
 * presenter callbacks through RoomActionView. Those events handle kick-outs, manager toasts, noble
 * notices, background refreshes and monster dialogs. AvRoomDataManager holds the current room
 * state shared with other code, and several exit paths release it before finishing. If a dragon
 * ball game is running, it is cleared before the user leaves by kick-out, back press or destroy.
 */
package com.dratavan.erban.avroom.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.contribute.BaseActionFragment;
import com.dratavan.erban.avroom.contribute.RoomMainFragment;
import com.dratavan.erban.avroom.contribute.PicLoginDialogFragment;
import com.dratavan.erban.avroom.view.RoomActionView;
import com.dratavan.erban.avroom.helper.RoomViewModel;
import com.dratavan.erban.avroom.presenter.AvRoomPresenter;
import com.dratavan.erban.avroom.presenter.HomePartyPresenter;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.CircleImageView;
import com.dratavan.erban.common.widget.CustomImageSpan;
import com.dratavan.erban.common.widget.dialog.DialogManager;
import com.dratavan.erban.monsterhunting.MonsterHuntingActivity;
import com.dratavan.erban.service.OpenBoxService;
import com.dratavan.erban.ui.image.ImageLoader;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.erban.ui.widget.NobleOpenNoticeView;
import com.dratavan.erban.ui.widget.dialog.MonsterDialog;
import com.dratavan.erban.ui.widget.marqueeview.DensityUtil;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LogoutEvent;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingResult;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_core.monsterhunting.manager.MonsterDataManager;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.dragonball.DragonBallModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.OtherUserInfoEvent;
import com.dratavan.xchat_android_core.utils.StringUtils;
import com.dratavan.xchat_android_library.base.presenter.CreatePresenter;
import com.dratavan.xchat_android_library.utils.ActivityStateUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(AvRoomPresenter.class)
public class AVRoomActivity extends BaseMvpActivity<RoomActionView, AvRoomPresenter> implements View.OnClickListener, RoomActionView {

    /**
     * Single-element array used as a mutable holder, so the static loadBackground can record the
     * last background URL it loaded and skip reloading the same one.
     */
    private String[] lastBackPic = new String[]{""};
    private CircleImageView avatarView;
    private ImageView avatarBg;
    private TextView nickText;
    /**
     * Set by updateRoomInfo and enterRoom; showOffline, onClick and bindUserInfo's caller depend
     * on it being non-null.
     */
    private RoomInfo roomInfo;
    private RelativeLayout offlineLayout;

    private ViewStub offlineStub;
    private ImageView headWearView;
    /**
     * Owner uid of the room being shown, taken from the ROOM_UID extra; 0 when the extra is
     * missing.
     */
    private long roomUid;
    private SVGAImageView bgSvgaImageView;
    private PicLoginDialogFragment pwdDialog;
    /**
     * Only showRoom creates it, and only for home party rooms; onNewIntent clears it when
     * switching rooms, so the next showRoom builds a fresh fragment.
     */
    private BaseActionFragment roomFragment;
    private SVGAParser svgaParser;
    private ViewStub nobleNoticeStub;
    private NobleOpenNoticeView nobleNoticeView;
    /**
     * At most one monster dialog is kept; every new status or result dismisses the showing one
     * before replacing it.
     */
    private MonsterDialog monsterDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context.
     */
    public static void start(Context context, long uid) {
        Intent intent = new Intent(context, AVRoomActivity.class);
        intent.putExtra("ROOM_UID", uid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 携带房间类型参数进入房间
     */
    public static void start(Context context, long uid, int type) {
        Intent intent = new Intent(context, AVRoomActivity.class);
        intent.putExtra("ROOM_UID", uid);
        intent.putExtra("ROOM_TYPE", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called when an already running instance receives a new launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long uid = intent.getLongExtra("ROOM_UID", 0L);
        //收到的uid和当前uid相等时重新加载当前房间
        if (uid != 0L && uid == this.roomUid) {
            loadRoom();
        } else {
            // A different uid (including a missing one, read as 0) replaces the current room.
            this.roomUid = uid;
            if (roomFragment != null) {
                // commitAllowingStateLoss avoids the exception that commit throws if the activity
                // state has already been saved.
                getSupportFragmentManager().beginTransaction().remove(roomFragment).commitAllowingStateLoss();
                roomFragment = null;
            }
            //在房间界面，跳转其他房间界面
            if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(this.roomUid)) {
                bgSvgaImageView.clearAnimation();
                bgSvgaImageView.setVisibility(View.INVISIBLE);
                getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), true);
                loadRoom();
            }
        }

    }

    /**
     * Builds the screen, subscribes to room events, and then either loads the room from the server
     * or shows it straight from the cached data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        //应用运行时，保持屏幕高亮，不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.roomUid = getIntent().getLongExtra("ROOM_UID", 0L);
        bgSvgaImageView = findViewById(R.id.svga_image_view_bg);
        offlineStub = (ViewStub) findViewById(R.id.vs_room_offline);
        nobleNoticeStub = (ViewStub) findViewById(R.id.vs_noble_open_notice);
        svgaParser = new SVGAParser(this);

        // Paired with unregister in onDestroy; needed for the onRequestUserInfo and onLogoutEvent
        // subscribers.
        EventBus.getDefault().register(this);
        // bindToLifecycle disposes this subscription with the activity, so handleRoomEvent never
        // runs on a destroyed screen.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .subscribe((Consumer<RoomEvent>) event -> handleRoomEvent(event));
        //复位
        ViewModelProviders.of(this).get(RoomViewModel.class).reset();

        // When the same room is already held by AvRoomDataManager, there is no network load and
        // showRoom runs at once.
        if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(this.roomUid)) {
            getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), false);
            loadRoom();
        } else {
            showRoom();
        }
    }

    /**
     * Dispatches on the integer event code; null events and code 0 are ignored, as are codes
     * without a case.
     */
    private void handleRoomEvent(RoomEvent event) {
        if (event == null || event.getEvent() == 0) {
            return;
        }
        switch (event.getEvent()) {
            case 1://进入聊天室
                enterRoom();
                break;
            case 2://用户收到踢出房间
                if (AvRoomDataManager.get().haveStartDragon && AvRoomDataManager.get().isOwner(event.getAccount())) {
                    // The dragon bar is cleared first when the kicked account is the owner.
                    // handleKickOut runs on both success and error, so the kick-out is always
                    // handled.
                    clearDragonBall().subscribe(s -> handleKickOut(event.getReason()),
                            e -> handleKickOut(event.getReason()));
                } else {
                    handleKickOut(event.getReason());
                }
                break;
            case 11:
            case 12:
                // Only toasts when isOwner returns true for the event's account.
                if (AvRoomDataManager.get().isOwner(event.getAccount())) {
                    if (event.getEvent() == 11) {
                        toast(R.string.set_room_manager);
                    } else if (event.getEvent() == 12) {
                        toast(R.string.remove_room_manager);
                    }
                }
                break;
            case 16:
                showRechargeDialog();
                break;
            case 54://礼物过期提示
                showGiftExpired();
                break;
            case 38:
                toast("当前网络不稳定，请检查网络");
                break;
            case 39:
                toast("当前网络异常，与服务器断开连接，请检查网络");
                break;
            case 49:
                if (event.mRoomNobleMsgAttachment != null
                        && event.mRoomNobleMsgAttachment.nobleInfo != null) {
                    if (nobleNoticeView == null) {
                        // ViewStub.inflate can run only once, so the inflated view is cached and
                        // reused for later notices.
                        nobleNoticeView = (NobleOpenNoticeView) nobleNoticeStub.inflate();
                    }
                    nobleNoticeView.setVisibility(View.VISIBLE);
                    nobleNoticeView.showOpenNotice(event.mRoomNobleMsgAttachment.nobleInfo, event.mRoomNobleMsgAttachment.nick, event.mRoomNobleMsgAttachment.type);
                }
                break;
            case 10:
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo != null) {
                    // Re-applies the background; the lastBackPic cache makes this a no-op when the
                    // URL has not changed.
                    loadBackground(this, roomInfo, bgSvgaImageView, lastBackPic);
                }
                break;
            case 67://怪物状态更新 -- 召唤/通缉
                MonsterProtocol.DataBean bean = event.getMonsterStatusAttachment().getDataBean();
                Log.e("AVRoomActivity", "onRoomEventReceive: monster status changed: " + bean);
                    RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    // Ignores monster events for other rooms or once the activity is no longer
                    // valid.
                    if (ActivityStateUtils.isValid(this)
                            && currentRoomInfo != null
                            && currentRoomInfo.getUid() == bean.getAppearRoomUid()) {
                        switch (bean.getMonsterStatus()) {
                            case 1:
                                // Status 1 only shows a dialog when the seconds before appearing
                                // fall in 45..180 or are below 15. For example 60 and 10 show one,
                                // while 30 and 200 do nothing.
                                if (bean.getBeforeAppearSeconds() <= 180 && bean.getBeforeAppearSeconds() >= 45) {
                                    if (monsterDialog != null && monsterDialog.isShowing()) {
                                        monsterDialog.dismiss();
                                    }
                                    monsterDialog = new MonsterDialog(this, bean);
                                    monsterDialog.show();
                                } else if (bean.getBeforeAppearSeconds() < 15) {
                                    if (monsterDialog != null && monsterDialog.isShowing()) {
                                        monsterDialog.dismiss();
                                    }
                                    monsterDialog = new MonsterDialog(this, bean);
                                    monsterDialog.show();
                                }
                                break;
                            case 2:
                                if (bean.getAppearRoomUid() == AvRoomDataManager.get().mCurrentRoomInfo.getUid() && ActivityStateUtils.isValid(this)) {
                                    // Status 2 asks the presenter for room monsters; the answer
                                    // comes back through showMonsterInfo.
                                    getMvpPresenter().loadRoomMonsters();
                                }
                                break;
                            case 4:
                                if (monsterDialog != null && monsterDialog.isShowing()) {
                                    monsterDialog.dismiss();
                                }
                                monsterDialog = new MonsterDialog(this, bean);
                                monsterDialog.show();
                                break;
                        }
                    }
                break;
            case 68:
                MonsterHuntingResult result = event.getMonsterHuntingResultAttachment().getResult();
                Log.e("AVRoomActivity", "onRoomEventReceive: monster result has come: " + result);

                    RoomInfo currentRoomInfo1 = AvRoomDataManager.get().mCurrentRoomInfo;
                    // Results are shown only when the monster appeared in the current room.
                    if (ActivityStateUtils.isValid(this)
                            && currentRoomInfo1 != null
                            && currentRoomInfo1.getUid() == result.getMonster().getAppearRoomUid()) {
                        MonsterProtocol.DataBean monster = result.getMonster();
                        if (monsterDialog != null && monsterDialog.isShowing()) {
                            monsterDialog.dismiss();
                        }
                        monsterDialog = new MonsterDialog(this, monster);
                        monsterDialog.show();
                    }
                break;
        }
    }

    /**
     * Dismisses any progress dialog and then finishes the screen for every reason except
     * CHAT_ROOM_INVALID. That reason keeps the activity open on the offline view.
     */
    private void handleKickOut(ChatRoomKickOutEvent event) {
        if (event == null) {
            return;
        }

        ChatRoomKickOutEvent.ChatRoomKickOutReason reason = event.getReason();
        getDialogManager().dismissDialog();
        if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            toast(getString(R.string.add_black_list));
            finish();
        } else if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            showOffline();
        } else if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {//房间里管理员主动踢人
            toast(getString(R.string.kick_member_by_manager));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Runs on room event 1. It caches the current room and closes the progress and password
     * dialogs, then loads the room's monsters.
     */
    private void enterRoom() {
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;

        com.orhanobut.logger.Logger.i("进入房间成功：" + roomInfo.getRoomId());
        dismissDialogs();
        getMvpPresenter().loadRoomMonsters();
    }

    /**
     * Does nothing without current room info. Only home party rooms get a fragment; for other
     * types, roomFragment stays null and the container is not replaced.
     */
    private void showRoom() {
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;

        //进入房间后加载需要显示的 Fragment
        if (currentRoomInfo != null) {
            loadBackground(this, currentRoomInfo, bgSvgaImageView, lastBackPic);

            int type = currentRoomInfo.getType();
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (type == RoomInfo.ROOMTYPE_HOME_PARTY) {
                // The instanceof check keeps an existing RoomMainFragment instead of building a
                // second one on repeated calls.
                if (!(roomFragment instanceof RoomMainFragment)) {
                    roomFragment = RoomMainFragment.newInstance(roomUid);
                }
            }

            if (roomFragment != null) {
                fragmentTransaction.replace(R.id.main_container, roomFragment).commit();
            }
            // The result arrives in showActionDialogs, which only forwards it if the fragment is
            // visible by then.
            getMvpPresenter().loadActionDialogs(2);
        }
    }

    /**
     * Chooses the room background in order: the room's backPic by resource type, then the owner's
     * cached avatar, then nothing. lastPic[0] holds the last URL loaded, so the same URL is not
     * fetched twice.
     */
    public static void loadBackground(Context context, RoomInfo info, SVGAImageView svgaImageView, String[] lastPic) {
        if (info != null) {
            if (!StringUtils.isBlank(info.getBackPic())) {
                int resourceType = NobleUtil.getResourceType(info.getBackPic());
                // Type 2 is loaded as an image; type 4 is parsed as an SVGA animation; for any
                // other type the view is left unchanged.
                if (resourceType == 2) {
                    svgaImageView.clearAnimation();
                    svgaImageView.setVisibility(View.VISIBLE);
                    if (!info.getBackPic().equals(lastPic[0])) {
                        lastPic[0] = info.getBackPic();
                        ImageLoader.loadAvatarBackground(context, lastPic[0], svgaImageView);
                    }
                } else if (resourceType == 4){
                    svgaImageView.clearAnimation();
                    svgaImageView.setVisibility(View.VISIBLE);
                    if (!info.getBackPic().equals(lastPic[0])) {
                        // lastPic is updated before parsing, so a later call with the same URL
                        // does not parse again even if onError hid the view.
                        lastPic[0] = info.getBackPic();
                        try {
                            new SVGAParser(context).parse(new URL(lastPic[0]), new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity videoEntity) {
                                    svgaImageView.setVisibility(View.VISIBLE);
                                    SVGADrawable drawable = new SVGADrawable(videoEntity);
                                    svgaImageView.setImageDrawable(drawable);
                                    svgaImageView.startAnimation();
                                }

                                @Override
                                public void onError() {
                                    svgaImageView.setVisibility(View.GONE);
                                }
                            });
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // With no backPic, the owner's avatar from the user cache is used; if that user is
                // not cached yet, the view is hidden until onRequestUserInfo reloads it.
                UserInfo cacheUserInfoByUid = UserModel.get().getCacheUserInfoByUid(info.getUid());
                if (cacheUserInfoByUid != null) {
                    svgaImageView.clearAnimation();
                    svgaImageView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(cacheUserInfoByUid.getAvatar()) && !cacheUserInfoByUid.getAvatar().equals(lastPic[0])) {
                        lastPic[0] = cacheUserInfoByUid.getAvatar();
                        ImageLoader.loadAvatarBackground(context, lastPic[0], svgaImageView);
                    }
                } else {
                    svgaImageView.clearAnimation();
                    svgaImageView.setVisibility(View.GONE);
                }
            }
        } else {
            //没有房间信息，不设背景
            svgaImageView.clearAnimation();
            svgaImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setBgColor() {
        return R.color.black;
    }

    @Override
    protected boolean needSteepStateBar() {
        return false;
    }

    /**
     * Releases subscriptions, dialogs and animations before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        getDialogManager().dismissDialog();
        if (AvRoomDataManager.get().haveStartDragon) {
            // Clears the dragon bar if a game is running; the flag is reset only on success, and
            // errors are ignored.
            DragonBallModel.get().clearDragonBar()
                    .subscribe(s -> AvRoomDataManager.get().haveStartDragon = false, e -> {
                    });
        }
        // The password dialog is dismissed only while it is attached and the activity is not
        // finishing.
        if (pwdDialog != null && pwdDialog.isAdded() && !this.isFinishing()) {
            pwdDialog.dismiss();
            pwdDialog = null;
        }
        if (monsterDialog != null) {
            // The dialog's countdown is cancelled before it is dismissed.
            monsterDialog.cancelCountDown();
            monsterDialog.dismiss();
            monsterDialog = null;
        }
        if (bgSvgaImageView.isAnimating()) {
            bgSvgaImageView.clearAnimation();
        }
        System.out.println("看我的destroy");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both buttons live in the offline layout, which showOffline wires to this listener.
        switch (v.getId()) {
            case R.id.home_page_btn://主页
                if (roomInfo != null) {
                    // Opens the room owner's profile and leaves the room screen; does nothing if
                    // no room info was loaded.
                    UserInfoActivity.Launcher.start(this, roomInfo.getUid());
                    finish();
                }
                break;
            case R.id.back_btn://返回
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes a visible noble notice instead of leaving.
        if (nobleNoticeView != null && nobleNoticeView.getVisibility() == View.VISIBLE) {
            nobleNoticeView.setVisibility(View.GONE);
        } else {
            //如果开启了龙珠游戏
            if (AvRoomDataManager.get().haveStartDragon) {
                getDialogManager().showOkCancelDialog("你正在龙珠游戏中，此操作代表你放弃本局龙珠展示，确定进行此操作？", false, new DialogManager.DialogActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        // Leaves only after the dragon bar clears; on error the screen stays, and
                        // clearDragonBall has already toasted the message.
                        clearDragonBall().subscribe(s -> {
                            new HomePartyPresenter().sendDragonBallNotice();
                            AVRoomActivity.this.finish();
                        }, e -> {
                        });

                    }
                });
            } else {
                super.onBackPressed();
            }

        }
    }

    @Override
    public void updateRoomInfo(RoomInfo m) {
        this.roomInfo = m;
        //无需输入密码时直接进入
        if (!AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(m.getUid()) || TextUtils.isEmpty(m.getRoomPwd()) || m.getUid() == AuthModel.get().getCurrentUid()) {
            getMvpPresenter().enterRoom(m);
        } else {
            if (!isFinishing()) {
                showPwdDialog(m);
            }
        }
    }

    @Override
    public void showTitle(String t) {
    }

    @Override
    public void showRoomInfo(RoomInfo info) {
        // Stops OpenBoxService if it is running, then finishes when the given room is the one this
        // screen was opened for.
        if (OpenBoxService.isRunning) {
            OpenBoxService.stop(this);
        }
        if (info != null && info.getUid() == roomUid) {
            finish();
        }
    }

    @Override
    public void showActionDialogs(List<ActionDialogInfo> actionDialogInfos) {
        if (roomFragment != null && roomFragment.isVisible()) {
            roomFragment.showActions(actionDialogInfos);
        }
    }

    @Override
    public void showNotice(String notice) {
        getDialogManager().dismissDialog();
        toast(notice);
        finish();
    }

    @Override
    public void showLoading2() {
        showRoom();
        getMvpPresenter().refreshChatMembers();
    }

    @Override
    public void showMessage(int resid, String msg) {
        dismissDialogs();
        AvRoomDataManager.get().release();
        toast(msg);
        this.finish();
    }

    @Override
    public void hideLoading() {
        // Closes the dialogs and switches to the offline view rather than finishing.
        dismissDialogs();
        showOffline();
    }

    @Override
    public void onRoomClosed() {
        dismissDialogs();
        AvRoomDataManager.get().release();
        toast(getString(R.string.add_black_list));
        this.finish();
    }

    @Override
    public void setCurrentPage(int i) {
        if (roomFragment != null) {
            roomFragment.onItemSelected(i);
        }
    }

    @Override
    public void showMonsterInfo(MonsterInfo info) {
        // Caches the monster info under its appearing room uid. With status 2 and
        // beforeDisappearSeconds of 0 or more, it closes any monster dialog and opens
        // MonsterHuntingActivity.
        MonsterDataManager.get().setMonsterInfo(info.getAppearRoomUid(), info);
        switch (info.getMonsterStatus()) {
            case 2:
                if (info.getBeforeDisappearSeconds() >= 0) {
                    if (monsterDialog != null && monsterDialog.isShowing()) {
                        monsterDialog.dismiss();
                    }
                    MonsterHuntingActivity.start(this);
                }
                break;
        }
    }

    @Override
    public void showError(String error) {
        toast(error);
    }

    private void showGiftExpired() {
        toast("该礼物已过期");
    }

    /**
     * Confirming the dialog opens ChargeActivity; cancelling only closes it.
     */
    public void showRechargeDialog() {
        getDialogManager().showOkCancelDialog("余额不足，是否充值", true, new DialogManager.DialogActionListener() {
            @Override
            public void onOk() {
                ChargeActivity.start(AVRoomActivity.this);
            }
        });
    }

    /**
     * Without room info the screen finishes. In both cases AvRoomDataManager is released, so the
     * room must be loaded again on the next entry.
     */
    private void showOffline() {
        if (roomInfo != null) {
            if (offlineLayout == null) {
                // Inflated once from its ViewStub; the inner views are looked up only then and
                // reused.
                offlineLayout = (RelativeLayout) offlineStub.inflate();
                headWearView = (ImageView) offlineLayout.findViewById(R.id.iv_head_wear);
                avatarView = (CircleImageView) offlineLayout.findViewById(R.id.avatar);
                avatarBg = (ImageView) offlineLayout.findViewById(R.id.avatar_bg);
                nickText = (TextView) offlineLayout.findViewById(R.id.nick);
            }
            offlineLayout.setVisibility(View.VISIBLE);
            offlineLayout.findViewById(R.id.home_page_btn).setOnClickListener(AVRoomActivity.this);
            offlineLayout.findViewById(R.id.back_btn).setOnClickListener(AVRoomActivity.this);
            // Uses the cached owner info, which may be null; onRequestUserInfo binds it again when
            // the info arrives.
            bindUserInfo(UserModel.get().getCacheUserInfoByUid(roomInfo.getUid()));
        } else {
            finish();
        }
        AvRoomDataManager.get().release();
    }

    /**
     * Fills the offline card. It returns early until showOffline has inflated the views, so
     * earlier user info events change nothing here.
     */
    private void bindUserInfo(UserInfo userInfo) {
        if (avatarBg == null || avatarView == null || nickText == null)
            return;

        if (userInfo != null) {
            ImageLoader.loadAvatarBackground(this, userInfo.getAvatar(), avatarBg);
            ImageLoader.loadAvatar(this, userInfo.getAvatar(), avatarView, false);

            Drawable drawable = null;
            if (userInfo.getNobleInfo() != null) {
                drawable = NobleUtil.getDrawable(this, userInfo.getNobleInfo().getBadge());
                NobleUtil.loadResource(userInfo.getNobleInfo().getHeadWear(), headWearView);
            }
            // A leading space is added only when a badge exists, to hold the badge image span. For
            // example, nick "Ann" becomes " Ann" with the span covering index 0 to 1.
            String nickIcon = (drawable == null ? "" : " ") + userInfo.getNick();
            SpannableStringBuilder ssb = new SpannableStringBuilder(nickIcon);
            if (drawable != null) {
                drawable.setBounds(0, 0, DensityUtil.dpToPx(this, 18),
                        DensityUtil.dpToPx(this, 18));
                ssb.setSpan(new CustomImageSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Gender 1 gets the male icon; every other value gets the female icon.
            Drawable right = ContextCompat.getDrawable(this, userInfo.getGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female);
            nickText.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);

            nickText.setText(ssb);
        } else {
            avatarView.setImageResource(R.drawable.default_user_head);
        }
    }

    private void loadRoom() {
        // The presenter takes the uid as a string.
        getMvpPresenter().loadRoomInfo(String.valueOf(roomUid));
    }

    private void showPwdDialog(RoomInfo finalRoomInfo) {
        if (!isValid()) {
            return;
        }

        // Showing a DialogFragment after onSaveInstanceState would throw, so the screen finishes
        // instead of asking for the password.
        if (afterOnSavedInstanceState) {//在Activity回调了onSaveInstanceState后不能再弹窗

            this.finish();
            return;
        }
        pwdDialog = PicLoginDialogFragment.newInstance(getString(R.string.input_pwd), getString(R.string.ok), getString(R.string.cancel), finalRoomInfo.getRoomPwd());
        pwdDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TranslucentNoTitle);
        if (getSupportFragmentManager() != null) {
            pwdDialog.show(getSupportFragmentManager(), "pwdDialog");
            pwdDialog.setListener(new PicLoginDialogFragment.PicLoginListener() {
                @Override
                public void onConfirm() {
                    // Confirm passes the room from this call to enterRoom; cancel closes both the
                    // dialog and the screen.
                    getMvpPresenter().enterRoom(finalRoomInfo);
                }

                @Override
                public void onCancel() {
                    pwdDialog.dismiss();
                    AVRoomActivity.this.finish();
                }
            });
        }
    }

    /**
     * Closes the shared progress dialog and the password dialog if one was created.
     */
    private void dismissDialogs() {
        getDialogManager().dismissDialog();
        if (pwdDialog != null) pwdDialog.dismiss();
    }

    /**
     * Only the owner of a room that is not a home party gets a confirmation before exiting.
     * Everyone else exits and finishes at once.
     */
    public void exitRoom() {
        long uid = AuthModel.get().getCurrentUid();
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomUid == uid && roomInfo != null && roomInfo.getType() != RoomInfo.ROOMTYPE_HOME_PARTY) {//todo:哪些房间是开启直播间
            getDialogManager().showOkCancelDialog("当前正在开播，是否要关闭直播？", true, new DialogManager.DialogActionListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    getMvpPresenter().exitRoom();
                    AVRoomActivity.this.finish();
                }
            });
        } else {
            getMvpPresenter().exitRoom();
            finish();
        }
    }

    /**
     * When the room is loaded, a user info event re-applies the background, which may now pick up
     * a newly cached owner avatar. It also binds the offline card if the user is the room owner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserInfo(OtherUserInfoEvent event) {
        UserInfo userInfo = event.getData();
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            loadBackground(this, roomInfo, bgSvgaImageView, lastBackPic);
        }

        if (roomInfo != null && roomInfo.getUid() == userInfo.getUid()) {
            bindUserInfo(userInfo);
        }
    }

    /**
     * Releases the shared room state before closing, so no room stays open after logout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        //退出了登录，应该关闭本界面
        AvRoomDataManager.get().release();
        finish();
    }

    /**
     * Bound to the activity lifecycle. Errors are shown as a toast, and haveStartDragon is reset
     * only on success; callers choose what runs afterwards.
     */
    public Single<String> clearDragonBall() {
        return DragonBallModel.get().clearDragonBar()
                .compose(bindToLifecycle())
                .doOnError(e -> toast(e.getMessage()))
                .doOnSuccess(s -> AvRoomDataManager.get().haveStartDragon = false);

    }
}
