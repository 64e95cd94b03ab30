/*
 * Keeps the gift catalogue and the signed-in user's backpack gifts, sends gifts through Retrofit
 * endpoints, and turns gift chat-room messages into room events one at a time. The catalogue
 * starts from the DemoCache copy and is replaced and saved again whenever a fetch succeeds;
 * lookups such as findGiftInfoById read that cached copy. Room sends call the server, update the
 * local balance or backpack on success, then post a custom chat-room message. Once delivered, that
 * message goes through onSendRoomMessageSuccess into the same queue that incoming messages use.
 * UiHandler drains the queue every 150 ms, while personal and public-hall sends skip the chat-room
 * step and turn server error codes into typed errors.
 */
package com.dratavan.xchat_android_core.gift;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.exception.UnKnowException;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftListInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.bean.MultiGiftReceiveInfo;
import com.dratavan.xchat_android_core.gift.event.UpdateKnapEvent;
import com.dratavan.xchat_android_core.gift.exception.GiftOutOfDateException;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MultiGiftAttachment;
import com.dratavan.xchat_android_core.initial.InitialModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.statistic.LogFactory;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_library.net.retrofit.callback.RequestCallback;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.CollectionUtils;
import com.dratavan.xchat_android_library.utils.TimeUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Singleton reached through get(); the constructor is private, so every caller shares one
 * catalogue cache, one gift queue and one handler.
 */
public class GiftModel extends BaseModel implements IGiftModel {

    /**
     * Volatile so the double-checked get() never hands another thread a reference before the
     * constructor's writes are visible.
     */
    private static volatile IGiftModel model = null;

    private Api api;
    /**
     * Gift catalogue, seeded from DemoCache in the constructor and replaced, then saved back, by
     * every successful requestGiftInfos; readers check it for null before use.
     */
    private GiftListInfo giftListInfo;
    /**
     * Backpack gifts; stays null until requestKnapGiftInfos succeeds once, and getKnapList uses
     * that null to decide whether to fetch.
     */
    private List<GiftInfo> knapList; // 背包数据
    /**
     * Attachments waiting to become room events; addGiftMessage appends and UiHandler removes from
     * the front, so events come out in arrival order.
     */
    private List<CustomAttachment> giftQueue;  // 礼物队列
    private UiHandler handler;

    public static IGiftModel get() {
        if (model == null) {
            synchronized (GiftModel.class) {
                if (model == null) {
                    model = new GiftModel();
                }
            }
        }
        return model;
    }

    private GiftModel() {
        // Reads the cached catalogue before the network replies so lookups work at once, then
        // starts a refresh whose only effect is the side effect inside requestGiftInfos.
        api = RetrofitServiceCreator.create(Api.class);
        giftListInfo = DemoCache.readGiftList();
        giftQueue = new ArrayList<>();
        requestGiftInfos().subscribe();  // 更新礼物列表信息
        handler = new UiHandler(this);
    }

    /**
     * Holds the model through a WeakReference so delayed messages do not keep it reachable; if it
     * is gone, the message does nothing.
     */
    private static class UiHandler extends Handler {

        WeakReference<GiftModel> mReference;

        UiHandler(GiftModel model) {
            mReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftModel model = mReference.get();
            if (model != null) {
                super.handleMessage(msg);
                // Each message handles at most one attachment, which is what spaces the gift
                // events apart.
                if (model.giftQueue.size() > 0) {
                    CustomAttachment attachment = model.giftQueue.remove(0);
                    if (attachment != null) {
                        model.parseChatRoomAttachment(attachment);
                    }
                }
                // Re-arms itself only while items remain, so an empty queue leaves no pending
                // message and the next addGiftMessage has to start the chain again.
                if (model.giftQueue.size() > 0) {
                    this.sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }

    // 发到队列中进行缓存，避免礼物效果一块显示
    private void addGiftMessage(CustomAttachment attachment) {
        giftQueue.add(attachment);
        // Only the add that makes the queue non-empty schedules a message; while the chain runs,
        // later adds just wait. For example, three gifts added together are dispatched at about
        // 150, 300 and 450 ms.
        if (giftQueue.size() == 1) {
            handler.sendEmptyMessageDelayed(0, 150);
        }
    }


    /**
     * Retrofit endpoints returning Single, so no request is sent until something subscribes to the
     * returned Single.
     */
    private interface Api {

        @GET("/gift/listV2")
        Single<ServiceResult<GiftListInfo>> requestGiftInfos();

        /**
         * @param type      1:<<麦上>>赠送  2:个聊赠送  3:主播在麦下赠送 5:公屏
         * @param roomUid   房间的uid
         */
        @FormUrlEncoded
        @POST("/gift/sendV3")
        Single<ServiceResult<GiftReceiveInfo>> sendRoomGift(@Field("giftId") int giftId, @Field("targetUid") long targetUid,
                                                            @Field("uid") long uid, @Field("giftNum") int giftNum, @Field("ticket") String ticket,
                                                            @Field("type") int type, @Field("roomUid") long roomUid, @Field("msg") String giftDesc);

        /**
         * @param type      1:<<麦上>>赠送  2:个聊赠送  3:主播在麦下赠送 5:公屏
         */
        @FormUrlEncoded
        @POST("/gift/sendV3")
        Single<ServiceResult<GiftReceiveInfo>> sendP2PGift(@Field("giftId") int giftId, @Field("targetUid") long targetUid,
                                                           @Field("uid") long uid, @Field("giftNum") int giftNum, @Field("ticket") String ticket,
                                                           @Field("type") int type, @Field("msg") String giftDesc);

        /**
         * Paid counterpart of sendMultiKnapGift: all receivers go in one comma-separated
         * targetUids string and no type field is sent.
         */
        @FormUrlEncoded
        @POST("/gift/sendWholeMicroV3")
        Single<ServiceResult<MultiGiftReceiveInfo>> sendMultiGift(@Field("giftId") int giftId, @Field("targetUids") String targetUids,
                                                                  @Field("uid") long uid, @Field("giftNum") int giftNum, @Field("ticket") String ticket,
                                                                  @Field("roomUid") long roomUid, @Field("msg") String giftDesc);

        /**
         * 礼物背包获取
         */
        @GET("backpack/listUserBackpack")
        Single<ServiceResult<List<GiftInfo>>> getGiftKnapList(@Query("uid") String uid);

        /**
         * 单点使用背包礼物
         *
         * @param giftId    礼物id
         * @param targetUid 对方的uid
         * @param uid       自己的uid
         * @param giftNum   赠送数量
         * @param type      类型
         * @param roomUid   房间uid
         */
        @FormUrlEncoded
        @POST("/gift/sendBackpackGift")
        Single<ServiceResult<GiftReceiveInfo>> sendRoomKnapGift(@Field("giftId") int giftId, @Field("targetUid") long targetUid,
                                                                @Field("uid") long uid, @Field("giftNum") int giftNum, @Field("ticket") String ticket,
                                                                @Field("type") int type, @Field("roomUid") long roomUid, @Field("msg") String giftDesc);

        /**
         * 群发背包礼物
         *
         * @param giftId     礼物id
         * @param targetUids 对方的uid列表
         * @param uid        自己的uid
         * @param giftNum    赠送数量
         * @param roomUid    房间uid
         * @param giftDesc   赠送的描述
         */
        @FormUrlEncoded
        @POST("/gift/sendBackpackGiftToWholeMicro")
        Single<ServiceResult<MultiGiftReceiveInfo>> sendMultiKnapGift(@Field("giftId") int giftId, @Field("targetUids") String targetUids,
                                                                      @Field("uid") long uid, @Field("giftNum") int giftNum,
                                                                      @Field("ticket") String ticket, @Field("roomUid") long roomUid,
                                                                      @Field("msg") String giftDesc);

    }

    @Override
    public Single<ServiceResult<List<GiftInfo>>> requestKnapGiftInfos() {
        // The uid is sent as a string; knapList changes only when the server reports success, so a
        // failed reply keeps the previous list.
        return api.getGiftKnapList(AuthModel.get().getCurrentUid() + "")
                .compose(new Transformer<>())
                .doOnSuccess(serviceResult -> {
                    if (serviceResult.isSuccess()) {
                        knapList = serviceResult.getData();
                    }
                });
    }

    private Single<ServiceResult<GiftListInfo>> requestGiftInfos() {
        // Used by the constructor, getGiftInfosByType, addNewGift and the code-8000 branches; on
        // success it replaces giftListInfo and saves it so the next start can read it from
        // DemoCache.
        return api.requestGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess(serviceResult -> {
                    if (serviceResult.isSuccess()) {
                        giftListInfo = serviceResult.getData();
                        DemoCache.saveGiftList(giftListInfo);
                    }
                });
    }

    @Override
    public List<GiftInfo> getKnapList() {
        // Returns the cached list when there is one; otherwise returns a new empty list at once
        // and starts a fetch.
        if (knapList != null){
            return knapList;
        }else{
            // Both callbacks are empty, so a failed fetch is swallowed; fetched data reaches
            // callers only through knapList on a later call.
            requestKnapGiftInfos().subscribe(result -> { }, throwable -> { });
            return new ArrayList<>();
        }
    }

    @Override
    public List<GiftInfo> getGiftInfosByType() {
        // With no catalogue or an empty one it starts a refresh and returns an empty list at once;
        // callers have to ask again after the refresh lands.
        if (giftListInfo == null || giftListInfo.getGift() == null || giftListInfo.getGift().size() <= 0) {
            requestGiftInfos().subscribe();  // 更新礼物列表信息
        } else {
            List<GiftInfo> giftInfos = new ArrayList<>();
            for (int i = 0; i < giftListInfo.getGift().size(); i++) {
                GiftInfo giftInfo = giftListInfo.getGift().get(i);
                // Keeps only gifts whose getGiftType() is 2, in catalogue order, in a new list, so
                // adding to or removing from the result leaves the catalogue untouched.
                if (giftInfo.getGiftType() == 2) {
                    giftInfos.add(giftInfo);
                }
            }
            return giftInfos;
        }
        return new ArrayList<>();
    }


    @Override
    public void onReceiveChatRoomMessages(List<ChatRoomMessage> messages) {
        // Null or empty batches return early.
        if (messages == null || messages.size() <= 0) return;
        for (ChatRoomMessage message : messages) {
            // Runs once per message but prints the size of the whole batch each time.
            LogUtil.i("onReceiveChatRoomMessages", "count--->" + messages.size());
            MsgTypeEnum msgType = message.getMsgType();
            if (msgType == MsgTypeEnum.custom) {
                // Every custom message is cast to CustomAttachment; only the gift and multi-gift
                // headers are queued, all other custom messages are ignored.
                CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                if (attachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT) {
                    addGiftMessage(attachment);
                } else if (attachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT) {
                    //群发礼物
                    addGiftMessage(attachment);
                }
            }
        }
    }

    /**
     * 我发的礼物需要自己播放动画
     */
    @Override
    public void onSendRoomMessageSuccess(ChatRoomMessage msg) {
        // Uses the same header filter as onReceiveChatRoomMessages, so the sender's own gift goes
        // through the queue with the same 150 ms pacing.
        if (msg.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
            if (attachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT) {
                addGiftMessage(attachment);
            } else if (attachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT) {
                addGiftMessage(attachment);
            }
        }
    }

    private void parseChatRoomAttachment(CustomAttachment attachment) {
        // Called only from UiHandler; the header decides the cast, so an attachment with the gift
        // header must be a GiftAttachment and one with the multi-gift header a
        // MultiGiftAttachment. Single gifts go out as event 52 with GiftReceiveInfo, multi-gifts
        // as event 53 with MultiGiftReceiveInfo.
        if (attachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT) {
            GiftAttachment giftAttachment = (GiftAttachment) attachment;
            IMNetEaseManager.get().getChatRoomEventObservable()
                    .onNext(new RoomEvent()
                            .setEvent(52)
                            .setGiftReceiveInfo(giftAttachment.getGiftReceiveInfo())
                    );
        } else if (attachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT) {
            //多人礼物效果出来
            MultiGiftAttachment multiGiftAttachment = (MultiGiftAttachment) attachment;
            IMNetEaseManager.get().getChatRoomEventObservable()
                    .onNext(new RoomEvent()
                            .setEvent(53)
                            .setMultiGiftReceiveInfo(multiGiftAttachment.getMultiGiftReceiveInfo())
                    );
        }
    }

    private void sendGiftMessage(GiftReceiveInfo receiveInfo) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Does nothing when there is no current room or the server returned no data; the message
        // is addressed to the room id of mCurrentRoomInfo at the time of the call.
        if (roomInfo != null && receiveInfo != null) {
            final long uid = AuthModel.get().getCurrentUid();
            // 给房间发个人消息
            GiftAttachment attachment = new GiftAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_GIFT, CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_GIFT);
            attachment.setUid(uid + "");
            attachment.setGiftReceiveInfo(receiveInfo);
            // The cached catalogue entry is set on receiveInfo only when it exists and has a gift
            // URL; otherwise receiveInfo keeps whatever gift data it came with.
            GiftInfo giftInfo = findGiftInfoById(receiveInfo.getGiftId());
            // 如果服务器没有gift数据，使用本地的判断条件
            if (giftInfo == null || TextUtils.isEmpty(giftInfo.getGiftUrl())) {
                // 本地没有数据
            } else {
                receiveInfo.setGift(giftInfo);
            }
            final ChatRoomMessage message =
                    ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", attachment);
            IMNetEaseManager.get().sendChatRoomMessage(message, new RequestCallback<ChatRoomMessage>() {
                @Override
                public void onSuccess(ChatRoomMessage param) {
                    // On delivery the message is queued for the sender's own gift event and added
                    // to the local message list, then a success log with room, sender, receiver,
                    // count and time is sent.
                    onSendRoomMessageSuccess(message);
                    IMNetEaseManager.get().addMessagesImmediately(message);
                    StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                            LogProtocol.Topic.TOPIC_BUSINESS_LOG,
                            LogProtocol.Event.EVENT_GIFT_CHANNEL)
                            .append("result", "true")
                            .append("room_id", String.valueOf(roomInfo.getRoomId()))
                            .append("senderUid", String.valueOf(receiveInfo.getUid()))
                            .append("receiveUid", String.valueOf(receiveInfo.getTargetUid()))
                            .append("number", String.valueOf(receiveInfo.getGiftNum()))
                            .append("send_time", TimeUtils.getNowTime())
                    );
                }

                @Override
                public void onFail(int code, String error) {
                    // Failure is only logged; the server send already succeeded and sendRoomGift
                    // already changed the local balance, and nothing here retries the message.
                    StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR,
                            LogProtocol.Topic.TOPIC_BUSINESS_LOG,
                            LogProtocol.Event.EVENT_GIFT_CHANNEL)
                            .append("result", "false")
                            .append("room_id", String.valueOf(roomInfo.getRoomId()))
                            .append("senderUid", String.valueOf(receiveInfo.getUid()))
                            .append("receiveUid", String.valueOf(receiveInfo.getTargetUid()))
                            .append("number", String.valueOf(receiveInfo.getGiftNum()))
                            .append("send_time", TimeUtils.getNowTime())
                    );
                }
            });
        }
    }


    private void sendMultiGiftMessage(MultiGiftReceiveInfo receiveInfo) {
        // Same flow as sendGiftMessage for multi-gift attachments; the log's receiveUid field
        // holds String.valueOf of the whole target list.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && receiveInfo != null) {
            final long uid = AuthModel.get().getCurrentUid();
            // 给房间发个人消息
            MultiGiftAttachment attachment = new MultiGiftAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_MULTI_GIFT, CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_MULTI_GIFT);
            attachment.setUid(uid + "");
            attachment.setMultiGiftAttachment(receiveInfo);
            GiftInfo giftInfo = findGiftInfoById(receiveInfo.getGiftId());
            // 如果服务器没有gift数据，使用本地的判断条件
            if (giftInfo == null || TextUtils.isEmpty(giftInfo.getGiftUrl())) {
                // 本地没有数据
            } else {
                receiveInfo.setGift(giftInfo);
            }
            final ChatRoomMessage message =
                    ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", attachment);
            IMNetEaseManager.get().sendChatRoomMessage(message, new RequestCallback<ChatRoomMessage>() {
                @Override
                public void onSuccess(ChatRoomMessage param) {
                    onSendRoomMessageSuccess(message);
                    IMNetEaseManager.get().addMessagesImmediately(message);
                    StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                            LogProtocol.Topic.TOPIC_BUSINESS_LOG,
                            LogProtocol.Event.EVENT_GIFT_CHANNEL)
                            .append("result", "true")
                            .append("room_id", String.valueOf(roomInfo.getRoomId()))
                            .append("senderUid", String.valueOf(receiveInfo.getUid()))
                            .append("receiveUid", String.valueOf(receiveInfo.getTargetUids()))
                            .append("number", String.valueOf(receiveInfo.getGiftNum()))
                            .append("send_time", TimeUtils.getNowTime())
                    );
                }

                @Override
                public void onFail(int code, String error) {
                    StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR,
                            LogProtocol.Topic.TOPIC_BUSINESS_LOG,
                            LogProtocol.Event.EVENT_GIFT_CHANNEL)
                            .append("result", "false")
                            .append("room_id", String.valueOf(roomInfo.getRoomId()))
                            .append("senderUid", String.valueOf(receiveInfo.getUid()))
                            .append("receiveUid", String.valueOf(receiveInfo.getTargetUids()))
                            .append("number", String.valueOf(receiveInfo.getGiftNum()))
                            .append("send_time", TimeUtils.getNowTime())
                    );
                }
            });
        }
    }

    @Override
    public Single<ServiceResult<GiftReceiveInfo>> sendRoomGift(int giftId, long targetUid, long roomUid,
                                                               int giftNum, int price, String giftDesc, boolean isKnap) {
        final long uid = AuthModel.get().getCurrentUid();
        final String ticket = AuthModel.get().getTicket();
        // type is 1 when the target is the room owner's uid and 3 otherwise, using the codes
        // listed on Api.sendRoomGift.
        int type = targetUid == roomUid ? 1 : 3;
        Single<ServiceResult<GiftReceiveInfo>> source = api.sendRoomGift(giftId, targetUid, uid, giftNum,
                ticket, type, roomUid, giftDesc);
        // Both Singles are built, but only the returned one is subscribed, so a backpack send
        // never calls the paid endpoint.
        if (isKnap) {
            source = api.sendRoomKnapGift(giftId, targetUid, uid, giftNum, ticket, type, roomUid, giftDesc);
        }

        // Server error codes arrive here as normal results rather than errors, so side effects run
        // in doOnSuccess and the subscriber still receives the result to inspect.
        return source.compose(new Transformer<>())
                .doOnSuccess(new Consumer<ServiceResult<GiftReceiveInfo>>() {
                    @Override
                    public void accept(ServiceResult<GiftReceiveInfo> result) throws Exception {
                        // 送礼物成功
                        if (result.isSuccess()) {
                            // Backpack sends pass giftNum to changeGiftKnapMsg and post
                            // UpdateKnapEvent; paid sends subtract price × giftNum, e.g. price 10
                            // and 3 gifts take 30 from the gold balance.
                            if (isKnap) {
                                PayModel.get().changeGiftKnapMsg(giftNum);
                                // 更新背包礼物列表
                                EventBus.getDefault().post(new UpdateKnapEvent(giftId, giftNum));
                            } else {
                                PayModel.get().minusGold(price * giftNum);
                            }
                            // The chat-room message goes out only after the local balance or
                            // backpack update.
                            sendGiftMessage(result.getData());
                        } else if (result.getCode() == 2103) {
                            // 余额不足
                            IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                    .setEvent(16));
                        } else if (result.getCode() == 8000) {
                            // 礼物过期
                            IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                    .setEvent(54));
                            // Code 8000 also fetches the catalogue again from the server after
                            // emitting event 54.
                            requestGiftInfos().subscribe();
                        } else {
                            // 其他错误
                            Toast.makeText(BasicConfig.INSTANCE.getAppContext(), result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public Single<ServiceResult<MultiGiftReceiveInfo>> sendRoomMultiGift(int giftId, List<Long> targetUids, long roomUid,
                                                                         int giftNum, int price, String giftDesc, boolean isKnap) {

        // A null or empty target list skips every request and returns an error Single instead.
        if (targetUids != null && targetUids.size() > 0) {
            final long uid = AuthModel.get().getCurrentUid();
            final String ticket = AuthModel.get().getTicket();
            StringBuilder targetUidBuilder = new StringBuilder();
            // Joins the uids with commas and trims the last one, e.g. [11, 22, 33] becomes
            // "11,22,33"; the list is known non-empty here, so there is always a trailing comma to
            // remove.
            for (int i = 0; i < targetUids.size(); i++) {
                targetUidBuilder.append(targetUids.get(i));
                targetUidBuilder.append(",");
            }
            targetUidBuilder.deleteCharAt(targetUidBuilder.length() - 1);
            Single<ServiceResult<MultiGiftReceiveInfo>> source =
                    api.sendMultiGift(giftId, targetUidBuilder.toString(), uid, giftNum, ticket, roomUid, giftDesc);
            if (isKnap){
                source = api.sendMultiKnapGift(giftId, targetUidBuilder.toString(), uid, giftNum, ticket, roomUid, giftDesc);
            }

            return source.compose(new Transformer<>()).doOnSuccess(result -> {
                if (result.isSuccess()) {
                    if (isKnap) {
                        // Totals scale with the target count: 2 gifts to 3 targets passes 6 to
                        // changeGiftKnapMsg and UpdateKnapEvent, and at price 10 a paid send
                        // subtracts 10 × 2 × 3 = 60.
                        PayModel.get().changeGiftKnapMsg(targetUids.size() * giftNum);
                        EventBus.getDefault().post(new UpdateKnapEvent(giftId, targetUids.size() * giftNum));
                    } else {
                        PayModel.get().minusGold(price * giftNum * targetUids.size());
                    }
                    sendMultiGiftMessage(result.getData());
                } else if (result.getCode() == 2103) { //余额不足
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                            .setEvent(16));
                } else if (result.getCode() == 8000) {
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                            .setEvent(54));
                    requestGiftInfos().subscribe();
                }
            });
        }
        return Single.error(new Throwable("targetUids is useless"));
    }

    @Override
    public Single<ServiceResult<GiftReceiveInfo>> sendPersonalGift(int giftId, long targetUid,
                                                                   int giftNum, String giftDesc, boolean isKnap) {
        final long uid = AuthModel.get().getCurrentUid();
        final String ticket = AuthModel.get().getTicket();
        // Uses type 2; the backpack variant goes to the room backpack endpoint with roomUid 0.
        Single<ServiceResult<GiftReceiveInfo>> source = api.sendP2PGift(giftId, targetUid, uid, giftNum, ticket, 2, giftDesc);
        if (isKnap) {
            source = api.sendRoomKnapGift(giftId, targetUid, uid, giftNum, ticket, 2, 0, giftDesc);
        }
        // Failure codes become errors: 2103 gives BalanceNotEnoughExeption, 8000
        // GiftOutOfDateException and any other non-success UnKnowException, so subscribers handle
        // them in onError. No balance update or chat-room message happens here.
        return source.compose(new Transformer<>())
                .flatMap((Function<ServiceResult<GiftReceiveInfo>, SingleSource<ServiceResult<GiftReceiveInfo>>>) serviceResult -> {
                    if (serviceResult.isSuccess()) {
                        return Single.just(serviceResult);
                    } else if (serviceResult.getCode() == 2103) {
                        return Single.error(new BalanceNotEnoughExeption(serviceResult.getMessage()));
                    } else if (serviceResult.getCode() == 8000) {
                        return Single.error(new GiftOutOfDateException(serviceResult.getMessage()));
                    }
                    return Single.error(new UnKnowException());
                });
    }

    @Override
    public Single<ServiceResult<GiftReceiveInfo>> sendPersonalGiftInPublicChatHall(int giftId, long targetUid, int giftNum, String giftDesc, boolean isKnap) {
        final long uid = AuthModel.get().getCurrentUid();
        final String ticket = AuthModel.get().getTicket();
        // Sends type 5 with the public chat hall uid from InitialModel as roomUid; Long.parseLong
        // throws NumberFormatException before any request is built if that uid is null or not a
        // decimal number.
        Single<ServiceResult<GiftReceiveInfo>> source = api.sendRoomGift(giftId, targetUid, uid, giftNum, ticket, 5,
                Long.parseLong(InitialModel.get().getPublicChatHallUid()), giftDesc);
        if (isKnap) {
            source = api.sendRoomKnapGift(giftId, targetUid, uid, giftNum, ticket, 5,
                    Long.parseLong(InitialModel.get().getPublicChatHallUid()), giftDesc);
        }
        // Maps result codes to errors exactly as sendPersonalGift does.
        return source.compose(new Transformer<>())
                .flatMap((Function<ServiceResult<GiftReceiveInfo>, SingleSource<ServiceResult<GiftReceiveInfo>>>) serviceResult -> {
                    if (serviceResult.isSuccess()) {
                        return Single.just(serviceResult);
                    } else if (serviceResult.getCode() == 2103) {
                        return Single.error(new BalanceNotEnoughExeption(serviceResult.getMessage()));
                    } else if (serviceResult.getCode() == 8000) {
                        return Single.error(new GiftOutOfDateException(serviceResult.getMessage()));
                    }
                    return Single.error(new UnKnowException());
                });
    }

    @Override
    public boolean canUseNobleGiftOrNot(GiftInfo giftInfo) {
        // Ordinary gifts are always allowed; a noble gift needs a non-zero uid, cached UserInfo
        // with noble info, and a noble level at least the gift's level, e.g. level 3 fails for a
        // level 5 gift. A null gift gives false.
        boolean isCan = false;
        if (giftInfo != null) {
            if (!giftInfo.isNobleGift()) {
                isCan = true;
            } else {
                long uid = AuthModel.get().getCurrentUid();
                // Reads only the cached user info, so a user who is not cached yet is refused a
                // noble gift.
                UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(uid);
                if (uid != 0 && userInfo != null && userInfo.getNobleInfo() != null) {
                    if (userInfo.getNobleInfo().getLevel() >= giftInfo.getLevel()) {
                        isCan = true;
                    }
                }
            }
        }
        return isCan;
    }

    @Override
    public void addNewGift(GiftInfo gift) {
        if (gift != null) {
            // Acts only when a catalogue with gifts is already loaded and the id is not in it; it
            // inserts the gift at index 1, right after the first entry, then starts a refresh that
            // replaces the whole list if it succeeds.
            if (giftListInfo != null && !CollectionUtils.isNullOrEmpty(giftListInfo.getGift())) {
                if (findGiftInfoById(gift.getGiftId()) == null) {
                    giftListInfo.getGift().add(1, gift);
                    requestGiftInfos().subscribe();
                }
            }
        }
    }

    @Override
    public GiftInfo findGiftInfoById(int giftId) {
        // Linear scan returning the first gift with a matching id in the cached catalogue, or null
        // when none matches or nothing is cached.
        if (giftListInfo != null) {
            for (int i = 0; i < giftListInfo.getGift().size(); i++) {
                GiftInfo giftInfo = giftListInfo.getGift().get(i);
                if (giftInfo.getGiftId() == giftId) {
                    return giftInfo;
                }
            }
        }

        return null;
    }

}
