/*
 * Runs the screen where the user fights the current room's monster. It reads that monster from
 * MonsterDataManager, shows its name, a blood bar and a countdown, and lets the user pick a magic
 * and send an attack through the view model. It reacts to chat room events, to monster UI events
 * from MonsterHuntingManager, and to kick-out events on EventBus. Attacks from other users go into
 * pendingAttacks and are played one every 200 ms by startAttackPlayback, while the user's own
 * attacks play at once. Every accepted attack updates the blood, unless its sequence is below
 * lastSequence. huntingState starts at 2 and moves to 3 or 4, and the end and result room events
 * act only in the matching state. They post further monster events, which hide views, play SVGA
 * animations and open the end or waiting dialog.
 */
package com.dratavan.erban.monsterhunting;

import android.content.Context;
import android.content.Intent;
import android.databinding.Observable;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.ActivityMonsterHuntingBinding;
import com.dratavan.erban.avroom.widget.GiftV2View;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.monsterhunting.state.MonsterAttackUiState;
import com.dratavan.erban.monsterhunting.state.MonsterHuntingExtraState;
import com.dratavan.erban.monsterhunting.viewmodel.MonsterHuntingViewModel;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.erban.ui.widget.MagicAdapter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.KickOutEvent;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterAttackInfo;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterEvent;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingResult;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_core.monsterhunting.manager.MonsterDataManager;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.statistic.LogFactory;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_library.annotation.ContentView;
import com.dratavan.xchat_android_library.utils.AccountUtils;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打怪界面
 */
@ContentView(R.layout.activity_monster_hunting)
public class MonsterHuntingActivity extends BaseBindingActivity<ActivityMonsterHuntingBinding> {

    /**
     * Inflated from the view stub by the first call to enqueueAttack that gets past its checks.
     * Playback reads it only after the queue is non-empty, which happens only after that
     * inflation.
     */
    private GiftV2View giftView;
    /**
     * Created by updateMonsterInfo only when the monster has status 2 and seconds left.
     * cancelCountDown allows it to be null.
     */
    private CountDownTimer countDownTimer;
    private MonsterHuntingViewModel viewModel;
    /**
     * Stays null until a non-empty magic list loads. The send button and applyMagicIcon depend on
     * it.
     */
    private MagicAdapter magicAdapter;
    /**
     * The last gold balance from a successful wallet load. It is only stored and displayed here.
     */
    private double goldNum;

    // 怪兽总血量
    private volatile int totalBlood = 10;
    // 怪兽剩余血量
    private volatile int remainBlood = 10;
    // 上一次处理动画的序号
    private volatile int lastSequence;
    // 等待dialog
    private volatile MonsterWaitingDialog waitingDialog;
    /**
     * The null check makes event 6 open the end dialog only once. waitingDialog works the same way
     * for event 3.
     */
    private volatile MonsterEndDialog battleDialog;
    /**
     * Filled by enqueueAttack with other users' attacks and drained from the head, one per tick,
     * by startAttackPlayback. It is created on the first enqueue, trimmed when it grows past 200,
     * and cleared by event 27 and error 6502.
     */
    private List<MonsterAttackInfo> pendingAttacks;
    // 怪兽消失前的剩余秒数
    private volatile long remainingSeconds = 0;
    /**
     * Kept so that event 27 and error 6502 can stop playback. It is reassigned each time
     * startAttackPlayback runs, including restarts after an error.
     */
    private Disposable attackDisposable;

    /**
     * Passes no extras, because the screen reads everything from MonsterDataManager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MonsterHuntingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // Sets up the view model, views, timer and initial monster state before the event streams
        // below start delivering.
        initBindings();
        // Both subscriptions are bound to the activity lifecycle, so they end with it. The
        // EventBus registration is undone in onDestroy.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .subscribe((Consumer<RoomEvent>) roomEvent -> handleRoomEvent(roomEvent));
        MonsterHuntingManager.get().getEventSubject()
                .compose(bindToLifecycle())
                .subscribe((Consumer<MonsterEvent>) monsterEvent -> handleMonsterEvent(monsterEvent));
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Leaves unless the current monster has status 2, the only status for which initBindings
        // sets up a fight.
        if (MonsterDataManager.get().getCurrentRoomMonsterInfo().getMonsterStatus() != 2) {
            finish();
        }
        // remainingSeconds is 0 when the countdown has finished or the monster had no seconds left
        // at start. finish() only schedules closing, so the lines below still run.
        if (remainingSeconds == 0) {
            finish();
        }

        // Every resume starts a new polling stream. Resetting lastSequence to 0 lets the next
        // attack of any non-negative sequence update the blood.
        startAttackPlayback();
        lastSequence = 0;
    }

    private void startAttackPlayback() {
        // 轮询待播放的攻击并播放攻击动画, 出错后重新开始轮询
        attackDisposable = io.reactivex.Observable.interval(200, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Predicate<Long>) aLong -> {
                    // Skips ticks while nothing is queued. The list stays null until the first
                    // enqueue.
                    return pendingAttacks != null && pendingAttacks.size() > 0;
                })
                .flatMap((Function<Long, ObservableSource<MonsterAttackInfo>>) aLong -> {
                    // Takes the head without removing it. It is removed only after it has been
                    // handed to the gift view.
                    return io.reactivex.Observable.just(pendingAttacks.get(0));
                })
                .subscribe(attackUiInfo -> {
                    if (attackUiInfo != null) {
                        giftView.showMonsterAttack(attackUiInfo, mBinding.layoutMonster);
                        // Removes index 0, the same item that was read on this tick, since both
                        // steps run on the main thread.
                        pendingAttacks.remove(0);
                    }
                }, throwable -> startAttackPlayback());
    }

    /**
     * 处理打怪界面事件：切换各区域的显示与动画
     */
    private void handleMonsterEvent(MonsterEvent monsterEvent) {
        // A null event, or a code with no case, leaves the screen unchanged.
        if (monsterEvent != null) {
            switch (monsterEvent.getEvent()) {
                // Event 1 closes the dialog manager's current dialog and shows the monster area.
                case 1:
                    getDialogManager().dismissDialog();
                    MonsterHuntingManager.get().showView(this, mBinding.layoutMonster);
                    break;
                // Events 2 and 4 play the normal monster animation and show the appear area.
                case 2:
                case 4:
                    MonsterSvgaManager.get().playNormal();
                    MonsterHuntingManager.get().showAppearView(this, mBinding.layoutMonsterAppear);
                    break;
                // Posted by the result room event while in state 3. The waiting dialog is created
                // once, and huntingState becomes 5, so later end and result room events, which
                // need state 2 or 3, are dropped.
                case 3:
                    cancelCountDown();
                    MonsterHuntingManager.get().hideView(this, mBinding.layoutMonster);
                    if (waitingDialog == null) {
                        waitingDialog = new MonsterWaitingDialog();
                        waitingDialog.show(getSupportFragmentManager());
                        huntingState = 5;
                    }
                    break;
                case 5:
                    MonsterSvgaManager.get().playResult();
                    break;
                // Posted by onMonsterEscaped, by the countdown finishing, and at start for status
                // 4. It hides the monster, appear, countdown and exit views and opens the end
                // dialog once.
                case 6:
                    cancelCountDown();
                    MonsterHuntingManager.get().hideView(this, mBinding.layoutMonster);
                    MonsterHuntingManager.get().hideAppearView(this, mBinding.layoutMonsterAppear);
                    MonsterHuntingManager.get().hideCountDownView(this, mBinding.layoutCountDown);
                    MonsterHuntingManager.get().hideView(this, mBinding.tvCountDown);
                    MonsterHuntingManager.get().hideView(this, mBinding.ivMonsterHuntingExit);
                    if (battleDialog == null) {
                        battleDialog = new MonsterEndDialog();
                        battleDialog.show(getSupportFragmentManager());
                    }
                    break;
                case 7:
                    mBinding.layoutMonster.setVisibility(View.VISIBLE);
                    break;
                // The braces scope monsterInfo to this case.
                case 8: {
                    MonsterInfo monsterInfo = MonsterDataManager.get().getCurrentRoomMonsterInfo();
                    // 怪兽出现 5 秒内播放出场动画
                    if (monsterInfo.getAppearTime() + 5000L > monsterInfo.getServerTime()) {
                        MonsterSvgaManager.get().playAppear();
                        break;
                    }
                    MonsterSvgaManager.get().playNormal();
                    MonsterHuntingManager.get().showAppearView(this, mBinding.layoutMonsterAppear);
                    break;
                }
                case 10:
                    mBinding.layoutMonster.setVisibility(View.INVISIBLE);
                    break;
                case 11:
                    mBinding.layoutMonsterAppear.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    MonsterHuntingManager.get().showCountDownView(this, mBinding.layoutCountDown);
                    MonsterHuntingManager.get().showView(this, mBinding.tvCountDown);
                    MonsterHuntingManager.get().showView(this, mBinding.ivMonsterHuntingExit);
                    break;
                case 14:
                    mBinding.layoutMonsterAppear.setVisibility(View.INVISIBLE);
                    break;
                case 15:
                    mBinding.layoutCountDown.setVisibility(View.VISIBLE);
                    break;
                case 18:
                    mBinding.layoutCountDown.setVisibility(View.INVISIBLE);
                    break;
                case 19:
                    mBinding.tvCountDown.setVisibility(View.VISIBLE);
                    break;
                case 22:
                    mBinding.tvCountDown.setVisibility(View.INVISIBLE);
                    break;
                case 23:
                    mBinding.ivMonsterHuntingExit.setVisibility(View.VISIBLE);
                    break;
                case 26:
                    mBinding.ivMonsterHuntingExit.setVisibility(View.INVISIBLE);
                    break;
                // Posted by onMonsterDefeated, and at start for status 3. Unlike event 6, it
                // leaves the monster area visible and plays the defeat animation. It first drops
                // queued attacks and stops playback, so no further queued attacks appear.
                case 27:
                    // 停止动画, 清空缓存动画
                    if (pendingAttacks != null) pendingAttacks.clear();
                    if (attackDisposable != null) attackDisposable.dispose();
                    cancelCountDown();
                    MonsterHuntingManager.get().hideAppearView(this, mBinding.layoutMonsterAppear);
                    MonsterHuntingManager.get().hideCountDownView(this, mBinding.layoutCountDown);
                    MonsterHuntingManager.get().hideView(this, mBinding.tvCountDown);
                    MonsterHuntingManager.get().hideView(this, mBinding.ivMonsterHuntingExit);
                    MonsterSvgaManager.get().playDefeat();
                    break;
            }
        }
    }

    /**
     * Only cancels and leaves the timer assigned. After cancel, onFinish is not called, so the
     * timer no longer posts event 6.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 处理聊天室事件：房间关闭、成员被踢、怪兽攻击、怪兽状态与打怪结果
     */
    private void handleRoomEvent(RoomEvent roomEvent) {
        // A null event, or a code with no case, is ignored.
        if (roomEvent != null) {
            switch (roomEvent.getEvent()) {
                // Event 2 closes the screen with no further check.
                case 2:
                    finish();
                    break;
                // Event 8 closes the screen only when its account equals the current user's uid,
                // compared as strings.
                case 8:
                    if (Objects.equals(roomEvent.getAccount(), String.valueOf(AuthModel.get().getCurrentUid()))) {
                        finish();
                    }
                    break;
                // Attacks count only while the monster area is visible. Each one is queued and
                // logged with the monster id, remaining blood and seconds left. For example,
                // remainMills "12500" is logged as 12.5.
                case 65:
                    if (mBinding.layoutMonster.getVisibility() == View.VISIBLE) {
                        enqueueAttack(roomEvent.getMonsterAttackReceiveInfo());
                        MonsterAttackInfo attackUiInfo = roomEvent.getMonsterAttackReceiveInfo();
                        StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                                LogProtocol.Topic.TOPIC_BUSINESS_LOG,
                                LogProtocol.Event.EVENT_MONSTER_ONGOING_MONSTER)
                                .append(LogProtocol.CommonKey.KEY_UID.getName(), String.valueOf(AuthModel.get().getCurrentUid()))
                                .append("monsterId", String.valueOf(attackUiInfo.getMonsterId()))
                                .append("remainBlood", String.valueOf(attackUiInfo.getMonsterRemainBlood()))
                                .append("beforeDisappearSeconds", String.valueOf(AccountUtils.toLong(attackUiInfo.getRemainMills()) / 1000f)));
                    }
                    break;
                // Event 66 shows the impact value as a bubble on every delivery, regardless of
                // huntingState or visibility.
                case 66:
                    showImpactValue(roomEvent.getMonsterAttackReceiveInfo().getImpactValue());
                    break;
                case 67:
                    MonsterProtocol.DataBean dataBean = roomEvent.getMonsterStatusAttachment().getDataBean();
                    Log.e("MonsterHuntingActivity", "onResume room event: " + dataBean);
                    // Status events for a monster from another appear room are ignored.
                    if (Objects.equals(MonsterDataManager.get().getCurrentRoomMonsterInfo().getAppearRoomUid(), dataBean.getAppearRoomUid())) {
                        switch (dataBean.getMonsterStatus()) {
                            // Status 3 with the game-end sub type moves state 2 to 3, and status 4
                            // moves state 2 to 4. Any other state drops the event, so each
                            // transition fires at most once.
                            case 3:
                                switch (roomEvent.getMonsterStatusAttachment().getSecond()) {
                                    case CustomAttachment.CUSTOM_NOTI_SUB_GAME_END:
                                        if (huntingState == 2) {
                                            onMonsterDefeated();
                                        }
                                        break;
                                }
                                break;
                            case 4:
                                if (huntingState == 2) {
                                    onMonsterEscaped();
                                }
                                break;
                        }
                    }
                    break;
                case 68:
                    MonsterHuntingResult result = roomEvent.getMonsterHuntingResultAttachment().getResult();
                    Log.e("MonsterHuntingActivity", "onResume: room event monster result: " + result);
                    // The result must belong to the same appear room as the current monster.
                    if (Objects.equals(MonsterDataManager.get().getCurrentRoomMonsterInfo().getAppearRoomUid(), result.getMonster().getAppearRoomUid())) {
                        switch (result.getMonster().getMonsterStatus()) {
                            case 3:
                                switch (roomEvent.getMonsterHuntingResultAttachment().getSecond()) {
                                    case CustomAttachment.CUSTOM_NOTI_SUB_GAME_RESULT:
                                        // Acts only once state 3 has been reached. It logs the
                                        // lucky user's number and posts event 3, which opens the
                                        // waiting dialog and moves to state 5.
                                        if (huntingState == 3) {
                                            StatisticManager.Instance().sendAliyunLog(
                                                    LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                                                            LogProtocol.Topic.TOPIC_BUSINESS_LOG,
                                                            LogProtocol.Event.EVENT_MONSTER_GAME_RESULT)
                                                    .append(LogProtocol.CommonKey.KEY_UID.getName(), String.valueOf(AuthModel.get().getCurrentUid()))
                                                    .append("monsterId", String.valueOf(MonsterDataManager.get().getCurrentRoomMonsterInfo().getMonsterId()))
                                                    .append("monsterStatus", String.valueOf(result.getMonster().getMonsterStatus()))
                                                    .append("luckMan_erbanNo", String.valueOf(result.getLuckyDog().getErbanNo()))
                                            );
                                            MonsterHuntingManager.get().getEventSubject().onNext(new MonsterEvent(3));
                                        }
                                        break;
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    }

    // 当前打怪阶段
    private volatile int huntingState = 2;

    /**
     * Sets state 3 before posting event 27. Room status events then fail their state-2 check, and
     * enqueueAttack stops accepting attacks.
     */
    private void onMonsterDefeated() {
        huntingState = 3;
        MonsterHuntingManager.get().getEventSubject().onNext(new MonsterEvent(27));
    }

    /**
     * State 4 also stops enqueueAttack. Event 6 with type 0 hides the fight views and opens the
     * end dialog.
     */
    private void onMonsterEscaped() {
        huntingState = 4;
        MonsterHuntingManager.get().getEventSubject().onNext(new MonsterEvent(6).setType(0));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the views after destroy. The SVGA
        // manager is released, and EventBus is unregistered to match the registration in init.
        cancelCountDown();
        MonsterSvgaManager.get().release();
        EventBus.getDefault().unregister(this);
    }

    private void initBindings() {
        // The view model reports through two observable fields: extraState for attack outcomes and
        // resultState for wallet loads.
        viewModel = new MonsterHuntingViewModel();
        viewModel.extraState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                MonsterHuntingExtraState monsterExtraState = (MonsterHuntingExtraState) sender;
                // Type 1 carries attack info, which gets the selected magic icon. Type 2 carries a
                // server error code. Type 3 has no code and is passed as -1, which reaches the
                // default branch and only shows a toast.
                switch (monsterExtraState.getResultType()) {
                    case 1:
                        if (monsterExtraState.getAttackInfo() != null) {
                            applyMagicIcon(monsterExtraState.getAttackInfo());
                        }
                        break;
                    case 2:
                        onAttackFailed(monsterExtraState.getCode(), monsterExtraState.getErrorMessage());
                        break;
                    case 3:
                        onAttackFailed(-1, monsterExtraState.getErrorMessage());
                        break;
                }
            }
        });
        viewModel.resultState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                MonsterAttackUiState monsterAttackUiState = (MonsterAttackUiState) sender;
                // A failed wallet load keeps the previous gold value and only shows a toast.
                if (monsterAttackUiState.isWalletLoaded()) {
                    updateGoldNum(monsterAttackUiState.getWalletInfo());
                } else {
                    showGoldLoadFailed();
                }
            }
        });
        // Bubbles start from the centre of the monster SVGA view as it is sized after its first layout.
        // Later size changes are not picked up.
        mBinding.svgaMonster.post(() -> {
            // Half the measured size is used, so a 600 by 400 px view gives initX 300 and initY
            // 200.
            mBinding.impactValueLayout.getAnimator().getConfig().initX = mBinding.svgaMonster.getWidth() / 2;
            mBinding.impactValueLayout.getAnimator().getConfig().initY = mBinding.svgaMonster.getHeight() / 2;
        });
        // The activity itself handles these clicks in onClick.
        mBinding.ivMonsterHuntingExit.setOnClickListener(this);
        mBinding.tvCharge.setOnClickListener(this);
        mBinding.tvSend.setOnClickListener(this);
        mBinding.ivMonsterHuntingIntroduction.setOnClickListener(this);

        MonsterInfo monsterInfo = MonsterDataManager.get().getCurrentRoomMonsterInfo();
        // Seeds remainingSeconds, which onTick decrements and onResume checks.
        remainingSeconds = monsterInfo.getBeforeDisappearSeconds();
        if (monsterInfo != null) {
            switch (monsterInfo.getMonsterStatus()) {
                case 2:
                    // With time left, loads the SVGA urls, wallet and magic list, and sets the
                    // blood and countdown. Otherwise the screen closes.
                    if (monsterInfo.getBeforeDisappearSeconds() > 0) {
                        MonsterSvgaManager.get().init(this, mBinding.svgaMonster);
                        MonsterSvgaManager.get().setSvgaUrls(monsterInfo.getAppearSvg(), monsterInfo.getNormalSvg(), monsterInfo.getAttackSvg(), monsterInfo.getDefeatSvg());
                        viewModel.refreshWallet();
                        loadMagicList();
                        updateMonsterInfo(monsterInfo);
                    } else {
                        finish();
                    }
                    break;
                // Status 3 and 4 go straight to the defeat or end handling, with type 1.
                case 3:
                    MonsterHuntingManager.get().getEventSubject().onNext(new MonsterEvent(27).setType(1));
                    break;
                case 4:
                    MonsterHuntingManager.get().getEventSubject().onNext(new MonsterEvent(6).setType(1));
                    break;
            }
        }
        // Shown whatever the status. Event 1 calls dismissDialog on the same dialog manager, and
        // the listener passed last finishes the screen.
        getDialogManager().showProgressDialog(this, "怪兽加载中", false, true, null, di -> {
            finish();
        });
    }

    private void loadMagicList() {
        // The callback gets either the list or the error. An empty list without an error ends
        // silently, leaving magicAdapter null, so sending stays off.
        MagicModel.get().getRemoteMagicList().subscribe((monsterMagicInfos, throwable) -> {
            if (CollectionUtils.isEmpty(monsterMagicInfos)) {
                if (throwable != null) {
                    Toast.makeText(this, "获取魔法列表失败，请重试！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            for (MagicInfo info : monsterMagicInfos) {
                // Every fetched magic is given type 1 before the adapter receives the list.
                info.setMagicType(1);
            }
            magicAdapter = new MagicAdapter(this, monsterMagicInfos);
            mBinding.rvMagic.setAdapter(magicAdapter);
            mBinding.rvMagic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                    false));
        });
    }

    private void updateGoldNum(WalletInfo walletInfo) {
        goldNum = walletInfo.getGoldNum();
        // gold_num_text receives goldNum as a double argument.
        mBinding.tvGoldNum.setText(getResources().getString(R.string.gold_num_text, goldNum));
    }

    private void showGoldLoadFailed() {
        Toast.makeText(this, "获取金币失败，请重试！", Toast.LENGTH_SHORT).show();
    }

    private void updateMonsterInfo(com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo monsterInfo) {
        mBinding.tvMonsterName.setText(monsterInfo.getMonsterName());
        // The bar's max is the total blood and its progress is the remaining blood. For example,
        // total 1000 with 640 left fills 64%.
        totalBlood = monsterInfo.getTotalBlood();
        mBinding.tvMonsterTotalBlood.setText(String.valueOf(totalBlood));
        remainBlood = monsterInfo.getRemainBlood();
        mBinding.tvMonsterRemainBlood.setText(String.valueOf(remainBlood));
        mBinding.pbMonsterBlood.setMax(totalBlood);
        mBinding.pbMonsterBlood.setProgress(remainBlood);
        long duration = monsterInfo.getBeforeDisappearSeconds();
        // duration is in seconds, so 90 gives a 90000 ms timer ticking every second. The text
        // shows millisUntilFinished, while remainingSeconds drops by one per tick.
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds--;
                mBinding.tvCountDown.setText(TimeUtils.formatMinuteSecond(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Posts event 6, the same UI path as an escape, but leaves huntingState unchanged.
                remainingSeconds = 0;
                mBinding.tvCountDown.setText("00:00");
                MonsterHuntingManager.get().getEventSubject().onNext(new MonsterEvent(6));
            }
        };
        countDownTimer.start();
    }


    @Override
    public void onBackPressed() {
        // Status 2 asks through the exit dialog. Status 3 and 4 go back normally. Any other status
        // ignores back.
        switch (MonsterDataManager.get().getCurrentRoomMonsterInfo().getMonsterStatus()) {
            case 2:
                new MonsterExitDialog().show(getSupportFragmentManager());
                break;
            case 3:
            case 4:
                super.onBackPressed();
                Log.e("MonsterHuntingActivity", "onBackPressed: ");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_monster_hunting_exit:
                new MonsterExitDialog().show(getSupportFragmentManager());
                break;
            case R.id.iv_monster_hunting_introduction:
                // 显示怪兽介绍
                new MonsterIntroductionDialog().show(getSupportFragmentManager());
                break;
            case R.id.tv_send:
                // Sends only when magics are loaded and the known blood is above zero. The
                // adapter's selected magic supplies the id.
                if (magicAdapter != null && magicAdapter.getItemCount() > 0 && remainBlood > 0) {
                    sendAttack(MonsterDataManager.get().getCurrentRoomMonsterInfo());
                }
                break;
            case R.id.tv_charge:
                ChargeActivity.start(this);
                break;
        }
    }

    private void sendAttack(MonsterInfo monsterInfo) {
        // All three ids are sent as strings. The outcome returns through extraState as type 1, 2
        // or 3.
        viewModel.attackMonster2(String.valueOf(monsterInfo.getMonsterId()),
                String.valueOf(monsterInfo.getAppearRoomUid()),
                String.valueOf(magicAdapter.getSelectedMagic().getMagicId()));
    }

    private void applyMagicIcon(MonsterAttackInfo attackInfo) {
        // 显示魔法图标
        attackInfo.setMagicIcon(magicAdapter.getSelectedMagic().getIcon());
    }

    private void onAttackFailed(int errorNo, String errorMessage) {
        switch (errorNo) {
            // Code 6502 forces blood to 0 and shows the bar's old progress as the impact value. It
            // then drops the bar by that amount (progress 120 gives an increment of -120), stops
            // playback and moves to state 3.
            case 6502:
                // 怪兽已被击败
                toast(errorMessage);
                remainBlood = 0;
                showImpactValue(mBinding.pbMonsterBlood.getProgress());
                mBinding.pbMonsterBlood.incrementProgressBy(remainBlood - mBinding.pbMonsterBlood.getProgress());
                mBinding.tvMonsterRemainBlood.setText(String.valueOf(remainBlood));
                if (pendingAttacks != null) pendingAttacks.clear();
                if (attackDisposable != null) attackDisposable.dispose();
                onMonsterDefeated();
                break;
            // Code 6503 stops the countdown and moves to state 4, which opens the end dialog.
            case 6503:
                // 怪兽已逃跑
                toast(errorMessage);
                cancelCountDown();
                onMonsterEscaped();
                break;
            default:
                toast(errorMessage);
        }
    }

    /**
     * EventBus delivers this on the main thread. It closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickedOutEvent(KickOutEvent kickOutEvent) {
        finish();
    }

    public void enqueueAttack(MonsterAttackInfo giftReceiveInfo) {
        // Accepts attacks only in state 2, so nothing is queued or applied after state 3 or 4.
        if (giftReceiveInfo == null || huntingState != 2) return;
        if (giftView == null) {
            View view = mBinding.vsGift.getViewStub().inflate();
            giftView = (GiftV2View) view;
        }
        if (pendingAttacks == null) {
            pendingAttacks = new ArrayList<>();
        }
        // 队列过长时丢弃最早的攻击
        if (pendingAttacks.size() > 200) {
            Iterator<MonsterAttackInfo> iterator = pendingAttacks.iterator();
            for (int i = 0; i < 50; i++) {
                if (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }
            }
        }
        // The current user's own attacks skip the queue and play at once. The uid is compared as a
        // string.
        if (giftReceiveInfo.getUid().equals("" + AuthModel.get().getCurrentUid())) {
            giftView.showMonsterAttack(giftReceiveInfo, mBinding.layoutMonster);
        } else {
            pendingAttacks.add(giftReceiveInfo);
        }
        // Blood is updated right away for every accepted attack, queued or not, so the bar can run
        // ahead of the animations.
        applyAttack(giftReceiveInfo);
    }

    public void applyAttack(MonsterAttackInfo giftReceiveInfo) {
        updateBlood(giftReceiveInfo);
    }

    private void updateBlood(MonsterAttackInfo attackUiInfo) {
        // An attack with a lower sequence than the last applied one is skipped, and an equal
        // sequence is applied again. With lastSequence 7, sequence 5 is skipped, while 7 or 9 is
        // applied. The blood value arrives as a string and is parsed to an int.
        if (lastSequence <= attackUiInfo.getSequence()) {
            lastSequence = attackUiInfo.getSequence();
            remainBlood = Integer.parseInt(attackUiInfo.getMonsterRemainBlood());
            Log.e("MonsterHuntingActivity", String.format(Locale.getDefault(),
                    "attackMonsterSuccess: monsterTotalBlood: %s, monsterRemainBlood: %s", totalBlood, remainBlood));
            // Incrementing by the difference sets the progress to remainBlood. For example,
            // progress 640 and remainBlood 600 give -40.
            mBinding.pbMonsterBlood.incrementProgressBy(remainBlood - mBinding.pbMonsterBlood.getProgress());
            mBinding.tvMonsterRemainBlood.setText(String.valueOf(remainBlood));
            // Reaching zero moves to state 3, after which enqueueAttack drops further attacks.
            if (remainBlood == 0) {
                onMonsterDefeated();
            }
        }
    }

    /**
     * The bubble shows the value with a leading minus sign.
     */
    private void showImpactValue(int impactValue) {
        mBinding.impactValueLayout.showImpactValue(impactValue);
    }
}
