/*
 * Fetches and caches the sendable magic list, sends single-target and whole-mic magic through
 * Retrofit calls, and relays the results into the chat room. A send goes out as
 * api.sendSingleMagic or sendAllMicMagic, and the returned info is filled with the cached entry's
 * animations and position. sendSingleMagicMessage and sendMultiMagicMessage wrap such info in a
 * custom chat room message. When a sent custom message with first type 16 is reported,
 * onSendRoomMessageSuccess queues its attachment, and UiHandler drains the queue one item per 150
 * ms, turning each item into a RoomEvent. mMagicInfos must be loaded before sendMagic or
 * sendAllMicMagic can find an entry; the private constructor starts that load.
 */
package com.pelridor.xchat_core.magic;

import android.os.Handler;
import android.os.Message;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.erban.libcommon.utils.ListUtils;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.exception.MagicOutOfDateException;
import com.pelridor.xchat_core.exception.NeedRechargeException;
import com.pelridor.xchat_core.exception.UnKnowException;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.im.custom.bean.MagicAllMicAttachment;
import com.pelridor.xchat_core.im.custom.bean.MagicAttachment;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.manager.BaseMvpModel;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class MagicModel extends BaseMvpModel {
    /**
     * Created lazily by get(); volatile so the double-checked locking there sees a fully built
     * object.
     */
    private static volatile MagicModel model;

    /**
     * Retrofit proxy for the magic endpoints; rebuilt in changeBaseUrl so that later calls use the
     * new base URL.
     */
    private Api api = ApiFactory.create(Api.class);
    /**
     * Cached list with noble entries removed, written only when a remote fetch succeeds; null
     * until then.
     */
    private List<MagicInfo> mMagicInfos;

    /**
     * Pending attachments, drained from the front by handler; the queue's size reaching 1 is what
     * starts a new draining cycle.
     */
    private List<CustomAttachment> magicQueue = new ArrayList<>();
    /**
     * Built with Handler's no-arg constructor, so it runs on the Looper of the thread that first
     * calls get().
     */
    private UiHandler handler = new UiHandler(this);

    @Override
    public void changeBaseUrl() {
        super.changeBaseUrl();
        // Recreate the proxy after the base class switches URLs; the old proxy would keep
        // targeting the previous base URL.
        api = ApiFactory.create(Api.class);
    }

    public static MagicModel get() {
        // Checks once without the lock, then again inside it, so two racing threads cannot each
        // build an instance.
        if (model == null) {
            synchronized (MagicModel.class) {
                if (model == null) {
                    model = new MagicModel();
                }
            }
        }
        return model;
    }

    private MagicModel() {
        // Warms the cache at construction. Both callbacks are empty, so a failed fetch leaves
        // mMagicInfos null until a later getLocalMagicList or getRemoteMagicList succeeds.
        getRemoteMagicList().subscribe(infos -> { }, throwable -> { });
    }


    public void onSendRoomMessageSuccess(ChatRoomMessage message) {
        // Only custom messages carry a CustomAttachment; the cast on the next line relies on this
        // check.
        if (message.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment attachment = (CustomAttachment) message.getAttachment();
            if (attachment.getFirst() == 16){
                magicQueue.add(attachment);
                // Schedule draining only for the first item. If the queue already held entries, a
                // handler message is already pending and will reschedule itself, so a second one
                // would double the drain rate.
                if (magicQueue.size() == 1) {
                    handler.sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }

    /**
     * Turns a queued attachment into a RoomEvent: second type 161 becomes event 57 with
     * single-target info, 162 becomes event 64 with whole-mic info, and any other second type is
     * dropped.
     */
    private void parseChatRoomAttachment(CustomAttachment attachment) {
        if (attachment.getFirst() == 16){
            if (attachment.getSecond() == 161){
                MagicAttachment magicAttachment = (MagicAttachment) attachment;
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(
                        new RoomEvent().setEvent(57).setMagicReceivedInfo(magicAttachment.getMagicReceivedInfo()));
            } else if (attachment.getSecond() == 162){
                MagicAllMicAttachment multiMagicAttachment = (MagicAllMicAttachment) attachment;
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(
                        new RoomEvent().setEvent(64).setMultiMagicReceivedInfo(multiMagicAttachment.getMultiMagicReceivedInfo()));
            }
        }
    }

    /**
     * Wraps whole-mic info in a custom message addressed to the current room's id and sends it
     * through IMNetEaseManager with false as the second argument; with no current room or null
     * info it fails at once.
     */
    public Single<ChatRoomMessage> sendMultiMagicMessage(MultiMagicReceivedInfo magicReceivedInfo) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && magicReceivedInfo != null) {
            long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            MagicAllMicAttachment multiMagicAttachment = new MagicAllMicAttachment();
            multiMagicAttachment.setUid(String.valueOf(uid));
            multiMagicAttachment.setMultiMagicReceivedInfo(magicReceivedInfo);
            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage("" + roomInfo.getRoomId(), multiMagicAttachment);
            return IMNetEaseManager.get().sendChatRoomMessage(chatRoomMessage, false);
        } else {
            return Single.error(new Throwable("房间信息或者收到魔法为空"));
        }
    }

    /**
     * Same as sendMultiMagicMessage, but with a MagicAttachment carrying single-target info.
     */
    public Single<ChatRoomMessage> sendSingleMagicMessage(MagicReceivedInfo magicReceivedInfo) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && magicReceivedInfo != null){
            long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            MagicAttachment magicAttachment = new MagicAttachment();
            magicAttachment.setUid(String.valueOf(uid));
            magicAttachment.setMagicReceivedInfo(magicReceivedInfo);
            ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage("" + roomInfo.getRoomId(), magicAttachment);
            return IMNetEaseManager.get().sendChatRoomMessage(chatRoomMessage, false);
        } else {
            return Single.error(new Throwable("房间信息或者收到魔法为空"));
        }
    }

    /**
     * Serves the cache when it has entries; an empty or null cache falls through to a network
     * fetch, which also refills it.
     */
    public Single<List<MagicInfo>> getLocalMagicList() {
        if (!ListUtils.isEmpty(mMagicInfos)) {
            return Single.just(mMagicInfos);
        } else {
            return getRemoteMagicList();
        }
    }

    /**
     * Emits the fetched list with noble entries removed; a null result, a 200 with null data, and
     * any other code each fail with their own message.
     */
    public Single<List<MagicInfo>> getRemoteMagicList() {
        return api.getMagicList()
                .compose(new Transformer<>())
                .flatMap((Function<ServiceResult<List<MagicInfo>>, Single<List<MagicInfo>>>) magicListServiceResult -> {
                    if (magicListServiceResult == null) {
                        return Single.error(new Throwable("获取魔法列表失败,未知错误"));
                    }
                    if (magicListServiceResult.getCode() == 200 && magicListServiceResult.getData() != null) {
                        return Single.just(filterNobleMagic(magicListServiceResult.getData()));
                    } else if (magicListServiceResult.getCode() == 200 && magicListServiceResult.getData() == null) {
                        return Single.error(new Throwable("获取魔法列表失败,魔法列表信息为null"));
                    }
                    return Single.error(new Throwable("获取魔法列表失败,错误码：" + magicListServiceResult.getCode()));
                })
                .doOnSuccess(infos -> {
                    // Caches a filtered copy of the emitted list. Filtering again removes nothing,
                    // but the cached list is a separate object from the one subscribers receive,
                    // while the entries are shared.
                    mMagicInfos = filterNobleMagic(infos);
                });
    }

    /**
     * Builds a new list, in input order, of the entries whose nobleId is not positive, and sets
     * magicType to ROOM_MAGIC on every input entry, kept or not; null input gives an empty list.
     * For nobleIds 0, 3, 0 the result holds the first and third entries.
     */
    private List<MagicInfo> filterNobleMagic(List<MagicInfo> magicInfos) {
        List<MagicInfo> sendmagicInfos = new ArrayList<>();
        if (magicInfos != null) {
            for (int i = 0; i < magicInfos.size(); i++) {
                magicInfos.get(i).setMagicType(MagicInfo.ROOM_MAGIC);
                if (!magicInfos.get(i).isNobleMagic()) {
                    sendmagicInfos.add(magicInfos.get(i));
                }
            }
        }
        return sendmagicInfos;
    }

    /**
     * An id missing from the cache, or an unloaded cache, fails with UnKnowException before any
     * request is made.
     */
    public Single<MagicReceivedInfo> sendMagic(int giftMagicId, long targetUid) {
        MagicInfo magicInfo = getMagicInfo(giftMagicId);
        if (magicInfo == null) {
            return Single.error(new UnKnowException());
        }
        long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        return api.sendSingleMagic(uid, targetUid, giftMagicId, roomUid, ticket)
                .compose(new Transformer<>())
                .flatMap((Function<ServiceResult<MagicReceivedInfo>, Single<MagicReceivedInfo>>) result -> {
                    MagicReceivedInfo data = result.getData();
                    // Animations and play position come from the cached MagicInfo, overriding
                    // whatever the reply held; code 2103 maps to NeedRechargeException, 8000 to
                    // MagicOutOfDateException, and anything else to UnKnowException.
                    if (result.isSuccess() && data != null) {
                        data.setPathAnim(magicInfo.getPathAnim());
                        data.setExplodeAnim(magicInfo.getExplodeAnim());
                        data.setPosition(magicInfo.getPosition());
                        return Single.just(data);
                    } else if (result.getCode() == 2103)    // 需要余额处理
                        return Single.error(new NeedRechargeException());
                    else if (result.getCode() == 8000) {
                        return Single.error(new MagicOutOfDateException());
                    }
                    return Single.error(new UnKnowException());
                });
    }

    public Single<MultiMagicReceivedInfo> sendAllMicMagic(int giftMagicId, List<Long> uids) {
        MagicInfo magicInfo = getMagicInfo(giftMagicId);
        // Requires a cached entry and at least one target; the non-empty check also keeps
        // deleteCharAt below from running on an empty builder.
        if (magicInfo != null && uids != null && uids.size() > 0) {
            long uid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
            long roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
            String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
            StringBuilder targetUids = new StringBuilder();
            for (int i = 0; i < uids.size(); i++) {
                targetUids.append(uids.get(i));
                targetUids.append(",");
            }
            // Drops the trailing comma: targets 5 and 9 build "5,9," and leave "5,9".
            targetUids.deleteCharAt(targetUids.length() - 1);
            return api.sendAllMicMagic(uid, targetUids.toString(), giftMagicId, roomUid, ticket)
                    .compose(new Transformer<>())
                    .flatMap((Function<ServiceResult<MultiMagicReceivedInfo>, Single<MultiMagicReceivedInfo>>) result -> {
                        MultiMagicReceivedInfo data = result.getData();
                        // Same handling of the reply and its error codes as in sendMagic.
                        if (result.isSuccess() && data != null) {
                            data.setPathAnim(magicInfo.getPathAnim());
                            data.setExplodeAnim(magicInfo.getExplodeAnim());
                            data.setPosition(magicInfo.getPosition());
                            return Single.just(data);
                        } else if (result.getCode() == 2103) {   // 需要余额处理
                            return Single.error(new NeedRechargeException());
                        } else if (result.getCode() == 8000){
                            return Single.error(new MagicOutOfDateException());
                        }
                        return Single.error(new UnKnowException());
                    });
        }
        return Single.error(new UnKnowException());
    }

    /**
     * Fetches another user's magic wall with orderType 1; unlike getRemoteMagicList, it neither
     * filters noble entries nor touches the cache.
     */
    public Single<List<MagicInfo>> getTargetMagicWall(long targetUid){
        return api.getReceivedMagicList(targetUid, 1)
                .compose(new Transformer<>())
                .flatMap(new Function<ServiceResult<List<MagicInfo>>, Single<List<MagicInfo>>>() {
                    @Override
                    public Single<List<MagicInfo>> apply(ServiceResult<List<MagicInfo>> magicListServiceResult) throws Exception {
                        if (magicListServiceResult == null) {
                            return Single.error(new Throwable("获取魔法墙失败,未知错误"));
                        }
                        if (magicListServiceResult.getCode() == 200 && magicListServiceResult.getData() != null) {
                            return Single.just(magicListServiceResult.getData());
                        } else if (magicListServiceResult.getCode() == 200 && magicListServiceResult.getData() == null) {
                            return Single.error(new Throwable("获取魔法墙失败,魔法墙信息为null"));
                        }
                        return Single.error(new Throwable("获取魔法墙失败,错误码：" + magicListServiceResult.getCode()));
                    }
                });
    }

    /**
     * Finds a cached entry by id through indexOf, which works because MagicInfo.equals compares
     * magicId only; returns null for an empty cache or an unknown id.
     */
    public MagicInfo getMagicInfo(int magicId) {
        MagicInfo magicInfo = null;
        if (!ListUtils.isEmpty(mMagicInfos)) {
            int pos = mMagicInfos.indexOf(new MagicInfo(magicId));
            if (pos != -1) {
                magicInfo = mMagicInfos.get(pos);
            }
        }
        return magicInfo;
    }

    interface Api {

        /**
         * 获取魔法列表
         */
        @POST("/giftmagic/list")
        Single<ServiceResult<List<MagicInfo>>> getMagicList();

        /**
         * 给目标用户送魔法
         *
         * @param roomUid     房间uid
         * @param uid         自己的用户id
         * @param ticket      登录票据
         * @param targetUid   目标用户id
         * @param giftMagicId 礼物ID
         */
        @FormUrlEncoded
        @POST("/giftmagic/v1/send/single")
        Single<ServiceResult<MagicReceivedInfo>> sendSingleMagic(
                @Field("uid") long uid,
                @Field("targetUid") long targetUid,
                @Field("giftMagicId") int giftMagicId,
                @Field("roomUid") long roomUid,
                @Field("ticket") String ticket);

        @FormUrlEncoded
        @POST("/giftmagic/v1/send/wholemicro")
        Single<ServiceResult<MultiMagicReceivedInfo>> sendAllMicMagic(
                @Field("uid") long uid,
                @Field("targetUids") String targetUids,
                @Field("giftMagicId") int giftMagicId,
                @Field("roomUid") long roomUid,
                @Field("ticket") String ticket);


        /**
         * 获取魔法墙礼物列表
         */
        @GET("/magicwall/get")
        Single<ServiceResult<List<MagicInfo>>> getReceivedMagicList(
                @Query("uid") long uid,
                @Query("orderType") int orderBy
        );
    }

    /**
     * Holds the model weakly so a pending message does not keep it reachable; once the model is
     * collected, messages do nothing.
     */
    private static class UiHandler extends Handler {
        WeakReference<MagicModel> mReference;

        UiHandler(MagicModel model) {
            mReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            MagicModel model = mReference.get();
            if (model != null) {
                super.handleMessage(msg);
                // Takes one attachment per message, then reschedules while any remain, so three
                // items queued together are dispatched at about 150, 300 and 450 ms after the
                // first was queued.
                if (model.magicQueue.size() > 0) {
                    CustomAttachment attachment = model.magicQueue.remove(0);
                    if (attachment != null) {
                        model.parseChatRoomAttachment(attachment);
                    }
                }
                if (model.magicQueue.size() > 0) {
                    sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }
}
