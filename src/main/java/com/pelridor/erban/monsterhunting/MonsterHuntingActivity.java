/*
 * Runs the in-room monster hunting screen: it reads the current room's monster from
 * MonsterDataManager, shows its name, health bar and disappearance countdown, and sends the
 * selected magic item as an attack through the presenter. Two streams drive it. Chat room events
 * carry attacks, damage, status changes and results. MonsterEventManager's subject carries
 * numbered animation and layout steps that this class both emits and consumes. The huntingState
 * field decides which room events are acted on, and other users' attacks are queued and replayed
 * one at a time while the health bar follows the highest attack sequence seen.
 */
package com.pelridor.erban.monsterhunting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.opensource.svgaplayer.SVGAImageView;
import com.pelridor.erban.R;
import com.pelridor.erban.avroom.widget.GiftV2View;
import com.pelridor.erban.base.BaseMvpActivity;
import com.pelridor.erban.libcommon.base.annotation.PresenterBinding;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.ui.pay.ChargeActivity;
import com.pelridor.erban.ui.widget.MagicListAdapter;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.im.login.IIMLoginClient;
import com.pelridor.xchat_core.magic.MagicInfo;
import com.pelridor.xchat_core.magic.MagicModel;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterAttackInfo;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterEvent;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterHuntingResult;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterInfo;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterProtocol;
import com.pelridor.xchat_core.monsterhunting.manager.MonsterDataManager;
import com.pelridor.xchat_core.monsterhunting.presenter.MonsterHuntingPresenter;
import com.pelridor.xchat_core.monsterhunting.view.IMonsterHuntingView;
import com.pelridor.xchat_core.pay.bean.WalletInfo;
import com.pelridor.xchat_core.statistic.LogFactory;
import com.pelridor.xchat_core.statistic.StatisticManager;
import com.pelridor.xchat_core.statistic.protocol.LogProtocol;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.util.LevelUtils;
import com.pelridor.xchat_framework.util.util.TimeFormatUtils;

import io.reactivex.b.h;
import io.reactivex.b.k;
import io.reactivex.r;
import io.reactivex.u;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 房间内怪兽猎人页面，交互+动画
 */
@PresenterBinding(value = MonsterHuntingPresenter.class)
public class MonsterHuntingActivity extends BaseMvpActivity<IMonsterHuntingView, MonsterHuntingPresenter>
        implements View.OnClickListener, IMonsterHuntingView {

    /**
     * Both start at 10 and are replaced by showMonsterInfo with the monster's real values;
     * remainBlood is then overwritten by each accepted attack and set to 0 by the kill error.
     */
    private volatile int totalBlood = 10;
    private volatile int remainBlood = 10;
    /**
     * Starts at 2; endHunting moves it to 3, showResultPhase to 4, and monster event 3 to 5 when
     * the appear dialog opens. Nothing here sets it back to 2.
     */
    private volatile int huntingState = 2; // 2：怼怪兽中，3：最后一刀，4：结果，5：怪兽出现中
    /**
     * Copied from the monster info in initViews, decremented once per countdown tick and zeroed
     * when the timer finishes; onResume closes the page once it is 0.
     */
    private volatile int beforeDisappearSeconds = 0;
    private TextView countdownText;
    private ImageView exitButton;
    private TextView goldText;
    private TextView chargeText;
    private TextView sendText;
    private RecyclerView magicRecycler;
    private MagicListAdapter magicAdapter;
    private SVGAImageView monsterSvgImage;
    private ViewStub magicViewStub;
    private GiftV2View giftView;
    private double goldNum;
    private RelativeLayout monsterLayout;
    private RelativeLayout monsterInfoLayout;
    private RelativeLayout bottomMagicLayout;
    private ImageView introButton;
    private TextView monsterNameText;
    private TextView totalHpText;
    private TextView hpText;
    private ProgressBar hpProgress;
    private CountDownTimer countDownTimer;
    /**
     * Other users' attacks waiting to be replayed; created on the first received attack, trimmed
     * once it grows past 200 and cleared when the monster dies.
     */
    private List<MonsterAttackInfo> pendingAttacks;
    /**
     * Set by showGiftDialog each time it builds the replay chain; dispose() is called on it when
     * the monster is killed.
     */
    private io.reactivex.disposables.b pendingDispatchDisposable;
    /**
     * Highest attack sequence applied to the health bar; lower sequences are ignored, and onResume
     * resets it to 0 so the next attack is accepted whatever its sequence.
     */
    private volatile int lastSequence;
    private ImpactValueLayout impactValueLayout;
    /**
     * Created at most once per page instance; the null checks in handleMonsterEvent stop a
     * repeated event from opening a second dialog.
     */
    private volatile MonsterAppearDialog appearDialog;
    private volatile MonsterResultDialog resultDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, MonsterHuntingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monster_hunting);
        initViews();

        // Both subscriptions are bound to the activity lifecycle. initViews runs first because
        // both handlers touch the views it looks up.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .a(bindToLifecycle())
                .b(this::handleRoomEvent);

        //接收回调
        MonsterEventManager.get().getEventSubject()
                .a(bindToLifecycle())
                .b(this::handleMonsterEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MonsterInfo monsterInfo = MonsterDataManager.get().getCurrentRoomMonsterInfo();
        // Only applies once the countdown has been created, which happens only for a monster in
        // status 2. Then the page closes if the monster has left status 2 or the countdown already
        // reached 0 while the page was away.
        if (countDownTimer != null && monsterInfo.getMonsterStatus() != 2) {
            finish();
        }
        if (countDownTimer != null && beforeDisappearSeconds == 0) {
            finish();
        }
        // A new replay chain is built on every resume. Sequence tracking restarts from 0 so an
        // attack received after returning is not rejected against a value from before.
        showGiftDialog();
        lastSequence = 0;
    }

    // 每 200ms 从队列中取出一条他人的魔法攻击并播放
    private void showGiftDialog() {
        // The filter lambda passes a tick only when the queue exists and is non-empty, and the
        // head entry is read without being removed; removal happens in the consumer. On error the
        // method calls itself, building a fresh chain and overwriting pendingDispatchDisposable.
        pendingDispatchDisposable = r.a(200, TimeUnit.MILLISECONDS)
                .a(bindToLifecycle())
                .a(io.reactivex.android.b.a.a())
                .a((k<Long>) tick -> pendingAttacks != null && pendingAttacks.size() > 0)
                .a((h<Long, u<MonsterAttackInfo>>) tick -> r.a(pendingAttacks.get(0)))
                .a(info -> {
                    if (info != null) {
                        // The head is removed before it is shown, so an entry whose display
                        // throws is dropped rather than retried.
                        pendingAttacks.remove(0);
                        giftView.showMagicAttack(info, monsterLayout);
                    }
                }, error -> showGiftDialog());
    }

    /**
     * SVG 监听回调处理
     */
    private void handleMonsterEvent(MonsterEvent event) {
        if (event != null) {
            // Several codes are emitted by this class itself: 27 by endHunting, 6 by
            // showResultPhase and the countdown, 3 after a kill result, 6 and 27 from initViews.
            // Unlisted codes are ignored.
            switch (event.getEvent()) {
                case 1: // 开始加载svg动画
                    // The monster has started loading, so the progress dialog opened at the end of
                    // initViews is closed before the monster layout is shown.
                    getLoadingDialog().dismissDialog();
                    MonsterEventManager.get().showMonsterLayout(this, monsterLayout);
                    break;
                case 2: // 加载完成后，显示怪兽及怪兽信息
                case 4:
                    MonsterSvgManager.get().playNormal(); // 开始战斗，普通svg
                    MonsterEventManager.get().showMonsterInfo(this, monsterInfoLayout);
                    break;
                case 3:
                    // Reached after a kill result; the countdown is cancelled so its finish cannot
                    // later trigger the result phase on top of the appear dialog.
                    cancelCountDown();

                    MonsterEventManager.get().hideMonsterLayout(this, monsterLayout); // 移除怪兽layout等手动操作
                    if (appearDialog == null) {
                        appearDialog = new MonsterAppearDialog();
                        appearDialog.show(getSupportFragmentManager());
                        // State 5 makes onReceiveMagicMsg and the status and result handlers in
                        // handleRoomEvent ignore further events.
                        huntingState = 5;
                    }
                    break;
                case 5: // pK战，战斗svg
                    MonsterSvgManager.get().playAttack();
                    break;
                case 6: // pK结束
                    // Reached when the countdown finishes, from showResultPhase, or from initViews
                    // when the monster is already in status 4. Every fighting control is hidden
                    // and the result dialog is opened once.
                    cancelCountDown();

                    MonsterEventManager.get().hideMonsterLayout(this, monsterLayout); // 移除怪兽layout等操作
                    MonsterEventManager.get().hideMonsterInfo(this, monsterInfoLayout);
                    MonsterEventManager.get().hideBottomMagic(this, bottomMagicLayout);
                    MonsterEventManager.get().hideCountdown(this, countdownText);
                    MonsterEventManager.get().hideExitButton(this, exitButton);

                    if (resultDialog == null) {
                        resultDialog = new MonsterResultDialog();
                        resultDialog.show(getSupportFragmentManager());
                    }
                    break;
                case 7:
                    monsterLayout.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    MonsterInfo monsterInfo = MonsterDataManager.get().getCurrentRoomMonsterInfo();
                    // Example: appearTime 1000000 gives 1005000. With serverTime 1003000 the
                    // entrance animation is still due and plays; with serverTime 1006000 it is
                    // skipped and the fight view is shown at once.
                    long countdownTime = monsterInfo.getAppearTime() + 5000L; // 怪兽出现时间+svg播放时长
                    if (countdownTime > monsterInfo.getServerTime()) {
                        MonsterSvgManager.get().playAppear(); // 入场svg
                    } else {
                        MonsterSvgManager.get().playNormal(); // 开始战斗
                        MonsterEventManager.get().showMonsterInfo(this, monsterInfoLayout);
                    }
                    break;
                case 10: // 移除怪兽layout等手动操作
                    monsterLayout.setVisibility(View.INVISIBLE);
                    break;
                case 11:
                    monsterInfoLayout.setVisibility(View.VISIBLE);
                    break;
                case 12: // 加载怪兽信息完成后
                    MonsterEventManager.get().showBottomMagic(this, bottomMagicLayout);
                    MonsterEventManager.get().showCountdown(this, countdownText);
                    MonsterEventManager.get().showExitButton(this, exitButton);
                    break;
                case 14: // 移动及移除怪兽信息页面
                    monsterInfoLayout.setVisibility(View.INVISIBLE);
                    break;
                case 15: // 移动及移除底部魔法
                    bottomMagicLayout.setVisibility(View.VISIBLE);
                    break;
                case 18: // 移动及移除底部魔法
                    bottomMagicLayout.setVisibility(View.INVISIBLE);
                    break;
                case 19: // 移动及移除倒计时
                    countdownText.setVisibility(View.VISIBLE);
                    break;
                case 22: // 移动及移除倒计时
                    countdownText.setVisibility(View.INVISIBLE);
                    break;
                case 23: // 移动及移除退出图标
                    exitButton.setVisibility(View.VISIBLE);
                    break;
                case 26: // 移动及移除退出图标
                    exitButton.setVisibility(View.INVISIBLE);
                    break;
                case 27:
                    // The queue is cleared and the replay chain disposed before the defeat
                    // animation, so no other user's attack is drawn over it. The countdown is
                    // cancelled so it cannot emit event 6 afterwards.
                    if (pendingAttacks != null)
                        pendingAttacks.clear();
                    if (pendingDispatchDisposable != null)
                        pendingDispatchDisposable.dispose();
                    cancelCountDown();

                    MonsterEventManager.get().hideMonsterInfo(this, monsterInfoLayout);
                    MonsterEventManager.get().hideBottomMagic(this, bottomMagicLayout);
                    MonsterEventManager.get().hideCountdown(this, countdownText);
                    MonsterEventManager.get().hideExitButton(this, exitButton);
                    MonsterSvgManager.get().playDefeat(); // 死亡svg
                    break;
            }
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * 网易云通信接收回调处理
     */
    private void handleRoomEvent(RoomEvent event) {
        if (event != null) {
            // Unlisted event codes fall to default and are ignored.
            switch (event.getEvent()) {
                // 退出房间
                case 2:
                    finish();
                    break;
                // 被踢出房间
                case 8:
                    // Closes only when the kicked account equals the current user's uid as a
                    // string; kicks of other members are ignored.
                    if (Objects.equals(event.getAccount(), String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentAccount().getUid())))
                        finish();
                    break;
                // 开始攻击，显示魔法
                case 65:
                    // Attacks arriving while the monster layout is not visible are dropped
                    // completely, including their health update.
                    if (monsterLayout.getVisibility() == View.VISIBLE) {
                        onReceiveMagicMsg(event.getMonsterAttackReceiveInfo());
                        MonsterAttackInfo info = event.getMonsterAttackReceiveInfo();
                        // remainMills is parsed and divided by 1000f, so "45000" is logged as 45.0
                        // seconds.
                        StatisticManager.Instance().sendAliyunLog(
                                LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_BUSINESS_LOG, LogProtocol.Event.EVENT_MONSTER_ONGOING_MONSTER)
                                        .append(LogProtocol.CommonKey.KEY_UID.getName(), String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                                        .append("monsterId", String.valueOf(info.getMonsterId()))
                                        .append("remainBlood", String.valueOf(info.getMonsterRemainBlood()))
                                        .append("beforeDisappearSeconds", String.valueOf(LevelUtils.parseNumber(info.getRemainMills()) / 1000f))
                        );
                    }
                    break;
                // 怪兽扣血，伤害值
                case 66:
                    // Shows the damage number over the monster; the health bar itself is updated
                    // from attack events in applyAttackInfo.
                    playImpactValue(event.getMonsterAttackReceiveInfo().getImpactValue());
                    break;
                // 怪兽状态
                case 67:
                    MonsterProtocol.DataBean status = event.getMonsterStatusAttachment().getDataBean();
                    Log.e("MonsterHuntingActivity", "onResume room event: " + status);
                    // Status updates for a monster in another room are ignored by comparing
                    // appearRoomUid with the current room's monster.
                    if (!Objects.equals(MonsterDataManager.get().getCurrentRoomMonsterInfo().getAppearRoomUid(), status.getAppearRoomUid()))
                        break;
                    switch (status.getMonsterStatus()) {
                        case 3:
                            switch (event.getMonsterStatusAttachment().getSecond()) {
                                // Only the attachment's second value 172 ends the hunt here, and
                                // only while still fighting, so a repeated message after
                                // endHunting has no effect.
                                case 172:
                                    if (huntingState == 2)
                                        endHunting();
                                    break;
                            }
                            break;
                        case 4:
                            // While still fighting, status 4 switches straight to the result
                            // phase.
                            if (huntingState == 2) {
                                showResultPhase();
                            }
                            break;
                    }
                    break;
                // 怪兽猎杀结果
                case 68:
                    MonsterHuntingResult result = event.getMonsterHuntingResultAttachment().getResult();
                    Log.e("MonsterHuntingActivity", "onResume: room event monster result: " + result);
                    // As with status events, results for another room's monster are skipped.
                    if (!Objects.equals(MonsterDataManager.get().getCurrentRoomMonsterInfo().getAppearRoomUid(), result.getMonster().getAppearRoomUid()))
                        break;
                    switch (result.getMonster().getMonsterStatus()) {
                        case 3:
                            switch (event.getMonsterHuntingResultAttachment().getSecond()) {
                                case 173:
                                    // Requires state 3, which endHunting sets, so the result is
                                    // only processed after the last blow has been registered.
                                    if (huntingState == 3) {
                                        StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                                                LogProtocol.Topic.TOPIC_BUSINESS_LOG,
                                                LogProtocol.Event.EVENT_MONSTER_GAME_RESULT)
                                                .append(LogProtocol.CommonKey.KEY_UID.getName(),
                                                        String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                                                .append("monsterId", String.valueOf(MonsterDataManager.get().getCurrentRoomMonsterInfo().getMonsterId()))
                                                .append("monsterStatus", String.valueOf(result.getMonster().getMonsterStatus()))
                                                .append("luckMan_erbanNo", String.valueOf(result.getLuckyDog().getErbanNo())));
                                        // Event 3 hides the monster, opens the appear dialog and
                                        // moves the state to 5.
                                        MonsterEventManager.get().getEventSubject().onNext(new MonsterEvent(3));
                                    }
                                    break;
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void endHunting() {
        huntingState = 3;
        // Event 27 clears queued attacks, hides the fighting controls and plays the defeat
        // animation.
        MonsterEventManager.get().getEventSubject().onNext(new MonsterEvent(27));
    }

    private void showResultPhase() {
        huntingState = 4;
        // Type 0 marks this live switch; initViews sends the same event with type 1 when the
        // monster is already in status 4 on entry.
        MonsterEventManager.get().getEventSubject().onNext(new MonsterEvent(6).setType(0));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling prevents onFinish from emitting event 6 after the page is gone, and the
        // animation manager releases its hold on this page's views.
        cancelCountDown();
        MonsterSvgManager.get().release();
    }


    private void initViews() {
        countdownText = findViewById(R.id.tv_countdown);
        exitButton = findViewById(R.id.iv_monster_hunting_exit);
        goldText = findViewById(R.id.tv_gold);
        chargeText = findViewById(R.id.tv_charge);
        sendText = findViewById(R.id.tv_send);
        magicRecycler = findViewById(R.id.recycler_view_magic);
        monsterSvgImage = findViewById(R.id.room_monster_svga);
        magicViewStub = findViewById(R.id.vs_magic_view);
        monsterLayout = findViewById(R.id.rl_monster_layout);
        monsterInfoLayout = findViewById(R.id.rl_monster_info);
        bottomMagicLayout = findViewById(R.id.rl_dialog_bottom_magic);
        monsterNameText = findViewById(R.id.tv_monster_name);
        totalHpText = findViewById(R.id.tv_monster_total_hp);
        hpText = findViewById(R.id.tv_monster_hp);
        hpProgress = findViewById(R.id.pb_monster_hp);
        introButton = findViewById(R.id.iv_monster_hunting_introduction);
        impactValueLayout = findViewById(R.id.rl_monster_impact_value);
        // Posted so the monster view has been measured; a 600 by 400 view puts the impact
        // animation centre at (300, 200).
        monsterSvgImage.post(() -> {
            impactValueLayout.getAnimator().getCenter().x = monsterSvgImage.getWidth() / 2;
            impactValueLayout.getAnimator().getCenter().y = monsterSvgImage.getHeight() / 2;
        });

        exitButton.setOnClickListener(this);
        chargeText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        introButton.setOnClickListener(this);
        MonsterInfo monsterInfo = MonsterDataManager.get().getCurrentRoomMonsterInfo();
        beforeDisappearSeconds = monsterInfo.getBeforeDisappearSeconds();
        if (monsterInfo != null) {
            // Statuses other than 2, 3 and 4 set up nothing, leaving only the loading dialog shown
            // below.
            switch (monsterInfo.getMonsterStatus()) {
                case 2: // 进入房间，怪兽出现
                    // The full setup (animations, gold, magic list, health and countdown) only
                    // happens while the monster still has time left; otherwise the page closes at
                    // once.
                    if (monsterInfo.getBeforeDisappearSeconds() > 0) {
                        MonsterSvgManager.get().init(this, monsterSvgImage);
                        MonsterSvgManager.get().setSvgUrls(monsterInfo.getAppearSvg(), monsterInfo.getNormalSvg(), monsterInfo.getAttackSvg(), monsterInfo.getDefeatSvg());
                        getMvpPresenter().updateMyGold();
                        loadMagicList();
                        showMonsterInfo(monsterInfo);
                    } else {
                        finish();
                    }
                    break;
                case 3:
                    // A monster already in status 3 on entry goes straight to the defeat sequence,
                    // marked with type 1.
                    MonsterEventManager.get().getEventSubject().onNext(new MonsterEvent(27).setType(1));
                    break;
                case 4:
                    // A monster already in status 4 on entry goes straight to the result phase,
                    // marked with type 1.
                    MonsterEventManager.get().getEventSubject().onNext(new MonsterEvent(6).setType(1));
                    break;
            }
        }
        // 显示加载框，取消时退出页面
        getLoadingDialog().showProgressDialog(this, "怪兽加载中", false, true, null, dialog -> finish());
    }

    /**
     * 请求魔法道具数据并初始化界面
     */
    private void loadMagicList() {
        // The callback receives the list and the error together. A non-empty list is used even if
        // an error is present, an empty list with no error leaves the magic bar without an
        // adapter, and the toast only appears when the list is empty and an error exists.
        MagicModel.get().getRemoteMagicList().a((list, throwable) -> {
                    if (!CollectionUtils.isEmpty(list)) {
                        for (MagicInfo info : list) {
                            // Every item is marked with magic type 1 before the adapter receives
                            // it.
                            info.setMagicType(1);
                        }
                        magicAdapter = new MagicListAdapter(this, list);
                        magicRecycler.setAdapter(magicAdapter);
                        magicRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    } else if (throwable != null) {
                        Toast.makeText(this, "获取魔法列表失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    public void updateMyGoldInternal(WalletInfo walletInfo) {
        goldNum = walletInfo.getGoldNum();
        // The gold amount is formatted through the gold_num_text string resource.
        goldText.setText(getResources().getString(R.string.gold_num_text, goldNum));
    }

    @Override
    public void updateMyGoldInternalFail() {
        Toast.makeText(this, "获取金币失败，请重试！", Toast.LENGTH_SHORT).show();
    }

    private void showMonsterInfo(MonsterInfo monsterInfo) {
        monsterNameText.setText(monsterInfo.getMonsterName());
        totalBlood = monsterInfo.getTotalBlood();
        totalHpText.setText(String.valueOf(totalBlood));
        remainBlood = monsterInfo.getRemainBlood();
        hpText.setText(String.valueOf(remainBlood));
        hpProgress.setMax(totalBlood);
        hpProgress.setProgress(remainBlood);
        // 倒计时
        countDownTimer = new CountDownTimer(monsterInfo.getBeforeDisappearSeconds() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Kept in step with the timer so onResume can tell whether time has run out while
                // the page was away.
                beforeDisappearSeconds--;
                countdownText.setText(TimeFormatUtils.formatCountdown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                beforeDisappearSeconds = 0;
                countdownText.setText("00:00");
                // Running out of time ends the fight with event 6, the same event showResultPhase
                // sends.
                MonsterEventManager.get().getEventSubject().onNext(new MonsterEvent(6));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // Status 2 asks for confirmation, 3 and 4 leave normally, and any other status ignores the
        // back press.
        switch (MonsterDataManager.get().getCurrentRoomMonsterInfo().getMonsterStatus()) {
            case 2:
                new ExitConfirmDialog().show(getSupportFragmentManager());
                break;
            case 3:
            case 4:
                super.onBackPressed();
                Log.e("MonsterHuntingActivity", "onBackPressed: ");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_monster_hunting_exit:
                new ExitConfirmDialog().show(getSupportFragmentManager());
                break;
            case R.id.tv_charge:
                ChargeActivity.start(this);
                break;
            case R.id.tv_send:
                // Sending needs a loaded, non-empty magic list and a monster still alive;
                // otherwise the click does nothing.
                if (magicAdapter == null || magicAdapter.getItemCount() <= 0 || remainBlood <= 0)
                    break;
                MonsterInfo monsterInfo = MonsterDataManager.get().getCurrentRoomMonsterInfo();
                // Monster, room and magic ids are all sent as strings; the selected magic comes
                // from the adapter.
                getMvpPresenter().attackMonster(String.valueOf(monsterInfo.getMonsterId()), String.valueOf(monsterInfo.getAppearRoomUid()), String.valueOf(magicAdapter.getSelectedMagic().getMagicId()));
                break;
            case R.id.iv_monster_hunting_introduction:
                new IntroductionDialog().show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void onSendMagicMessage(ChatRoomMessage roomMessage, Throwable throwable) {
        // A built message is forwarded to the presenter for broadcast; otherwise only the error's
        // stack trace is printed.
        if (roomMessage != null)
            getMvpPresenter().sendMonsterAttackMessage(roomMessage);
        else
            throwable.printStackTrace();
    }

    @Override
    public void attackMonsterSuccess(MonsterAttackInfo info) {
        // The icon is taken from whichever magic is selected when this response arrives.
        info.setMagicIcon(magicAdapter.getSelectedMagic().getIcon());
    }

    @Override
    public void attackMonsterFail(int errno, String errmsg) {
        switch (errno) {
            // Example: with the health bar at 30, the impact shows 30 and the bar is moved by 0 -
            // 30 to 0. Queued attacks are dropped and endHunting starts the defeat sequence.
            case 6502: // 击杀怪兽
                showToast2(errmsg);
                remainBlood = 0;
                playImpactValue(hpProgress.getProgress());
                hpProgress.incrementProgressBy(remainBlood - hpProgress.getProgress());
                hpText.setText(String.valueOf(remainBlood));
                if (pendingAttacks != null) pendingAttacks.clear();
                if (pendingDispatchDisposable != null) pendingDispatchDisposable.dispose();
                endHunting();
                break;
            case 6503:
                showToast2(errmsg);
                // The countdown is stopped before showResultPhase so its own finish cannot send
                // event 6 a second time.
                cancelCountDown();
                showResultPhase();
                break;
            default:
                showToast2(errmsg);
                break;
        }
    }

    /**
     * 接收收礼物回调
     */
    @Override
    public void onReceiveMagicMsg(MonsterAttackInfo info) {
        // Attacks are only taken while fighting (state 2); later ones neither animate nor change
        // the health bar.
        if (info == null || huntingState != 2)
            return;
        if (giftView == null) {
            // The stub is inflated only once, on the first attack, and the inflated view is kept
            // for reuse.
            giftView = (GiftV2View) magicViewStub.inflate();
        }
        if (pendingAttacks == null) {
            pendingAttacks = new ArrayList<>();
        }
        // Example: at 201 entries the 50 oldest are removed, leaving 151 before the new one is
        // added. At exactly 200 nothing is trimmed.
        if (pendingAttacks.size() > 200) {
            Iterator<MonsterAttackInfo> iterator = pendingAttacks.iterator();
            for (int i = 0; i < 50; i++) {
                if (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }
            }
        }
        // The current user's own attack is animated at once, bypassing the queue; others wait for
        // the 200ms replay.
        if (info.getUid().equals("" + CoreManager.getCore(IAuthCore.class).getCurrentUid())) {
            giftView.showMagicAttack(info, monsterLayout);
        } else {
            pendingAttacks.add(info);
        }
        // Health is updated straight away for every accepted attack, even while its animation is
        // still queued.
        onMagicAttack(info);
    }

    public void onMagicAttack(MonsterAttackInfo info) {
        applyAttackInfo(info);
    }

    private void applyAttackInfo(MonsterAttackInfo info) {
        // Example: with lastSequence 7, an attack with sequence 5 is ignored, while 7 or 8 is
        // applied. Equal values pass so a sequence of 0 after onResume is accepted.
        if (lastSequence <= info.getSequence()) {
            lastSequence = info.getSequence();
            remainBlood = Integer.parseInt(info.getMonsterRemainBlood());
            Log.e("MonsterHuntingActivity", String.format(Locale.getDefault(), "attackMonsterSuccess: monsterTotalBlood: %s, monsterRemainBlood: %s", totalBlood, remainBlood));
            // The bar is moved by the difference rather than set, e.g. progress 80 and remaining
            // "50" gives an increment of -30.
            hpProgress.incrementProgressBy(remainBlood - hpProgress.getProgress());
            hpText.setText(String.valueOf(remainBlood));
            // Only an exact 0 from the server starts the defeat sequence.
            if (remainBlood == 0)
                endHunting();
        }
    }

    /**
     * The number is drawn around the centre set in initViews.
     */
    private void playImpactValue(int bloodUsed) {
        impactValueLayout.showImpactValue(bloodUsed);
    }

    // 被踢出房间后，退出页面
    @CoreEvent(clientClass = IIMLoginClient.class)
    public void onKickedOut(StatusCode code) {
        // Any status code closes the page.
        finish();
    }
}
