/*
 * Connects the NIM IM and chat-room SDK to the app's voice-room state and event streams. The
 * constructor registers SDK observers for chat-room messages, kick-outs, online-status changes and
 * one-to-one server messages, plus an IM message filter. Incoming chat-room messages are first
 * checked against the room in AvRoomDataManager.mCurrentRoomInfo. They are then sorted by
 * notification type or by a custom attachment's first and second type, and they update
 * AvRoomDataManager's mic queue, member list and admin list before a RoomEvent goes out on a
 * shared PublishProcessor, or the message goes out on a PublishSubject for the chat list. Outgoing
 * room messages go through sendChatRoomMessage, which first attaches the member extensions of the
 * sender and mic occupants, while one-to-one shares and lucky-money messages go through
 * sendMessage. joinAvRoom starts a 60-second handler loop that repeatedly posts room statistics.
 */
package com.pelridor.xchat_core.manager;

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
import com.pelridor.erban.libcommon.callback.RequestCallback2;
import com.pelridor.erban.libcommon.rxbus.RxBus;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.libcommon.utils.NetworkUtils;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.RoomMicInfo;
import com.pelridor.xchat_core.bean.RoomQueueInfo;
import com.pelridor.xchat_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.car.CarInfo;
import com.pelridor.xchat_core.decoration.bean.HeadWearInfo;
import com.pelridor.xchat_core.exception.ErrorThrowable;
import com.pelridor.xchat_core.family.bean.FamilyInfo;
import com.pelridor.xchat_core.family.event.FamilyMineEvent;
import com.pelridor.xchat_core.gift.GiftInfo;
import com.pelridor.xchat_core.gift.GiftModel;
import com.pelridor.xchat_core.im.custom.bean.AuctionAttachment;
import com.pelridor.xchat_core.im.custom.bean.CarAttachment;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.im.custom.bean.GiftAttachment;
import com.pelridor.xchat_core.im.custom.bean.InAppSharingFamilyAttachment;
import com.pelridor.xchat_core.im.custom.bean.InAppSharingRoomAttachment;
import com.pelridor.xchat_core.im.custom.bean.InAppSharingTeamAttachment;
import com.pelridor.xchat_core.im.custom.bean.LuckyMoneyAttachment;
import com.pelridor.xchat_core.im.custom.bean.LuckyMoneyTipsAttachment;
import com.pelridor.xchat_core.im.custom.bean.MagicAllMicAttachment;
import com.pelridor.xchat_core.im.custom.bean.MagicAttachment;
import com.pelridor.xchat_core.im.custom.bean.MonsterAttackAttachment;
import com.pelridor.xchat_core.im.custom.bean.MonsterAwardAttachment;
import com.pelridor.xchat_core.im.custom.bean.MonsterHuntingResultAttachment;
import com.pelridor.xchat_core.im.custom.bean.MonsterStatusAttachment;
import com.pelridor.xchat_core.im.custom.bean.MultiGiftAttachment;
import com.pelridor.xchat_core.im.custom.bean.NobleAttachment;
import com.pelridor.xchat_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.pelridor.xchat_core.im.custom.bean.RoomInfoAttachment;
import com.pelridor.xchat_core.im.custom.bean.RoomTipAttachment;
import com.pelridor.xchat_core.im.custom.bean.SysMsgAttachment;
import com.pelridor.xchat_core.level.UserLevelVo;
import com.pelridor.xchat_core.luckymoney.LuckyMoneyInfo;
import com.pelridor.xchat_core.magic.MagicModel;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterEvent;
import com.pelridor.xchat_core.monsterhunting.bean.MonsterProtocol;
import com.pelridor.xchat_core.msg.sys.ErbanSysMsgInfo;
import com.pelridor.xchat_core.noble.NobleInfo;
import com.pelridor.xchat_core.noble.NobleUtil;
import com.pelridor.xchat_core.room.auction.bean.AuctionInfo;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_core.room.face.IFaceCore;
import com.pelridor.xchat_core.room.model.AuctionModel;
import com.pelridor.xchat_core.room.model.AvRoomModel;
import com.pelridor.xchat_core.share.bean.InAppSharingFamilyInfo;
import com.pelridor.xchat_core.share.bean.InAppSharingRoomInfo;
import com.pelridor.xchat_core.share.bean.InAppSharingTeamInfo;
import com.pelridor.xchat_core.share.bean.SessionType;
import com.pelridor.xchat_core.statistic.LogFactory;
import com.pelridor.xchat_core.statistic.StatisticManager;
import com.pelridor.xchat_core.statistic.protocol.LogProtocol;
import com.pelridor.xchat_core.statistic.protocol.StatisticsProtocol;
import com.pelridor.xchat_core.team.bean.TeamInfo;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_core.utils.SharedPreferenceUtils;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.config.BasicConfig;
import com.pelridor.xchat_framework.util.util.LevelUtils;
import com.pelridor.xchat_framework.util.util.ToastUtils;
import com.pelridor.xchat_framework.util.util.log.LogHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

/**
 * <p> 网易云IM管理 </p>
 */
public final class IMNetEaseManager {
    private static final String TAG = "IMNetEaseManager";
    /**
     * Server-side room model: joinAvRoom uses it to report entry through userRoomIn, and the
     * kick-out observer uses it to report leaving through quitUserRoom. It is assigned after the
     * observers are registered in the constructor.
     */
    private final AvRoomModel model;
    /**
     * Snapshot of the current user's own mic slot, taken when the chat room goes UNLOGIN or
     * NET_BROKEN while the user is on mic. The LOGINED status hands it to subscribers in event 36.
     * It is a new RoomQueueInfo holding the same mic info and member references, so clearing the
     * live slot's member does not clear it. Nothing in this class resets it.
     */
    public RoomQueueInfo mCacheRoomQueueInfo;
    /**
     * Shared RoomEvent stream created lazily by getChatRoomEventObservable. Every notice* method
     * publishes here except noticeReceiverMessage, which uses msgProcessor.
     */
    private PublishProcessor<RoomEvent> roomProcessor;
    /**
     * Created lazily by getMonsterEventPublishProcessor under the class lock, in the same way as
     * the other processors.
     */
    private PublishProcessor<MonsterEvent> monsterEventPublishProcessor;
    /**
     * Created lazily by getRelationShipEventObservable under the class lock; this class only hands
     * it out.
     */
    private PublishProcessor<RelationShipEvent> relationShipProcessor;
    /**
     * Chat messages for the timed-refresh path used by addMessages, kept apart from the immediate
     * path that addMessagesImmediately publishes as RoomEvent 3.
     */
    private PublishSubject<ChatRoomMessage> msgProcessor;

    /**
     * Private, so the only instance comes from the Helper holder, and each SDK observer below is
     * registered once per process. Every registration passes true, and none is undone here.
     */
    private IMNetEaseManager() {
        // 接收聊天室消息到达(包括普通、图片、文本以及一些自定义消息类型)
        registerInComingRoomMessage();
        // 踢人事件监听
        registerKickoutEvent();
        // 在线状态改变监听
        registerOnlineStatusChange();
        // 贵族、座驾、系统消息等服务端通知
        registerServerMessage();
        // 过滤掉不需要接受的消息
        registerMessageFilter();
        model = new AvRoomModel();
    }

    /**
     * Adds an IM-level filter: returning true makes the SDK filter the message out, false keeps
     * it. Only custom messages are inspected, and the only one dropped is first type 21 with
     * second type 212 (a lucky-money tip) when the current uid is neither the tip's receiver nor
     * its sender. For example, with current uid 1001, receiver 1002 and sender 1003 the tip is
     * dropped, while receiver 1001 keeps it.
     */
    private void registerMessageFilter() {
        NIMClient.getService(MsgService.class).registerIMMessageFilter(iMMessage -> {
            if (iMMessage.getMsgType() == MsgTypeEnum.custom) {
                CustomAttachment attachment = (CustomAttachment) iMMessage.getAttachment();
                // Assumes every custom message's attachment is a CustomAttachment; the cast throws
                // otherwise.
                int second = attachment.getSecond();
                switch (attachment.getFirst()) {
                    case 21:
                        switch (second) {
                            case 212:
                                LuckyMoneyTipsAttachment attachment1 = (LuckyMoneyTipsAttachment) iMMessage.getAttachment();
                                final LuckyMoneyInfo luckyMoneyInfo = attachment1.getLuckyMoneyInfo();
                                String currentUid = String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid());
                                // Both sides are turned into strings so the long uids from
                                // LuckyMoneyInfo compare by value with the current uid string.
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
            return false;
        });
    }

    /**
     * Holder-class singleton: the JVM initializes Helper on the first call, so the instance and
     * its observers are created lazily and exactly once.
     */
    public static IMNetEaseManager get() {
        return Helper.INSTANCE;
    }
    private void registerServerMessage() {
        // Observer for one-to-one and system messages, not chat-room ones, applied to the list
        // that IMMessageManager.filterMessage returns. Noble notices with first 14 and second 142
        // or 145 refresh the user's own member extension in the current room. System messages that
        // carry both familyId and actionType params are posted as a FamilyMineEvent. Monster-award
        // messages with routerType 7 or 8 reset the decoration-check preference.
        Observer<List<IMMessage>> incomingBroadcast = messages -> {
            List<IMMessage> filterIMMessage = IMMessageManager.filterMessage(messages);
            for (IMMessage message : filterIMMessage) {
                MsgAttachment attachment = message.getAttachment();
                if (attachment instanceof NobleAttachment) {
                    NobleAttachment nobleAttachment = (NobleAttachment) attachment;
                    if (nobleAttachment.getFirst() != 14) {
                        continue;
                    }
                    int second = nobleAttachment.getSecond();
                    // Only these two noble second types reach updateMyRoomRole; any other noble
                    // notice moves on to the next message.
                    if (second != 142 && second != 145) {
                        continue;
                    }
                    RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    // Without a current room there is no chat room whose member extension could be
                    // updated.
                    if (roomInfo == null || roomInfo.getRoomId() == 0) {
                        break;
                    }
                    updateMyRoomRole();
                } else if (attachment instanceof CarAttachment) {
                    CarAttachment carAttachment = (CarAttachment) attachment;
                    if (carAttachment.getFirst() == 15) {
                        if (carAttachment.getSecond() == 159) {
                        }
                    }
                } else if (attachment instanceof SysMsgAttachment) {
                    SysMsgAttachment sysMsgAttachment = (SysMsgAttachment) attachment;
                    ErbanSysMsgInfo infoMsg = sysMsgAttachment.getErbanSysMsgInfo();
                    Map<String, String> params = infoMsg.getParams();
                    if (params != null) {
                        if (params.get("familyId") != null && params.get("actionType") != null) {
                            // actionType is converted with LevelUtils.toInteger, and familyId is
                            // passed on as a string.
                            RxBus.get().post(new FamilyMineEvent().setFamilyId(String.valueOf(params.get("familyId"))).setType(LevelUtils.toInteger(params.get("actionType"))));
                        }
                    }
                } else if (attachment instanceof MonsterAwardAttachment) {
                    MonsterAwardAttachment monsterAwardAttachment = (MonsterAwardAttachment) attachment;
                    if (monsterAwardAttachment.routerType == 7 || monsterAwardAttachment.routerType == 8) {
                        // Sets the IS_CHECK_MY_DECORATION preference to false for router types 7
                        // and 8.
                        SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", false);
                    }
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingBroadcast, true);
    }

    /**
     * Re-fetches the logged-in user's info and writes their noble, level and headwear data as this
     * member's chat-room extension, so other clients read the new values from the member. The
     * chain only starts when uid is positive. A null user info or the lack of a current room
     * becomes a Single error instead of an update.
     */
    private void updateMyRoomRole() {
        final long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (uid > 0) {
            CoreManager.getCore(IUserCore.class).getUserInfo(uid, true).a((Function<UserInfo, SingleSource<Object>>) userInfo -> {
                if (userInfo == null) {
                    return Single.error(new Exception("获取用户的信息字段为空"));
                }
                return Single.create((SingleOnSubscribe<Object>) emitter -> {
                    RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                    if (roomInfo == null || roomInfo.getRoomId() == 0) {
                        emitter.onError(new Exception("不在房间内或房间信息为空"));
                    } else {
                        long roomId = roomInfo.getRoomId();
                        NobleInfo nobleInfo = userInfo.getNobleInfo();
                        UserLevelVo userLevelVo = userInfo.getUserLevelVo();
                        HeadWearInfo userHeadwear = userInfo.getUserHeadwear();
                        ChatRoomMemberUpdate chatRoomMemberUpdate = new ChatRoomMemberUpdate();
                        // Outer map with a single entry keyed by the uid string.
                        // sendChatRoomMessage later reads a member's data with
                        // extension.get(account), so the key must be the account itself.
                        Map<String, Object> extension = new HashMap<>(1);
                        Map<String, Object> map = new HashMap<>();
                        // IS_NEW_USER is always written first; each toMap below merges its fields
                        // into the same map and returns it.
                        map.put(UserInfo.IS_NEW_USER, userInfo.isNewUser());
                        if (nobleInfo != null) {
                            map = nobleInfo.toMap(map);
                        }
                        if (userLevelVo != null) {
                            map = userLevelVo.toMap(map);
                        }
                        if (userHeadwear != null) {
                            map = userHeadwear.toMap(map);
                        }
                        // Guards against a toMap returning null or empty, so an empty inner map is
                        // never published under the uid key.
                        if (map != null && map.size() > 0) {
                            extension.put(String.valueOf(uid), map);
                        }
                        chatRoomMemberUpdate.setExtension(extension);
                        // The same extension map is passed both in the member update and as the
                        // notification extension of updateMyRoomRole.
                        NIMChatRoomSDK.getChatRoomService()
                                .updateMyRoomRole(String.valueOf(roomId), chatRoomMemberUpdate, true, extension);
                    }
                }).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
            }).b();
        }

    }

    private void registerOnlineStatusChange() {
        // Forwards every chat-room status change to dealChatRoomOnlineStatus, which ignores
        // changes for rooms other than the current one.
        Observer<ChatRoomStatusChangeData> onlineStatus = data -> {
            // 监听聊天室在线状态
            dealChatRoomOnlineStatus(data);
        };
        NIMChatRoomSDK.getChatRoomServiceObserve().observeOnlineStatus(onlineStatus, true);
    }

    private void registerKickoutEvent() {
        // Kick-out handling for the current room: read who was kicked and by whom, log it, tell
        // the server the user quit, publish event 2, and only then release the room data.
        // release() runs last because the log line and the quitUserRoom call still read
        // mCurrentRoomInfo.
        Observer<ChatRoomKickOutEvent> incomingKickout = (ChatRoomKickOutEvent event) -> {
            // 监听踢人通知
            if (!filterAnotherChatRoom(event)) {
                LogUtil.e(TAG, "收到踢人信息");
                Map<String, Object> extension = event.getExtension();
                String uid = null;
                String handleUid = null;
                if (extension != null) {
                    // The extension values are cast to String. Without an extension, uid and
                    // handleUid stay null; they are logged as null and event 2 carries a null
                    // account.
                    uid = (String) extension.get("account");
                    handleUid = (String) extension.get("handleUid");
                }
                StatisticManager.Instance().logToLocalFileAndSendAliyun(LogFactory
                        .create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_IM_LOG, LogProtocol.Event.EVENT_IM_KICKED)
                        .append("room_id",
                                AvRoomDataManager.get().mCurrentRoomInfo != null ? String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()) : "")
                        .append("handleUid", handleUid)
                        .append("uid", uid));
                // quitUserRoom is only reported while room info still exists; the room id comes
                // from that info.
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    model.quitUserRoom(CoreManager.getCore(IAuthCore.class).getCurrentUid(),
                            CoreManager.getCore(IAuthCore.class).getTicket(), AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()).j();
                }
                noticeKickOutChatMember(event, uid);
                AvRoomDataManager.get().release();
            }
        };
        NIMChatRoomSDK.getChatRoomServiceObserve().observeKickOutEvent(incomingKickout, true);
    }

    private void registerInComingRoomMessage() {
        // Empty or null batches are dropped here, so dealChatMessage always receives at least one
        // message.
        Observer<List<ChatRoomMessage>> incomingMessageObserver = (List<ChatRoomMessage> chatRoomMessages) -> {
            if (!CollectionUtils.isEmpty(chatRoomMessages)) {
                // 监听聊天消息
                dealChatMessage(chatRoomMessages);
            }
        };
        NIMChatRoomSDK.getChatRoomServiceObserve().observeReceiveMessage(incomingMessageObserver, true);
    }

    /**
     * 监听聊天室在线状态
     */
    private void dealChatRoomOnlineStatus(ChatRoomStatusChangeData data) {
        // Status changes for another chat room are ignored; filterAnotherChatRoom also exits that
        // room on the SDK.
        if (filterAnotherChatRoom(data)) {
            return;
        }
        // The current uid is used below to find the user's own mic slot and as the user_id
        // statistic.
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        if (data.status == StatusCode.CONNECTING) {
            // 连接中
            LogHelper.error(TAG, "连接中...");
        } else if (data.status == StatusCode.UNLOGIN) {
            // "未登录"
            if (NIMChatRoomSDK.getChatRoomService().getEnterErrorCode(data.roomId) == 13002) {
                LogHelper.info(TAG, "聊天室状态异常！");
            }
            LogHelper.info(TAG, "聊天室在线状态变为UNLOGIN！");
            //保存断网前麦位成员
            if (AvRoomDataManager.get().isOnMic(uid)) {
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(uid));
                if (roomQueueInfo != null) {
                    mCacheRoomQueueInfo = new RoomQueueInfo(roomQueueInfo.mRoomMicInfo, roomQueueInfo.mChatRoomMember);
                }
            }
        } else if (data.status == StatusCode.LOGINING) {
            // "登录中"
            LogHelper.error(TAG, "登录中...");
        } else if (data.status == StatusCode.LOGINED) {
            // "已登录"
            LogHelper.error(TAG, "云信聊天室已登录成功");
            // Event 36 is published on every LOGINED status, even when no snapshot was ever taken
            // and the cache is null.
            noticeImNetReLogin(mCacheRoomQueueInfo);
            // Reconnection statistics: user_id, net_type and room_id, where room_id is only
            // present while a current room exists.
            Map<String, String> reconnectionMap = new HashMap<>(3);
            reconnectionMap.put("user_id", String.valueOf(uid));
            reconnectionMap.put("net_type", NetworkUtils.getNetType(BasicConfig.INSTANCE.getAppContext()));
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                reconnectionMap.put("room_id", String.valueOf(roomInfo.getRoomId()));
            }
            StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(),
                    StatisticsProtocol.Event.EVENT_RECONNECTION_ROOM_CHAT,
                    "重连聊天室事",
                    reconnectionMap);
            // The roomUid field is an empty string when there is no current room.
            StatisticManager.Instance().sendAliyunLog(LogFactory
                    .create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_IM_LOG, LogProtocol.Event.EVENT_IM_CHANNEL)
                    .append("roomUid", roomInfo != null ? String.valueOf(roomInfo.getUid()) : "")
                    .append("uid", String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                    .append("type", "3"));
        } else if (data.status.wontAutoLogin()) {
            // "被踢、账号或密码错误等导致login api返回失败"
            LogHelper.error(TAG, "需要重新登录（被踢或验证信息错误）...");
        } else if (data.status == StatusCode.NET_BROKEN) {
            // Disconnect statistics. is_on_mic is "0" when the user is not on mic, "1" when
            // isOnMic is true but no queue entry matches the account, and "2" when the entry is
            // found and cached.
            Map<String, String> map = new HashMap<>(4);
            map.put("user_id", String.valueOf(uid));
            map.put("net_type", NetworkUtils.getNetType(BasicConfig.INSTANCE.getAppContext()));
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                map.put("room_id", String.valueOf(roomInfo.getRoomId()));
            }
            // “连接断开”
            LogHelper.error(TAG, "网络断开...");
            //保存断网前麦位成员
            if (AvRoomDataManager.get().isOnMic(uid)) {
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(uid));
                if (roomQueueInfo == null) {
                    map.put("is_on_mic", "1");
                } else {
                    map.put("is_on_mic", "2");
                    mCacheRoomQueueInfo = new RoomQueueInfo(roomQueueInfo.mRoomMicInfo, roomQueueInfo.mChatRoomMember);
                }
            } else {
                map.put("is_on_mic", "0");
            }
            StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(),
                    StatisticsProtocol.Event.EVENT_LOST_NETWORK,
                    "断网事件",
                    map);
        }
    }

    /**
     * Returns true only when the sender's enterHide resource is "1", compared case-insensitively.
     * For "0" or any other value the enter notice stays visible. The result of getResource is
     * lower-cased directly, so it is expected to be non-null.
     */
    private boolean needToHideEnterMessage(ChatRoomMessage message) {
        String enterHide = NobleUtil.getResource("enterHide", message);
        if (!enterHide.toLowerCase().equals("0")) {
            return enterHide.toLowerCase().equals("1");
        }
        return false;
    }

    /**
     * A null status change is never filtered.
     */
    private boolean filterAnotherChatRoom(ChatRoomStatusChangeData data) {
        if (data != null) {
            return filterAnotherChatRoomInternal(data.roomId);
        }
        return false;
    }

    /**
     * A null kick-out event is never filtered, so its handler treats it as belonging to the
     * current room.
     */
    private boolean filterAnotherChatRoom(ChatRoomKickOutEvent event) {
        if (event != null) {
            return filterAnotherChatRoomInternal(event.getRoomId());
        }
        return false;
    }

    /**
     * Uses the message's session id as the chat-room id; a null message is not filtered.
     */
    private boolean filterAnotherChatRoom(ChatRoomMessage msg) {
        boolean filterResult = false;
        if (msg != null) {
            filterResult = filterAnotherChatRoomInternal(msg.getSessionId());
        }
        return filterResult;
    }

    /**
     * Returns true when sid and the current room id are both non-empty and differ, which tells the
     * caller to skip the item. As a side effect, whenever the ids differ the SDK is told to exit
     * chat room sid. For example, with current room 5001 and sid "5002", room 5002 is exited and
     * true is returned; with sid "5001", false is returned. Without a current room nothing is
     * filtered.
     */
    private boolean filterAnotherChatRoomInternal(String sid) {
        AvRoomDataManager roomDataManager = AvRoomDataManager.get();
        RoomInfo roomInfo = roomDataManager.mCurrentRoomInfo;
        if (roomInfo != null) {
            String roomId = String.valueOf(roomInfo.getRoomId());
            System.out.println("roomId: " + roomId + ", sessionId: " + sid);
            boolean differentRoom = !Objects.equals(roomId, sid);
            if (differentRoom) {
                NIMChatRoomSDK.getChatRoomService().exitChatRoom(sid);
            }
            return !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(roomId) && differentRoom;
        }
        return false;
    }

    /**
     * 处理聊天消息
     *
     * @param chatRoomMessages 聊天消息
     */
    private void dealChatMessage(List<ChatRoomMessage> chatRoomMessages) {
        // Set when a gift (type 3) or multi-gift (type 12) message joins the batch list.
        boolean needBatchNotice = false;
        // Set when a face message (type 9) joins the batch list. Faces take priority when the
        // batch is handed off after the loop.
        boolean isFace = false;
        // 礼物消息与表情消息放在同一个列表中批量通知
        List<ChatRoomMessage> batchReceiveInfo = new ArrayList<>();
        // Each message is handled on its own: notifications update queue, member and admin state,
        // custom messages are sorted by type, and text messages go to the chat list.
        for (ChatRoomMessage message : chatRoomMessages) {
            // 判断收到的消息是否是当前房间的
            if (filterAnotherChatRoom(message)) {
                continue;
            }
            if (message.getMsgType() == MsgTypeEnum.notification) {
                NotificationAttachment notificationAttachment = (NotificationAttachment) message.getAttachment();
                if (notificationAttachment == null) {
                    continue;
                }
                // Mic queue offer or poll; chatRoomQueueChangeNotice puts the member on or takes
                // them off a slot.
                if (notificationAttachment.getType() == NotificationType.ChatRoomQueueChange) {
                    // 队列的消息通知
                    chatRoomQueueChangeNotice(message);
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomInfoUpdated) {
                    // 聊天室信息更新(聊天室基础数据信息更新)
                    chatRoomInfoUpdate(message);
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberIn) {
                    // 成员进入获取实时的ChatRoomMember（ChatRoomInfo中的ChatRoomMember有可能是从缓存中获取的）
                    if (needToHideEnterMessage(message)) {
                        // A hidden enter notice becomes null, so addMessagesImmediately skips the
                        // chat line, but the member is still fetched and added below.
                        message = null;
                    }
                    addMessagesImmediately(message);
                    // Assumes the notification names at least one target account; only the first
                    // one is handled.
                    chatRoomMemberIn(((ChatRoomNotificationAttachment) notificationAttachment).getTargets().get(0));
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberExit) {
                    chatRoomMemberExit(((ChatRoomNotificationAttachment) notificationAttachment).getTargets().get(0));
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomManagerAdd) {
                    addManagerMember(((ChatRoomNotificationAttachment) notificationAttachment).getTargets().get(0));
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomManagerRemove) {
                    removeManagerMember(((ChatRoomNotificationAttachment) notificationAttachment).getTargets().get(0));
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberBlackAdd) {
                    noticeChatMemberBlackAdd(((ChatRoomNotificationAttachment) notificationAttachment).getTargets().get(0));
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomMyRoomRoleUpdated) {
                    // 聊天室成员角色变更通知
                    ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
                    Map<String, Object> extensionExample = null;
                    if (notificationAttachment instanceof ChatRoomQueueChangeAttachment) {
                        extensionExample = ((ChatRoomQueueChangeAttachment) notificationAttachment).getExtension();
                    }
                    if (extensionExample == null && chatRoomMessageExtension != null) {
                        extensionExample = chatRoomMessageExtension.getSenderExtension();
                    }
                    if (extensionExample != null) {
                        AvRoomDataManager.get().updateQueueChatRoomMemberExtension(message.getFromAccount(), extensionExample);
                        noticeQueueMemberInfoUpdate();
                    }
                }
            } else if (message.getMsgType() == MsgTypeEnum.custom) {
                // A custom message without an attachment ends the whole call, so the rest of the
                // batch is not processed.
                MsgAttachment msgAttachment = message.getAttachment();
                if (msgAttachment == null) {
                    return;
                }
                // 消息类型新的又拆分为二级类型(将自定义消息类型H分为当前一级类型，以及事先定义的二级类型)
                CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                // These first types are put on the timed chat list before their specific handling
                // below. For example, a type-3 gift message appears in the chat list and is also
                // collected for the batch gift hand-off.
                if (customAttachment.getFirst() == 1
                        || customAttachment.getFirst() == 3
                        || customAttachment.getFirst() == 2
                        || customAttachment.getFirst() == 16
                        || customAttachment.getFirst() == 12
                        || customAttachment.getFirst() == 8
                        || customAttachment.getFirst() == 18
                        || customAttachment.getFirst() == 20
                        || customAttachment.getFirst() == 17) {
                    addMessages(message);
                }
                Logger.c("自定义消息:" + customAttachment.toString());
                // Second type, read once and used by the noble, car, monster, magic, kick, dragon
                // and box branches.
                int roomMsgType = customAttachment.getSecond();
                switch (customAttachment.getFirst()) {
                    /**
                     * 直播间
                     */
                    case 1:
                        // Auction flow: 11 stores the auction and publishes 17, 12 clears the
                        // stored auction but publishes 18 with the attachment's info, and 13
                        // stores the update and publishes 19.
                        AuctionAttachment attachment = (AuctionAttachment) msgAttachment;
                        if (attachment.getSecond() == 11) {
                            AuctionModel.get().setAuctionInfo(attachment.getAuctionInfo());
                            noticeAuctionStart(attachment.getAuctionInfo());
                        } else if (attachment.getSecond() == 12) {
                            AuctionModel.get().setAuctionInfo(null);
                            noticeAuctionFinish(attachment.getAuctionInfo());
                        } else if (13 == attachment.getSecond()) {
                            AuctionModel.get().setAuctionInfo(attachment.getAuctionInfo());
                            noticeAuctionUpdate(attachment.getAuctionInfo());
                        }
                        break;
                    /**
                     * 礼物
                     */
                    case 3:
                        GiftAttachment giftAttachment = (GiftAttachment) msgAttachment;
                        // Gift info comes from the attachment or, when missing, is looked up by
                        // gift id in GiftModel. It is written back so later readers of this
                        // attachment see it.
                        GiftInfo giftInfo = giftAttachment.getGiftReceiveInfo().getGiftInfo();
                        if (giftInfo == null) {
                            giftInfo = GiftModel.get().findGiftInfoById(giftAttachment.getGiftReceiveInfo().getGiftId());
                        }
                        giftAttachment.getGiftReceiveInfo().setGiftInfo(giftInfo);
                        GiftModel.get().addNewGift(giftInfo);
                        batchReceiveInfo.add(message);
                        needBatchNotice = true;
                        break;
                    /**
                     * 房间
                     */
                    case 8:
                        // Queue commands only act when aimed at the current user: 81 (invite)
                        // publishes event 5 with the invited position, and 82 (kick down)
                        // publishes event 4 with the user's current mic position.
                        RoomQueueMsgAttachment queueMsgAttachment = (RoomQueueMsgAttachment) msgAttachment;
                        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
                        if (customAttachment.getSecond() == 81) {
                            // 被邀请上麦的是自己
                            if (Objects.equals(queueMsgAttachment.uid, String.valueOf(currentUid))) {
                                noticeInviteUpMic(queueMsgAttachment.micPosition, queueMsgAttachment.uid);
                            }
                        } else if (customAttachment.getSecond() == 82) {
                            if (Objects.equals(queueMsgAttachment.uid, String.valueOf(currentUid))) {
                                noticeKickDownMic(AvRoomDataManager.get().getMicPosition(currentUid));
                            }
                        }
                        break;
                    case 9:
                        // Face messages carry no per-message handling; they are only collected for
                        // the batch hand-off at the end.
                        batchReceiveInfo.add(message);
                        isFace = true;
                        break;
                    /**
                     * 多人礼物
                     */
                    case 12:
                        MultiGiftAttachment multiGiftAttachment = (MultiGiftAttachment) msgAttachment;
                        // Same fallback as single gifts: use the attachment's gift info, else look
                        // it up by gift id, then write it back.
                        GiftInfo multiGiftInfo = multiGiftAttachment.getMultiGiftReceiveInfo().getGiftInfo();
                        if (multiGiftInfo == null) {
                            multiGiftInfo = GiftModel.get().findGiftInfoById(multiGiftAttachment.getMultiGiftReceiveInfo().getGiftId());
                        }
                        multiGiftAttachment.getMultiGiftReceiveInfo().setGiftInfo(multiGiftInfo);
                        GiftModel.get().addNewGift(multiGiftInfo);
                        batchReceiveInfo.add(message);
                        needBatchNotice = true;
                        break;
                    /**
                     * 魔法表情
                     */
                    case 16:
                        // MagicModel.getLocalMagicList() is invoked for every magic message before
                        // dispatch. 161 publishes event 57 for one target, and 162 publishes event
                        // 64 for all mics.
                        MagicModel.get().getLocalMagicList().b();
                        if (roomMsgType == 161) {
                            noticeReceivedSingleMagic((MagicAttachment) msgAttachment);
                        } else if (roomMsgType == 162) {
                            noticeReceivedAllMicMagic((MagicAllMicAttachment) msgAttachment);
                        }
                        break;
                    /**
                     * 聊天室用户贵族身份的更改（在房间内用户可以改变贵族身份通知）
                     */
                    case 14:
                        NobleAttachment nobleAttachment = (NobleAttachment) msgAttachment;
                        NobleInfo nobleInfo = nobleAttachment.nobleInfo;
                        Map<String, Object> remoteExtension = message.getRemoteExtension();
                        // When the attachment has no noble info, it is rebuilt from the
                        // remote-extension entry keyed by the sender's account, which is the
                        // layout sendChatRoomMessage writes.
                        if (nobleInfo == null && remoteExtension != null) {
                            nobleInfo = new NobleInfo((Map) remoteExtension.get(message.getFromAccount()));
                        }
                        if (nobleInfo != null) {
                            nobleAttachment.nobleInfo = nobleInfo;
                            // Second types 142 and 143 are shown in the chat list right away. 141
                            // publishes event 48, and 142 publishes event 49 only when NobleUtil
                            // says the level has an open-effect animation.
                            if (roomMsgType == 142 || roomMsgType == 143) {
                                addMessagesImmediately(message);
                            }
                            if (roomMsgType == 141) {
                                noticeNobleMemberIn(nobleAttachment);
                            } else if (roomMsgType == 142
                                    && NobleUtil.needShowSvgaOpenEffect(nobleInfo.getLevel())) {
                                noticeOpenNoble(nobleAttachment);
                            }
                        }
                        break;
                    case 15:
                        CarAttachment carAttachment = (CarAttachment) msgAttachment;
                        // Only second type 159 publishes event 51; other car messages are not
                        // handled here.
                        if (roomMsgType == 159) {  //送座驾特效到房间消息
                            noticeCarMemberIn(carAttachment);
                        }
                        break;
                    case 17:
                        // Monster second types: 173 publishes event 68 with the result, 171 and
                        // 172 publish 67 with the status, 174 publishes 65 with the attack info,
                        // and 191 publishes 65 with the award.
                        switch (roomMsgType) {
                            case 173:
                                Log.e(TAG, "dealChatMessage: " + ((MonsterHuntingResultAttachment) msgAttachment));
                                noticeReceivedMonsterResult((MonsterHuntingResultAttachment) msgAttachment);
                                break;
                            case 171:
                            case 172:
                                Log.e(TAG, "dealChatMessage: " + ((MonsterStatusAttachment) msgAttachment));
                                noticeReceivedMonsterStatus((MonsterStatusAttachment) msgAttachment);
                                break;
                            case 174:
                                noticeReceivedMonsterHuntingAttack((MonsterAttackAttachment) msgAttachment);
                                break;
                            case 191:
                                noticeReceivedMonsterAward((MonsterAwardAttachment) msgAttachment);
                                break;
                        }
                        break;
                    // 踢出房间&加入黑名单
                    case 18:
                        // Second types 181 and 182 both publish event 64 carrying the queue
                        // attachment; the attachment tells them apart.
                        if (roomMsgType == 181) {
                            noticeReceivedKickRoom((RoomQueueMsgAttachment) msgAttachment);
                        } else if (roomMsgType == 182) {
                            noticeReceivedAddBlack((RoomQueueMsgAttachment) msgAttachment);
                        }
                        break;
                    case 19:
                        if (roomMsgType == 191) {
                            noticeReceivedMonsterAward((MonsterAwardAttachment) msgAttachment);
                        }
                        break;
                    case 20:
                        //房间信息更新二级类型消息
                        noticeUpdateRoomInfo((CustomAttachment) msgAttachment);
                        break;
                    case 25:
                        // Second type 251 publishes event 45 without a chat line. 252, 253 and 254
                        // add the message to the chat list and publish 46, 48 and 45.
                        if (roomMsgType == 251) {
                            noticeDragonBarStart(message, 45);
                        } else if (roomMsgType == 252) {
                            addMessages(message);
                            noticeDragonBarStart(message, 46);
                        } else if (roomMsgType == 253) {
                            addMessages(message);
                            noticeDragonBarStart(message, 48);
                        } else if (roomMsgType == 254) {
                            addMessages(message);
                            noticeDragonBarStart(message, 45);
                        }
                        break;
                    case 26:
                        // Box messages: 264 adds a chat line and publishes event 49, 262 and 263
                        // only add a chat line, and 261 adds a chat line only when the prize uid
                        // is the current user's.
                        switch (roomMsgType) {
                            case 264:
                                addMessages(message);
                                noticeBox(message);
                                break;
                            case 262:
                            case 263:
                                addMessages(message);
                                break;
                            case 261:
                                long mineUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
                                RoomBoxPrizeAttachment roomBoxPrizeAttachment = (RoomBoxPrizeAttachment) message.getAttachment();
                                if (mineUid == roomBoxPrizeAttachment.getUid()) {
                                    addMessages(message);
                                }
                            default:
                        }
                        break;
                    default:
                        break;
                }
            } else if (message.getMsgType() == MsgTypeEnum.text) {
                addMessages(message);
            }
        }
        // The single batch list goes to IFaceCore whenever any face message was present; otherwise
        // it goes to GiftModel if any gift was present. A batch with neither is not handed off.
        if (isFace) {
            CoreManager.getCore(IFaceCore.class).onReceiveChatRoomMessages(batchReceiveInfo);
        } else if (needBatchNotice) {
            GiftModel.get().onReceiveChatRoomMessages(batchReceiveInfo);
        }

    }

    private void noticeReceivedMonsterAward(MonsterAwardAttachment attachment) {
        // Monster award: event 65 with the award attachment.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(65).setMonsterAwardAttachment(attachment));
    }

    private void noticeReceivedKickRoom(RoomQueueMsgAttachment attachment) {
        // Kick from room (181): event 64 with the queue attachment.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(64).setQueueMsgAttachment(attachment));
    }

    private void noticeReceivedAddBlack(RoomQueueMsgAttachment attachment) {
        // Add to blacklist (182): event 64 with the queue attachment, like the kick.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(64).setQueueMsgAttachment(attachment));
    }

    // 成员进入处理
    private void chatRoomMemberIn(final String account) {
        // Fetches the member fresh, because the notification's own member data may be cached. On
        // success the member is appended to mRoomAllMemberList, an ADMIN is also added to the
        // admin list, and event 34 is published. A failed or empty fetch changes nothing and
        // publishes nothing.
        List<String> memberIds = new ArrayList<>(1);
        memberIds.add(account);
        fetchRoomMembersByIds(memberIds).a((chatRoomMembers, throwable) -> {
            if (!CollectionUtils.isEmpty(chatRoomMembers)) {
                ChatRoomMember chatRoomMember = chatRoomMembers.get(0);
                AvRoomDataManager.get().mRoomAllMemberList.add(chatRoomMember);
                if (chatRoomMember.getMemberType() == MemberType.ADMIN) {
                    addManagerMember(chatRoomMember);
                }
                noticeRoomMemberChange(true, account);
            }
        });
    }

    // 成员退出处理
    private void chatRoomMemberExit(String account) {
        // Event 35 goes out before any cleanup. Inside a room, a member on mic is polled off the
        // SDK queue and their local slot is cleared with event 6. Every member-list entry for the
        // account is then removed. Long.valueOf requires a numeric account and throws
        // NumberFormatException otherwise.
        boolean isRemove = false;
        noticeRoomMemberChange(false, account);
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // 删除成员列表中成员
            if (AvRoomDataManager.get().isOnMic(Long.valueOf(account))) {
                downMicroPhoneBySdk(AvRoomDataManager.get().getMicPosition(Long.valueOf(account)), null);
                SparseArray<RoomQueueInfo> sparseArray = AvRoomDataManager.get().mMicQueueMemberMap;
                int size = sparseArray.size();
                // The slot scan stops at the first slot held by the account.
                for (int i = 0; i < size; i++) {
                    RoomQueueInfo roomQueueInfo = sparseArray.valueAt(i);
                    if (roomQueueInfo.mChatRoomMember != null &&
                            Objects.equals(roomQueueInfo.mChatRoomMember.getAccount(), account)) {
                        roomQueueInfo.mChatRoomMember = null;
                        noticeDownMic(String.valueOf(sparseArray.keyAt(i)), account);
                        break;
                    }
                }
            }
            ListIterator<ChatRoomMember> iterator = AvRoomDataManager.get().mRoomAllMemberList.listIterator();
            ChatRoomMember leaveChatRoomMember = null;
            // Removes every entry for the account, duplicates included. leaveChatRoomMember ends
            // up as the last match, and the admin list entry is removed when any match was an
            // ADMIN.
            while (iterator.hasNext()) {
                ChatRoomMember member = iterator.next();
                if (Objects.equals(member.getAccount(), account)) {
                    leaveChatRoomMember = member;
                    if (member.getMemberType() == MemberType.ADMIN) {
                        isRemove = true;
                    }
                    iterator.remove();
                }
            }
            if (isRemove) {
                removeManagerMember(leaveChatRoomMember);
            }
        }
    }

    /**
     * 房间麦位信息更新
     *
     * @param map
     * @param gson
     */
    private void roomQueueMicUpdate(Map<String, Object> map, Gson gson) {
        // Parses micInfo into a RoomMicInfo and replaces the mic info of the slot at its position;
        // positions with no slot are ignored. When isOwner holds for the occupant, the RTC role
        // becomes 2 for a muted slot and 1 otherwise. Event 7 carries position + 1, so slot 0 is
        // reported as 1.
        String micInfo = (String) map.get("micInfo");
        if (!TextUtils.isEmpty(micInfo)) {
            RoomMicInfo roomMicInfo = gson.fromJson(micInfo, RoomMicInfo.class);
            if (roomMicInfo != null) {
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(roomMicInfo.getPosition());
                if (roomQueueInfo != null) {
                    roomQueueInfo.mRoomMicInfo = roomMicInfo;
                    if (roomQueueInfo.mChatRoomMember != null
                            && AvRoomDataManager.get().isOwner(roomQueueInfo.mChatRoomMember.getAccount())) {
                        RtcEngineManager.get().setRole(roomQueueInfo.mRoomMicInfo.isMicMute() ? 2 : 1);
                    }
                    noticeMicPosStateChange(roomMicInfo.getPosition() + 1, roomQueueInfo);
                }
            }

        }
    }

    /**
     * 房间信息及麦位队列更新
     *
     * @param message
     */
    private void chatRoomInfoUpdate(ChatRoomMessage message) {
        //房间状态更新：1为房间信息更新，2为队列信息更新
        ChatRoomNotificationAttachment chatRoomNotificationAttachment =
                (ChatRoomNotificationAttachment) message.getAttachment();
        Map<String, Object> map = chatRoomNotificationAttachment.getExtension();
        if (map != null) {
            Gson gson = new Gson();
            // The type extension is unboxed as an int: 2 means the mic queue changed and 1 means
            // the room info changed; other values are ignored.
            int type = (int) map.get("type");
            if (type == 2) {
                //房间队列信息更新
                roomQueueMicUpdate(map, gson);
            } else if (type == 1) {
                //房间信息更新
                roomInfoUpdate(map, gson);
            }
        }
    }

    /**
     * 房间信息更新
     *
     * @param map
     * @param gson
     */
    private void roomInfoUpdate(Map<String, Object> map, Gson gson) {
        // The parsed RoomInfo replaces mCurrentRoomInfo as a whole, not field by field, and is
        // then published as event 10.
        String roomInfoStr = (String) map.get("roomInfo");
        if (!TextUtils.isEmpty(roomInfoStr)) {
            RoomInfo roomInfo = gson.fromJson(roomInfoStr, RoomInfo.class);
            if (roomInfo != null) {
                AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
                //通知房间房间信息更新
                noticeRoomInfoUpdate(roomInfo);
            }
        }
    }

    // 队列的消息通知
    private void chatRoomQueueChangeNotice(ChatRoomMessage message) {
        // The names are swapped relative to their sources. micPosition holds the attachment
        // content (the member JSON), and content holds the key (the slot position).
        ChatRoomQueueChangeAttachment queueChangeAttachment = (ChatRoomQueueChangeAttachment) message.getAttachment();
        String micPosition = queueChangeAttachment.getContent();
        String content = queueChangeAttachment.getKey();
        // POLL takes the occupant off the slot named by the key. OFFER puts the member from the
        // JSON into it, with the sender extension. Other change types are ignored.
        switch (queueChangeAttachment.getChatRoomQueueChangeType()) {
            case POLL:
                // 下麦
                downMicroQueue(content);
                break;
            case OFFER:
                upMicroQueue(micPosition, content, message.getChatRoomMessageExtension().getSenderExtension());
                break;
        }
    }

    // ================================= 重要方法public接口 ==============================

    public void joinAvRoom() {
        // Publishes event 1 and restarts the 60-second statistics loop; removing pending what=0
        // messages first keeps repeated joins from stacking loops. With a current room, entry is
        // reported through userRoomIn, whose errors are only logged. The EVENT_OPENROOM timer is
        // started with the open-room label when the current user owns the room, and with the
        // enter-room label in every case.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        noticeEnterMessages();
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 60000L);
        if (roomInfo != null) {
            long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            model.userRoomIn(String.valueOf(currentUid), roomInfo.getUid())
                    .a(new BiConsumer<ServiceResult<RoomInfo>, Throwable>() {
                        @Override
                        public void accept(ServiceResult<RoomInfo> roomInfoServiceResult, Throwable throwable) throws Exception {
                            if (throwable != null) {
                                LogUtil.e(TAG, "userroomin", throwable);
                            }
                        }
                    });
            if (roomInfo.getUid() == currentUid) {
                StatisticManager.Instance().onEventStart(BasicConfig.INSTANCE.getAppContext(),
                        StatisticsProtocol.Event.EVENT_OPENROOM,
                        "开房");
            }
        }
        StatisticManager.Instance().onEventStart(BasicConfig.INSTANCE.getAppContext(),
                StatisticsProtocol.Event.EVENT_OPENROOM,
                "进入房间");
    }

    /**
     * Avroom 加入房间发的第一条消息
     *
     * @return
     */
    public ChatRoomMessage getFirstMessageContent() {
        // Built locally as a tip message for display after entering the room; it is not sent here.
        // The text is also set as the content explicitly.
        String msg = "封面、背景及内容含低俗、引导、暴露等都会被屏蔽处理，泄露用户隐私、导流第三方平台、欺诈用户等将被封号处理。请珍惜自己的房间哦！";
        ChatRoomMessage tipMessage = ChatRoomMessageBuilder.createTipMessage(msg);
        tipMessage.setContent(msg);
        return tipMessage;
    }

    private boolean checkNoNeedMsg(ChatRoomMessage message) {
        // Returns true when the message should stay out of the chat list; null is always dropped.
        // Custom second types 174 and 172 are always dropped. Second type 171 is dropped when the
        // monster status is 1 and more than 15 seconds remain before it appears (20 is dropped, 10
        // is kept). Types 82, 181 and 182 are dropped when targetNick is an empty string.
        if (message == null) {
            return true;
        }
        if (message.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
            // Only the second type is checked here, so the first type plays no part in the checks
            // below.
            if (customAttachment.getSecond() == 174 ||
                    customAttachment.getSecond() == 172) {
                return true;
            }
            if (customAttachment.getSecond() == 171) {
                // The cast assumes second type 171 always comes with a MonsterStatusAttachment.
                MonsterProtocol.DataBean dataBean = ((MonsterStatusAttachment) customAttachment).getDataBean();
                if (dataBean.getMonsterStatus() == 1) {
                    if (dataBean.getBeforeAppearSeconds() > 15) {
                        return true;
                    }
                }
            }
            if (customAttachment.getSecond() == 82
                    || customAttachment.getSecond() == 181
                    || customAttachment.getSecond() == 182) {
                if (Objects.equals("", ((RoomQueueMsgAttachment) customAttachment).targetNick)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加聊天内容（立即刷新）
     *
     * @param message 聊天消息（包括本地创建的消息[例如：房间提示，操作提示]）
     */
    public void addMessagesImmediately(ChatRoomMessage message) {
        // Immediate path: the message is published as RoomEvent 3 on the shared event stream.
        if (message != null) {
            if (checkNoNeedMsg(message)) {
                return;
            }
            noticeReceiverMessageImmediately(message);
        }
    }

    /**
     * 增加聊天内容（定时刷新）
     *
     * @param message 聊天消息（包括本地创建的消息[例如：房间提示，操作提示]）
     */
    public void addMessages(ChatRoomMessage message) {
        // Timed path: the message goes to msgProcessor, which getChatRoomMsgFlowable exposes.
        if (message != null) {
            if (checkNoNeedMsg(message)) {
                return;
            }
            noticeReceiverMessage(message);
        }
    }

    public Flowable<ChatRoomMessage> getChatRoomMsgFlowable() {
        // Wraps the message subject as a Flowable with BUFFER backpressure, so bursts of chat
        // messages are buffered rather than dropped while a subscriber falls behind.
        return getChatRoomMsgPublisher().toFlowable(BackpressureStrategy.BUFFER).e().b(Schedulers.a()).a(AndroidSchedulers.mainThread());
    }

    private PublishSubject<ChatRoomMessage> getChatRoomMsgPublisher() {
        // Double-checked creation under the class lock, so concurrent first calls share one
        // subject.
        if (msgProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (msgProcessor == null) {
                    msgProcessor = PublishSubject.create();
                    msgProcessor.b(Schedulers.a())
                            .a(AndroidSchedulers.mainThread());
                }
            }
        }
        return msgProcessor;
    }

    /**
     * 关系变化事件观察者
     */
    public PublishProcessor<RelationShipEvent> getRelationShipEventObservable() {
        // Same lazy double-checked creation under the class lock as the other streams.
        if (relationShipProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (relationShipProcessor == null) {
                    relationShipProcessor = PublishProcessor.create();
                    relationShipProcessor.b(AndroidSchedulers.mainThread()).a(AndroidSchedulers.mainThread());
                }
            }
        }
        return relationShipProcessor;
    }

    /**
     * 房间事件观察者
     */
    public PublishProcessor<RoomEvent> getChatRoomEventObservable() {
        // Created once under the class lock; every notice* method except noticeReceiverMessage
        // publishes here.
        if (roomProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (roomProcessor == null) {
                    roomProcessor = PublishProcessor.create();
                    roomProcessor.b(AndroidSchedulers.mainThread()).a(AndroidSchedulers.mainThread());
                }
            }
        }
        return roomProcessor;
    }

    public PublishProcessor<MonsterEvent> getMonsterEventPublishProcessor() {
        // Lazy creation under the class lock, like the other processors.
        if (monsterEventPublishProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (monsterEventPublishProcessor == null) {
                    monsterEventPublishProcessor = PublishProcessor.create();
                    monsterEventPublishProcessor.b(AndroidSchedulers.mainThread()).a(AndroidSchedulers.mainThread());
                }
            }
        }
        return monsterEventPublishProcessor;
    }

    public Single<ChatRoomMessage> sendTipMsg(long account, int tipStatus) {
        // Builds a RoomTipAttachment (first type 2, second type tipStatus) from the current user
        // to the target account, using only cached user infos. If the room, the target's info or
        // the user's own info is not available, a Single error is returned and nothing is sent.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(account);
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        UserInfo myUserInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(uid);
        Single<ChatRoomMessage> chatRoomMessageObservable;
        if (roomInfo != null && userInfo != null && myUserInfo != null) {
            RoomTipAttachment roomTipAttachment = new RoomTipAttachment(
                    2,
                    tipStatus);
            roomTipAttachment.setUid(uid);
            roomTipAttachment.setNick(myUserInfo.getNick());
            roomTipAttachment.setTargetUid(account);
            roomTipAttachment.setTargetNick(userInfo.getNick());

            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", roomTipAttachment);
            chatRoomMessageObservable = sendChatRoomMessage(chatRoomMessage, false);
        } else {
            chatRoomMessageObservable = Single.error(new Exception("roomInfo or userInfo or myUserInfo is null !"));
        }
        return chatRoomMessageObservable;
    }

    /**
     * 发送文本消息
     *
     * @param uid
     * @param text
     */
    public Single<ChatRoomMessage> sendTextMsg(long uid, String text) {
        // Rejects null, empty and whitespace-only text with an ErrorThrowable instead of sending.
        // The uid argument is used as the chat-room session id of the message.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) { // 不是空消息
            ChatRoomMessage textMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(uid + "", text);
            return sendChatRoomMessage(textMessage, false);
        }

        return Single.error(new ErrorThrowable("message == null !!!"));
    }

    /**
     * 处理队列下麦
     *
     * @param content
     */
    private void downMicroQueue(String content) {
        // content is the queue key parsed as the slot position; a non-numeric key throws
        // NumberFormatException. An empty slot or unknown position changes nothing.
        SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
        if (!TextUtils.isEmpty(content) && mMicQueueMemberMap != null) {
            RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(Integer.parseInt(content));
            if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null) {
                String account = roomQueueInfo.mChatRoomMember.getAccount();
                // When isOwner holds for the account leaving the slot, the RTC role goes back to 2
                // and mIsNeedOpenMic is set, so the next up-mic does not force mute.
                if (AvRoomDataManager.get().isOwner(account)) {
                    RtcEngineManager.get().setRole(2);
                    AvRoomDataManager.get().mIsNeedOpenMic = true;
                }
                roomQueueInfo.mChatRoomMember = null;
                noticeDownMic(content, account);
            }
        }
    }

    /**
     * 上麦处理
     *
     * @param json     json数据
     * @param content  queue队列位置
     * @param extension ext扩展字段
     */
    private synchronized void upMicroQueue(String json, String content, Map<String, Object> extension) {
        // Puts a member parsed from the queue JSON on slot content. synchronized keeps overlapping
        // offers from interleaving their slot changes. Steps: remove this account from every slot,
        // publish 37 for a different occupant still on the target slot, store the member with its
        // extension, set RTC roles, then publish 9. For example, if A moves from slot 2 to slot 5
        // held by B, slot 2 is cleared, B gets event 37 at 5, and A gets event 9 at 5. An empty
        // JSON only sets role 2.
        SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
        if (!TextUtils.isEmpty(json)) {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            if (jsonObject != null) {
                // A non-numeric key throws NumberFormatException. Positions with no slot are
                // ignored without any event.
                int position = Integer.parseInt(content);
                RoomQueueInfo queueInfo = mMicQueueMemberMap.get(position);
                if (queueInfo != null) {
                    ChatRoomMember chatRoomMember = parseChatRoomMember(jsonObject, queueInfo);
                    // Clearing the account from every slot first keeps one member on at most one
                    // slot. If A was already on slot 5, that slot is cleared here and the check
                    // below then sees no different occupant.
                    int size = mMicQueueMemberMap.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            RoomQueueInfo replaceQueueInfo = mMicQueueMemberMap.valueAt(i);
                            if (replaceQueueInfo.mChatRoomMember != null &&
                                    Objects.equals(replaceQueueInfo.mChatRoomMember.getAccount(), chatRoomMember.getAccount())) {
                                replaceQueueInfo.mChatRoomMember = null;
                            }
                            RtcEngineManager.get().setRemoteMute(replaceQueueInfo.mChatRoomMember, false);
                        }
                    }
                    RoomQueueInfo currentQueueInfo = mMicQueueMemberMap.get(position);
                    if (currentQueueInfo != null && currentQueueInfo.mChatRoomMember != null &&
                            !Objects.equals(currentQueueInfo.mChatRoomMember.getAccount(), chatRoomMember.getAccount())) {
                        noticeDownCrowdedMic(position, currentQueueInfo.mChatRoomMember.getAccount());
                    }
                    chatRoomMember.setExtension(extension);
                    queueInfo.mChatRoomMember = chatRoomMember;
                    RtcEngineManager.get().setRemoteMute(chatRoomMember, false);

                    // Sets role 2 whenever isOwnerOnMic is false; the block below may set role 1
                    // again.
                    if (!AvRoomDataManager.get().isOwnerOnMic()) {
                        RtcEngineManager.get().setRole(2);
                    }
                    //如果上麦信息是自己，那么
                    if (AvRoomDataManager.get().isOwner(chatRoomMember.getAccount())) {
                        //判断分配麦位情况，如果麦位关闭，那么设置角色为观众
                        if (!queueInfo.mRoomMicInfo.isMicMute()) {
                            RtcEngineManager.get().setRole(1);
                            if (!AvRoomDataManager.get().mIsNeedOpenMic) {
                                RtcEngineManager.get().setMute(true);
                                AvRoomDataManager.get().mIsNeedOpenMic = true;
                            }
                        } else {
                            RtcEngineManager.get().setRole(2);
                        }
                    }
                    // The event carries the key as the raw position; roomQueueMicUpdate instead
                    // reports position + 1.
                    noticeUpMic(Integer.parseInt(content), chatRoomMember.getAccount());
                }
            }
        } else {
            RtcEngineManager.get().setRole(2);
        }
    }

    @NonNull
    private ChatRoomMember parseChatRoomMember(JsonObject jsonObject, RoomQueueInfo queueInfo) {
        // Builds a member from the queue JSON's uid, nick and avatar, turning uid into a string by
        // concatenation; missing fields stay unset. gender is stored on the queue slot, not on the
        // member.
        ChatRoomMember chatRoomMember = new ChatRoomMember();
        if (jsonObject.has("uid")) {
            chatRoomMember.setAccount(jsonObject.b("uid").f() + "");
        }
        if (jsonObject.has("nick")) {
            chatRoomMember.setNick(jsonObject.b("nick").c());
        }
        if (jsonObject.has("avatar")) {
            chatRoomMember.setAvatar(jsonObject.b("avatar").c());
        }
        if (jsonObject.has("gender")) {
            queueInfo.gender = jsonObject.b("gender").f();
        }
        return chatRoomMember;
    }

    /**
     * 根据账号获取当前房间的成员信息
     */
    public Single<List<ChatRoomMember>> fetchRoomMembersByIds(List<String> accounts) {
        // Turns the callback-based member fetch into a Single for the current room. A failure code
        // becomes an Exception naming the code, and an SDK exception is passed through. With no
        // current room or an empty account list, IllegalArgumentException is emitted.
        // chatRoomMemberIn, the admin updates and sendChatRoomMessage all depend on this.
        return Single.create((SingleOnSubscribe<List<ChatRoomMember>>) emitter -> {
            RoomInfo roomInfo2 = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo2 != null && !CollectionUtils.isEmpty(accounts)) {
                NIMChatRoomSDK.getChatRoomService()
                        .fetchRoomMembersByIds(String.valueOf(roomInfo2.getRoomId()), accounts)
                        .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                            @Override
                            public void onSuccess(List<ChatRoomMember> param) {
                                emitter.onSuccess(param);
                            }

                            @Override
                            public void onFailed(int code) {
                                emitter.onError(new Exception("错误码: " + code));
                            }

                            @Override
                            public void onException(Throwable exception) {
                                emitter.onError(exception);
                            }
                        });
            } else {
                emitter.onError(new IllegalArgumentException("RoomInfo is null or accounts is null"));
            }
        }).b(Schedulers.a()).a(AndroidSchedulers.mainThread());
    }

    /**
     * 增加管理员
     *
     * @param chatRoomMember
     */
    private void addManagerMember(ChatRoomMember chatRoomMember) {
        // Local only: adds the member to AvRoomDataManager's admin list without any SDK call.
        AvRoomDataManager.get().addAdminMember(chatRoomMember);
    }

    /**
     * 增加管理员
     *
     * @param account
     */
    private void addManagerMember(final String account) {
        // Fetches the new admin fresh, adds them to the admin list, and refreshes mOwnerMember
        // when isOwner holds, before publishing event 11. A failed or empty fetch is ignored.
        List<String> memberIds = new ArrayList<>(1);
        memberIds.add(account);
        fetchRoomMembersByIds(memberIds).a(new BiConsumer<List<ChatRoomMember>, Throwable>() {
            @Override
            public void accept(List<ChatRoomMember> chatRoomMembers, Throwable throwable) throws Exception {

                if (!CollectionUtils.isEmpty(chatRoomMembers)) {
                    ChatRoomMember chatRoomMember = chatRoomMembers.get(0);
                    addManagerMember(chatRoomMember);
                    if (AvRoomDataManager.get().isOwner(chatRoomMember.getAccount())) {
                        AvRoomDataManager.get().mOwnerMember = chatRoomMember;
                    }
                    noticeManagerChange(true, account);
                }
            }
        });
    }

    /**
     * 移除管理员
     *
     * @param account
     */
    private void removeManagerMember(String account) {
        // An empty account is ignored. Otherwise the member is re-fetched, mOwnerMember is
        // refreshed when isOwner holds, and the account leaves the admin list before event 12 is
        // published.
        if (!TextUtils.isEmpty(account)) {
            List<String> memberIds = new ArrayList<>(1);
            memberIds.add(account);
            fetchRoomMembersByIds(memberIds).a(new BiConsumer<List<ChatRoomMember>, Throwable>() {
                @Override
                public void accept(List<ChatRoomMember> chatRoomMembers, Throwable throwable) throws Exception {
                    if (!CollectionUtils.isEmpty(chatRoomMembers)) {
                        ChatRoomMember chatRoomMember = chatRoomMembers.get(0);
                        if (AvRoomDataManager.get().isOwner(chatRoomMember.getAccount())) {
                            AvRoomDataManager.get().mOwnerMember = chatRoomMember;
                        }
                        removeManagerMember(chatRoomMember);
                        noticeManagerChange(false, account);
                    }
                }
            });
        }
    }

    /**
     * 移除管理员
     *
     * @param chatRoomMember
     */
    private void removeManagerMember(ChatRoomMember chatRoomMember) {
        // Local only: a null member is ignored, otherwise the member's account is removed from the
        // admin list.
        if (chatRoomMember != null) {
            String account = chatRoomMember.getAccount();
            AvRoomDataManager.get().removeManagerMember(account);
        }
    }

    /**
     * 将用户设为在黑名单中，将被禁言。
     * <p>
     * 如果已经存在并且mark为ture则更新，mark 为false则删除。
     *
     * @param roomId
     * @param account
     * @param mark
     * @param callBack
     */
    public void markBlackListBySdk(String roomId, final String account, boolean mark, final RequestCallback2<ChatRoomMember> callBack) {
        // Marks or unmarks the account on the room blacklist through the SDK. Failures show a
        // toast and report the SDK code, or -1 with the exception message. callBack may be null.
        NIMClient.getService(ChatRoomService.class).markChatRoomBlackList(mark, new MemberOption(roomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember param) {
                        if (callBack != null) {
                            callBack.onSuccess(param);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(code, "");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(-1, exception.getMessage());
                        }
                    }
                });
    }

    /**
     * 将用户设为管理员,添加成功后，在本地管理员列表自动添加此ChatRoomMember
     *
     * @param roomId
     * @param account
     * @param mark
     * @param callBack
     */
    public void markManagerListBySdk(String roomId, final String account, boolean mark, final RequestCallback2<ChatRoomMember> callBack) {

        // Sets or clears the account's admin role through the SDK. After the caller's success
        // callback, the returned member is added to or removed from the local admin list according
        // to mark. Failures behave like markBlackListBySdk.
        NIMClient.getService(ChatRoomService.class).markChatRoomManager(mark, new MemberOption(roomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember param) {
                        if (callBack != null) {
                            callBack.onSuccess(param);
                        }
                        if (mark) {
                            addManagerMember(param);
                        } else {
                            removeManagerMember(param);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(code, "");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(-1, exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Sdk 下麦操作
     *
     * @param position
     */
    public void downMicroPhoneBySdk(int position, final RequestCallback2<String> callBack) {
        // Polls the slot off the SDK queue. With no current room nothing is sent and callBack is
        // never called. Both failure paths report -1.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo != null) {
            NIMChatRoomSDK.getChatRoomService().pollQueue(String.valueOf(currentRoomInfo.getRoomId()), String.valueOf(position))
                    .setCallback(new RequestCallback<Entry<String, String>>() {
                        @Override
                        public void onSuccess(Entry<String, String> param) {
                            if (callBack != null) {
                                callBack.onSuccess("下麦成功");
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            if (callBack != null) {
                                callBack.onFail(-1, "下麦失败");
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            if (callBack != null) {
                                callBack.onFail(-1, "下麦异常:" + exception.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * SDK 下麦操作
     *
     * @param position Position position 坑位
     */
    public Single<String> downMicroPhoneBySdk(int position) {
        // Blocking variant: syncRequest runs inside the Single, and only code 200 counts as
        // success. With no current room it returns ErrorThrowable("50012") without contacting the
        // SDK.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo != null) {
            return Single.create((SingleOnSubscribe<String>) emitter -> {
                RequestResult result = NIMClient.syncRequest(NIMChatRoomSDK.getChatRoomService().pollQueue(String.valueOf(currentRoomInfo.getRoomId()), String.valueOf(position)));
                if (result.exception != null){
                    emitter.onError(result.exception);
                } else if (result.code != 200) {
                    emitter.onError(new Throwable("错误码: " + result.code));
                } else {
                    emitter.onSuccess("下麦回调成功");
                }
            }).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
        }
        return Single.error(new ErrorThrowable("50012"));
    }

    /**
     * 讲用户会将用户从拉黑
     */
    public Single<ChatRoomMessage> markBlackListBySdk(String roomId, String account, boolean mark, String nick) {
        // Only builds and sends the custom 18/182 notice naming the target and the current user as
        // handler; the blacklist itself is changed through the three-argument overload. Receivers
        // turn it into event 64, and checkNoNeedMsg keeps it out of the chat list when targetNick
        // is an empty string. It needs the cached login user info.
        RoomQueueMsgAttachment otherQueueMsgAttachment = new RoomQueueMsgAttachment(
                18,
                182);
        otherQueueMsgAttachment.uid = account + "";
        otherQueueMsgAttachment.handleUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        otherQueueMsgAttachment.targetNick = nick;
        otherQueueMsgAttachment.handleNick = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().getNick();
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, otherQueueMsgAttachment);
        return sendChatRoomMessage(chatRoomMessage, false);
    }

    /**
     * 将用户会将用户从拉黑
     *
     * @param roomId
     * @param account
     * @param mark
     */
    public Single<String> markBlackListBySdk(String roomId, String account, boolean mark) {
        // Blocking blacklist change through the SDK; only code 200 counts as success.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            RequestResult result = NIMClient.syncRequest(NIMClient.getService(ChatRoomService.class).markChatRoomBlackList(mark, new MemberOption(roomId, account)));
            if (result.exception != null){
                emitter.onError(result.exception);
            } else if (result.code != 200) {
                emitter.onError(new Exception("错误码: " + result.code));
            } else {
                emitter.onSuccess("黑名单处理回调成功");
            }
        }).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
    }

    /**
     * 讲用户从聊天室踢出
     */
    public Single<ChatRoomMessage> kickMemberFromRoomBySdk(long roomId, long uid, String nick) {
        // Sends the custom 18/181 kick notice naming target and handler; the actual removal is
        // done by the three-argument overload. The cached login user info is needed for the
        // handler's nick.
        RoomQueueMsgAttachment otherQueueMsgAttachment = new RoomQueueMsgAttachment(
                18,
                181);
        otherQueueMsgAttachment.uid = uid + "";
        otherQueueMsgAttachment.handleUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        otherQueueMsgAttachment.targetNick = nick;
        otherQueueMsgAttachment.handleNick = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().getNick();
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId + "", otherQueueMsgAttachment);
        return sendChatRoomMessage(chatRoomMessage, false);
    }

    /**
     * 将用户从聊天室踢出
     *
     * @param roomId
     * @param uid
     * @param extension
     */
    public Single<String> kickMemberFromRoomBySdk(long roomId, long uid, Map<String, Object> extension) {
        // Blocking kick through the SDK. Code 404 becomes a "user is no longer in the room" error,
        // and other codes other than 200 become errors naming the code.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            RequestResult result = NIMClient.syncRequest(NIMChatRoomSDK.getChatRoomService().kickMember(roomId + "", uid + "", extension));
            if (result.exception != null){
                emitter.onError(result.exception);
            } else if (result.code != 200) {
                if (result.code == 404) {
                    emitter.onError(new Exception("该用户已不在房间"));
                } else {
                    emitter.onError(new Exception("错误码: " + result.code));
                }
            } else {
                emitter.onSuccess("踢人出房间回调成功");
            }
        }).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
    }

    /**
     * 更新音质到IM
     */
    public Single<ChatRoomMessage> updateAudiouality(long roomId) {
        // 更新房间
        RoomInfoAttachment attachment = new RoomInfoAttachment(20,
                202);
        attachment.roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), attachment);
        return sendChatRoomMessage(message, false);
    }

    /**
     * 更新特效开关
     *
     * @param roomId
     */
    public Single<ChatRoomMessage> updateGiftEffect(long roomId) {
        // 更新房间
        RoomInfoAttachment attachment = new RoomInfoAttachment(
                20,
                201);
        attachment.roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId + "", attachment);
        return sendChatRoomMessage(message, false);
    }

    /**
     * 更新队列扩展字段
     */
    public Single<Boolean> updateQueueEx(final long roomId, final int position, final String micJsonData) {
        // Blocking update of one queue slot's data with the given mic JSON. Code 200 yields true,
        // and any other code or exception becomes an error.
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                RequestResult result = NIMClient.syncRequest(NIMChatRoomSDK.getChatRoomService().updateQueueEx(String.valueOf(roomId), String.valueOf(position), micJsonData, true));
                if (result.exception != null){
                    emitter.onError(result.exception);
                } else if (result.code != 200) {
                    emitter.onError(new Exception("错误码: " + result.code));
                } else {
                    emitter.onSuccess(true);
                }
            }
        }).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
    }


    /**
     * 邀请用户上麦
     */
    public Single<ChatRoomMessage> inviteMicroPhoneBySdk(final long micUid, final int position) {
        // Builds an 8/81 invite for micUid at position; on receipt, only the invited user turns it
        // into event 5. With no current room an ErrorThrowable("50012") is returned without
        // building anything.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            return Single.create(new SingleOnSubscribe<ChatRoomMessage>() {
                @Override
                public void subscribe(SingleEmitter<ChatRoomMessage> emitter) throws Exception {

                    RoomQueueMsgAttachment otherQueueMsgAttachment = new RoomQueueMsgAttachment(
                            8,
                            81);

                    otherQueueMsgAttachment.uid = micUid + "";
                    otherQueueMsgAttachment.micPosition = position;
                    ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder
                            .createChatRoomCustomMessage(roomInfo.getRoomId() + "", otherQueueMsgAttachment);
                    emitter.onSuccess(chatRoomMessage);
                }
            }).b(Schedulers.b()).c(Schedulers.b()).a(new Predicate<ChatRoomMessage>() {
                @Override
                public boolean test(ChatRoomMessage chatRoomMessage) throws Exception {
                    // Send condition: the target is not already on mic, or the current user is
                    // room owner or admin, and in every case position is not Integer.MIN_VALUE.
                    // Only messages that pass reach sendChatRoomMessage.
                    return (!AvRoomDataManager.get().isOnMic(micUid)
                            || AvRoomDataManager.get().isRoomOwner()
                            || AvRoomDataManager.get().isRoomAdmin())
                            && position != Integer.MIN_VALUE;
                }
            }).a().a(new Function<ChatRoomMessage, SingleSource<? extends ChatRoomMessage>>() {
                @Override
                public SingleSource<? extends ChatRoomMessage> apply(ChatRoomMessage chatRoomMessage) throws Exception {
                    return sendChatRoomMessage(chatRoomMessage, false);
                }
            });
        }
        return Single.error(new ErrorThrowable("50012"));
    }

    /**
     * 从麦序中踢下麦
     */
    public Single<ChatRoomMessage> kickMicroPhoneBySdk(long account, String nick, long roomId) {
        // Builds an 8/82 kick-down notice, then checks the target's noble level on their slot:
        // when NobleUtil.canKickMicroOrNot refuses, an error naming the noble rank is returned and
        // nothing is sent. If the target's position has no slot, the check is skipped.
        RoomQueueMsgAttachment otherQueueMsgAttachment = new RoomQueueMsgAttachment(
                8,
                82);
        otherQueueMsgAttachment.uid = account + "";
        otherQueueMsgAttachment.handleUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        otherQueueMsgAttachment.targetNick = nick;
        otherQueueMsgAttachment.handleNick = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo().getNick();
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId + "", otherQueueMsgAttachment);
        int micPosition = AvRoomDataManager.get().getMicPosition(account);
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(micPosition);
        if (roomQueueInfo != null) {
            String level = NobleUtil.getResource("level", roomQueueInfo.mChatRoomMember);
            String nobleName = NobleUtil.getNobleName(level);
            if (!NobleUtil.canKickMicroOrNot(level)) {
                return Single.error(new Exception(nobleName + "不能被踢下麦"));
            }
        }
        return sendChatRoomMessage(chatRoomMessage, false);
    }

    /**
     * 发送贵族身份自定义透传消息通知房间内所有成员
     *
     * @param nobleInfo NobleInfo对象
     * @param nick      String 昵称
     * @param uid       String uid
     */
    public Single<ChatRoomMessage> sendNobleInRoomMsgBySdk(NobleInfo nobleInfo,
                                                      String nick,
                                                      long uid) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // Builds a 14/141 noble-entry notice for the current room; receivers publish it as
            // event 48. It needs a current room, otherwise ErrorThrowable("50012") is returned.
            Single<ChatRoomMessage> observable = Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
                NobleAttachment nobleAttachment = new NobleAttachment(
                        14,
                        141);
                nobleAttachment.uid = uid;
                nobleAttachment.nick = nick;
                nobleAttachment.nobleInfo = nobleInfo;
                ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", nobleAttachment);
                emitter.onSuccess(chatRoomMessage);

            });

            return observable.b(Schedulers.b()).c(Schedulers.b()).a(new Predicate<ChatRoomMessage>() {
                @Override
                public boolean test(ChatRoomMessage chatRoomMessage) throws Exception {
                    // Send condition: noble info present, nick non-empty and uid non-zero.
                    return nobleInfo != null && !TextUtils.isEmpty(nick) && uid != 0;
                }
            }).a().a(new Function<ChatRoomMessage, SingleSource<? extends ChatRoomMessage>>() {
                @Override
                public SingleSource<? extends ChatRoomMessage> apply(ChatRoomMessage chatRoomMessage) throws Exception {
                    return sendChatRoomMessage(chatRoomMessage, false);
                }
            });
        }
        return Single.error(new ErrorThrowable("50012"));
    }

    /**
     * 发送座驾特效到房间消息通知房间内所有成员
     *
     * @param carInfo CarInfo对象
     * @param uid     String uid
     * @param nick    String 昵称
     */
    public Single<ChatRoomMessage> sendCarPlayRoomMsgBySdk(CarInfo carInfo, long uid, String nick) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // Builds a 15/159 car-effect notice carrying carInfo's effect; receivers publish it as
            // event 51. Without a current room ErrorThrowable("50012") is returned.
            Single<ChatRoomMessage> observable = Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
                CarAttachment carAttachment = new CarAttachment(15,
                        159);
                carAttachment.uid = uid;
                carAttachment.nick = nick;
                carAttachment.effect = carInfo.getEffect();
                ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", carAttachment);
                emitter.onSuccess(chatRoomMessage);
            });
            return observable.b(Schedulers.b()).c(Schedulers.b()).a(new Predicate<ChatRoomMessage>() {
                @Override
                public boolean test(ChatRoomMessage chatRoomMessage) throws Exception {
                    // Send condition: car info present, nick non-empty and uid non-zero.
                    return carInfo != null && !TextUtils.isEmpty(nick) && uid != 0;
                }
            }).a().a(new Function<ChatRoomMessage, SingleSource<? extends ChatRoomMessage>>() {
                @Override
                public SingleSource<? extends ChatRoomMessage> apply(ChatRoomMessage chatRoomMessage) throws Exception {
                    return sendChatRoomMessage(chatRoomMessage, false);
                }
            });
        }
        return Single.error(new ErrorThrowable("50012"));
    }

    /**
     * 发送聊天室消息
     */
    public Single<ChatRoomMessage> sendChatRoomMessage(ChatRoomMessage message, final boolean resend) {
        // A null message throws right away, before any Single is built, rather than failing
        // through the Single.
        if (message == null) {
            throw new IllegalArgumentException("ChatRoomMessage can't be null!");
        }
        // Collects the sender and every mic occupant. Members whose extension is already cached go
        // into chatRoomMembers directly, and the others' accounts are fetched. For example, with
        // sender 1001 cached and occupant 1002 not cached, accounts is ["1002"], and the final map
        // holds entries for 1001 and 1002.
        final List<String> accounts = new ArrayList<>(10);
        final List<ChatRoomMember> chatRoomMembers = new ArrayList<>(10);
        Single<List<ChatRoomMember>> infoObservable = Single.create((SingleOnSubscribe<List<ChatRoomMember>>) emitter -> {
            ChatRoomMember chatRoomMember = AvRoomDataManager.get().getChatRoomMember(message.getFromAccount());
            if (chatRoomMember != null && chatRoomMember.getExtension() != null) {
                chatRoomMembers.add(chatRoomMember);
            } else {
                accounts.add(message.getFromAccount());
            }
            SparseArray<RoomQueueInfo> roomQueueInfoSparseArray = AvRoomDataManager.get().mMicQueueMemberMap;
            for (int i = 0; i < roomQueueInfoSparseArray.size(); i++) {
                // Looking a slot up by keyAt(i) gives the same entry as valueAt(i); empty slots
                // are skipped.
                RoomQueueInfo roomQueueInfo = roomQueueInfoSparseArray.get(roomQueueInfoSparseArray.keyAt(i));
                if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null) {
                    //判断成员信息是否已经获取过扩展字段
                    if (roomQueueInfo.mChatRoomMember.getExtension() != null) {
                        chatRoomMembers.add(roomQueueInfo.mChatRoomMember);
                    } else {
                        accounts.add(roomQueueInfo.mChatRoomMember.getAccount());
                    }
                }
            }
            emitter.onSuccess(chatRoomMembers);
        });

        return infoObservable.b(Schedulers.b()).a(AndroidSchedulers.mainThread())
                .a((Function<List<ChatRoomMember>, SingleSource<List<ChatRoomMember>>>) chatRoomMemberList ->
                        !CollectionUtils.isEmpty(accounts) ? fetchRoomMembersByIds(accounts) : Single.just(chatRoomMemberList))
                .b(Schedulers.b()).a(AndroidSchedulers.mainThread())
                .a((Function<List<ChatRoomMember>, SingleSource<? extends ChatRoomMessage>>) chatRoomMembers2 -> {
                    // Fetched members join the cached ones, so both halves feed the extension map.
                    chatRoomMembers.addAll(chatRoomMembers2);
                    Map<String, Object> remoteExtensionMap = new HashMap<>(chatRoomMembers.size());
                    for (int i = 0; i < chatRoomMembers.size(); i++) {
                        Map<String, Object> extensionMap = chatRoomMembers.get(i).getExtension();
                        // Each member contributes only the entry stored under their own account,
                        // the layout written by updateMyRoomRole. Members without that entry are
                        // left out.
                        if (extensionMap != null && extensionMap.get(chatRoomMembers.get(i).getAccount()) != null) {
                            remoteExtensionMap.put(chatRoomMembers.get(i).getAccount(), extensionMap.get(chatRoomMembers.get(i).getAccount()));
                        }
                    }
                    //根据成员信息传入本地扩展字段和服务器扩展字段
                    //发送消息
                    message.setLocalExtension(remoteExtensionMap);
                    // The same map is set as local and remote extension; receivers read noble data
                    // from it by sender account, as in dealChatMessage's type 14 branch.
                    message.setRemoteExtension(remoteExtensionMap);
                    return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
                        RequestResult requestResult = NIMClient.syncRequest(NIMChatRoomSDK.getChatRoomService()
                                .sendMessage(message, resend));
                        // Blocking send: an exception or any code other than 200 fails, and on
                        // success the original message object is emitted.
                        if (requestResult.exception != null){
                            emitter.onError(requestResult.exception);
                        } else if (requestResult.code != 200) {
                            emitter.onError(new Exception("错误码: " + requestResult.code));
                        } else {
                            emitter.onSuccess(message);
                        }
                    }).b(Schedulers.b()).a(AndroidSchedulers.mainThread());
                });


    }


    /**
     * 发送聊天室消息
     *
     * @param im
     */
    public Single<Boolean> sendMessage(final IMMessage im) {
        // Sends a one-to-one or team IMMessage through MsgService and maps the callback onto the
        // Single: failure codes become an Exception naming the code, and exceptions are passed
        // through.
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> NIMClient.getService(MsgService.class).sendMessage(im, true).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                emitter.onSuccess(true);
            }

            @Override
            public void onFailed(int i) {
                emitter.onError(new Exception("错误码: " + i));
            }

            @Override
            public void onException(Throwable throwable) {
                emitter.onError(throwable);
            }
        }));
    }

    /**
     * UUID查找对于的消息
     *
     * @param uuid
     * @return
     */
    public IMMessage queryMessageByUuid(String uuid) {
        List<String> uuids = new ArrayList<>();
        uuids.add(uuid);
        // Blocking local lookup of one uuid; returns the first match, or null when nothing is
        // found.
        List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        return messages != null && messages.size() > 0 ? messages.get(0) : null;
    }

    /**
     * 消息存入本地
     *
     * @param message
     */
    public void saveMessageToLocal(IMMessage message) {
        // Stores the message locally with its own timestamp, passing false for the SDK's flag.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, false, message.getTime());
    }

    /**
     * 分享房间消息
     *
     * @param sessionType 对话类型
     * @param contactId   聊天对象id
     */
    public void sendSharingRoomMessage(
            int sessionType,
            String contactId
    ) {
        // 构建房间消息
        InAppSharingRoomInfo info = new InAppSharingRoomInfo();
        // Requires a current room; with none, getTitle throws NullPointerException. The share
        // routes with type 1 to the room owner's uid, and a missing avatar becomes an empty
        // string. The send is fire-and-forget.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        UserInfo myInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        info.setInfo(roomInfo);
        info.setTitle(String.format("我想邀请你进入：%1$s, 和我一起愉快的玩耍~", roomInfo.getTitle()));
        info.setAvatar(roomInfo.getAvatar() != null ? roomInfo.getAvatar() : "");
        info.setActionName("立即进入");
        info.setRouterType(1);
        info.setRouterValue(String.valueOf(roomInfo.getUid()));
        InAppSharingRoomAttachment attachment = new InAppSharingRoomAttachment();
        attachment.setUid(String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()));
        attachment.setInfo(info);
        IMMessage message = MessageBuilder.createCustomMessage(
                contactId,
                SessionType.get(sessionType),
                attachment
        );
        sendMessage(message)
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .b();
    }

    /**
     * 分享家族消息
     *
     * @param sessionType 对话类型
     * @param contactId   聊天对象id
     * @param familyInfo  家族信息实体
     */
    public void sendSharingFamilyMessage(
            int sessionType,
            String contactId,
            FamilyInfo familyInfo
    ) {
        // 构建家族消息
        FamilyInfo info = new Gson()
                .fromJson(new Gson()
                                .a(familyInfo),
                        FamilyInfo.class
                );
        info.setGroups(new ArrayList<>());
        info.setGames(new ArrayList<>());
        info.setMembers(new ArrayList<>());
        InAppSharingFamilyInfo inAppSharingFamilyInfo = new InAppSharingFamilyInfo();
        UserInfo myInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        inAppSharingFamilyInfo.setInfo(info);
        inAppSharingFamilyInfo.setTitle(String.format("我想邀请你加入：%1$s, 和我一起愉快的玩耍~", info.getFamilyName()));
        inAppSharingFamilyInfo.setAvatar(familyInfo.getFamilyIcon() != null ? familyInfo.getFamilyIcon() : "");
        inAppSharingFamilyInfo.setActionName("立即加入");
        // Router type 10 with the family id; the avatar falls back to an empty string when the
        // family has no icon.
        inAppSharingFamilyInfo.setRouterType(10);
        inAppSharingFamilyInfo.setRouterValue(info.getFamilyId());
        InAppSharingFamilyAttachment attachment = new InAppSharingFamilyAttachment();
        attachment.setUid(String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()));
        attachment.setInfo(inAppSharingFamilyInfo);
        IMMessage message = MessageBuilder.createCustomMessage(
                contactId,
                SessionType.get(sessionType),
                attachment
        );
        sendMessage(message)
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .b();
    }

    /**
     * 分享队伍消息
     *
     * @param sessionType 对话类型
     * @param contactId   聊天对象id
     * @param team        队伍实体
     */
    public void sendSharingTeamMessage(
            int sessionType,
            String contactId,
            TeamInfo team
    ) {
        // 构建队伍消息
        InAppSharingTeamInfo info = new InAppSharingTeamInfo();
        UserInfo myInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        info.setInfo(team);
        info.setTitle(String.format("我想邀请你加入：%1$s, 和我一起愉快的玩耍~", team.getName()));
        // The avatar is the current user's avatar, not the team's, with an empty string when no
        // login info is cached. The share routes with type 11 to the team id.
        info.setAvatar(myInfo != null ? myInfo.getAvatar() : "");
        info.setActionName("立即加入");
        info.setRouterType(11);
        info.setRouterValue(team.getId());
        InAppSharingTeamAttachment attachment = new InAppSharingTeamAttachment();
        attachment.setUid(String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()));
        attachment.setInfo(info);
        IMMessage message = MessageBuilder.createCustomMessage(
                contactId,
                SessionType.get(sessionType),
                attachment
        );
        sendMessage(message)
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .b();
    }

    /**
     * 发送红包消息
     *
     * @param sessionType 聊天的类型
     * @param contactId   聊天对象id
     * @param uid         操作者的uid
     * @param info        红包信息
     */
    public void sendLuckyMoneyMessage(int sessionType, String contactId, String uid, LuckyMoneyInfo info) {
        // Sets claim status 1 on the caller's own LuckyMoneyInfo before sending. The message is
        // sent fire-and-forget and added to the message list panel at once, without waiting for
        // the send result.
        info.setClaimStatus(1);
        LuckyMoneyAttachment attachment = new LuckyMoneyAttachment();
        attachment.setUid(uid);
        attachment.setLuckyMoneyInfo(info);
        IMMessage message = MessageBuilder.createCustomMessage(
                contactId,
                SessionType.get(sessionType),
                attachment
        );
        sendMessage(message)
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .b();
        MessageListPanelHelper.getInstance().notifyAddMessage(message);
    }

    /**
     * 接收红包消息
     *
     * @param sessionType 聊天的类型
     * @param contactId   聊天对象id
     * @param uid         操作者的uid
     * @param info        红包信息
     */
    public void receiveLuckyMoneyMessage(int sessionType, String contactId, String uid, LuckyMoneyInfo info) {
        // Sends a lucky-money tip; on other clients registerMessageFilter drops it when the
        // receiving user is neither its sender nor its receiver. It is added to the message list
        // panel at once.
        LuckyMoneyTipsAttachment attachment = new LuckyMoneyTipsAttachment();
        attachment.setUid(uid);
        attachment.setLuckyMoneyInfo(info);
        IMMessage message = MessageBuilder.createCustomMessage(
                contactId,
                SessionType.get(sessionType),
                attachment
        );
        sendMessage(message)
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .b();
        MessageListPanelHelper.getInstance().notifyAddMessage(message);
    }

    /**
     * 更新红包消息
     *
     * @param msgUuid 消息的uuid
     * @param info    红包信息
     */
    public void updateLuckyMoneyMessage(String msgUuid, LuckyMoneyInfo info) {
        // Replaces the stored message's local extension with the converted lucky-money info and
        // saves it; a uuid with no local message does nothing.
        IMMessage message = queryMessageByUuid(msgUuid);
        if (message != null) {
            message.setLocalExtension(LuckyMoneyInfo.convertToMap(info));
            NIMClient.getService(MsgService.class).updateIMMessage(message);
        }
    }


    /**
     * 更新本地消息表的消息记录
     *
     * @param msgUuid 消息的uuid
     * @param info    ErbanSysMsgInfo信息实体
     */
    public void updateErbanSysMsgInfoMessage(String msgUuid, ErbanSysMsgInfo info) {
        // Same as updateLuckyMoneyMessage, using the system-message info as the local extension.
        IMMessage message = queryMessageByUuid(msgUuid);
        if (message != null) {
            message.setLocalExtension(ErbanSysMsgInfo.convertToMap(info));
            NIMClient.getService(MsgService.class).updateIMMessage(message);
        }
    }

    private void noticeReceivedMonsterResult(MonsterHuntingResultAttachment monsterHuntingResultAttachment) {
        // Monster hunting result: event 68.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(68).setMonsterHuntingResultAttachment(monsterHuntingResultAttachment));
    }

    private void noticeReceivedMonsterStatus(MonsterStatusAttachment monsterStatusAttachment) {
        // Monster status (171 or 172): event 67.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(67).setMonsterStatusAttachment(monsterStatusAttachment));
    }

    private void noticeReceivedMonsterHuntingAttack(MonsterAttackAttachment monsterAttackAttachment) {
        // Monster attack: event 65, the same event as the monster award but with the attack info
        // set instead.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(65).setMonsterAttackReceiveInfo(monsterAttackAttachment.getMonsterAttackReceiveInfo()));
    }

    private void noticeReceivedAllMicMagic(MagicAllMicAttachment magicAllMicAttachment) {
        // All-mic magic: event 64, carrying the multi-target magic info.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(64).setMultiMagicReceivedInfo(magicAllMicAttachment.getMultiMagicReceivedInfo()));
    }

    private void noticeReceivedSingleMagic(MagicAttachment magicAttachment) {
        // Single-target magic: event 57.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(57).setMagicReceivedInfo(magicAttachment.getMagicReceivedInfo()));
    }

    /**
     * 通知房间云信重新登录
     */
    public void noticeImNetReLogin(RoomQueueInfo mCacheRoomQueueInfo) {
        // Event 36, carrying the user's seat snapshot, which may be null; the parameter hides the
        // field of the same name.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(36).setRoomQueueInfo(mCacheRoomQueueInfo));
    }

    /**
     * 通知房间成员变化
     *
     * @param memberIn 出入成员状态
     *
     */
    private void noticeRoomMemberChange(boolean memberIn, String account) {
        // Event 34 when a member enters and 35 when a member leaves, with the account.
        getChatRoomEventObservable().onNext(new RoomEvent().setAccount(account).setEvent(memberIn ? 34 : 35));
    }

    /**
     * 通知增加或者删除管理员
     *
     * @param add
     * @param account
     */
    private void noticeManagerChange(boolean add, String account) {
        // Event 11 for an added admin and 12 for a removed one.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(add ? 11 : 12).setAccount(account));
    }

    /**
     * 通知实时接收到的消息
     *
     * @param message
     */
    private void noticeReceiverMessageImmediately(ChatRoomMessage message) {
        // Event 3 with a message; noticeUpdateRoomInfo also uses event 3, but with a
        // CustomAttachment and no message.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(3).setChatRoomMessage(message));
    }

    /**
     * 通知接收到的消息
     *
     * @param message
     */
    private void noticeReceiverMessage(ChatRoomMessage message) {
        // Publishes on msgProcessor, not on the RoomEvent stream.
        getChatRoomMsgPublisher().onNext(message);
    }

    /**
     * 通知进入房间
     */
    private void noticeEnterMessages() {
        // Event 1, published by joinAvRoom before the room-in report.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(1));
    }

    /**
     * 通知被踢出房间
     *
     * @param reason
     */
    public void noticeKickOutChatMember(ChatRoomKickOutEvent reason, String account) {
        // Event 2 with the SDK kick event and the kicked account; the kick-out observer publishes
        // it before releasing room data.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(2).setReason(reason).setAccount(account));
    }

    /**
     * 自己被管理员踢下麦
     *
     * @param micPosition
     */
    private void noticeKickDownMic(int micPosition) {
        // Event 4 with the user's own position at the time of the kick.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(4).setMicPosition(micPosition));
    }

    /**
     * 邀请上麦
     *
     * @param micPosition
     */
    private void noticeInviteUpMic(int micPosition, String account) {
        // Event 5 with the invited account and target position.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(5).setAccount(account).setMicPosition(micPosition));
    }

    /**
     * 下麦
     *
     * @param micPosition
     * @param account
     */
    private void noticeDownMic(String micPosition, String account) {
        // Event 6. The string position is parsed with Integer.valueOf, so a non-numeric key
        // throws.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(6).setAccount(account).setMicPosition(Integer.valueOf(micPosition)));
    }

    /**
     * 麦位状态改变了
     *
     * @param micPosition
     * @param roomQueueInfo
     */
    private void noticeMicPosStateChange(int micPosition, RoomQueueInfo roomQueueInfo) {
        // Event 7 with the reported position (slot + 1) and the updated slot.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(7).setMicPosition(micPosition).setRoomQueueInfo(roomQueueInfo));
    }

    /**
     * 通知被拉黑
     *
     * @param account
     */
    private void noticeChatMemberBlackAdd(String account) {
        // Event 8 with the blacklisted account.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(8).setAccount(account));
    }

    /**
     * 房间信息变化通知
     *
     * @param customAttachment
     */

    private void noticeUpdateRoomInfo(CustomAttachment customAttachment) {
        // Event 3 carrying the room-info attachment.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(3).setCustomAttachment(customAttachment));
    }

    /**
     * 有人上麦了 通知
     *
     * @param micPosition
     * @param account
     */
    private void noticeUpMic(int micPosition, String account) {
        // Event 9 with the slot key and the account now on it.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(9).setMicPosition(micPosition).setAccount(account));
    }

    /**
     * 麦上拥挤的人被下麦 通知
     *
     * @param micPosition
     * @param account
     */
    private void noticeDownCrowdedMic(int micPosition, String account) {
        // Event 37 for the occupant pushed off the slot by a new member.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(37).setMicPosition(micPosition).setAccount(account));
    }

    /**
     * 房间信息变化通知
     *
     * @param roomInfo
     */
    private void noticeRoomInfoUpdate(RoomInfo roomInfo) {
        // Event 10 carrying the RoomInfo that replaced mCurrentRoomInfo.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(10).setRoomInfo(roomInfo));
    }

    /**
     * 拍卖开始通知
     *
     * @param auctionInfo
     */
    private void noticeAuctionStart(AuctionInfo auctionInfo) {
        // Event 17 with the new auction.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(17).setAuctionInfo(auctionInfo));
    }

    /**
     * 拍卖结束通知
     *
     * @param auctionInfo
     */
    private void noticeAuctionFinish(AuctionInfo auctionInfo) {
        // Event 18 with the attachment's auction info, after the stored auction was cleared.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(18).setAuctionInfo(auctionInfo));
    }

    /**
     * 拍卖中出价信息变化通知
     *
     * @param auctionInfo
     */
    private void noticeAuctionUpdate(AuctionInfo auctionInfo) {
        // Event 19 with the updated auction info.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(19).setAuctionInfo(auctionInfo));
    }

    /**
     * 通知有车进入房间
     */
    private void noticeCarMemberIn(CarAttachment carAttachment) {
        // Event 51 carrying the car attachment.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(51).setRoomCarMsgAttachment(carAttachment));
    }

    /**
     * 通知贵族进入房间
     *
     * @param attachment
     */
    private void noticeNobleMemberIn(NobleAttachment attachment) {
        // Event 48 carrying the noble attachment; dragon second type 253 also publishes 48, with a
        // message instead.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(48).setRoomNobleMsgAttachment(attachment));
    }

    /**
     * 通知有人开通贵族
     *
     * @param attachment
     */
    private void noticeOpenNoble(NobleAttachment attachment) {
        // Event 49 carrying the noble attachment; noticeBox also uses 49, with a message.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(49).setRoomNobleMsgAttachment(attachment));
    }


    /**
     * 通知房间成员信息更新
     */
    private void noticeQueueMemberInfoUpdate() {
        // Event 50 without payload, published after a member's queue extension is replaced.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(50));
    }

    /**
     * 通知开始
     *
     * @param message
     * @param event
     */
    private void noticeDragonBarStart(ChatRoomMessage message, int event) {
        // Publishes the event number chosen by the caller (45, 46 or 48) together with the
        // message.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(event).setChatRoomMessage(message));
    }

    /**
     * 通知宝箱消息
     *
     * @param message
     */
    private void noticeBox(ChatRoomMessage message) {
        // Event 49 with the box message.
        getChatRoomEventObservable().onNext(new RoomEvent().setEvent(49).setChatRoomMessage(message));
    }


    private void sendStatistics() {
        // Sends the current uid, the room owner's uid and the current auth credential to the
        // statistics service. Without a current room the tick sends nothing.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            long roomUid = roomInfo.getUid();
            String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
            Map<String, String> map = new HashMap<>(3);
            map.put("uid", String.valueOf(uid));
            map.put("roomUid", String.valueOf(roomUid));
            map.put("ticket", ticket);
            StatisticManager.Instance().sendStatisticToService(map);
        }
    }

    /**
     * Created when the singleton is initialized. A Handler built without a Looper uses the Looper
     * of the constructing thread, so the first get() must run on a thread that has one.
     */
    private MessageHandler handler = new MessageHandler();

    /**
     * Each tick sends statistics and schedules the next what=0 message 60 seconds later, so the
     * loop keeps running once started. joinAvRoom removes pending ticks and starts the loop again.
     */
    private static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IMNetEaseManager.get().sendStatistics();
            sendEmptyMessageDelayed(0, 60000L);
        }
    }

    private static final class Helper {
        /**
         * Created when Helper is first loaded, which happens on the first call to
         * IMNetEaseManager.get().
         */
        private static final IMNetEaseManager INSTANCE = new IMNetEaseManager();
    }
}
