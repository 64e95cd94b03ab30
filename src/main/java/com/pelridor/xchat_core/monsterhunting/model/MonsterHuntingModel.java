/*
 * Drives the monster-hunting feature of a chat room: it wraps the monster HTTP endpoints, sends
 * attack magic as custom chat-room messages and keeps one shared list of upcoming monsters. Two
 * sources feed that list: a room fetch in getMonsterList and global IM broadcasts parsed in
 * onReceivedNimBroadcastMessage. Every change goes through refreshMonster or a removal consumer,
 * and each posts a MonsterUpdateEvent. refreshMonster also starts a shared one-second countdown
 * that lowers each monster's seconds before appearing. Sent attack messages are queued and passed
 * to the room event stream one at a time, 150 ms apart, by a handler that holds the model weakly.
 */
package com.pelridor.xchat_core.monsterhunting.model;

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
import com.orhanobut.logger.f;
import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.erban.libcommon.rxbus.RxBusHelper;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.BaseProtocol;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.im.custom.bean.MonsterAttackAttachment;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.manager.BaseMvpModel;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterAttackInfo;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterHuntingResult;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterInfo;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterProtocol;
import com.pelridor.xchat_core.monsterhunting.rxevent.MonsterUpdateEvent;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_core.statistic.LogFactory;
import com.pelridor.xchat_core.statistic.StatisticManager;
import com.pelridor.xchat_core.statistic.protocol.LogProtocol;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.y;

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

public class MonsterHuntingModel extends BaseMvpModel {
    /**
     * get() fills this lazily. The constructor is public too, so other instances can exist, each
     * with its own handler, Api and broadcast observer.
     */
    public static MonsterHuntingModel instance;
    private static final String TAG = MonsterHuntingModel.class.getSimpleName();
    /**
     * The field is static, so at most one countdown runs for all instances. startCountTime builds
     * a timer only while this is null, and onFinish resets it to null.
     */
    private static volatile CountDownTimer countDownTimer;

    /**
     * One static list is shared by every instance and by the timer. refreshMonster matches entries
     * by monster id, so a monster appears there at most once. monsterList itself is passed to each
     * MonsterUpdateEvent.
     */
    private static final List<MonsterProtocol.DataBean> monsterList = new LinkedList<>();

    public static MonsterHuntingModel get() {
        if (instance == null) {
            synchronized (MonsterHuntingModel.class) {
                if (instance == null) {
                    instance = new MonsterHuntingModel();
                }
            }
        }
        return instance;
    }

    private Api api;

    private UiHandler handler;

    /**
     * Building the model also subscribes to IM broadcasts. The no-argument Handler constructor
     * binds to the Looper of the calling thread, so the first get() must come from a thread that
     * has one.
     */
    public MonsterHuntingModel() {
        this.handler = new UiHandler(this);
        this.api = ApiFactory.create(Api.class);
        registerMonsterBroadcastMessage();
    }

    /**
     * Each call carries the login ticket. The list path has no leading slash, so Retrofit resolves
     * it relative to the base URL path, while the other paths resolve from the host root.
     */
    interface Api {

        /**
         * 获取进入的房间的妖怪列表
         */
        @GET("v1/monster/list")
        y<ServiceResult<List<MonsterProtocol.DataBean>>> getMonsterList(
                @Query("roomId") String roomId,
                @Query("ticket") String ticket
        );

        /**
         * 查询妖怪列表
         */
        @GET("/v1/monster/query")
        y<ServiceResult<MonsterInfo>> queryMonstersInfo(
                @Query("monsterIds") String[] monsterIds,
                @Query("ticket") String ticket
        );

        @GET("/v1/monster/ongoing")
        y<ServiceResult<MonsterInfo>> getRoomMonsterList(
                @Query("roomUid") String roomUid,
                @Query("ticket") String ticket);

        @GET("/v1/monster/draw/result")
        y<ServiceResult<MonsterHuntingResult>> getRoomMonsterHuntingResult(
                @Query("monsterId") String monsterId,
                @Query("ticket") String ticket
        );


        /**
         * The attack goes out as a form-encoded POST body rather than as query parameters.
         */
        @FormUrlEncoded
        @POST("/v1/monster/attack")
        y<ServiceResult<MonsterAttackInfo>> attackMonster(
                @Field("uid") String uid,
                @Field("monsterId") String monsterId,
                @Field("roomUid") String roomUid,
                @Field("magicId") String magicId,
                @Field("ticket") String ticket
        );

    }

    /**
     * 房间内打怪
     */
    public y<ServiceResult<MonsterAttackInfo>> attackMonster(String monsterId, String roomUid, String magicId) {
        // The caller supplies only the monster, room and magic ids. The user id and ticket are
        // read from the auth core on each call, and the uid is sent as its decimal string.
        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        return api.attackMonster(String.valueOf(uid), monsterId, roomUid, magicId, ticket).a(new BaseMvpModel.Transformer<>());
    }

    /**
     * 获取房间内的妖怪信息
     */
    public y<ServiceResult<MonsterInfo>> getRoomMonsterList() {
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // With no current room, no request is made; the return value is built by y.a from a
        // Throwable instead.
        if (currentRoomInfo == null) {
            return y.a(new Throwable("房间信息为空"));
        }
        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        return api.getRoomMonsterList(String.valueOf(currentRoomInfo.getUid()), ticket).a(new BaseMvpModel.Transformer<>());
    }


    /**
     * 查询打怪的结果
     */
    public y<ServiceResult<MonsterHuntingResult>> getRoomMonsterHuntingResult(String monsterId) {
        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        return api.getRoomMonsterHuntingResult(monsterId, ticket)
                .a(new BaseMvpModel.Transformer<>());
    }

    /**
     * 聊天室发送魔法的处理
     */
    public y<ChatRoomMessage> sendMonsterHuntingMagicMessage(MonsterAttackInfo monsterAttackInfo) {
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        y<ChatRoomMessage> observable;
        // Both the room and the attack info are needed. If either is null, no chat message is
        // built and the Throwable path is taken.
        if (currentRoomInfo == null || monsterAttackInfo == null) {
            observable = y.a(new Throwable("房间信息或者收到魔法为空"));
        } else {
            long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            MonsterAttackAttachment attachment = new MonsterAttackAttachment();
            attachment.setUid(String.valueOf(uid));
            attachment.setMonsterAttackInfo(monsterAttackInfo);
            // The chat room is addressed by its room id, not by the room uid the HTTP calls use;
            // the empty-string concatenation turns that id into text.
            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage("" + currentRoomInfo.getRoomId(), attachment);
            observable = IMNetEaseManager.get().sendChatRoomMessage(chatRoomMessage, false);
        }
        return observable;
    }


    // 消息队列
    private List<CustomAttachment> magicQueue = new ArrayList<>();

    /**
     * Queues a sent message for spaced dispatch, but only custom messages whose attachment has
     * first value 17. The handler is scheduled only when the queue goes from empty to one item,
     * because while items remain the handler reschedules itself. For example, three sends in a row
     * schedule one message at 150 ms, and the handler then runs at 150, 300 and 450 ms, removing
     * one item each time.
     */
    public void onSendMonsterAttackMessageSuccess(ChatRoomMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment attachment = (CustomAttachment) message.getAttachment();
            if (attachment.getFirst() == 17) {
                magicQueue.add(attachment);
                if (magicQueue.size() == 1) {
                    handler.sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }

    /**
     * Only an attachment with first 17 and second 174 produces an event; any other attachment is
     * dequeued and dropped. The cast relies on second-174 attachments being
     * MonsterAttackAttachment.
     */
    private void parseChatRoomAttachment(CustomAttachment attachment) {
        if (attachment.getFirst() == 17) {
            switch (attachment.getSecond()) {
                case 174: {
                    MonsterAttackAttachment monsterAttackAttachment = (MonsterAttackAttachment) attachment;
                    // Emits a RoomEvent with event code 65, carrying the received attack info, on
                    // the shared chat-room event observable.
                    IMNetEaseManager.get().getChatRoomEventObservable()
                            .onNext(new RoomEvent()
                                    .setEvent(65)
                                    .setMonsterAttackReceiveInfo(monsterAttackAttachment.getMonsterAttackReceiveInfo()));
                }
                break;
            }
        }
    }


    /**
     * The model is held through a WeakReference, so queued delayed messages do not keep it
     * reachable. Once the model has been collected, messages are ignored and the chain of
     * reschedules stops.
     */
    private static class UiHandler extends Handler {

        WeakReference<MonsterHuntingModel> mReference;

        UiHandler(MonsterHuntingModel model) {
            mReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            MonsterHuntingModel model = mReference.get();
            if (model != null) {
                super.handleMessage(msg);
                if (model.magicQueue.size() > 0) {
                    CustomAttachment attachment = model.magicQueue.remove(0);
                    if (attachment != null) {
                        model.parseChatRoomAttachment(attachment);
                    }
                }

                // Rescheduling while items remain keeps a message pending whenever the queue is
                // non-empty, which matches the empty-to-one check in
                // onSendMonsterAttackMessageSuccess.
                if (model.magicQueue.size() > 0) {
                    sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }


    /**
     * Fills the shared list with a room's monsters. The list is cleared before the request, so on
     * failure nothing refills it from here and only the error is logged. Only entries due within 3
     * minutes are kept: given entries at 120 and 240 seconds, only the 120 one reaches
     * refreshMonster, which posts an update and ensures the countdown for each entry it keeps.
     */
    public void getMonsterList(String roomId, String ticket) {
        monsterList.clear();
        api.getMonsterList(roomId, ticket)
                .a(new BaseMvpModel.Transformer<>())
                .a(new Consumer<ServiceResult<List<MonsterProtocol.DataBean>>>() {
                    @Override
                    public void accept(ServiceResult<List<MonsterProtocol.DataBean>> result) throws Exception {
                        List<MonsterProtocol.DataBean> data = result.getData();
                        if (!CollectionUtils.isEmpty(data)) {
                            for (int i = 0; i < data.size(); i++) {
                                MonsterProtocol.DataBean bean = data.get(i);
                                // 小于3分钟才显示
                                if (bean.getBeforeAppearSeconds() <= 3 * 60) {
                                    refreshMonster(bean);
                                }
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
     * 刷新房间的妖怪
     */
    private void refreshMonster(MonsterProtocol.DataBean bean) {
        // Upserts one monster by id. An existing entry is replaced in place, keeping its position
        // but taking the new bean's countdown value; otherwise the bean is appended. Every call
        // posts the whole list and ensures the countdown runs, even when nothing else changed.
        boolean exist = false;
        for (int i = 0; i < monsterList.size(); i++) {
            if (monsterList.get(i).getMonsterId() == bean.getMonsterId()) {
                exist = true;
                monsterList.set(i, bean);
                break;
            }
        }
        if (!exist) {
            monsterList.add(bean);
        }
        RxBusHelper.post(new MonsterUpdateEvent(monsterList));
        startCountTime();
    }


    /**
     * 定时开始
     */
    private void startCountTime() {
        // A call while the timer runs does nothing, and entries added later are counted down by
        // the running timer. Each round lasts 5 minutes and ticks once a second.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    boolean refresh = false;
                    for (int i = 0; i < monsterList.size(); i++) {
                        MonsterProtocol.DataBean dataBean = monsterList.get(i);
                        // Each tick lowers every positive beforeAppearSeconds by one, never going
                        // below zero. An update is posted only if at least one value changed, so
                        // the timer stops posting once all monsters have reached zero.
                        if (dataBean.getBeforeAppearSeconds() > 0) {
                            refresh = true;
                            dataBean.setBeforeAppearSeconds(dataBean.getBeforeAppearSeconds() - 1);
                        }
                    }
                    if (refresh) {
                        RxBusHelper.post(new MonsterUpdateEvent(monsterList));
                    }
                }

                @Override
                public void onFinish() {
                    // The field is cleared first so that the startCountTime call below builds a
                    // new timer instead of returning at its null check.
                    countDownTimer = null;
                    boolean noMonster = true;
                    for (int i = 0; i < monsterList.size(); i++) {
                        MonsterProtocol.DataBean dataBean = monsterList.get(i);
                        if (dataBean.getBeforeAppearSeconds() > 0) {
                            noMonster = false;
                        }
                    }
                    // A new 5-minute round starts only if some monster still has seconds left. For
                    // example, a broadcast monster at 400 seconds has 100 left after the first
                    // round, so a second round runs; one at 180 reaches zero within the first
                    // round, and no second round starts.
                    if (!noMonster) {
                        startCountTime();
                    }
                }
            };
            countDownTimer.start();
        }
    }


    /**
     * Subscribes to global IM broadcast messages. The content must be a JSON object with a
     * non-empty string under "body", and that body string is then parsed again as the protocol
     * payload.
     */
    private void registerMonsterBroadcastMessage() {
        NIMSDK.getMsgServiceObserve().observeBroadcastMessage(new Observer<BroadcastMessage>() {
            @Override
            public void onEvent(BroadcastMessage message) {
                if (message != null) {
                    String content = message.getContent();
                    f.c("全局广播:" + content);
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject messageJson = null;
                        // Content that is not valid JSON leaves messageJson null, and the
                        // broadcast is dropped without logging.
                        try {
                            messageJson = JSON.parseObject(content);
                        } catch (Exception e) {
                        }
                        if (messageJson != null) {
                            if (messageJson.containsKey("body")) {
                                String body = messageJson.getString("body");
                                if (!TextUtils.isEmpty(body)) {
                                    onReceivedNimBroadcastMessage(body);
                                }
                            }
                        }
                    }
                }
            }
        }, true);
    }


    /**
     * 接收打怪信息
     */
    private void onReceivedNimBroadcastMessage(String content) {
        LogUtil.e("mylog", "广播" + content);

        // The body is parsed twice: first as BaseProtocol to read first and second, then as the
        // concrete type chosen by second. Unparsable bodies and any first other than 17 are
        // ignored.
        BaseProtocol protocol = null;
        try {
            protocol = JSON.parseObject(content, BaseProtocol.class);
        } catch (Exception e) {
        }
        if (protocol == null) {
            return;
        }
        if (protocol.getFirst() != 17) {
            return;
        }
        switch (protocol.getSecond()) {
            case 171: {
                MonsterProtocol monsterProtocol = JSON.parseObject(content, MonsterProtocol.class);
                MonsterProtocol.DataBean bean = monsterProtocol.getData();
                refreshMonster(bean);
                // Logs the current uid and the monster's id, status and seconds before appearing.
                // Case 171 skips the 3-minute filter in getMonsterList, so longer countdowns can
                // enter the list here.
                StatisticManager.Instance().sendAliyunLog(LogFactory.create(
                        LogProtocol.LogLevel.LEVEL_VERBOSE,
                        LogProtocol.Topic.TOPIC_BUSINESS_LOG,
                        LogProtocol.Event.EVENT_MONSTER_WILL_APPEAR)
                        .append(LogProtocol.CommonKey.KEY_UID.getName(), String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                        .append("monsterId", String.valueOf(bean.getMonsterId()))
                        .append("monsterStatus", String.valueOf(bean.getMonsterStatus()))
                        .append("beforeAppearSeconds", String.valueOf(bean.getBeforeAppearSeconds())));
            }
            break;
            case 172: {
                MonsterProtocol monsterProtocol = JSON.parseObject(content, MonsterProtocol.class);
                MonsterProtocol.DataBean bean = monsterProtocol.getData();
                Log.e(TAG, String.format("hotFragment: first: %s, second: %s", String.valueOf(protocol.getFirst()), String.valueOf(protocol.getSecond())));
                Log.e(TAG, String.format("hotFragment: status: %s, notifyMessage: %s", bean.getMonsterStatus(), bean.getNotifyMessage()));
                // Only monster status 4 changes the list; other statuses are just logged.
                switch (bean.getMonsterStatus()) {
                    case 4: {
                        refreshMonster(bean);
                        // The bean is upserted now, and a chain given 10 seconds and the Android
                        // main-thread scheduler runs the removal consumer below.
                        y.a(bean)
                                .b(10L, TimeUnit.SECONDS)
                                .a(AndroidSchedulers.mainThread())
                                .d(new Consumer<MonsterProtocol.DataBean>() {
                                    @Override
                                    public void accept(MonsterProtocol.DataBean bean) throws Exception {
                                        // Removes the first entry with the same monster id. An
                                        // update is posted only if such an entry was found, so
                                        // nothing is posted when the entry is already gone, for
                                        // example after getMonsterList cleared the list.
                                        boolean refresh = false;
                                        for (int i = 0; i < monsterList.size(); i++) {
                                            if (monsterList.get(i).getMonsterId() == bean.getMonsterId()) {
                                                refresh = true;
                                                monsterList.remove(i);
                                                break;
                                            }
                                        }
                                        if (refresh) {
                                            RxBusHelper.post(new MonsterUpdateEvent(monsterList));
                                        }
                                    }
                                });
                    }
                    break;
                }
            }
            break;
            case 173: {
                // Whatever object protocol.getData() returns is turned into MonsterHuntingResult
                // by writing it to JSON text and reading it back.
                MonsterHuntingResult monsterHuntingResult = JSON.parseObject(JSON.toJSONString(protocol.getData()), MonsterHuntingResult.class);
                Log.e(TAG, String.format("hotFragment: first: %s, second: %s", String.valueOf(protocol.getFirst()), String.valueOf(protocol.getSecond())));
                if (monsterHuntingResult.getMonster() != null) {
                    Log.e(TAG, String.format("hotFragment: status: %s, notifyMessage: %s", monsterHuntingResult.getMonster().getMonsterStatus(), monsterHuntingResult.getMonster().getNotifyMessage()));
                    // A result with no monster is only logged. With a monster, only status 3 is
                    // handled: the same way as status 4 in case 172, but with 30 seconds given to
                    // the removal chain.
                    switch (monsterHuntingResult.getMonster().getMonsterStatus()) {
                        case 3: {
                            refreshMonster(monsterHuntingResult.getMonster());
                            y.a(monsterHuntingResult.getMonster())
                                    .b(30L, TimeUnit.SECONDS)
                                    .a(AndroidSchedulers.mainThread())
                                    .d(new Consumer<MonsterProtocol.DataBean>() {
                                        @Override
                                        public void accept(MonsterProtocol.DataBean bean) throws Exception {
                                            boolean refresh = false;
                                            for (int i = 0; i < monsterList.size(); i++) {
                                                if (monsterList.get(i).getMonsterId() == bean.getMonsterId()) {
                                                    refresh = true;
                                                    monsterList.remove(i);
                                                    break;
                                                }
                                            }
                                            if (refresh) {
                                                RxBusHelper.post(new MonsterUpdateEvent(monsterList));
                                            }
                                        }
                                    });
                        }
                        break;
                    }
                }
            }
            break;
        }
    }
}
