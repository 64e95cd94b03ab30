/*
 * Keeps the gift catalog and the user's knapsack gifts, sends gifts through the HTTP api, and
 * turns gift messages into chat-room events. Each send method picks the paid or the knapsack
 * request, then on success updates gold or knapsack counts through IPayCore and, for room sends,
 * posts a custom chat-room message built from the returned receive info. Gift attachments from
 * messages passed in go into giftQueue, which UiHandler drains one item per 150 ms, publishing
 * each as a RoomEvent on IMNetEaseManager's chat-room observable. The catalog in giftListInfo
 * starts from DemoCache, is replaced after each successful list request, and is what
 * findGiftInfoById, getGiftInfosByType and addNewGift read. All callers reach it through the
 * lazily built instance from get().
 */
package com.pelridor.xchat_core.gift;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.pelridor.erban.libcommon.callback.RequestCallback2;
import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.erban.libcommon.utils.CollectionUtils;
import com.pelridor.erban.libcommon.utils.TimeUtils;
import com.pelridor.xchat_core.DemoCache;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.exception.GiftOutOfDateException;
import com.pelridor.xchat_core.exception.NeedRechargeException;
import com.pelridor.xchat_core.exception.UnKnowException;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.im.custom.bean.GiftAttachment;
import com.pelridor.xchat_core.im.custom.bean.MultiGiftAttachment;
import com.pelridor.xchat_core.im.room.IIMRoomCore;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.manager.BaseMvpModel;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.pay.IPayCore;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_core.statistic.LogFactory;
import com.pelridor.xchat_core.statistic.StatisticManager;
import com.pelridor.xchat_core.statistic.protocol.LogProtocol;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;
import com.pelridor.xchat_framework.util.config.BasicConfig;

import io.reactivex.ac;
import io.reactivex.b.g;
import io.reactivex.b.h;
import io.reactivex.y;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.b.c;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

public class GiftModel extends BaseMvpModel {

    /**
     * Single shared instance; only get() assigns it.
     */
    private static GiftModel model;
    /**
     * Request proxy for the Api interface below; changeBaseUrl replaces it, so calls made after
     * that go through the new instance.
     */
    private Api api = ApiFactory.create(Api.class);
    /**
     * Gift catalog, loaded from DemoCache as the object is built so lookups can work before any
     * list request completes; the methods below allow for it being null.
     */
    private GiftListInfo giftListInfo = DemoCache.readGiftList();
    /**
     * Current user's knapsack gifts; null until a successful knapsack result arrives, which is how
     * getKnapList tells whether it has data.
     */
    private List<GiftInfo> knapList;
    /**
     * Pending gift attachments in arrival order; addGiftMessage appends at the end and UiHandler
     * removes from index 0.
     */
    private List<CustomAttachment> giftQueue = new ArrayList<>();
    private UiHandler handler;

    /**
     * Field initializers run first, so the cached catalog is already in place and the catalog
     * request started here only replaces it on success. The handler uses Handler's no-argument
     * constructor, binding it to the looper of the thread that first calls get().
     */
    private GiftModel() {
        requestGiftInfos().b();
        handler = new UiHandler(this);
    }

    @Override
    public void changeBaseUrl() {
        super.changeBaseUrl();
        // Rebuilt after the superclass change so that requests created from now on use a fresh
        // proxy; chains already built keep the old one.
        api = ApiFactory.create(Api.class);
    }

    /**
     * Creates the instance lazily; the second null check inside the lock keeps two threads that
     * both passed the first check from each building one.
     */
    public static GiftModel get() {
        if (model == null) {
            synchronized (GiftModel.class) {
                if (model == null) {
                    model = new GiftModel();
                }
            }
        }
        return model;
    }

    /**
     * Schedules a drain only when the queue goes from empty to one item, because UiHandler keeps
     * rescheduling itself while items remain; a second pending message would drain twice as fast.
     * Three attachments added together are dispatched roughly 150, 300 and 450 ms later.
     */
    private void addGiftMessage(CustomAttachment attachment) {
        giftQueue.add(attachment);
        if (giftQueue.size() == 1) {
            handler.sendEmptyMessageDelayed(0, 150);
        }
    }

    private y<ServiceResult<GiftListInfo>> requestGiftInfos() {
        // The callback given to b saves the data in memory and through DemoCache.saveGiftList only
        // when result.isSuccess(), so a failed refresh keeps the previous catalog.
        return api.requestGiftInfos().a(new Transformer()).b(result -> {
            if (result.isSuccess()) {
                giftListInfo = result.getData();
                DemoCache.saveGiftList(giftListInfo);
            }
        });
    }

    public y<ServiceResult<List<GiftInfo>>> requestKnapGiftInfos() {
        // The current uid is sent as a decimal string; only a successful result replaces knapList,
        // so a failure leaves a previous list or null in place.
        return api.getGiftKnapList("" + CoreManager.getCore(IAuthCore.class).getCurrentUid()).a(new Transformer())
                .b(result -> {
            if (result.isSuccess()) {
                knapList = result.getData();
            }
        });
    }

    /**
     * Returns the stored knapsack list when there is one; otherwise starts a fetch and returns a
     * new empty list, so the first caller sees nothing and must call again after the result has
     * been stored.
     */
    public List<GiftInfo> getKnapList() {
        if (knapList != null) {
            return knapList;
        }
        requestKnapGiftInfos().b();
        return new ArrayList<>();
    }

    /**
     * Returns a new list of the catalog gifts whose getGiftType() is 2, in catalog order. With no
     * catalog, or an empty one, it starts a refresh and returns an empty list at once; a non-empty
     * catalog with no type-2 gift also yields an empty list but starts no refresh.
     */
    public List<GiftInfo> getGiftInfosByType() {
        if (giftListInfo != null && giftListInfo.getGift() != null && giftListInfo.getGift().size() > 0) {
            List<GiftInfo> list = new ArrayList<>();
            for (int i = 0; i < giftListInfo.getGift().size(); i++) {
                GiftInfo info = giftListInfo.getGift().get(i);
                if (info.getGiftType() == 2) {
                    list.add(info);
                }
            }
            return list;
        } else {
            requestGiftInfos().b();
            return new ArrayList<>();
        }
    }

    public void onReceiveChatRoomMessages(List<ChatRoomMessage> messages) {
        // Null or empty input is ignored. Only custom messages whose attachment reports getFirst()
        // of 3 or 12 are queued, the same two values parseChatRoomAttachment handles; the
        // attachment is cast to CustomAttachment without a type check.
        if (messages != null && messages.size() > 0) {
            for (ChatRoomMessage message : messages) {
                // Logs the batch size once per message, so a batch of 4 writes the same count 4
                // times.
                LogUtil.i("onReceiveChatRoomMessages", "count--->" + messages.size());
                if (message.getMsgType() == MsgTypeEnum.custom) {
                    CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                    if (attachment.getFirst() == 3 ||
                            attachment.getFirst() == 12) {
                        addGiftMessage(attachment);
                    }
                }
            }
        }
    }

    public void onSendRoomMessageSuccess(ChatRoomMessage message) {
        // Applies the same 3-or-12 filter to one message, so a gift message passed here enters the
        // same queue and is published with the same spacing.
        if (message.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment attachment = (CustomAttachment) message.getAttachment();
            if (attachment.getFirst() == 3 ||
                    attachment.getFirst() == 12) {
                addGiftMessage(attachment);
            }
        }
    }

    private void parseChatRoomAttachment(CustomAttachment attachment) {
        // Runs for each attachment UiHandler dequeues. Value 3 is cast to GiftAttachment and
        // published as event 52 with its receive info, value 12 is cast to MultiGiftAttachment and
        // published as event 53, and any other value publishes nothing.
        if (attachment.getFirst() == 3) {
            GiftAttachment giftAttachment = (GiftAttachment) attachment;
            IMNetEaseManager.get()
                    .getChatRoomEventObservable()
                    .onNext(new RoomEvent().setEvent(52)
                    .setGiftReceiveInfo(giftAttachment.getGiftReceiveInfo()));
        } else if (attachment.getFirst() == 12) {
            MultiGiftAttachment multiGiftAttachment = (MultiGiftAttachment) attachment;
            IMNetEaseManager.get()
                    .getChatRoomEventObservable()
                    .onNext(new RoomEvent().setEvent(53)
                    .setMultiGiftReceiveInfo(multiGiftAttachment.getMultiGiftReceiveInfo()));
        }

    }

    private void sendGiftMessage(GiftReceiveInfo giftReceiveInfo) {
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Without a current room or receive info nothing is sent. The attachment is built with
        // first value 3, the single-gift value the queue path checks for.
        if (roomInfo != null && giftReceiveInfo != null) {
            long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            GiftAttachment attachment = new GiftAttachment(3, 31);
            attachment.setUid(currentUid + "");
            attachment.setGiftReceiveInfo(giftReceiveInfo);
            final GiftInfo giftInfo = findGiftInfoById(giftReceiveInfo.getGiftId());
            // The catalog entry wins only when it exists and has a non-empty gift URL; otherwise
            // setGiftInfo is given the receive info's own current value, leaving it as it was.
            if (giftInfo == null || TextUtils.isEmpty(giftInfo.getGiftUrl())) {
                giftReceiveInfo.setGiftInfo(giftReceiveInfo.getGiftInfo());
            } else {
                giftReceiveInfo.setGiftInfo(giftInfo);
            }
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", attachment);
            // Both callbacks send the same business log fields (result flag, room id, sender,
            // receiver, gift count, current time), at verbose level on success and error level on
            // failure.
            CoreManager.getCore(IIMRoomCore.class).sendMessage(message, new RequestCallback2<ChatRoomMessage>() {
                @Override
                public void onSuccess(ChatRoomMessage param) {
                    StatisticManager.Instance()
                            .sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                                    LogProtocol.Topic.TOPIC_BUSINESS_LOG, LogProtocol.Event.EVENT_GIFT_CHANNEL)
                                    .append("result", "true")
                                    .append("room_id", String.valueOf(roomInfo.getRoomId()))
                                    .append("senderUid", String.valueOf(giftReceiveInfo.getUid()))
                                    .append("receiveUid", String.valueOf(giftReceiveInfo.getTargetUid()))
                                    .append("number", String.valueOf(giftReceiveInfo.getGiftNum()))
                                    .append("send_time", TimeUtils.getCurrentTime()));
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    StatisticManager.Instance()
                            .sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR,
                                    LogProtocol.Topic.TOPIC_BUSINESS_LOG, LogProtocol.Event.EVENT_GIFT_CHANNEL)
                                    .append("result", "false")
                                    .append("room_id", String.valueOf(roomInfo.getRoomId()))
                                    .append("senderUid", String.valueOf(giftReceiveInfo.getUid()))
                                    .append("receiveUid", String.valueOf(giftReceiveInfo.getTargetUid()))
                                    .append("number", String.valueOf(giftReceiveInfo.getGiftNum()))
                                    .append("send_time", TimeUtils.getCurrentTime()));
                }
            });
        }
    }

    private void sendMultiGiftMessage(MultiGiftReceiveInfo multiGiftReceiveInfo) {
        // Same checks and catalog preference as sendGiftMessage, with first value 12; sendMessage
        // gets a null callback, so unlike the single-gift path nothing is logged about the
        // outcome.
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && multiGiftReceiveInfo != null) {
            long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            MultiGiftAttachment attachment = new MultiGiftAttachment(12,
                    121);
            attachment.setUid(currentUid + "");
            attachment.setMultiGiftAttachment(multiGiftReceiveInfo);
            final GiftInfo giftInfo = findGiftInfoById(multiGiftReceiveInfo.getGiftId());
            if (giftInfo == null || TextUtils.isEmpty(giftInfo.getGiftUrl())) {
                multiGiftReceiveInfo.setGiftInfo(multiGiftReceiveInfo.getGiftInfo());
            } else {
                multiGiftReceiveInfo.setGiftInfo(giftInfo);
            }
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", attachment);
            CoreManager.getCore(IIMRoomCore.class).sendMessage(message, null);
        }
    }

    public y<ServiceResult<GiftReceiveInfo>> sendRoomGift(int giftId, long targetUid, long micUid, int giftNum,
                                                          int price, String msg, boolean isKnap) {
        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        // type is 1 when the receiver is micUid and 3 otherwise: targetUid 100 with micUid 100
        // sends 1, targetUid 101 sends 3.
        int type = targetUid == micUid ? 1 : 3;

        // Both requests take the same arguments; isKnap swaps in the knapsack request, and only
        // the chosen one is used below.
        y observable = api.sendRoomGift(giftId, targetUid, currentUid, giftNum, ticket, type, micUid, msg);
        if (isKnap) {
            observable = api.sendRoomKnapGift(giftId, targetUid, currentUid, giftNum, ticket, type, micUid, msg);
        }
        return observable.a(new Transformer())
                .b((g<ServiceResult>) result -> {
                    // On success the local balance is updated before the room message is posted: a
                    // knapsack send passes giftNum to changeGiftKnapMsg, a paid send deducts price
                    // * giftNum, so price 20 and giftNum 5 deducts 100. The product uses int
                    // arithmetic.
                    if (result.isSuccess()) {
                        if (isKnap) {
                            CoreManager.getCore(IPayCore.class).changeGiftKnapMsg(giftNum);
                        } else {
                            CoreManager.getCore(IPayCore.class).minusGold(price * giftNum);
                        }
                        sendGiftMessage((GiftReceiveInfo) result.getData());
                    } else if (result.getCode() == 2103) {
                        IMNetEaseManager.get()
                                .getChatRoomEventObservable()
                                .onNext(new RoomEvent().setEvent(16));
                    } else if (result.getCode() == 8000) {
                        IMNetEaseManager.get()
                                .getChatRoomEventObservable()
                                .onNext(new RoomEvent().setEvent(54));
                        requestGiftInfos().b();
                    } else {
                        // Any other failure shows the server's error message as a short toast
                        // using the application context.
                        Toast.makeText(BasicConfig.INSTANCE.getAppContext(), result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requires at least one target; the balance and knapsack updates scale with the number of
     * targets.
     */
    public y<ServiceResult<MultiGiftReceiveInfo>> sendRoomMultiGift(int giftId, List<Long> targetUids, long micUid, int giftNum,
                                                                    int price, String msg, boolean isKnap) {
        if (targetUids != null && targetUids.size() > 0) {
            long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
            StringBuilder uidString = new StringBuilder();
            // Joins the uids with commas and drops the trailing one: [5, 7] becomes "5,7," then
            // "5,7". The non-empty check above keeps deleteCharAt from running on an empty
            // builder.
            for (int i = 0; i < targetUids.size(); i++) {
                uidString.append(targetUids.get(i).longValue()).append(",");
            }
            uidString.deleteCharAt(uidString.length() - 1);

            y observable = api.sendMultiGift(giftId, uidString.toString(), currentUid, giftNum, ticket, micUid, msg);
            if (isKnap) {
                observable = api.sendMultiKnapGift(giftId, uidString.toString(), currentUid, giftNum, ticket, micUid, msg);
            }
            return observable.a(new Transformer()).b((g<ServiceResult>) result -> {
                // With price 10, giftNum 3 and two targets, a paid send deducts 60 and a knapsack
                // send passes 6 to changeGiftKnapMsg.
                if (result.isSuccess()) {
                    if (isKnap) {
                        CoreManager.getCore(IPayCore.class).changeGiftKnapMsg(targetUids.size() * giftNum);
                    } else {
                        CoreManager.getCore(IPayCore.class).minusGold(price * giftNum * targetUids.size());
                    }
                    sendMultiGiftMessage((MultiGiftReceiveInfo) result.getData());
                } else if (result.getCode() == 2103) {
                    IMNetEaseManager.get()
                            .getChatRoomEventObservable()
                            .onNext(new RoomEvent().setEvent(16));
                } else if (result.getCode() == 8000) {
                    IMNetEaseManager.get()
                            .getChatRoomEventObservable()
                            .onNext(new RoomEvent().setEvent(54));
                    requestGiftInfos().b();
                }
            });
        } else {
            // Null or empty targets build no request and return y.a with a Throwable carrying this
            // message.
            return y.a(new Throwable("targetUids is useless"));
        }

    }

    /**
     * Sends with type 2 and, unlike the room methods, changes no balance and posts no chat-room
     * message; it turns failure codes into exceptions for the caller instead.
     */
    public y<ServiceResult<GiftReceiveInfo>> sendPersonalGift(int giftId, long target, int giftNum, String msg, boolean isKnap) {
        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        y observable = api.sendP2PGift(giftId, target, currentUid, giftNum, ticket, 2, msg);
        // The knapsack path reuses the room knapsack request with micUid 0.
        if (isKnap) {
            observable = api.sendRoomKnapGift(giftId, target, currentUid, giftNum, ticket, 2, 0, msg);
        }

        return observable.a(new Transformer())
                .a((h<ServiceResult, ac>) result -> {
                    y resultObservable;
                    if (result.isSuccess()) {
                        resultObservable = y.a(result);
                    } else if (result.getCode() == 2103) {
                        resultObservable = y.a(new NeedRechargeException());
                    } else if (result.getCode() == 8000) {
                        // Event 54 is still published for 8000, as in the room methods, but no
                        // catalog refresh is started here.
                        IMNetEaseManager.get()
                                .getChatRoomEventObservable()
                                .onNext(new RoomEvent().setEvent(54));
                        resultObservable = y.a(new GiftOutOfDateException());
                    } else {
                        resultObservable = y.a(new UnKnowException());
                    }
                    return resultObservable;
                });
    }

    /**
     * A null gift gives false and a non-noble gift gives true. A noble gift needs a non-zero
     * current uid, that user's cached info and its noble info, then a noble level at least the
     * gift's: level 3 may use a level 2 or 3 gift but not level 4. If any of those is missing the
     * answer is false.
     */
    public boolean canUseNobleGiftOrNot(GiftInfo giftInfo) {
        if (giftInfo != null) {
            if (!giftInfo.isNobleGift()) {
                return true;
            } else {
                long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
                UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(currentUid);
                if (currentUid != 0
                        && userInfo != null
                        && userInfo.getNobleInfo() != null) {
                    return userInfo.getNobleInfo().getLevel() >= giftInfo.getLevel();
                }
            }
        }
        return false;
    }

    /**
     * Drains giftQueue one attachment per message; it is static and holds the model through a weak
     * reference, so a pending delayed message does not keep the model reachable.
     */
    private static class UiHandler extends Handler {

        WeakReference<GiftModel> mReference;

        UiHandler(GiftModel model) {
            mReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftModel model = mReference.get();
            // Stops if the model has been collected.
            if (model == null) return;
            super.handleMessage(msg);
            // Takes the head of the queue; a null entry is dropped without publishing.
            if (model.giftQueue.size() > 0) {
                CustomAttachment attachment = model.giftQueue.remove(0);
                if (attachment != null)
                    model.parseChatRoomAttachment(attachment);
            }
            // Reschedules only while items remain, so the chain ends once the queue is empty and
            // the next addGiftMessage starts a new one.
            if (model.giftQueue.size() > 0) {
                this.sendEmptyMessageDelayed(0, 150);
            }
        }
    }

    /**
     * Only acts on a non-null gift when a non-empty catalog is loaded and the id is not already in
     * it; otherwise the call does nothing.
     */
    public void addNewGift(GiftInfo info) {
        if (info != null
                && giftListInfo != null
                && !CollectionUtils.isEmpty(giftListInfo.getGift())) {
            GiftInfo giftInfo = findGiftInfoById(info.getGiftId());
            if (null == giftInfo) {
                // Inserts at index 1, the second position: [A, B, C] becomes [A, new, B, C]. The
                // non-empty check keeps index 1 within bounds; the refresh started next replaces
                // this edited list on success.
                giftListInfo.getGift().add(1, info);
                requestGiftInfos().b();
            }
        }
    }

    public GiftInfo findGiftInfoById(int giftId) {
        // Linear scan returning the first catalog entry with the id, or null when there is no
        // catalog or no match.
        if (giftListInfo != null) {
            for (int i = 0; i < giftListInfo.getGift().size(); i++) {
                GiftInfo info = giftListInfo.getGift().get(i);
                if (info.getGiftId() == giftId) {
                    return info;
                }
            }
        }
        return null;

    }

    /**
     * Retrofit declarations for the gift requests; every method returns a y of ServiceResult that
     * GiftModel chains with Transformer.
     */
    interface Api {

        /**
         * 查询礼物列表
         *
         */
        @f(a = "/gift/listV2")
        y<ServiceResult<GiftListInfo>> requestGiftInfos();

        /**
         * targetUids is one comma-separated string built by sendRoomMultiGift; micUid is sent as
         * roomUid.
         */
        @retrofit2.b.e
        @o(a = "/gift/sendWholeMicroV3")
        y<ServiceResult<MultiGiftReceiveInfo>> sendMultiGift(@c(a = "giftId") int giftId,
                                                             @c(a = "targetUids") String targetUids,
                                                             @c(a = "uid") long currentUid,
                                                             @c(a = "giftNum") int giftNum,
                                                             @c(a = "ticket") String ticket,
                                                             @c(a = "roomUid") long micUid,
                                                             @c(a = "msg") String msg);

        /**
         * Knapsack version of sendMultiGift with the same parameters.
         */
        @retrofit2.b.e
        @o(a = "/gift/sendBackpackGiftToWholeMicro")
        y<ServiceResult<MultiGiftReceiveInfo>> sendMultiKnapGift(@c(a = "giftId") int giftId,
                                                                 @c(a = "targetUids") String targetUids,
                                                                 @c(a = "uid") long currentUid,
                                                                 @c(a = "giftNum") int giftNum,
                                                                 @c(a = "ticket") String ticket,
                                                                 @c(a = "roomUid") long micUid,
                                                                 @c(a = "msg") String msg);

        /**
         * 点对点赠送礼物
         *
         */
        @retrofit2.b.e
        @o(a = "/gift/sendV3")
        y<ServiceResult<GiftReceiveInfo>> sendP2PGift(@c(a = "giftId") int giftId,
                                                      @c(a = "targetUid") long targetUid,
                                                      @c(a = "uid") long currentUid,
                                                      @c(a = "giftNum") int giftNum,
                                                      @c(a = "ticket") String ticket,
                                                      @c(a = "type") int type,
                                                      @c(a = "msg") String msg);


        /**
         * Shares its endpoint with sendP2PGift but also sends roomUid; sendRoomGift passes type 1
         * or 3.
         */
        @retrofit2.b.e
        @o(a = "/gift/sendV3")
        y<ServiceResult<GiftReceiveInfo>> sendRoomGift(@c(a = "giftId") int giftId,
                                                       @c(a = "targetUid") long targetUid,
                                                       @c(a = "uid") long currentUid,
                                                       @c(a = "giftNum") int giftNum,
                                                       @c(a = "ticket") String ticket,
                                                       @c(a = "type") int type,
                                                       @c(a = "roomUid") long micUid,
                                                       @c(a = "msg") String msg);

        /**
         * Used for knapsack sends from both sendRoomGift and sendPersonalGift; the personal path
         * passes type 2 and roomUid 0.
         */
        @retrofit2.b.e
        @o(a = "/gift/sendBackpackGift")
        y<ServiceResult<GiftReceiveInfo>> sendRoomKnapGift(@c(a = "giftId") int giftId,
                                                           @c(a = "targetUid") long targetUid,
                                                           @c(a = "uid") long currentUid,
                                                           @c(a = "giftNum") int giftNum,
                                                           @c(a = "ticket") String ticket,
                                                           @c(a = "type") int type,
                                                           @c(a = "roomUid") long micUid,
                                                           @c(a = "msg") String msg);

        /**
         * Takes the uid as a string, which requestKnapGiftInfos builds from the current uid.
         */
        @f(a = "backpack/listUserBackpack")
        y<ServiceResult<List<GiftInfo>>> getGiftKnapList(@t(a = "uid") String uid);

    }
}
