/*
 * Connects the NetEase IM SDK to the app's shared voice-room state as a process-wide singleton.
 * The constructor registers observers for chat-room messages, kick-outs, chat-room online status,
 * peer messages and a message filter, so all listening begins on the first get() call. Incoming
 * chat-room messages are dropped if they belong to another room, then sorted by notification type
 * or by the custom attachment's first/second header. They are applied to AvRoomDataManager's mic
 * queue, member list, admin list and current RoomInfo, and re-emitted as numbered RoomEvents on
 * roomProcessor or as public-screen messages on msgProcessor. Outgoing calls wrap SDK callbacks in
 * RxJava Singles observed on the main thread, and sendChatRoomMessage stamps each message with the
 * cached member extensions. A 60-second Handler loop, restarted by joinAvRoom, reports room
 * presence to the statistics service.
 */
package com.dratavan.xchat_android_core.manager;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.Entry;
import com.netease.nimlib.sdk.util.api.RequestResult;
import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.exception.ErrorThrowable;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;
import com.dratavan.xchat_android_core.family.event.FamilyMineEvent;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.im.custom.bean.CarAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingFamilyAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingRoomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingTeamAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyTipsAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAllMicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterAttackAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterAwardAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterHuntingResultAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MonsterStatusAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MultiGiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MusicInfoAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.NobleAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomInfoAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomTipAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RouterType;
import com.dratavan.xchat_android_core.im.custom.bean.SysMsgAttachment;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.dratavan.xchat_android_core.magic.MagicModel;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterEvent;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterProtocol;
import com.dratavan.xchat_android_core.msg.sys.ErbanSysMsgInfo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.room.auction.bean.AuctionInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.event.KtvEvent;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.share.bean.InAppSharingFamilyInfo;
import com.dratavan.xchat_android_core.share.bean.InAppSharingRoomInfo;
import com.dratavan.xchat_android_core.share.bean.InAppSharingTeamInfo;
import com.dratavan.xchat_android_core.share.bean.SessionType;
import com.dratavan.xchat_android_core.statistic.LogFactory;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;
import com.dratavan.xchat_android_library.rxbus.RxBus;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.NetworkUtils;
import com.dratavan.xchat_android_library.utils.NumberUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.log.LogHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

/**
 * 云信管理器
 */
public final class IMNetEaseManager {

    private static final String TAG = "IMNetEaseManager";
    /**
     * Used for the room-entry report in joinAvRoom and the quit request after a kick; it is
     * assigned at the end of the constructor, after the SDK observers are already registered.
     */
    private final AvRoomModel model;
    /**
     * Snapshot of this user's mic slot, taken on UNLOGIN or NET_BROKEN while the user is on mic
     * and replayed as event 36 when the room reaches LOGINED; this class writes it but never
     * resets it, so each later LOGINED re-sends the most recent snapshot.
     */
    public RoomQueueInfo mCacheRoomQueueInfo; // 掉线、断网缓存自己的抱大麦信息
    /**
     * Stream of messages meant for the public screen, fed by addMessages and
     * addCloseScreenMessages; created lazily and hot, so a subscriber only sees messages emitted
     * after it subscribes.
     */
    private PublishSubject<ChatRoomMessage> msgProcessor;
    /**
     * Stream of numbered RoomEvents that nearly every notice method and postRoomEvent emit into;
     * created lazily on first access.
     */
    private PublishProcessor<RoomEvent> roomProcessor;
    /**
     * Created on demand for other classes; nothing in this class emits into it.
     */
    private PublishProcessor<RelationShipEvent> relationShipProcessor;
    /**
     * Created on demand for other classes; nothing in this class emits into it.
     */
    private PublishProcessor<MonsterEvent> monsterEventPublishProcessor;
    /**
     * Built with Handler's default constructor, so it binds to the Looper of whichever thread
     * first calls get(); the statistics ticks run on that thread.
     */
    private MessageHandler handler = new MessageHandler();

    /**
     * Lazy holder idiom: the JVM initializes Helper once, on the first call, so the constructor
     * and all of its SDK registrations run exactly once and thread-safely.
     */
    public static IMNetEaseManager get() {
        return Helper.INSTANCE;
    }

    private IMNetEaseManager() {
        // Each registration passes true to the SDK observe call, and this class has no matching
        // unregister, so the observers stay active for the life of the process.
        registerInComingRoomMessage(); //注册消息监听
        registerKickoutEvent(); //注册踢人事件
        registerOnlineStatusChange(); //注册网络状态
        registerServerMessage();//注册全服消息
        registerMessageFilter();//初始化消息过滤器
        model = new AvRoomModel();
    }

    /**
     * Installs a global filter on ordinary IM messages. A lucky-money "received" tip is dropped
     * when the current user is neither its receiver nor its sender, so users only see claim
     * notices for packets they sent or received. Every other message passes through.
     */
    private void registerMessageFilter() {
        NIMClient.getService(MsgService.class)
                .registerIMMessageFilter(imMessage -> {
                    if (imMessage.getMsgType() == MsgTypeEnum.custom) {
                        // Any custom-type message is cast to CustomAttachment, so this filter
                        // relies on every custom attachment in the app extending that class.
                        CustomAttachment customAttachment = (CustomAttachment) imMessage.getAttachment();
                        int second = customAttachment.getSecond();
                        int first = customAttachment.getFirst();
                        switch (first) {
                            case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_LUCKY_MONEY:
                                switch (second) {
                                    case CustomAttachment.CUSTOM_MSG_SUB_TYPE_RECEIVE_LUCKY_MONEY:
                                        LuckyMoneyInfo luckyMoneyInfo = ((LuckyMoneyTipsAttachment) imMessage.getAttachment()).getLuckyMoneyInfo();
                                        // Comparison is by string form; example: current uid 100,
                                        // receiver 200, sender 300 gives true and the tip is
                                        // hidden, while sender 100 gives false and it is kept.
                                        String currentUid = String.valueOf(AuthModel.get().getCurrentUid());
                                        if (!Objects.equals(currentUid, String.valueOf(luckyMoneyInfo.getReceiveUid()))
                                                && !Objects.equals(currentUid, String.valueOf(luckyMoneyInfo.getSenderUid()))) {
                                            Log.e(TAG, "registerMessageFilter: ");
                                            return true;
                                        }

                                        break;
                                }
                                break;
                        }
                    }
                    return false; //返回true，表示过滤该消息，不往下传递
                });
    }


    /**
     * Observes peer and team messages, not chat-room ones, after IMMessageManager's filtering, and
     * reacts to a few attachment kinds with side effects only; nothing here is put on screen. The
     * trailing true registers the observer.
     */
    private void registerServerMessage() {
        //注册广播消息的观察者
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(((imMessages) -> {

                    // The label lets the noble branch jump to the next message from inside nested
                    // ifs; the plain continue in the award branch behaves the same way because
                    // there is only one loop.
                    messages:
                    for (IMMessage imMessage : IMMessageManager.filterMessage(imMessages)) {
                        MsgAttachment msgAttachment = imMessage.getAttachment();
                        //处理贵族的消息
                        if (msgAttachment instanceof NobleAttachment) {
                            // Noble attachments carrying a different header are skipped.
                            if (((NobleAttachment) msgAttachment).getFirst() != CustomAttachment.CUSTOM_MESS_HEAD_NOBLE) {
                                continue messages;
                            }
                            int second = ((NobleAttachment) msgAttachment).getSecond();
                            // Opening or expiry of a noble rank changes the role data stored on
                            // this user's chat-room member, so it is re-pushed, but only while the
                            // user is in a room with a non-zero id.
                            if (second == CustomAttachment.CUSTOM_MESS_SUB_OPENNOBLE || second == CustomAttachment.CUSTOM_MESS_SUB_HADEXPIRE) {
                                RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                                if (currentRoomInfo == null || currentRoomInfo.getRoomId() == 0) {
                                    continue messages;
                                }
                                this.updateMyRoomRole();
                            }
                        } else if (msgAttachment instanceof CarAttachment) {
                            if (((CarAttachment) msgAttachment).getFirst() == CustomAttachment.CUSTOM_MESS_HEAD_CAR
                                    && ((CarAttachment) msgAttachment).getSecond() == CustomAttachment.CUSTOM_MESS_SUB_CAR_ENTER_ROOM) {
                            }
                            //处理系统消息
                        } else if (msgAttachment instanceof SysMsgAttachment) {
                            //收到系统消息之后
                            //  发送系统消息刷新我的家族
                            ErbanSysMsgInfo erbanSysMsgInfo = ((SysMsgAttachment) msgAttachment).getErbanSysMsgInfo();
                            // Both familyId and actionType must be present; actionType goes
                            // through NumberUtils.parseInteger and becomes the FamilyMineEvent
                            // type posted on RxBus.
                            Map<String, String> params = erbanSysMsgInfo.getParams();
                            if (params != null && params.get("familyId") != null && params.get("actionType") != null) {
                                RxBus.get().post(new FamilyMineEvent().setFamilyId(String.valueOf(params.get("familyId")))
                                        .setType(NumberUtils.parseInteger(params.get("actionType")).intValue()));
                            }
                        } else if (msgAttachment instanceof MonsterAwardAttachment) {
                            //装扮类的奖励，需要重新检查我的装扮
                            MonsterAwardAttachment awardAttachment = (MonsterAwardAttachment) msgAttachment;
                            // Only car and decoration rewards are acted on; for those the
                            // IS_CHECK_MY_DECORATION preference is written as false.
                            if (awardAttachment.routerType != RouterType.CAR
                                    && awardAttachment.routerType != RouterType.DECORATION) {
                                continue;
                            }
                            SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", false);
                        }


                    }
                }), true);
    }

    /**
     * Re-fetches the current user's info, merges noble, level and headwear maps plus the new-user
     * flag into one role map, and pushes it as this user's chat-room member extension. The room id
     * is read when the inner Single runs, not when this method is called. Failures, such as a null
     * user or not being in a room, are only logged.
     */
    private void updateMyRoomRole() {
        long currentUid = AuthModel.get().getCurrentUid();
        // A uid of 0 or less means no logged-in user, so there is nothing to push.
        if (currentUid <= 0) {
            return;
        }
        UserModel.get().getUserInfo(currentUid, true)
                .flatMap(chainInfo -> chainInfo == null ? Single.error(new Exception("获取用户的信息字段为空"))
                        : Single.create((SingleOnSubscribe<Object>) emitter -> {
                    RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    if (currentRoomInfo != null && currentRoomInfo.getRoomId() != 0) {
                        long roomId = currentRoomInfo.getRoomId();
                        // roleMap starts null; each toMap call receives the map built so far and
                        // its return value replaces it, so the three sources accumulate into a
                        // single map.
                        Map<String, Object> roleMap = null;
                        NobleInfo nobleInfo = chainInfo.getNobleInfo();
                        UserLevelVo userLevelVo = chainInfo.getUserLevelVo();
                        HeadWearInfo userHeadwear = chainInfo.getUserHeadwear();
                        ChatRoomMemberUpdate updateInfo = new ChatRoomMemberUpdate();
                        // Extension shape is { "<uid>": { role fields..., IS_NEW_USER: flag } },
                        // the same per-account nesting that sendChatRoomMessage later reads with
                        // getExtension().get(account).
                        Map<String, Object> extension = new HashMap<>(1);
                        Map<String, Object> myExtension = new HashMap<>();
                        myExtension.put(UserInfo.IS_NEW_USER, chainInfo.isNewUser());
                        if (nobleInfo != null) {
                            roleMap = nobleInfo.toMap(roleMap);
                        }
                        if (userLevelVo != null) {
                            roleMap = userLevelVo.toMap(roleMap);
                        }
                        if (userHeadwear != null) {
                            roleMap = userHeadwear.toMap(roleMap);
                        }
                        if (roleMap == null) {
                            roleMap = new HashMap<>();
                        }
                        // IS_NEW_USER is always added, so the map is never empty here and is
                        // always stored under the uid key.
                        roleMap.putAll(myExtension);
                        if (roleMap != null && roleMap.size() > 0) {
                            extension.put(String.valueOf(currentUid), roleMap);
                        }
                        updateInfo.setExtension(extension);
                        // The same map serves as the member update and as the notification
                        // extension, with the notify flag set to true; success is emitted right
                        // after the request is issued, without waiting for an SDK result.
                        NIMChatRoomSDK.getChatRoomService()
                                .updateMyRoomRole(String.valueOf(roomId), updateInfo, true, extension);
                        emitter.onSuccess(true);
                    } else {
                        emitter.onError(new Exception("不在房间内或房间信息为空"));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
                .subscribe((o, throwable) -> {
                    if (throwable != null) {
                        LogUtil.e(TAG, "updateMyRoomRole", throwable);
                    }
                });
    }

    /**
     * 注册在线状态变化
     */
    private void registerOnlineStatusChange() {
        // Forwards every chat-room status change to dealChatRoomOnlineStatus.
        Observer<ChatRoomStatusChangeData> statusObserver = data -> {
            dealChatRoomOnlineStatus(data);
        };

        NIMChatRoomSDK.getChatRoomServiceObserve().observeOnlineStatus(statusObserver, true);
    }

    /**
     * 注册被踢事件
     */
    private void registerKickoutEvent() {
        // filterAnotherChatRoom drops, and exits, kick events for rooms other than the current
        // one. For the current room, the kick is logged with the room id and the handler and
        // kicked uids from the extension. If room info exists, a quit is requested from the
        // server, event 2 is emitted, and local room state is released. The quit request and the
        // event both run while mCurrentRoomInfo is still set; release runs last.
        Observer<ChatRoomKickOutEvent> kickOutObserver = chatRoomKickOutEvent -> {
            if (filterAnotherChatRoom(chatRoomKickOutEvent)) {
                return;
            }

            LogUtil.e(TAG, "收到踢人信息");
            Map<String, Object> extension = chatRoomKickOutEvent.getExtension();
            String uid = null;
            String handleUid = null;
            if (extension != null) {
                // Extension values are cast to String; a missing key leaves null, and that null is
                // written into the log entry as is.
                handleUid = (String) extension.get("handleUid");
                uid = (String) extension.get("account"); //被踢用户id
            }
            StatisticManager.Instance().logToLocalFileAndSendAliyun(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                    LogProtocol.Topic.TOPIC_IM_LOG, LogProtocol.Event.EVENT_IM_KICKED)
                    .append("room_id", AvRoomDataManager.get().mCurrentRoomInfo != null ? String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()) : "")
                    .append("handleUid", handleUid)
                    .append("uid", uid));

            if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                model.quitUserRoomV2().subscribe();
            }
            noticeKickOutChatMember(chatRoomKickOutEvent, uid);
            AvRoomDataManager.get().release();
        };

        NIMChatRoomSDK.getChatRoomServiceObserve().observeKickOutEvent(kickOutObserver, true);
    }

    private void registerInComingRoomMessage() {
        // Empty or null batches are skipped before any processing.
        Observer<List<ChatRoomMessage>> incomingChatRoomMsg = messages -> {
            if (!ListUtils.isEmpty(messages)) {
                dealChatMessage(messages);
            }
        };
        //注册网易聊天室的消息接收监听
        NIMChatRoomSDK.getChatRoomServiceObserve().observeReceiveMessage(incomingChatRoomMsg, true);
    }

    /**
     * Handles status changes for the current chat room. On UNLOGIN and NET_BROKEN it stores this
     * user's mic slot in mCacheRoomQueueInfo. On LOGINED it emits event 36 with that slot and
     * records reconnection statistics. CONNECTING, LOGINING and states that will not auto-login
     * are only logged.
     */
    private void dealChatRoomOnlineStatus(ChatRoomStatusChangeData data) {
        if (filterAnotherChatRoom(data)) {
            return;
        }
        long currentUid = AuthModel.get().getCurrentUid();
        if (data.status == StatusCode.CONNECTING) {  //如果处于连接状态...
            LogHelper.e("IMNetEaseManager", "连接中...");
        } else if (data.status == StatusCode.UNLOGIN) { //未登录成功
            // The enter error code is only logged; every UNLOGIN path then goes on to the mic
            // snapshot.
            int enterErrorCode = NIMChatRoomSDK.getChatRoomService().getEnterErrorCode(data.roomId);
            if (enterErrorCode == 13002) {
                LogHelper.i("IMNetEaseManager", "聊天室状态异常！");
            }
            LogHelper.i("IMNetEaseManager", "聊天室在线状态变为UNLOGIN！");
            if (AvRoomDataManager.get().isOnMic(currentUid)) {
                RoomQueueInfo infoByAccount = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(currentUid));
                if (infoByAccount != null) {
                    // The snapshot is a separate RoomQueueInfo built from the slot's mic info and
                    // member, so later reassignment of the slot's fields in the shared map does
                    // not replace what is cached here.
                    mCacheRoomQueueInfo = new RoomQueueInfo(infoByAccount.mRoomMicInfo, infoByAccount.mChatRoomMember);
                }
            }
        } else if (data.status == StatusCode.LOGINING) { //登录中
            LogHelper.e("IMNetEaseManager", "登录中...");
        } else if (data.status == StatusCode.LOGINED) {//"已登录（可以进行正常的收发消息等操作）
            LogHelper.e("IMNetEaseManager", "云信聊天室已登录成功");
            // The argument is null if no snapshot was ever taken, for example when the user was
            // never on mic.
            noticeImNetReLogin(mCacheRoomQueueInfo);

            //埋点统计
            Map<String, String> statisticMap = new HashMap<>(3);
            statisticMap.put("user_id", String.valueOf(currentUid));
            statisticMap.put("net_type", NetworkUtils.getNetworkTypeName(BasicConfig.INSTANCE.getAppContext()));
            RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (currentRoomInfo != null) {
                statisticMap.put("room_id", String.valueOf(currentRoomInfo.getRoomId()));
            }
            StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(),
                    StatisticsProtocol.Event.EVENT_RECONNECTION_ROOM_CHAT,
                    "重连聊天室事",
                    statisticMap);

            //IM---上传通道开放情况
            StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                    LogProtocol.Topic.TOPIC_IM_LOG, LogProtocol.Event.EVENT_IM_CHANNEL)
                    .append("roomUid", currentRoomInfo != null ? String.valueOf(currentRoomInfo.getUid()) : "")
                    .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                    .append("type", "3"));

        } else if (data.status.wontAutoLogin()) {  //如果连接断开或被踢，以下情况可以进入登录失败的回调
            LogHelper.e("IMNetEaseManager", "需要重新登录（被踢或验证信息错误）...");
        } else if (data.status == StatusCode.NET_BROKEN) {
            //埋点统计
            Map<String, String> statisticMap = new HashMap<>(4);
            statisticMap.put("user_id", String.valueOf(currentUid));
            statisticMap.put("net_type", NetworkUtils.getNetworkTypeName(BasicConfig.INSTANCE.getAppContext()));

            RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (currentRoomInfo != null) {
                statisticMap.put("room_id", String.valueOf(currentRoomInfo.getRoomId()));
            }

            LogHelper.e("IMNetEaseManager", "网络断开...");
            // is_on_mic encodes the case: "0" means not on mic, "1" means on mic but no queue
            // entry was found for the account, and "2" means an entry was found, in which case the
            // slot is also cached for replay.
            if (AvRoomDataManager.get().isOnMic(currentUid)) {
                RoomQueueInfo infoByAccount = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(currentUid));
                if (infoByAccount == null) {
                    statisticMap.put("is_on_mic", "1");
                } else {
                    statisticMap.put("is_on_mic", "2");
                    mCacheRoomQueueInfo = new RoomQueueInfo(infoByAccount.mRoomMicInfo, infoByAccount.mChatRoomMember);
                }
            } else {
                statisticMap.put("is_on_mic", "0");
            }

            StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(),
                    StatisticsProtocol.Event.EVENT_LOST_NETWORK,
                    "断网事件",
                    statisticMap);
        }
    }

    /**
     * Only a resource equal to "1", ignoring case, hides the enter notice. Examples: "1" gives
     * true, "0" gives false, "2" gives false. The value is read through NobleUtil from the
     * entering message.
     */
    private boolean needToHideEnterMessage(ChatRoomMessage message) {
        String resource = NobleUtil.getResource("enterHide", message);

        if (!resource.toLowerCase().equals("0")) {
            return resource.toLowerCase().equals("1");
        }

        return false;
    }

    /**
     * 过滤非当前聊天室的消息和通知，如果检测到不是当前聊天室，就退出它。
     */
    private boolean filterAnotherChatRoom(ChatRoomStatusChangeData data) {
        // A null event is never treated as belonging to another room.
        return data != null && filterAnotherChatRoomInternal(data.roomId);
    }

    private boolean filterAnotherChatRoom(ChatRoomKickOutEvent data) {
        return data != null && filterAnotherChatRoomInternal(data.getRoomId());
    }

    private boolean filterAnotherChatRoom(ChatRoomMessage message) {
        return message != null && filterAnotherChatRoomInternal(message.getSessionId());
    }

    /**
     * Returns true, meaning drop, only when the session id is not the public chat hall, a current
     * room exists, both ids are non-empty, and they differ. Whenever a current room exists and the
     * ids differ, that other chat room is also exited. Examples: current 123 and session 456 exits
     * 456 and returns true; session 123 returns false; no current room returns false and exits
     * nothing; the hall id returns false.
     */
    private boolean filterAnotherChatRoomInternal(String msgSessionId) {
        boolean result = true;
        if (!Objects.equals(msgSessionId, String.valueOf(PublicChatHallDataManager.get().getPublicChatHallId()))) {
            RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (currentRoomInfo == null) {
                result = false;
            } else {
                String roomId = String.valueOf(currentRoomInfo.getRoomId());
                System.out.println("roomId: " + roomId + ", sessionId: " + msgSessionId);
                boolean isAnotherRoom = !Objects.equals(roomId, msgSessionId);
                if (isAnotherRoom) {
                    NIMChatRoomSDK.getChatRoomService().exitChatRoom(msgSessionId);
                }
                if (TextUtils.isEmpty(msgSessionId) || TextUtils.isEmpty(roomId) || !isAnotherRoom) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Handles one SDK batch in order. Messages for other rooms are skipped. Notifications are
     * dispatched by NotificationType, custom messages by their first header with the second value
     * as sub-type, and plain text is shown. Gift, multi-gift and dynamic-face messages are
     * collected in one list and handed over after the loop. The models therefore see the whole
     * batch at once; if both flags are set, both models receive the same mixed list.
     */
    private void dealChatMessage(List<ChatRoomMessage> messages) {

        ArrayList<ChatRoomMessage> dynamicFaceTempMessage = new ArrayList<>();
        boolean isGift = false;
        boolean isDynamic = false;

        for (ChatRoomMessage message : messages) {
            if (filterAnotherChatRoom(message)) continue;

            if (message.getMsgType() == MsgTypeEnum.notification) { //通知消息
                boolean needToShowEnter = true;
                NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
                if (attachment == null) {
                    continue;
                }
                if (attachment.getType() == NotificationType.ChatRoomQueueChange) { //队列变化
                    chatRoomQueueChangeNotice(message);
                } else if (attachment.getType() == NotificationType.ChatRoomInfoUpdated) { //聊天室的基本信息更新
                    chatRoomInfoUpdate(message);
                } else if (attachment.getType() == NotificationType.ChatRoomMemberIn) { //成员进入聊天室
                    // When hidden, message is set to null so addMessagesImmediately shows nothing,
                    // but the member-join bookkeeping below still runs.
                    needToShowEnter = !needToHideEnterMessage(message);

                    if (!needToShowEnter) {
                        message = null;
                    }

                    addMessagesImmediately(message);

                    // Only the first target account of the notification is handled.
                    chatRoomMemberIn(((ChatRoomNotificationAttachment) attachment).getTargets().get(0));
                } else if (attachment.getType() == NotificationType.ChatRoomMemberExit) { //成员离开聊天室
                    chatRoomMemberExit(((ChatRoomNotificationAttachment) attachment).getTargets().get(0));
                } else if (attachment.getType() == NotificationType.ChatRoomManagerAdd) { //管理员被加入
                    addManagerMember(((ChatRoomNotificationAttachment) attachment).getTargets().get(0));
                } else if (attachment.getType() == NotificationType.ChatRoomManagerRemove) { //管理员被解除
                    removeManagerMember(((ChatRoomNotificationAttachment) attachment).getTargets().get(0));
                } else if (attachment.getType() == NotificationType.ChatRoomMemberBlackAdd) { //黑名单被添加
                    noticeChatMemberBlackAdd(((ChatRoomNotificationAttachment) attachment).getTargets().get(0));
                } else if (attachment.getType() == NotificationType.ChatRoomMyRoomRoleUpdated) { //房间角色变化
                    // The extension is taken from a queue-change attachment if present, otherwise
                    // from the message's sender extension. When found, it replaces the sender's
                    // stored extension in the mic queue, and event 50 is emitted.
                    ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
                    Map<String, Object> extension = null;
                    if (attachment instanceof ChatRoomQueueChangeAttachment) {
                        extension = ((ChatRoomQueueChangeAttachment) attachment).getExtension();
                    }
                    if (extension == null) {
                        if (chatRoomMessageExtension != null)
                            extension = chatRoomMessageExtension.getSenderExtension();
                    }
                    if (extension != null) {
                        AvRoomDataManager.get().updateQueueChatRoomMemberExtension(message.getFromAccount(), extension);
                        noticeQueueMemberInfoUpdate();
                    }
                }
            } else if (message.getMsgType() == MsgTypeEnum.custom) { //自定义消息
                MsgAttachment attachment = message.getAttachment();

                if (attachment == null) {
                    continue;
                }

                CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();

                // These headers go to the public screen before any type-specific handling;
                // addMessages can still drop them through the close-screen gate or checkNoNeedMsg.
                if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_AUCTION
                        || customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT
                        || customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_ROOM_TIP
                        || customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC
                        || customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT
                        || customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_KICK_MIC
                        || customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING
                ) {
                    addMessages(message);  //把这些类型的消息添加到公屏消息列表上
                }

                Logger.i("自定义消息:" + customAttachment);

                int second = customAttachment.getSecond();

                switch (customAttachment.getFirst()) {
                    case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT:
                        // 礼物
                        GiftAttachment giftAttachment = (GiftAttachment) attachment;
                        // If the attachment carries only a gift id, the gift is looked up in
                        // GiftModel and written back into the attachment, so the models given
                        // dynamicFaceTempMessage after the loop see the full gift.
                        GiftInfo giftReceiverGift = giftAttachment.getGiftReceiveInfo().getGift();
                        if (giftReceiverGift == null) {
                            giftReceiverGift = GiftModel.get().findGiftInfoById(giftAttachment.getGiftReceiveInfo().getGiftId());
                        }
                        giftAttachment.getGiftReceiveInfo().setGift(giftReceiverGift);
                        GiftModel.get().addNewGift(giftReceiverGift);
                        dynamicFaceTempMessage.add(message);
                        isGift = true;
                        break;

                    case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT:
                        // 多人礼物的逻辑
                        MultiGiftAttachment multiGiftAttachment = (MultiGiftAttachment) attachment;
                        GiftInfo multiGiftReceiverGift = multiGiftAttachment.getMultiGiftReceiveInfo().getGift();
                        if (multiGiftReceiverGift == null) {
                            multiGiftReceiverGift = GiftModel.get().findGiftInfoById(multiGiftAttachment.getMultiGiftReceiveInfo().getGiftId());
                        }
                        multiGiftAttachment.getMultiGiftReceiveInfo().setGift(multiGiftReceiverGift);
                        GiftModel.get().addNewGift(multiGiftReceiverGift);
                        dynamicFaceTempMessage.add(message);
                        isGift = true;
                        break;

                    case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_FACE:
                        // 动态表情
                        dynamicFaceTempMessage.add(message);
                        isDynamic = true;
                        break;

                    case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE: //麦序
                        RoomQueueMsgAttachment att = (RoomQueueMsgAttachment) attachment;
                        long myUid = AuthModel.get().getCurrentUid(); //当前用户ID
                        // An invite only raises event 5 on the invited user's client. A kick
                        // raises event 4, with the user's current position, on the kicked user's
                        // client, and every client puts the kick message on screen.
                        if (customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE_INVITE) { //邀请上麦
                            if (Objects.equals(att.uid, String.valueOf(myUid))) {
                                noticeInviteUpMic(att.micPosition, att.uid);
                            }
                        } else if (customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE_KICK) {
                            if (Objects.equals(att.uid, String.valueOf(myUid))) {
                                noticeKickDownMic(AvRoomDataManager.get().getMicPosition(myUid));
                            }
                            addMessages(message);
                        }
                        break;

                    case CustomAttachment.CUSTOM_MESS_HEAD_CAR:
                        CarAttachment carAttachment = (CarAttachment) attachment;
                        if (second == CustomAttachment.CUSTOM_MESS_SUB_CAR_ENTER_ROOM) {
                            noticeCarMemberIn(carAttachment);
                        }
                        break;

                    case CustomAttachment.CUSTOM_MESS_HEAD_NOBLE:
                        //贵族
                        NobleAttachment nobleAttachment = (NobleAttachment) attachment;
                        // Fallback source: the remote extension entry keyed by the sender's
                        // account, the nesting written by sendChatRoomMessage and
                        // updateMyRoomRole. Without noble data the message is ignored entirely.
                        NobleInfo infoNoble = nobleAttachment.nobleInfo;
                        Map<String, Object> remoteExtension = message.getRemoteExtension();
                        if (infoNoble == null && remoteExtension != null) {
                            infoNoble = new NobleInfo((Map<String, Object>) remoteExtension.get(message.getFromAccount()));
                        }

                        if (infoNoble != null) {
                            nobleAttachment.nobleInfo = infoNoble;

                            // Opening and renewal are shown at once through event 3. A welcome
                            // emits event 48. An opening also emits event 49, but only when
                            // NobleUtil says the level needs the opening effect.
                            if (second == CustomAttachment.CUSTOM_MESS_SUB_OPENNOBLE || second == CustomAttachment.CUSTOM_MESS_SUB_RENEWNOBLE) {
                                addMessagesImmediately(message);
                            }

                            if (second == CustomAttachment.CUSTOM_MESS_SUB_ROOM_WELCOME) {
                                noticeNobleMemberIn(nobleAttachment);
                            } else if (second == CustomAttachment.CUSTOM_MESS_SUB_OPENNOBLE) {
                                if (NobleUtil.needShowSvgaOpenEffect(infoNoble.getLevel())) {
                                    noticeOpenNoble(nobleAttachment);
                                }
                            }
                        }

                        break;

                    case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC:
                        //魔法表情
                        MagicModel.get().getLocalMagicList().subscribe();//触发一次魔法的刷新
                        if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_SINGLE_MAGIC) {
                            noticeReceivedSingleMagic((MagicAttachment) attachment);
                        } else if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_MULTI_MAGIC) {
                            noticeReceivedAllMicMagic((MagicAllMicAttachment) attachment);
                        }
                        break;

                    case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MONSTER_HUNTING:
                        //怪兽状态
                        if (second == CustomAttachment.CUSTOM_NOTI_SUB_GAME_ATTACK) {
                            //发起了一次攻击
                            noticeReceivedMonsterHuntingAttack((MonsterAttackAttachment) attachment);
                        } else if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_MONSTER_HUNTING || second == CustomAttachment.CUSTOM_NOTI_SUB_GAME_END) {
                            //怪兽的状态
                            MonsterStatusAttachment monsterStatusAttachment = (MonsterStatusAttachment) attachment;
                            // Monster status sub-types emit event 67, results emit event 68 and
                            // attacks emit event 65; there is no break after this block, so
                            // control falls through into the award case.
                            Log.e(TAG, "dealChatMessage: " + monsterStatusAttachment);
                            noticeReceivedMonsterStatus((MonsterStatusAttachment) attachment);
                        } else if (second == CustomAttachment.CUSTOM_NOTI_SUB_GAME_RESULT) {
                            //怪兽结果
                            MonsterHuntingResultAttachment monsterHuntingResultAttachment = (MonsterHuntingResultAttachment) attachment;
                            Log.e(TAG, "dealChatMessage: " + monsterHuntingResultAttachment);
                            noticeReceivedMonsterResult(monsterHuntingResultAttachment);
                        }
                        // 继续检查领奖消息
                    case CustomAttachment.CUSTOM_MSG_MONSTER_AWARD:
                        // Reached both for the award header and by fall-through from the monster
                        // header; in either case only the award sub-type emits event 65 with the
                        // award attachment.
                        if (second == CustomAttachment.CUSTOM_MSG_MONSTER_AWARD_MSG) {
                            //领奖消息
                            noticeReceivedMonsterAward((MonsterAwardAttachment) attachment);
                        }

                        break;
                    case CustomAttachment.CUSTOM_MSG_HEADER_TYPE_KICK_MIC:
                        if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_KICK_ROOM) {
                            //被踢出房间
                            noticeReceivedKickRoom((RoomQueueMsgAttachment) attachment);
                        }
                        if (second == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_ADD_BLACK) {
                            //添加黑名单
                            noticeReceivedAddBlack((RoomQueueMsgAttachment) attachment);
                        }
                        break;
                    case CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO:
                        // An audio change is only put on screen, and only when the current room's
                        // audio quality is 2. A gift-effect change only adds a local tip, and only
                        // when effects are now off. Every other sub-type, including an audio
                        // change at another quality, goes out as event 3 carrying the attachment.
                        if (second == CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_AUDIO
                                && AvRoomDataManager.get().mCurrentRoomInfo != null
                                && AvRoomDataManager.get().mCurrentRoomInfo.getAudioQuality() == 2) {
                            //修改音质，高音质直接显示公屏
                            addMessages(message);
                            break;
                        } else if (second == CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_GIFT) {
                            if (!AvRoomDataManager.get().mIsNeedGiftEffect) {
                                //关闭礼物特效，添加一个提示消息
                                ChatRoomMessage tipMessage = ChatRoomMessageBuilder.createTipMessage("礼物特效");
                                tipMessage.setContent("礼物特效");
                                addMessages(tipMessage);
                            }
                            break;
                        }
                        noticeUpdateRoomInfo((CustomAttachment) attachment);
                        break;
                    case CustomAttachment.CUSTOM_MSG_DRAGON_BAR:
                        // The start notice is not shown on screen; end, cancel and runaway are.
                        // The event codes are 45 for start and runaway, 46 for end and 48 for
                        // cancel.
                        if (second == CustomAttachment.CUSTOM_MSG_DRAGON_BAR_START) {
                            noticeDragonBarStart(message, 45);
                        } else if (second == CustomAttachment.CUSTOM_MSG_DRAGON_BAR_END) {
                            addMessages(message);
                            noticeDragonBarStart(message, 46);
                        } else if (second == CustomAttachment.CUSTOM_MSG_DRAGON_BAR_CANCEL) {
                            addMessages(message);
                            noticeDragonBarStart(message, 48);
                        } else if (second == CustomAttachment.CUSTOM_MSG_DRAGON_BAR_RUNAWAY) {
                            addMessages(message);
                            noticeDragonBarStart(message, 45);
                        }
                        break;
                    case CustomAttachment.CUSTOM_MSG_BOX:
                        switch (second) {
                            // The personal box result is shown only to the winner, compared by
                            // uid. Room and all-room results are shown to everyone. The all-room
                            // notify also emits event 49.
                            case CustomAttachment.CUSTOM_MSG_SUB_BOX_ME:
                                RoomBoxPrizeAttachment prizeAttachment = (RoomBoxPrizeAttachment) message.getAttachment();
                                long currentUid = AuthModel.get().getCurrentUid();
                                if (currentUid == prizeAttachment.getUid()) {
                                    addMessages(message);
                                }
                                break;
                            case CustomAttachment.CUSTOM_MSG_SUB_BOX_IN_ROOM:
                            case CustomAttachment.CUSTOM_MSG_SUB_BOX_ALL_ROOM:
                                addMessages(message);
                                break;
                            case CustomAttachment.CUSTOM_MSG_SUB_BOX_ALL_ROOM_NOTIFY:
                                addMessages(message);
                                noticeBox(message);
                                break;
                        }
                        break;
                    case CustomAttachment.CUSTOM_MSG_KTV:
                        // The music info is read before the sub-type switch, so every KTV message
                        // must carry a MusicInfoAttachment. The KtvEvent codes are 4 for add, 5
                        // for delete, 6 for deleting all of a user's songs, 2 for switch without
                        // sending, 7 for end, 8 for stop and 9 for continue. The last group of
                        // sub-types is only shown on screen.
                        MusicInfo musicInfo = ((MusicInfoAttachment) message.getAttachment()).getMusicInfo();
                        switch (second) {
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_ADD:
                                addMessages(message);
                                RxBus.get().post(KtvEvent.newInstance(4, musicInfo));
                                break;
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_DELETE:
                                addMessages(message);
                                RxBus.get().post(KtvEvent.newInstance(5, musicInfo));
                                break;
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_DELETE_USER_ALL:
                                RxBus.get().post(KtvEvent.newInstance(6, musicInfo));
                                break;
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_SWITCH_NO_SEND:
                                RxBus.get().post(KtvEvent.newInstance(2, musicInfo));
                                break;
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_END:
                                RxBus.get().post(KtvEvent.newInstance(7, musicInfo));
                                break;
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_STOP:
                                RxBus.get().post(KtvEvent.newInstance(8, musicInfo));
                                break;
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_CONTINUE:
                                RxBus.get().post(KtvEvent.newInstance(9, musicInfo));
                                break;
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_TOP:
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_SWITCH:
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_FINISH:
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_CLOSE:
                            case CustomAttachment.CUSTOM_MSG_SUB_KTV_OPEN:
                                addMessages(message);
                                break;
                        }
                        break;
                }
            } else if (message.getMsgType() == MsgTypeEnum.text) { //接收普通消息
                // Plain text messages go straight to the public-screen stream, subject to the same
                // gate.
                addMessages(message);
            }
        }
        //动态表情
        if (isDynamic) {
            // Runs once per batch, after all messages are processed.
            DynamicFaceModel.get().onReceiveChatRoomMessages(dynamicFaceTempMessage);
        }
        if (isGift) {
            GiftModel.get().onReceiveChatRoomMessages(dynamicFaceTempMessage);
        }

    }

    private void noticeReceivedMonsterAward(MonsterAwardAttachment attachment) {
        // Emits event 65 with the award attachment; attacks also use code 65 but carry attack info
        // instead.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(65)
                .setMonsterAwardAttachment(attachment));
    }

    private void noticeReceivedKickRoom(RoomQueueMsgAttachment attachment) {
        // Emits event 64 with the kick-room attachment; the add-black and all-mic-magic notices
        // use the same code.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(64)
                .setQueueMsgAttachment(attachment));
    }

    private void noticeReceivedAddBlack(RoomQueueMsgAttachment attachment) {
        // Emits event 64 with the add-black attachment, the same code and payload field as the
        // kick-room notice.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(64)
                .setQueueMsgAttachment(attachment));
    }

    /**
     * Fetches the full member record, then appends it to mRoomAllMemberList without checking for
     * duplicates. An admin is also added to the admin list, and event 34 is emitted. A fetch error
     * arrives as a null list, so nothing happens and no error is surfaced.
     */
    private void chatRoomMemberIn(String username) {
        List<String> accounts = new ArrayList<>(1);
        accounts.add(username);
        fetchRoomMembersByIds(accounts)
                .subscribe((chatRoomMembers, throwable) -> {
                    if (!ListUtils.isEmpty(chatRoomMembers)) {
                        ChatRoomMember chatRoomMember = chatRoomMembers.get(0);
                        AvRoomDataManager.get().mRoomAllMemberList.add(chatRoomMember);
                        if (chatRoomMember.getMemberType() == MemberType.ADMIN) {
                            addManagerMember(chatRoomMember);
                        }
                        noticeRoomMemberChange(true, username);
                    }
                });
    }

    /**
     * Emits event 35 first. Then, if the user is in a room and the leaver was on mic, a server
     * poll of their slot is requested, the local slot is cleared at once and event 6 is emitted.
     * Every list entry for the account is removed, and the admin list is updated if any entry was
     * an admin. The account must be numeric, or Long.valueOf throws.
     */
    private void chatRoomMemberExit(String username) {
        noticeRoomMemberChange(false, username);
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            boolean isAdmin = false;
            if (AvRoomDataManager.get().isOnMic(Long.valueOf(username))) {
                get().downMicroPhoneBySdk(AvRoomDataManager.get().getMicPosition(Long.valueOf(username)), null);
                SparseArray<RoomQueueInfo> list = AvRoomDataManager.get().mMicQueueMemberMap;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    RoomQueueInfo item = list.valueAt(i);
                    if (item.mChatRoomMember != null && Objects.equals(item.mChatRoomMember.getAccount(), username)) {
                        item.mChatRoomMember = null;
                        noticeDownMic(String.valueOf(list.keyAt(i)), username);
                        break;
                    }
                }
            }
            ChatRoomMember chatRoomMember = null;
            ChatRoomMember adminMember = null;
            // The iterator removes entries in place; isAdmin records whether any matching entry
            // was an admin, and adminMember keeps the last such entry.
            ListIterator<ChatRoomMember> iterator = AvRoomDataManager.get().mRoomAllMemberList.listIterator();
            while (iterator.hasNext()) {
                chatRoomMember = iterator.next();
                if (Objects.equals(chatRoomMember.getAccount(), username)) {
                    if (chatRoomMember.getMemberType() == MemberType.ADMIN) {
                        isAdmin = true;
                        adminMember = chatRoomMember;
                    }
                    iterator.remove();
                }
            }
            if (isAdmin) {
                removeManagerMember(adminMember);
            }
        }
    }

    /**
     * Parses the micInfo JSON and replaces the mic info of the slot at its position. If isOwner
     * accepts the account seated there, the RTC role is set to 2 when the mic is muted and 1
     * otherwise. Event 7 is emitted with the position shifted by one; for example, mic position 0
     * is reported as 1.
     */
    private void roomQueueMicUpdate(Map<String, Object> extension, Gson gson) {
        String micInfoStr = (String) extension.get("micInfo");
        if (!TextUtils.isEmpty(micInfoStr)) {
            RoomMicInfo roomMicInfo = gson.fromJson(micInfoStr, RoomMicInfo.class);
            if (roomMicInfo != null) {
                RoomQueueInfo info = AvRoomDataManager.get().mMicQueueMemberMap.get(roomMicInfo.getPosition());
                if (info != null) {
                    info.mRoomMicInfo = roomMicInfo;
                    if (info.mChatRoomMember != null && AvRoomDataManager.get().isOwner(info.mChatRoomMember.getAccount())) {
                        RtcEngineManager.get().setRole(info.mRoomMicInfo.isMicMute() ? 2 : 1);
                    }
                    noticeMicPosStateChange(roomMicInfo.getPosition() + 1, info);
                }
            }
        }
    }

    private void chatRoomInfoUpdate(ChatRoomMessage message) {
        ChatRoomNotificationAttachment notificationAttachment = (ChatRoomNotificationAttachment) message.getAttachment();
        Map<String, Object> extension = notificationAttachment.getExtension();
        if (extension != null) {
            Gson gson = new Gson();
            // Type 2 updates one mic slot and type 1 replaces the room info; other values are
            // ignored. A missing type key throws when the null is unboxed.
            int type = (Integer) extension.get("type");
            if (type == 2) {
                roomQueueMicUpdate(extension, gson);
            } else if (type == 1) {
                roomInfoUpdate(extension, gson);
            }
        }
    }

    /**
     * Replaces the whole current RoomInfo with the parsed copy, then emits event 10 with it.
     */
    private void roomInfoUpdate(Map<String, Object> extension, Gson gson) {
        String roomInfoStr = (String) extension.get("roomInfo");
        if (!TextUtils.isEmpty(roomInfoStr)) {
            RoomInfo roomInfo = gson.fromJson(roomInfoStr, RoomInfo.class);
            if (roomInfo != null) {
                AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
                noticeRoomInfoUpdate(roomInfo);
            }
        }
    }

    /**
     * The queue key is the mic position as a string, and the content is the seated member's JSON.
     * OFFER seats a member and POLL empties a slot; other change types are ignored.
     */
    private void chatRoomQueueChangeNotice(ChatRoomMessage message) {
        ChatRoomQueueChangeAttachment attachment = (ChatRoomQueueChangeAttachment) message.getAttachment();
        String value = attachment.getContent();
        String key = attachment.getKey();

        switch (attachment.getChatRoomQueueChangeType()) {
            case OFFER:
                // The notification's sender extension becomes the seated member's extension, which
                // sendChatRoomMessage later copies into outgoing messages.
                upMicroQueue(value, key, message.getChatRoomMessageExtension().getSenderExtension());
                break;
            case POLL:
                downMicroQueue(key);
                break;
            default:
                break;
        }
    }


    /**
     * 当进入房间时调用
     */
    public void joinAvRoom() {
        // Emits event 1, restarts the 60-second statistics loop, reports room entry to the server
        // when room info exists, and starts entry statistics. For the room owner, an extra
        // onEventStart with the same event id is recorded before the general one.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        noticeEnterMessages();
        // Clearing pending ticks first means repeated joins still leave only one scheduled tick;
        // the loop then reschedules itself in MessageHandler.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 60 * 1000);
        if (roomInfo != null) {
            long uid = AuthModel.get().getCurrentUid();
            // The entry report's result is ignored; only errors are logged.
            model.userRoomIn(String.valueOf(uid), roomInfo.getUid())
                    .subscribe(new BiConsumer<ServiceResult<RoomInfo>, Throwable>() {
                        @Override
                        public void accept(ServiceResult<RoomInfo> simpleRoomInfoServiceResult, Throwable throwable) throws Exception {
                            if (throwable != null) {
                                LogUtil.e(TAG, "userroomin", throwable);
                            }
                        }
                    });

            if (roomInfo.getUid() == uid) {
                //房主进房
                StatisticManager.Instance().onEventStart(BasicConfig.INSTANCE.getAppContext(),
                        StatisticsProtocol.Event.EVENT_OPENROOM,
                        "开房");
            }

        }

        //进入房间的事件
        StatisticManager.Instance().onEventStart(BasicConfig.INSTANCE.getAppContext(),
                StatisticsProtocol.Event.EVENT_OPENROOM,
                "进入房间");
    }

    public ChatRoomMessage getFirstMessageContent() {
        // Builds a local tip holding the room rules text for the screen; it is not sent to the
        // server.
        String pinKeyContent = "封面、背景及内容含低俗、引导、暴露等都会被屏蔽处理，泄露用户隐私、导流第三方平台、欺诈用户等将被封号处理。请珍惜自己的房间哦！";
        ChatRoomMessage message = ChatRoomMessageBuilder.createTipMessage(pinKeyContent);
        message.setContent(pinKeyContent);
        return message;
    }

    /**
     * Decides whether a message is kept off the screen. Null messages, monster attack and game-end
     * sub-types are hidden. Monster status is hidden while status is 1 and more than 15 seconds
     * remain before appearance. Kick-mic, kick-room and add-black messages with an empty target
     * nick are hidden. Examples: status 1 with 20 seconds is hidden; status 1 with 10 seconds is
     * shown. Only the second value is checked, and the casts assume the matching attachment class.
     */
    private boolean checkNoNeedMsg(ChatRoomMessage message) {
        if (message == null) {
            return true;
        } else if (message.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
            if (customAttachment.getSecond() == CustomAttachment.CUSTOM_NOTI_SUB_GAME_ATTACK
                    || customAttachment.getSecond() == CustomAttachment.CUSTOM_NOTI_SUB_GAME_END) {
                return true;
            } else if (customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_SUB_TYPE_MONSTER_HUNTING) {
                MonsterProtocol.DataBean dataBean = ((MonsterStatusAttachment) customAttachment).getDataBean();
                if (dataBean.getMonsterStatus() == 1
                        && dataBean.getBeforeAppearSeconds() > 15) { //怪兽还未出来，并且出来时间大于15秒
                    return true;
                }
            } else if ((customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE_KICK
                    || customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_KICK_ROOM
                    || customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_ADD_BLACK)
                    && Objects.equals("", ((RoomQueueMsgAttachment) customAttachment).targetNick)) {
                return true;
            }
        }
        return false;
    }

    public void addMessagesImmediately(ChatRoomMessage message) {
        // Shown when there is no current room or its screen is not closed. This path goes out as
        // event 3 on the room stream rather than on the message stream used by addMessages.
        if ((AvRoomDataManager.get().mCurrentRoomInfo == null
                || !AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen()) && message != null) {
            if (checkNoNeedMsg(message)) {
                return;
            }
            noticeReceiverMessageImmediately(message);
        }
    }

    public void addMessages(ChatRoomMessage message) {
        // Same gate as addMessagesImmediately, but the message goes to the public-screen message
        // stream.
        if ((AvRoomDataManager.get().mCurrentRoomInfo == null
                || !AvRoomDataManager.get().mCurrentRoomInfo.isCloseScreen()) && message != null) {
            if (checkNoNeedMsg(message)) {
                return;
            }
            noticeReceiverMessage(message);
        }
    }

    /**
     * 不受关闭公屏的限制，直接添加消息到公屏上
     */
    public void addCloseScreenMessages(ChatRoomMessage message) {
        // Skips both the close-screen gate and checkNoNeedMsg.
        noticeReceiverMessage(message);
    }

    public Observable<ChatRoomMessage> getChatRoomMsgFlowable() {
        // Subscribers receive screen messages on the main thread; conversion through a buffered
        // Flowable keeps bursts of messages queued instead of dropped.
        return getChatRoomMsgPublisher()
                .toFlowable(BackpressureStrategy.BUFFER)
                .toObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private PublishSubject<ChatRoomMessage> getChatRoomMsgPublisher() {
        // Lazy creation under the class lock, so every caller shares one subject.
        if (msgProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (msgProcessor == null) {
                    msgProcessor = PublishSubject.create();
                    msgProcessor
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            }
        }
        return msgProcessor;
    }

    public PublishProcessor<RelationShipEvent> getRelationShipEventObservable() {
        // Created on first access under the class lock, so all callers share one processor.
        if (relationShipProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (relationShipProcessor == null) {
                    relationShipProcessor = PublishProcessor.create();
                    relationShipProcessor
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            }
        }
        return relationShipProcessor;
    }

    public PublishProcessor<RoomEvent> getChatRoomEventObservable() {
        // Created on first access under the class lock; PublishProcessor delivers each event only
        // to subscribers already present when it is emitted.
        if (roomProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (roomProcessor == null) {
                    roomProcessor = PublishProcessor.create();
                    roomProcessor
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            }
        }
        return roomProcessor;
    }

    public PublishProcessor<MonsterEvent> getMonsterEventPublishProcessor() {
        // Created on first access under the class lock, so all callers share one processor.
        if (monsterEventPublishProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (monsterEventPublishProcessor == null) {
                    monsterEventPublishProcessor = PublishProcessor.create();
                    monsterEventPublishProcessor
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            }
        }
        return monsterEventPublishProcessor;
    }


    /**
     * Sends a room tip about another user with the given action as the attachment's second value.
     * The room, the target's cached info and the current user's cached info must all exist;
     * otherwise an error Single is returned and nothing is sent.
     */
    public Single<ChatRoomMessage> sendChatRoomTipMsg(long uid, int action) {

        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
        UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(uid);
        long myUid = AuthModel.get().getCurrentUid();
        UserInfo myUserInfo = UserModel.get().getCacheUserInfoByUid(myUid);

        if (info == null || userInfo == null || myUserInfo == null) {
            return Single.error(new Exception("roomInfo or userInfo or myUserInfo is null !"));
        }

        RoomTipAttachment attachment = new RoomTipAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_ROOM_TIP, action);
        attachment.setUid(myUid);
        attachment.setNick(myUserInfo.getNick());
        attachment.setTargetUid(uid);
        attachment.setTargetNick(userInfo.getNick());

        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage("" + info.getRoomId(), attachment);
        return sendChatRoomMessage(chatRoomMessage, false);
    }


    //发送文本消息
    public Single<ChatRoomMessage> sendTextMsg(long roomId, String text) {
        // Blank text is rejected; for example, "  " trims to empty and yields an error Single.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return Single.error(new ErrorThrowable("message == null !!!"));
        }

        return sendChatRoomMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(roomId), text), false);
    }

    /**
     * Handles a POLL: the key is the mic position and must be numeric. If isOwner accepts the
     * seated account, the RTC role goes to 2 and mIsNeedOpenMic is set. The slot is then emptied
     * and event 6 is emitted. An empty slot or an unknown key does nothing.
     */
    private void downMicroQueue(String key) {

        SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
        if (TextUtils.isEmpty(key) || mMicQueueMemberMap == null) {
            return;
        }


        RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(Integer.parseInt(key));

        //面板上的麦下掉了
        if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null) {
            //获取到数据更新的对象
            String downerAccount = roomQueueInfo.mChatRoomMember.getAccount();

            //当前用户下的麦，关闭推流的开关
            if (AvRoomDataManager.get().isOwner(downerAccount)) {

                //如果是主播下麦了。就停止推流
                RtcEngineManager.get().setRole(2);
                AvRoomDataManager.get().mIsNeedOpenMic = true;
            }

            roomQueueInfo.mChatRoomMember = null;
            noticeDownMic(key, downerAccount);
        }
    }

    /**
     * Handles an OFFER, synchronized so concurrent notifications cannot interleave seat changes.
     * An empty value means the queue has no one, so only the RTC role is set to 2.
     */
    private synchronized void upMicroQueue(String value, String key, Map<String, Object> senderExtension) {
        //获取麦序
        SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
        if (!TextUtils.isEmpty(value)) {
            //上麦人
            JsonObject jsonObject = new JsonParser().parse(value).getAsJsonObject();

            if (jsonObject != null) {

                int position = Integer.parseInt(key);
                RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(position);

                if (roomQueueInfo != null) {
                    // The member is built from the JSON; gender is stored on the slot, not on the
                    // member.
                    ChatRoomMember chatRoomMember = parseChatRoomMember(jsonObject, roomQueueInfo);

                    int size = mMicQueueMemberMap.size();
                    if (size > 0) {
                        // Clears this account from any slot it already holds, so a member moving
                        // seats is not left shown twice.
                        for (int i = 0; i < size; i++) {
                            RoomQueueInfo item = mMicQueueMemberMap.valueAt(i);
                            if (item.mChatRoomMember != null) {
                                if (Objects.equals(item.mChatRoomMember.getAccount(), chatRoomMember.getAccount())) {
                                    item.mChatRoomMember = null;
                                }
                            }
                            //清掉之前的上麦用户的静音
                            RtcEngineManager.get().setRemoteMute(item.mChatRoomMember, false);
                        }
                    }

                    // The loop only cleared slots holding the incoming account, so a different
                    // occupant still here is being displaced. Example: A sits in slot 2 and B
                    // moves from slot 5 to slot 2; slot 5 is cleared, event 37 is emitted for A,
                    // then B is seated.
                    RoomQueueInfo crowdedInfo = mMicQueueMemberMap.get(position);
                    if (crowdedInfo != null && crowdedInfo.mChatRoomMember != null &&
                            !Objects.equals(crowdedInfo.mChatRoomMember.getAccount(), chatRoomMember.getAccount())) {
                        noticeDownCrowdedMic(position, crowdedInfo.mChatRoomMember.getAccount());
                    }

                    chatRoomMember.setExtension(senderExtension);
                    roomQueueInfo.mChatRoomMember = chatRoomMember;
                    RtcEngineManager.get().setRemoteMute(chatRoomMember, false);

                    // When the owner is not on mic, this client defaults to RTC role 2.
                    if (!AvRoomDataManager.get().isOwnerOnMic()) {
                        //如果房主没在麦，默认都是观览者
                        RtcEngineManager.get().setRole(2);
                    }

                    if (AvRoomDataManager.get().isOwner(chatRoomMember.getAccount())) { //上麦用户为房主
                        // A muted seat keeps role 2. Otherwise role 1 is set, and on the first
                        // seating, while mIsNeedOpenMic is still false, the local mic is muted and
                        // the flag is set, so later seatings skip this step.
                        if (roomQueueInfo.mRoomMicInfo.isMicMute()) {
                            RtcEngineManager.get().setRole(2);
                        } else {
                            RtcEngineManager.get().setRole(1);
                            if (!AvRoomDataManager.get().mIsNeedOpenMic){
                                RtcEngineManager.get().setMute(true);
                                AvRoomDataManager.get().mIsNeedOpenMic = true;
                            }
                        }
                    }
                    // Event 9 reports the queue key's position as is, unlike event 7, which adds
                    // one.
                    noticeUpMic(Integer.parseInt(key), chatRoomMember.getAccount());
                }
            }

        } else {
            //收到这个通知.代表麦序上没人.这个时候如果看自己在房间里.需要设置成观众
            RtcEngineManager.get().setRole(2);
        }
    }

    @NonNull
    private ChatRoomMember parseChatRoomMember(JsonObject jsonObject, RoomQueueInfo roomQueueInfo) {
        ChatRoomMember chatRoomMember = new ChatRoomMember();
        if (jsonObject.has("uid")) {
            chatRoomMember.setAccount(String.valueOf(jsonObject.get("uid").getAsLong()));
        }

        if (jsonObject.has("nick")) {
            chatRoomMember.setNick(jsonObject.get("nick").getAsString());
        }

        if (jsonObject.has("avatar")) {
            chatRoomMember.setAvatar(jsonObject.get("avatar").getAsString());
        }
        if (jsonObject.has("gender")) {
            roomQueueInfo.gender = jsonObject.get("gender").getAsInt();
        }
        return chatRoomMember;
    }

    /**
     * 获得房间成员信息
     */
    public Single<List<ChatRoomMember>> fetchRoomMembersByIds(List<String> accounts) {
        // Wraps the SDK fetch in a Single that errors when there is no current room or the account
        // list is empty; results are observed on the main thread.
        return Single.create((SingleOnSubscribe<List<ChatRoomMember>>) emitter -> {

            RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (currentRoomInfo == null || ListUtils.isEmpty(accounts)) {
                emitter.onError(new IllegalArgumentException("RoomInfo is null or accounts is null"));
                return;
            }

            NIMChatRoomSDK.getChatRoomService()
                    .fetchRoomMembersByIds(String.valueOf(currentRoomInfo.getRoomId()), accounts)
                    .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                        @Override
                        public void onSuccess(List<ChatRoomMember> list) {
                            emitter.onSuccess(list);
                        }

                        @Override
                        public void onFailed(int code) {
                            emitter.onError(new Exception("错误码: " + code));
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            emitter.onError(throwable);
                        }
                    });
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /// 添加管理员
    private void addManagerMember(ChatRoomMember chatRoomMember) {
        // Delegates to the shared admin list in AvRoomDataManager.
        AvRoomDataManager.get().addAdminMember(chatRoomMember);
    }

    /// 根据账号添加管理员
    private void addManagerMember(String account) {
        // Fetches the member record before adding it as admin. If isOwner accepts the account, the
        // record is also stored as mOwnerMember. Event 11 is emitted only when the fetch returns
        // members.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        fetchRoomMembersByIds(accounts)
                .subscribe(new BiConsumer<List<ChatRoomMember>, Throwable>() {
                    @Override
                    public void accept(List<ChatRoomMember> chatRoomMembers, Throwable throwable) throws Exception {
                        if (!ListUtils.isEmpty(chatRoomMembers)) {
                            ChatRoomMember chatRoomMember = chatRoomMembers.get(0);
                            addManagerMember(chatRoomMember);
                            if (AvRoomDataManager.get().isOwner(chatRoomMember.getAccount()))
                                AvRoomDataManager.get().mOwnerMember = chatRoomMember;
                            noticeManagerChange(true, account);
                        }
                    }
                });
    }

    /// 根据用户账号删除管理员
    private void removeManagerMember(String account) {
        // An empty account is ignored. After the fetch, the owner record is refreshed if it
        // matches, the admin is removed, and event 12 is emitted.
        if (!TextUtils.isEmpty(account)) {
            List<String> accounts = new ArrayList<>(1);
            accounts.add(account);
            fetchRoomMembersByIds(accounts)
                    .subscribe(new BiConsumer<List<ChatRoomMember>, Throwable>() {
                        @Override
                        public void accept(List<ChatRoomMember> chatRoomMembers, Throwable throwable) throws Exception {
                            if (!ListUtils.isEmpty(chatRoomMembers)) {
                                ChatRoomMember chatRoomMember = chatRoomMembers.get(0);
                                if (AvRoomDataManager.get().isOwner(chatRoomMember.getAccount()))
                                    AvRoomDataManager.get().mOwnerMember = chatRoomMember;
                                removeManagerMember(chatRoomMember);
                                noticeManagerChange(false, account);
                            }
                        }
                    });
        }
    }

    /// 删除管理员
    private void removeManagerMember(ChatRoomMember member) {
        // A null member is ignored; removal is by account.
        if (member != null) {
            String account = member.getAccount();
            AvRoomDataManager.get().removeManagerMember(account);
        }
    }

    /**
     * 标记成黑名单
     */
    public void markBlackListBySdk(String roomId, String account, boolean isAdd
            , CallBack<ChatRoomMember> callBack) {

        // On failure a toast is shown and the callback gets the SDK code; on exception it gets -1
        // and the exception message.
        NIMClient.getService(ChatRoomService.class)
                .markChatRoomBlackList(isAdd, new MemberOption(roomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember chatRoomMember) {
                        if (callBack != null) {
                            callBack.onSuccess(chatRoomMember);
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(i, "");
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(-1, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * 标记成、解除管理员
     *
     * @param roomId  房间id
     * @param account 用户id
     * @param mark    true:标记；false:解除
     */
    public void markManagerListBySdk(String roomId, String account, boolean mark
            , CallBack<ChatRoomMember> callBack) {
        // On success the local admin list is updated to match before returning; failures show a
        // toast and report through the callback.
        NIMClient.getService(ChatRoomService.class)
                .markChatRoomManager(mark, new MemberOption(roomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember chatRoomMember) {
                        if (callBack != null) {
                            callBack.onSuccess(chatRoomMember);
                        }
                        if (mark) {
                            addManagerMember(chatRoomMember);
                        } else {
                            removeManagerMember(chatRoomMember);
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(i, "");
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(-1, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * 用户下麦
     */
    public void downMicroPhoneBySdk(int position, CallBack<String> callBack) {

        // With no current room nothing is sent and the callback is never invoked.
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
        if (info != null) {
            NIMChatRoomSDK.getChatRoomService()
                    .pollQueue(String.valueOf(info.getRoomId()), String.valueOf(position))
                    .setCallback(new RequestCallback<Entry<String, String>>() {
                        @Override
                        public void onSuccess(Entry<String, String> stringStringEntry) {
                            if (callBack != null) {
                                callBack.onSuccess("下麦成功");
                            }
                        }

                        @Override
                        public void onFailed(int i) {
                            if (callBack != null) {
                                callBack.onFail(-1, "下麦失败");
                            }
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            if (callBack != null) {
                                callBack.onFail(-1, "下麦异常:" + throwable.getMessage());
                            }
                        }
                    });
        }
    }

    public Single<String> downMicroPhoneBySdk(int position) {
        // With no current room this returns an error Single carrying "50012" without calling the
        // SDK.
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;

        if (info == null) {
            return Single.error(new ErrorThrowable("50012"));
        }

        return Single.create((SingleOnSubscribe<String>) emitter -> {
            // syncRequest blocks until the SDK answers, which is why this Single subscribes on the
            // io scheduler.
            RequestResult result =
                    NIMClient.syncRequest(
                            NIMChatRoomSDK.getChatRoomService()
                                    .pollQueue(String.valueOf(info.getRoomId()),
                                            String.valueOf(position)));

            if (result.exception != null) {
                emitter.onError(result.exception);
            } else if (result.code != ResponseCode.RES_SUCCESS) {
                emitter.onError(new Throwable("错误码: " + result.code));
            } else {
                emitter.onSuccess("下麦回调成功");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 黑名单处理
     */
    public Single<ChatRoomMessage> markBlackListBySdk(String roomId, String account, boolean isAdd
            , String targetNick) {
        // Only builds and sends the add-black announcement message; the blacklist itself is
        // changed through the markChatRoomBlackList overloads. It requires cached login info for
        // the handler nick.
        RoomQueueMsgAttachment attachment = new RoomQueueMsgAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_KICK_MIC, CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_ADD_BLACK);
        attachment.uid = String.valueOf(account);
        attachment.handleUid = AuthModel.get().getCurrentUid();
        attachment.targetNick = targetNick;
        attachment.handleNick = UserModel.get().getCacheLoginUserInfo().getNick();
        return sendChatRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), attachment), false);
    }

    /**
     * 黑名单处理
     */
    public Single<String> markBlackListBySdk(String roomId, String account, boolean isAdd) {
        // Blocking SDK call run on io; a non-success code becomes an error carrying that code.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            RequestResult result =
                    NIMClient.syncRequest(
                            NIMClient.getService(ChatRoomService.class)
                                    .markChatRoomBlackList(isAdd, new MemberOption(roomId, account)));

            if (result.exception != null) {
                emitter.onError(result.exception);
            } else if (result.code != ResponseCode.RES_SUCCESS) {
                emitter.onError(new Exception("错误码: " + result.code));
            } else {
                emitter.onSuccess("黑名单处理回调成功");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /// 踢用户出房间
    /// - Parameters:
    ///   - roomId: 房间id
    ///   - account: 被踢用户id
    ///   - notifyExtension: 扩展字段
    public Single<String> kickMemberFromRoomBySdk(long roomId, long account, Map<String, Object> notifyExtension) {
        // The notify extension is passed through to the SDK kick call unchanged.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> e) throws Exception {
                NIMChatRoomSDK.getChatRoomService()
                        .kickMember(String.valueOf(roomId), String.valueOf(account), notifyExtension)
                        .setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                e.onSuccess("踢人出房间回调成功");
                            }

                            @Override
                            public void onFailed(int i) {
                                e.onError(new Exception("错误码: " + i));
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                e.onError(throwable);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ChatRoomMessage> kickMemberFromRoomBySdk(long roomId, long account, String targetNick) {
        // Sends the kick-room announcement that receivers turn into event 64; it does not kick the
        // member itself.
        RoomQueueMsgAttachment attachment = new RoomQueueMsgAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_KICK_MIC, CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_KICK_ROOM);
        attachment.uid = String.valueOf(account);
        attachment.handleUid = AuthModel.get().getCurrentUid();
        attachment.targetNick = targetNick;
        attachment.handleNick = UserModel.get().getCacheLoginUserInfo().getNick();
        return sendChatRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), attachment), false);
    }

    /**
     * 更新房间音质
     */
    public Single<ChatRoomMessage> updateAudiouality(long roomId) {
        // Sends the current RoomInfo; receivers show it only at audio quality 2 and otherwise emit
        // event 3.
        RoomInfoAttachment attachment = new RoomInfoAttachment(CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO, CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_AUDIO);
        attachment.roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        return sendChatRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), attachment), false);
    }

    /**
     * 房主关闭/开启公屏时
     */
    public Single<ChatRoomMessage> closeOpenScreen(long roomId, RoomInfo roomInfo) {
        // Sends the given RoomInfo rather than the cached current one.
        RoomInfoAttachment attachment = new RoomInfoAttachment(CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO, CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_CLOSE_SCREEN);
        attachment.roomInfo = roomInfo;
        return sendChatRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), attachment), false);
    }

    /**
     * 房主关闭/开启礼物特效
     */
    public Single<ChatRoomMessage> updateGiftEffect(long roomId) {
        // Receivers show a local tip only when their own gift-effect flag is off.
        RoomInfoAttachment attachment = new RoomInfoAttachment(CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO, CustomAttachment.CUSTOM_MSG_UPDATE_ROOM_INFO_GIFT);
        attachment.roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        return sendChatRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), attachment), false);
    }


    /// 更新队列扩展字段
    /// - Parameters:
    ///   - roomId: 房间id
    ///   - micPosition: 指定的队列key
    ///   - value: 要更新的值
    public Single<Boolean> updateQueueEx(long roomId, int micPosition, String value) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> e) throws Exception {
                // Queue key is the mic position as a string; the trailing true is passed to the
                // SDK unchanged.
                NIMChatRoomSDK.getChatRoomService()
                        .updateQueueEx(String.valueOf(roomId), String.valueOf(micPosition), value, true)
                        .setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                e.onSuccess(true);
                            }

                            @Override
                            public void onFailed(int i) {
                                e.onError(new Exception("错误码: " + i));
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                e.onError(throwable);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 邀请上麦
     * 公屏上的邀请上麦是发广播消息出来的，与KEY,VAlUE都无关,其实还是走的imRoom消息通道
     */
    public Single<ChatRoomMessage> inviteMicroPhoneBySdk(long micUid, int position) {

        // Builds the invite on io and then filters it. The invite is sent only if the target is
        // not on mic, or the current user is the room owner or an admin, and the position is not
        // POSITON_NOT_ON_MIC. A filtered-out invite leaves the Maybe empty, so toSingle errors
        // with NoSuchElementException.
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;//邀请上麦
        if (info == null) {

            return Single.error(new ErrorThrowable("50012"));
        }
        return Single.create(new SingleOnSubscribe<ChatRoomMessage>() {
            @Override
            public void subscribe(SingleEmitter<ChatRoomMessage> emitter) throws Exception {
                RoomQueueMsgAttachment attachment = new RoomQueueMsgAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE, CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE_INVITE);
                attachment.uid = String.valueOf(micUid);
                attachment.micPosition = position;
                emitter.onSuccess(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(info.getRoomId()), attachment));
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).filter(new Predicate<ChatRoomMessage>() {
            @Override
            public boolean test(ChatRoomMessage message) throws Exception {
                return (!AvRoomDataManager.get().isOnMic(micUid) || AvRoomDataManager.get()
                        .isRoomOwner() || AvRoomDataManager.get()
                        .isRoomAdmin()) && position != AvRoomDataManager.POSITON_NOT_ON_MIC;
            }
        }).toSingle().flatMap(new Function<ChatRoomMessage, SingleSource<? extends ChatRoomMessage>>() {
            @Override
            public SingleSource<? extends ChatRoomMessage> apply(ChatRoomMessage message) throws Exception {
                return sendChatRoomMessage(message, false);
            }
        });

    }

    /**
     * 踢人下麦
     */
    public Single<ChatRoomMessage> kickMicroPhoneBySdk(long targetUid, String targetNick, long roomId) {
        RoomQueueMsgAttachment attachment = new RoomQueueMsgAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE, CustomAttachment.CUSTOM_MSG_HEADER_TYPE_QUEUE_KICK);
        attachment.uid = String.valueOf(targetUid);
        attachment.handleUid = AuthModel.get().getCurrentUid();
        attachment.targetNick = targetNick;
        attachment.handleNick = UserModel.get().getCacheLoginUserInfo().getNick();
        ChatRoomMessage chatRoomCustomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), attachment);

        // If the target's slot exists and NobleUtil says their level cannot be kicked, an error
        // naming the noble rank is returned and nothing is sent.
        int position = AvRoomDataManager.get().getMicPosition(targetUid);
        RoomQueueInfo info = AvRoomDataManager.get().mMicQueueMemberMap.get(position);
        if (info != null) {
            String level = NobleUtil.getResource("level", info.mChatRoomMember);
            String nobleName = NobleUtil.getNobleName(level);
            if (!NobleUtil.canKickMicroOrNot(level)) {
                return Single.error(new Exception(nobleName + "不能被踢下麦"));
            }
        }
        return sendChatRoomMessage(chatRoomCustomMessage, false);
    }

    /**
     * 发送贵族进房消息
     */
    public Single<ChatRoomMessage> sendNobleInRoomMsgBySdk(NobleInfo infoNoble, String nick, long uid) {

        // With no room, an error is returned. A null noble info, an empty nick or a uid of 0
        // empties the Maybe, so the result errors with NoSuchElementException instead of sending.
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
        if (info == null) {
            return Single.error(new ErrorThrowable("50012"));
        }
        return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
            NobleAttachment attachment = new NobleAttachment(CustomAttachment.CUSTOM_MESS_HEAD_NOBLE, CustomAttachment.CUSTOM_MESS_SUB_ROOM_WELCOME);
            attachment.uid = uid;
            attachment.nick = nick;
            attachment.nobleInfo = infoNoble;
            emitter.onSuccess(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(info.getRoomId()), attachment));
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).filter(message -> infoNoble != null && !TextUtils.isEmpty(nick) && uid != 0).toSingle().flatMap((Function<ChatRoomMessage, SingleSource<? extends ChatRoomMessage>>) message -> sendChatRoomMessage(message, false));
    }

    public Single<ChatRoomMessage> sendCarPlayRoomMsgBySdk(CarInfo info, long uid, String nick) {//座驾特效提示

        // Same pattern as the noble welcome: with no room an error is returned; otherwise the
        // message is built on io and filtered on car info, nick and uid before sending.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new ErrorThrowable("50012"));
        }

        return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
            CarAttachment attachment = new CarAttachment(CustomAttachment.CUSTOM_MESS_HEAD_CAR, CustomAttachment.CUSTOM_MESS_SUB_CAR_ENTER_ROOM);
            attachment.uid = uid;
            attachment.nick = nick;
            attachment.effect = info.getEffect();
            emitter.onSuccess(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), attachment));
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).filter(message -> info != null && !TextUtils.isEmpty(nick) && uid != 0).toSingle().flatMap((Function<ChatRoomMessage, SingleSource<? extends ChatRoomMessage>>) message -> sendChatRoomMessage(message, false));
    }


    /// 发消息
    /// - Parameters:
    ///   - chatRoomMessage: 聊天室消息
    ///   - resend: 是否重发
    public Single<ChatRoomMessage> sendChatRoomMessage(ChatRoomMessage chatRoomMessage, boolean resend) {
        // A null message throws at once, outside the returned Single.
        if (chatRoomMessage == null) {
            throw new IllegalArgumentException("ChatRoomMessage can't be null!");
        }
        // Collects the sender and every seated member. Members with a cached extension are used
        // directly, and the others are fetched by id. A map from each account to that account's
        // own entry in its extension is written as both local and remote extension before sending.
        // Example: sender 10 with {"10":{...}} and seat member 20 without extension fetches 20 and
        // produces {"10":{...},"20":{...}}.
        List<ChatRoomMember> members = new ArrayList<>(10);
        List<String> needUpdate = new ArrayList<>(10);
        return Single.create((SingleOnSubscribe<List<ChatRoomMember>>) emitter -> {
            ChatRoomMember chatRoomMember = AvRoomDataManager.get().getChatRoomMember(chatRoomMessage.getFromAccount());
            if (chatRoomMember == null || chatRoomMember.getExtension() == null) {
                needUpdate.add(chatRoomMessage.getFromAccount());
            } else {
                members.add(chatRoomMember);
            }
            SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
            // keyAt visits every slot regardless of how sparse the positions are.
            for (int i = 0; i < mMicQueueMemberMap.size(); i++) {
                RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(mMicQueueMemberMap.keyAt(i));
                if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null) {
                    if (roomQueueInfo.mChatRoomMember.getExtension() == null) {
                        needUpdate.add(roomQueueInfo.mChatRoomMember.getAccount());
                    } else {
                        members.add(roomQueueInfo.mChatRoomMember);
                    }
                }
            }
            emitter.onSuccess(members);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(fetchMember -> ListUtils.isEmpty(needUpdate) ? Single.just(fetchMember) : fetchRoomMembersByIds(needUpdate))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(chatRoomMembers -> {
                    members.addAll(chatRoomMembers);
                    Map<String, Object> tempMap = new HashMap<>(members.size());
                    for (int i = 0; i < members.size(); i++) {
                        Map<String, Object> senderExtension = members.get(i).getExtension();
                        // Only the entry keyed by the member's own account is copied; members
                        // whose extension lacks it are left out of the map.
                        if (senderExtension != null && senderExtension.get(members.get(i).getAccount()) != null) {
                            tempMap.put(members.get(i).getAccount(), senderExtension.get(members.get(i).getAccount()));
                        }
                    }
                    chatRoomMessage.setLocalExtension(tempMap);
                    chatRoomMessage.setRemoteExtension(tempMap);
                    return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
                        NIMChatRoomSDK.getChatRoomService().sendMessage(chatRoomMessage, resend)
                                .setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        emitter.onSuccess(chatRoomMessage);
                                    }

                                    @Override
                                    public void onFailed(int i) {
                                        emitter.onError(new Exception("错误码: " + i));
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                        emitter.onError(throwable);
                                    }
                                });
                    });
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Single<Boolean> sendMessage(final IMMessage message) {
        // Defaults resend to true.
        return sendMessage(message, true);
    }

    //发送私信
    public Single<Boolean> sendMessage(final IMMessage message, boolean resend) {
        // Sends a peer or team message; success maps to true and SDK failures to errors with the
        // code.
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> NIMClient.getService(MsgService.class)
                .sendMessage(message, resend)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onFailed(int code) {
                        emitter.onError(new Exception("错误码: " + code));
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        emitter.onError(throwable);
                    }
                }));
    }

    //发送聊天室消息
    public void sendChatRoomMessage(ChatRoomMessage message, CallBack<ChatRoomMessage> callBack) {

        get().sendChatRoomMessage(message, false)
                .subscribe((aVoid, throwable) -> {
                    // Bridges the Single to a callback; any failure reports code 0 with the
                    // throwable's message.
                    if (callBack != null) {
                        if (throwable == null) {
                            callBack.onSuccess(message);
                        } else {
                            callBack.onFail(0, throwable.getMessage());
                        }
                    }
                });

    }

    public IMMessage queryMessageByUuid(String uuid) {
        List<String> uuids = new ArrayList<>();
        uuids.add(uuid);
        // Blocking local query by uuid; returns the first match, or null when none is found.
        List<IMMessage> list = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public void saveMessageToLocal(IMMessage message) {
        // Saves with the notify flag false and keeps the message's own timestamp.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, false, message.getTime());
    }

    public void sendSharingRoomMessage(int sessionType, String sessionId) {
        // Shares the current room, so a current room must exist; the router value is the room
        // owner's uid. The send is fire-and-forget.
        InAppSharingRoomInfo inAppSharingRoomInfo = new InAppSharingRoomInfo();
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;//分享当前房间信息。
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        inAppSharingRoomInfo.setInfo(info);
        inAppSharingRoomInfo.setTitle(String.format("我想邀请你进入：%1$s, 和我一起愉快的玩耍~", info.getTitle()));
        inAppSharingRoomInfo.setAvatar(info.getAvatar() != null ? info.getAvatar() : "");
        inAppSharingRoomInfo.setActionName("立即进入");
        inAppSharingRoomInfo.setRouterType(RouterType.ROOM);
        inAppSharingRoomInfo.setRouterValue(String.valueOf(info.getUid()));
        InAppSharingRoomAttachment attachment = new InAppSharingRoomAttachment();
        attachment.setUid(String.valueOf(AuthModel.get().getCurrentUid()));
        attachment.setInfo(inAppSharingRoomInfo);
        sendMessage(MessageBuilder.createCustomMessage(sessionId, SessionType.get(sessionType), attachment)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    public void sendSharingFamilyMessage(int sessionType, String sessionId, FamilyInfo info) {
        // A Gson round trip makes a detached copy, so clearing groups, games and members for the
        // shared attachment leaves the caller's FamilyInfo untouched.
        FamilyInfo clone = new Gson().fromJson(new Gson().toJson(info), FamilyInfo.class);
        clone.setGroups(new ArrayList<>());
        clone.setGames(new ArrayList<>());
        clone.setMembers(new ArrayList<>());
        InAppSharingFamilyInfo inAppSharingFamilyInfo = new InAppSharingFamilyInfo();
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        inAppSharingFamilyInfo.setInfo(clone);
        inAppSharingFamilyInfo.setTitle(String.format("我想邀请你加入：%1$s, 和我一起愉快的玩耍~", clone.getFamilyName()));
        inAppSharingFamilyInfo.setAvatar(clone.getFamilyIcon() != null ? clone.getFamilyIcon() : "");
        inAppSharingFamilyInfo.setActionName("立即加入");
        inAppSharingFamilyInfo.setRouterType(RouterType.FAMILY);
        inAppSharingFamilyInfo.setRouterValue(clone.getFamilyId());
        InAppSharingFamilyAttachment attachment = new InAppSharingFamilyAttachment();
        attachment.setUid(String.valueOf(AuthModel.get().getCurrentUid()));
        attachment.setInfo(inAppSharingFamilyInfo);
        sendMessage(MessageBuilder.createCustomMessage(sessionId, SessionType.get(sessionType), attachment)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    public void sendSharingTeamMessage(int sessionType, String sessionId, TeamInfo info) {
        InAppSharingTeamInfo inAppSharingTeamInfo = new InAppSharingTeamInfo();
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        inAppSharingTeamInfo.setInfo(info);
        inAppSharingTeamInfo.setTitle(String.format("我想邀请你加入：%1$s, 和我一起愉快的玩耍~", info.getName()));
        // The card avatar is the current user's avatar, or empty when no login info is cached.
        inAppSharingTeamInfo.setAvatar(userInfo != null ? userInfo.getAvatar() : "");
        inAppSharingTeamInfo.setActionName("立即加入");
        inAppSharingTeamInfo.setRouterType(RouterType.TEAM);
        inAppSharingTeamInfo.setRouterValue(info.getId());
        InAppSharingTeamAttachment attachment = new InAppSharingTeamAttachment();
        attachment.setUid(String.valueOf(AuthModel.get().getCurrentUid()));
        attachment.setInfo(inAppSharingTeamInfo);
        sendMessage(MessageBuilder.createCustomMessage(sessionId, SessionType.get(sessionType), attachment)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    public void sendLuckyMoneyMessage(int sessionType, String sessionId, String uid, LuckyMoneyInfo luckyMoneyInfo) {
        // Sets claim status 1 on the caller's object. The message is added to the message panel
        // right away, without waiting for the send result.
        luckyMoneyInfo.setClaimStatus(1);
        LuckyMoneyAttachment attachment = new LuckyMoneyAttachment();
        attachment.setUid(uid);
        attachment.setLuckyMoneyInfo(luckyMoneyInfo);
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionType.get(sessionType), attachment);
        sendMessage(message).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        MessageListPanelHelper.getInstance().notifyAddMessage(message);
    }

    public void receiveLuckyMoneyMessage(int sessionType, String sessionId, String uid, LuckyMoneyInfo luckyMoneyInfo) {
        // Sends a received-packet tip; on other clients registerMessageFilter hides it unless they
        // are its sender or receiver.
        LuckyMoneyTipsAttachment attachment = new LuckyMoneyTipsAttachment();
        attachment.setUid(uid);
        attachment.setLuckyMoneyInfo(luckyMoneyInfo);
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionType.get(sessionType), attachment);
        sendMessage(message).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        MessageListPanelHelper.getInstance().notifyAddMessage(message);
    }

    public void updateLuckyMoneyMessage(String uuid, LuckyMoneyInfo luckyMoneyInfo) {
        // Replaces the stored message's local extension with the packet map and persists it; an
        // unknown uuid does nothing.
        IMMessage message = queryMessageByUuid(uuid);
        if (message != null) {
            message.setLocalExtension(LuckyMoneyInfo.convertToMap(luckyMoneyInfo));
            NIMClient.getService(MsgService.class).updateIMMessage(message);
        }
    }

    public void updateErbanSysMsgInfoMessage(String uuid, ErbanSysMsgInfo erbanSysMsgInfo) {
        // Same update path as for lucky money, using the system message's map.
        IMMessage message = queryMessageByUuid(uuid);
        if (message != null) {
            message.setLocalExtension(ErbanSysMsgInfo.convertToMap(erbanSysMsgInfo));
            NIMClient.getService(MsgService.class).updateIMMessage(message);
        }
    }

    /**
     * 怪兽结果
     */
    private void noticeReceivedMonsterResult(MonsterHuntingResultAttachment monsterHuntingResultAttachment) {
        // Emits event 68 with the hunting result.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(68)
                .setMonsterHuntingResultAttachment(monsterHuntingResultAttachment));
    }

    /**
     * 怪兽状态
     */
    private void noticeReceivedMonsterStatus(MonsterStatusAttachment monsterHuntingResultAttachment) {
        // Emits event 67 with the monster status.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(67)
                .setMonsterStatusAttachment(monsterHuntingResultAttachment));
    }

    /**
     * 怪兽攻击者信息
     */
    private void noticeReceivedMonsterHuntingAttack(MonsterAttackAttachment monsterAttackAttachment) {
        // Emits event 65 with the attack info, the same code used for award notices.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(65)
                .setMonsterAttackReceiveInfo(monsterAttackAttachment.getMonsterAttackReceiveInfo()));
    }

    private void noticeReceivedAllMicMagic(MagicAllMicAttachment magicAllMicAttachment) {
        // Emits event 64 with the multi-mic magic info.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(64)
                .setMultiMagicReceivedInfo(magicAllMicAttachment.getMultiMagicReceivedInfo()));
    }

    private void noticeReceivedSingleMagic(MagicAttachment magicAttachment) {
        // Emits event 57 with the single magic info.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(57)
                .setMagicReceivedInfo(magicAttachment.getMagicReceivedInfo()));
    }

    public void noticeImNetReLogin(RoomQueueInfo info) {
        // Emits event 36; the queue info may be null when no snapshot was taken.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(36)
                .setRoomQueueInfo(info));
    }

    private void noticeRoomMemberChange(boolean isIn, String account) {
        // Join emits 34 and leave emits 35, each with the account.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setAccount(account)
                .setEvent(isIn ? 34 : 35));
    }

    public void noticeManagerChange(boolean isAdd, String account) {
        // Add emits 11 and remove emits 12, each with the account.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(isAdd ? 11 : 12)
                .setAccount(account)

        );
    }

    public void noticeManagerChange() {
        //让面板和公屏刷新，不需要参数配合
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(11)
        );
    }

    private void noticeReceiverMessageImmediately(ChatRoomMessage message) {
        // Emits event 3 carrying a message; noticeUpdateRoomInfo uses code 3 with an attachment
        // instead.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(3)
                .setChatRoomMessage(message)
        );
    }

    private void noticeReceiverMessage(ChatRoomMessage message) {
        // Feeds the public-screen stream read through getChatRoomMsgFlowable.
        getChatRoomMsgPublisher()
                .onNext(message);
    }

    private void noticeEnterMessages() {
        // Emits event 1 with no payload.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(1)
        );
    }


    public void noticeKickOutChatMember(ChatRoomKickOutEvent chatRoomKickOutEvent, String account) {
        // Emits event 2 with the SDK kick event as reason and the kicked account.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(2)
                .setReason(chatRoomKickOutEvent)
                .setAccount(account)
        );
    }

    private void noticeKickDownMic(int position) {
        // Emits event 4 with the kicked user's own mic position.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(4)
                .setMicPosition(position)
        );
    }

    private void noticeInviteUpMic(int position, String account) {
        // Emits event 5 with the invited account and the target position.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(5)
                .setAccount(account)
                .setMicPosition(position)
        );
    }

    private void noticeDownMic(String position, String downerAccount) {
        // Emits event 6; the position string must be numeric.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(6)
                .setAccount(downerAccount)
                .setMicPosition(Integer.valueOf(position))
        );
    }

    private void noticeMicPosStateChange(int position, RoomQueueInfo roomQueueInfo) {
        // Emits event 7 with the slot and its one-based position.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(7)
                .setMicPosition(position)
                .setRoomQueueInfo(roomQueueInfo)
        );
    }

    private void noticeChatMemberBlackAdd(String account) {
        // Emits event 8 with the blacklisted account.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(8)
                .setAccount(account)
        );
    }

    private void noticeUpdateRoomInfo(CustomAttachment roomInfoAttachment) {
        // Emits event 3 carrying a room-info attachment.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(3)
                .setCustomAttachment(roomInfoAttachment)
        );
    }

    private void noticeUpMic(int position, String account) {
        // Emits event 9 with the seated account and the queue position.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(9)
                .setMicPosition(position)
                .setAccount(account)
        );
    }

    private void noticeDownCrowdedMic(int position, String account) {
        // Emits event 37 for the member displaced from a seat.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(37)
                .setMicPosition(position)
                .setAccount(account)
        );
    }

    private void noticeRoomInfoUpdate(RoomInfo roomInfo) {
        // Emits event 10 with the new room info.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(10)
                .setRoomInfo(roomInfo)
        );
    }

    private void noticeAuctionStart(AuctionInfo auctionInfo) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(17)
                .setAuctionInfo(auctionInfo)

        );
    }

    private void noticeAuctionFinish(AuctionInfo auctionInfo) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(18)
                .setAuctionInfo(auctionInfo)

        );
    }

    private void noticeAuctionUpdate(AuctionInfo auctionInfo) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(19)
                .setAuctionInfo(auctionInfo)

        );
    }

    private void noticeCarMemberIn(CarAttachment carAttachment) {
        // Emits event 51 with the car attachment.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(51)
                .setRoomCarMsgAttachment(carAttachment)
        );
    }

    private void noticeNobleMemberIn(NobleAttachment nobleAttachment) {
        // Emits event 48 with the noble welcome attachment.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(48)
                .setRoomNobleMsgAttachment(nobleAttachment)
        );
    }

    private void noticeOpenNoble(NobleAttachment nobleAttachment) {
        // Emits event 49 with the noble attachment; box notices use code 49 as well.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(49)
                .setRoomNobleMsgAttachment(nobleAttachment)
        );
    }

    private void noticeQueueMemberInfoUpdate() {
        // Emits event 50 with no payload.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(50)
        );
    }


    private void noticeDragonBarStart(ChatRoomMessage message, int what) {
        // The event code comes from the caller: 45, 46 or 48.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(what)
                .setChatRoomMessage(message)
        );
    }

    private void noticeBox(ChatRoomMessage message) {
        // Emits event 49 with the box message.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(49)
                .setChatRoomMessage(message)
        );
    }

    public static void postRoomEvent(RoomEvent event) {
        // Lets other classes inject an event into the same room stream.
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(event);
    }


    private void sendStatistics() {
        // Reports uid, room owner uid and the auth ticket only while a room is set; with no room
        // the tick does nothing, but the loop keeps going.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            long currentUid = AuthModel.get().getCurrentUid();
            long uid = roomInfo.getUid();
            String ticket = AuthModel.get().getTicket();

            Map<String, String> map = new HashMap<>(3);
            map.put("uid", String.valueOf(currentUid));
            map.put("roomUid", String.valueOf(uid));
            map.put("ticket", ticket);

            StatisticManager.Instance().sendStatisticToService(map);
        }

    }

    /**
     * Holder class for lazy singleton creation, loaded on the first get().
     */
    private static final class Helper {
        private static final IMNetEaseManager INSTANCE = new IMNetEaseManager();
    }

    /**
     * Static, so it holds no reference to an outer instance and reaches the manager through get().
     * Each tick reports once and schedules the next tick 60 seconds later; this class never stops
     * the loop, and joinAvRoom only restarts it.
     */
    private static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IMNetEaseManager.get().sendStatistics();
            sendEmptyMessageDelayed(0, 60 * 1000);
        }
    }


}
