/*
 * Keeps one shared in-memory list of monsters for the monster-hunting game, fills it from a room
 * list request and from global IM broadcast pushes, and posts the whole list on RxBus2 after each
 * change. A five-minute CountDownTimer that ticks each second lowers every monster's
 * seconds-before-appearing and reposts the list, starting another round while any count is still
 * above zero. Attack chat messages the user sent successfully are queued and forwarded to the
 * chat-room event stream one at a time, 150 ms apart, through a Handler. The other methods wrap
 * Retrofit calls that add the current login ticket and apply BaseModel.Transformer.
 */
package com.dratavan.xchat_android_core.monsterhunting.model;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.BaseProtocol;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterAttackAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterAttackInfo;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterHuntingResult;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_core.monsterhunting.rxevent.MonsterUpdateEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.statistic.LogFactory;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.rxbus.RxBus2;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Lazily created singleton; its constructor registers the broadcast observer, so only one observer
 * exists for the life of the instance.
 */
public class MonsterHuntingModel extends BaseModel implements IMonsterHuntingModel {

    private static final String TAG = MonsterHuntingModel.class.getSimpleName();
    //队列中缓存的魔法
    private List<CustomAttachment> magicQueue;
    private Api api;//接口
    /**
     * Created in the constructor with no explicit looper, so it runs on the looper of the thread
     * that first calls get().
     */
    private UiHandler handler;//ui线程
    /**
     * Volatile so a thread that reads it without the lock in get() sees a fully built model.
     */
    private static volatile IMonsterHuntingModel instance;//单例
    /**
     * Static and set back to null in onFinish, so startCountTime can tell whether a countdown
     * round is already running.
     */
    private static volatile CountDownTimer countDownTimer;
    /**
     * Shared by the list request, the broadcast handlers, the timer and the delayed removals; the
     * same list object is handed to every MonsterUpdateEvent.
     */
    private static final List<MonsterProtocol.DataBean> monsterList = new LinkedList<>();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from building two models.
     */
    public static IMonsterHuntingModel get() {
        if (instance == null) {
            synchronized (MonsterHuntingModel.class) {
                if (instance == null) {
                    instance = new MonsterHuntingModel();
                }
            }
        }
        return instance;
    }

    private MonsterHuntingModel() {
        //消息队列
        handler = new UiHandler(this);
        //接口
        api = RetrofitServiceCreator.create(Api.class);
        magicQueue = new ArrayList<>();
        //全局广播
        registerMonsterBroadcastMessage();
    }

    /**
     * Fails with an error Single when there is no current room or no attack info. Otherwise it
     * wraps the info and the current uid, as text, in a MonsterAttackAttachment and sends it as a
     * custom message to the current room.
     */
    @Override
    public Single<ChatRoomMessage> sendMonsterHuntingMagicMessage(MonsterAttackInfo monsterAttackInfo) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || monsterAttackInfo == null) {
            return Single.error(new Throwable("房间信息或者收到魔法为空"));
        } else {
            long uid = AuthModel.get().getCurrentUid();
            MonsterAttackAttachment monsterPercentageAttachment = new MonsterAttackAttachment();
            monsterPercentageAttachment.setUid(String.valueOf(uid));
            monsterPercentageAttachment.setMonsterAttackInfo(monsterAttackInfo);
            //自定义消息
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", monsterPercentageAttachment);
            return IMNetEaseManager.get().sendChatRoomMessage(message, false);
        }
    }

    /**
     * Takes only custom messages whose attachment has the monster-hunting header. Only the add
     * that makes the queue size 1 schedules a drain, because the handler reschedules itself while
     * items remain. Example: three messages arrive together; the first schedules a drain at 150
     * ms, and each pass removes one and reschedules, so the events go out about 150 ms apart. A
     * custom message whose attachment is not a CustomAttachment throws here.
     */
    @Override
    public void onSendMonsterAttackMessageSuccess(ChatRoomMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
            if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING) {
                magicQueue.add(customAttachment);
                if (magicQueue.size() == 1) handler.sendEmptyMessageDelayed(0, 150);//延迟发送
            }
        }
    }

    /**
     * Only the attack sub-type is forwarded, as a RoomEvent with code 65 that carries the receive
     * info. Other sub-types under the same header are dequeued and dropped.
     */
    private void parseChatRoomAttachment(CustomAttachment parse) {
        if (parse.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING && parse.getSecond() == CustomAttachment.CUSTOM_NOTI_SUB_GAME_ATTACK) {
            MonsterAttackAttachment monsterAttackAttachment = (MonsterAttackAttachment) parse;
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                    .setEvent(65)
                    .setMonsterAttackReceiveInfo(monsterAttackAttachment.getMonsterAttackReceiveInfo()));
        }
    }

    /**
     * The shared list is cleared at once, before the request returns. On success each entry is
     * merged through refreshMonster, which posts an update and makes sure the timer runs. Empty or
     * null data leaves the list empty and posts nothing. Errors are only logged.
     */
    @Override
    public void getMonsterList(String roomId, String ticket) {
        monsterList.clear();
        api.getMonsterList(roomId, ticket)
                .compose(new BaseModel.Transformer())
                .subscribe(new Consumer<ServiceResult<List<MonsterProtocol.DataBean>>>() {
                    @Override
                    public void accept(ServiceResult<List<MonsterProtocol.DataBean>> listServiceResult) throws Exception {
                        List<MonsterProtocol.DataBean> data = listServiceResult.getData();
                        if (CollectionUtils.isEmpty(data)) {
                            return;
                        }
                        for (int i = 0; i < data.size(); i++) {
                            MonsterProtocol.DataBean dataBean = data.get(i);
                            // Only monsters due within 180 seconds are kept. An entry with 180 is
                            // merged; one with 181 is skipped.
                            if (dataBean.getBeforeAppearSeconds() <= 180) {
                                refreshMonster(dataBean);
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "getMonsterList", throwable);
                    }
                });
    }

    /**
     * Sends the room owner's uid as roomUid. Without a current room it returns an error Single and
     * sends no request.
     */
    @Override
    public Single<ServiceResult<MonsterInfo>> getRoomMonsterList() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new Throwable("房间信息为空"));
        }
        String ticket = AuthModel.get().getTicket();
        return api.getRoomMonsterList(roomInfo.getUid() + "", ticket).compose(new BaseModel.Transformer());
    }

    /**
     * Adds the current uid and ticket to the form fields. The caller supplies the monster id, room
     * uid and magic id.
     */
    @Override
    public Single<ServiceResult<MonsterAttackInfo>> attackMonster(String monsterId, String roomUid, String magicId) {
        String ticket = AuthModel.get().getTicket();
        long uid = AuthModel.get().getCurrentUid();
        return api.attackMonster(uid + "", monsterId, roomUid, magicId, ticket).compose(new BaseModel.Transformer());
    }

    @Override
    public Single<ServiceResult<MonsterHuntingResult>> getRoomMonsterHuntingResult(String monsterId) {
        String ticket = AuthModel.get().getTicket();
        return api.getRoomMonsterHuntingResult(monsterId, ticket).compose(new BaseModel.Transformer());
    }

    /**
     * Holds the model through a WeakReference, so a queued message does not keep the model
     * strongly reachable.
     */
    private static class UiHandler extends Handler {

        WeakReference<MonsterHuntingModel> mReference;

        UiHandler(MonsterHuntingModel model) {
            mReference = new WeakReference<>(model);
        }

        /**
         * Each pass removes and parses the head of the queue, then schedules the next pass only if
         * items remain, which ends the chain when the queue is empty. If the model has been
         * collected, the message is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            MonsterHuntingModel model = mReference.get();
            if (model != null) {
                super.handleMessage(msg);
                if (model.magicQueue.size() > 0) {
                    CustomAttachment remove = model.magicQueue.remove(0);
                    if (remove != null) {
                        model.parseChatRoomAttachment(remove);
                    }
                }
                if (model.magicQueue.size() > 0) {
                    sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }

    /**
     * Merges by monster id. A known id is replaced at the same index, so the order is kept, and a
     * new id is appended. Example: with ids [1, 2], an update for 2 gives [1, 2'] and one for 3
     * gives [1, 2, 3]. Every call posts the list and calls startCountTime, which does nothing
     * while a round is running.
     */
    private void refreshMonster(MonsterProtocol.DataBean dataBean) {
        boolean hasUpdate = false;
        for (int i = 0, size = monsterList.size(); i < size; i++) {
            MonsterProtocol.DataBean listedMonster = monsterList.get(i);
            if (listedMonster.getMonsterId() == dataBean.getMonsterId()) {
                hasUpdate = true;
                monsterList.set(i, dataBean);
                break;
            }
        }
        if (!hasUpdate) {
            monsterList.add(dataBean);
        }
        RxBus2.post(new MonsterUpdateEvent(monsterList));
        startCountTime();
    }

    /**
     * A round lasts 5*60*1000 = 300000 ms and ticks every 1000 ms, so it gives about 300
     * one-second decrements before onFinish.
     */
    private void startCountTime() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //更新
                    boolean notify = false;
                    for (int i = 0, size = monsterList.size(); i < size; i++) {
                        MonsterProtocol.DataBean dataBean = monsterList.get(i);
                        // Counts stop at zero. The list is reposted only when at least one count
                        // moved, so once every count is zero the ticks post nothing.
                        if (dataBean.getBeforeAppearSeconds() > 0) {
                            dataBean.setBeforeAppearSeconds(dataBean.getBeforeAppearSeconds() - 1);
                            notify = true;
                        }
                    }

                    if (notify) {
                        RxBus2.post(new MonsterUpdateEvent(monsterList));
                    }
                }

                @Override
                public void onFinish() {
                    // Cleared first so the startCountTime call below sees null and builds a new
                    // timer. Example: a monster at 400 s still has about 100 s left after one
                    // round, so a second round starts.
                    countDownTimer = null;
                    boolean needCountDownNextRound = false;
                    for (int i = 0, size = monsterList.size(); i < size; i++) {
                        MonsterProtocol.DataBean dataBean = monsterList.get(i);
                        if (dataBean.getBeforeAppearSeconds() > 0) {
                            needCountDownNextRound = true;
                        }
                    }
                    if (needCountDownNextRound) {
                        startCountTime();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * 全局广播消息的接收处理
     */
    private void registerMonsterBroadcastMessage() {
        // The true flag registers the observer. The content must be JSON with a non-empty "body"
        // string; parse errors are swallowed and the message is dropped.
        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(new Observer<BroadcastMessage>() {
            @Override
            public void onEvent(BroadcastMessage broadcastMessage) {
                if (broadcastMessage != null) {
                    String content = broadcastMessage.getContent();
                    Logger.i("全局广播:" + content);
                    if (TextUtils.isEmpty(content)) return;

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSON.parseObject(content);
                    } catch (Exception ignored) {
                    }
                    if (jsonObject == null || !jsonObject.containsKey("body")) {
                        return;
                    }
                    String body = jsonObject.getString("body");
                    if (TextUtils.isEmpty(body)) return;
                    onReceivedNimBroadcastMessage(body);
                }
            }
        }, true);
    }

    /**
     * The body is first parsed as a BaseProtocol only to read its first and second codes; if
     * parsing fails, nothing happens. Each handled case then parses the body again into its own
     * typed class.
     */
    private void onReceivedNimBroadcastMessage(String body) {
        LogUtil.e("mylog", "广播" + body);
        // 解析内容
        BaseProtocol msg = null;
        try {
            msg = JSON.parseObject(body, BaseProtocol.class);
        } catch (Exception ignored) {
        }
        if (msg != null) {
            switch (msg.getFirst()) {
                case 17://打妖
                    switch (msg.getSecond()) {
                        case 171://打妖推送开始
                            // Re-parses the same body as a MonsterProtocol to get typed monster
                            // data.
                            MonsterProtocol monsterProtocol = JSON.parseObject(body, MonsterProtocol.class);
                            MonsterProtocol.DataBean dataBean = monsterProtocol.getData();
                            refreshMonster(dataBean);

                            // Sends a statistics log event with the current uid and the monster's
                            // id, status and seconds before appearing.
                            StatisticManager.Instance()
                                    .sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_BUSINESS_LOG, LogProtocol.Event.EVENT_MONSTER_WILL_APPEAR)
                                            .append(LogProtocol.CommonKey.KEY_UID.getName(), String.valueOf(AuthModel.get().getCurrentUid()))
                                            .append("monsterId", String.valueOf(dataBean.getMonsterId()))
                                            .append("monsterStatus", String.valueOf(dataBean.getMonsterStatus()))
                                            .append("beforeAppearSeconds", String.valueOf(dataBean.getBeforeAppearSeconds())));
                            break;
                        case 172://妖状态推送
                            monsterProtocol = JSON.parseObject(body, MonsterProtocol.class);
                            dataBean = monsterProtocol.getData();
                            Log.e(TAG, String.format("hotFragment: first: %s, second: %s", String.valueOf(msg.getFirst()), String.valueOf(msg.getSecond())));
                            Log.e(TAG, String.format("hotFragment: status: %s, notifyMessage: %s", dataBean.getMonsterStatus(), dataBean.getNotifyMessage()));
                            // Only status 4 changes the list here; other statuses are logged and
                            // ignored.
                            switch (dataBean.getMonsterStatus()) {
                                case 4:
                                    refreshMonster(dataBean);

                                    //10秒后从列表里移除
                                    Single.just(dataBean)
                                            .delay(10, TimeUnit.SECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<MonsterProtocol.DataBean>() {
                                                @Override
                                                public void accept(MonsterProtocol.DataBean dataBean) throws Exception {
                                                    // Runs on the main thread after the delay and
                                                    // matches by id at that moment. If the monster was
                                                    // already removed, for example by a list request
                                                    // that cleared the list, nothing is removed and no
                                                    // event is posted. It stops at the first match, so
                                                    // removing by index does not skip elements.
                                                    for (int i = 0, size = monsterList.size(); i < size; i++) {
                                                        MonsterProtocol.DataBean listedMonster = monsterList.get(i);
                                                        if (listedMonster.getMonsterId() == dataBean.getMonsterId()) {
                                                            monsterList.remove(i);
                                                            RxBus2.post(new MonsterUpdateEvent(monsterList));
                                                            break;
                                                        }
                                                    }
                                                }
                                            });
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 173://打妖结果推送
                            // The data field is written back to JSON text and parsed again to get
                            // a typed MonsterHuntingResult.
                            MonsterHuntingResult monsterHuntingResult = JSON.parseObject(JSON.toJSONString(msg.getData()), MonsterHuntingResult.class);
                            Log.e(TAG, String.format("hotFragment: first: %s, second: %s", String.valueOf(msg.getFirst()), String.valueOf(msg.getSecond())));
                            // A result without a monster is only logged; only monster status 3
                            // merges it and schedules its removal 30 seconds later.
                            if (monsterHuntingResult.getMonster() != null) {
                                Log.e(TAG, String.format("hotFragment: status: %s, notifyMessage: %s", monsterHuntingResult.getMonster().getMonsterStatus(), monsterHuntingResult.getMonster().getNotifyMessage()));
                                switch (monsterHuntingResult.getMonster().getMonsterStatus()) {
                                    case 3:
                                        refreshMonster(monsterHuntingResult.getMonster());

                                        //30秒后从列表里移除
                                        Single.just(monsterHuntingResult.getMonster())
                                                .delay(30, TimeUnit.SECONDS)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Consumer<MonsterProtocol.DataBean>() {
                                                    @Override
                                                    public void accept(MonsterProtocol.DataBean dataBean) throws Exception {
                                                        // Same id-matched delayed removal as the 10-second
                                                        // case, with the same no-op when the monster is
                                                        // already gone.
                                                        for (int i = 0, size = monsterList.size(); i < size; i++) {
                                                            MonsterProtocol.DataBean listedMonster = monsterList.get(i);
                                                            if (listedMonster.getMonsterId() == dataBean.getMonsterId()) {
                                                                monsterList.remove(i);
                                                                RxBus2.post(new MonsterUpdateEvent(monsterList));
                                                                break;
                                                            }
                                                        }
                                                    }
                                                });
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Retrofit endpoints; each passes the login ticket as a query parameter or a form field.
     */
    private interface Api {
        /**
         * 获取妖列表
         */
        @GET("/v1/monster/ongoing")
        Single<ServiceResult<MonsterInfo>> getRoomMonsterList(@Query("roomUid") String roomUid, @Query("ticket") String ticket);

        /**
         * 按妖id查询妖信息
         */
        @GET("/v1/monster/query")
        Single<ServiceResult<MonsterInfo>> queryMonstersInfo(@Query("monsterIds") String[] monsterIds, @Query("ticket") String ticket);

        /**
         * 获取妖捕猎结果
         */
        @GET("/v1/monster/draw/result")
        Single<ServiceResult<MonsterHuntingResult>> getRoomMonsterHuntingResult(@Query("monsterId") String monsterId,
                                                                           @Query("ticket") String ticket);

        /**
         * 打妖
         */
        @POST("/v1/monster/attack")
        @FormUrlEncoded
        Single<ServiceResult<MonsterAttackInfo>> attackMonster(@Field("uid") String uid, @Field("monsterId") String monsterId,
                                                          @Field("roomUid") String roomUid, @Field("magicId") String magicId,
                                                          @Field("ticket") String ticket);

        /**
         * Returns the room's monsters as a plain DataBean list; getMonsterList filters it by time
         * to appearance.
         */
        @GET("v1/monster/list")
        Single<ServiceResult<List<MonsterProtocol.DataBean>>> getMonsterList(@Query("roomId") String roomId, @Query("ticket") String ticket);
    }

}
