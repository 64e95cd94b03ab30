/*
 * Singleton that keeps the magic catalogue in memory, sends magic gifts through the server API and
 * relays them to the chat room. The constructor starts a catalogue fetch that fills mMagicInfos;
 * getMagicInfo reads that cache, and sendMagic and sendAllMicMagic fail until it holds the
 * requested id. The two send message methods wrap a received info in a chat room custom message.
 * onSendRoomMessageSuccess queues sent magic messages, and UiHandler drains that queue 150 ms
 * apart, publishing one RoomEvent per magic on the chat room event stream.
 */
package com.dratavan.xchat_android_core.magic;

import android.os.Handler;
import android.os.Message;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.exception.UnKnowException;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAllMicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAttachment;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.exception.MagicOutOfDateException;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.utils.CollectionUtils;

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

public class MagicModel extends BaseModel implements IMagicModel {

    /**
     * Volatile so the double-checked locking in get publishes a fully built instance to other
     * threads.
     */
    private static volatile IMagicModel model;

    private Api api;
    /**
     * Catalogue cache with noble magics removed; null until the first successful fetch, and
     * replaced only when getRemoteMagicList succeeds, so a failed refresh keeps the previous list.
     */
    private List<MagicInfo> mMagicInfos;

    private MagicModel() {
        api = RetrofitServiceCreator.create(Api.class);
        // Fire-and-forget fetch: both callbacks are empty, so a failure is dropped and the cache
        // stays null until a later fetch succeeds.
        getRemoteMagicList().subscribe(list -> {
        }, throwable -> {
        });
        // The no-argument Handler constructor binds to the Looper of the thread that first calls
        // get, so queued magic events are dispatched on that thread.
        handler = new UiHandler(this);
    }




    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building two models.
     */
    public static IMagicModel get() {
        if (model == null) {
            synchronized (MagicModel.class) {
                if (model == null) {
                    model = new MagicModel();
                }
            }
        }
        return model;
    }

    @Override
    public MagicInfo getMagicInfo(int magicId) {
        // Lookup goes through indexOf with a MagicInfo built from the id alone, so whether an
        // entry matches depends on how MagicInfo defines equals. Returns null when the cache is
        // null, empty or lacks the id.
        MagicInfo magicInfo = null;
        if (!CollectionUtils.isEmpty(mMagicInfos)) {
            int index = mMagicInfos.indexOf(new MagicInfo(magicId));
            if (index != -1) {
                magicInfo = mMagicInfos.get(index);
            }
        }
        return magicInfo;
    }

    /**
     * Retrofit endpoints; the send calls post the current user's uid, the room's uid and the auth
     * ticket as form fields, with several targets joined into one comma-separated string.
     */
    private interface Api {
        @POST("/giftmagic/list")
        Single<ServiceResult<List<MagicInfo>>> getMagicList();

        @GET("/magicwall/get")
        Single<ServiceResult<List<MagicInfo>>> getReceivedMagicList(@Query("uid") long uid, @Query("orderType") int orderType);

        @FormUrlEncoded
        @POST("/giftmagic/v1/send/single")
        Single<ServiceResult<MagicReceivedInfo>> sendSingleMagic(@Field("uid") long uid,
                                                                 @Field("targetUid") long targetUid,
                                                                 @Field("giftMagicId") int giftMagicId,
                                                                 @Field("roomUid") long roomUid,
                                                                 @Field("ticket") String ticket);
        @FormUrlEncoded
        @POST("/giftmagic/v1/send/wholemicro")
        Single<ServiceResult<MultiMagicReceivedInfo>> sendAllMicMagic(@Field("uid") long uid,
                                                                      @Field("targetUids") String targetUids,
                                                                      @Field("giftMagicId") int giftMagicId,
                                                                      @Field("roomUid") long roomUid,
                                                                      @Field("ticket") String ticket);

    }

    /**
     * FIFO of magic attachments awaiting dispatch; its size decides whether a new dispatch tick
     * must be scheduled.
     */
    private List<CustomAttachment> magicQueue = new ArrayList<>();
    private UiHandler handler;
    /**
     * Holds the model weakly so a pending delayed message does not keep it reachable; once the
     * reference is cleared the message is ignored.
     */
    private static class UiHandler extends Handler {
        WeakReference<MagicModel> mReference;
        UiHandler(MagicModel model) {
            this.mReference = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            MagicModel model = mReference.get();
            if (model == null) return;
            super.handleMessage(msg);
            // Takes one attachment per tick and, if more remain, schedules the next tick 150 ms
            // later. Example: three magics queued at once are dispatched about 150, 300 and 450 ms
            // after the first was queued. When the queue empties no tick is left pending.
            if (model.magicQueue.size() > 0) {
                CustomAttachment giftAttachment = model.magicQueue.remove(0);
                if (giftAttachment != null) {
                    model.parseChatRoomAttachment(giftAttachment);
                }
            }
            if (model.magicQueue.size() > 0) {
                sendEmptyMessageDelayed(0, 150);
            }
        }
    }

    @Override
    public void onSendRoomMessageSuccess(ChatRoomMessage chatRoomMessage) {
        // Only custom messages whose first header is the send-magic type are queued; all other
        // messages are ignored.
        if (chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {
            final CustomAttachment customAttachment = (CustomAttachment) chatRoomMessage.getAttachment();
            if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC) {
                magicQueue.add(customAttachment);
                // A tick is scheduled only when the queue goes from empty to one element; while it
                // is non-empty the UiHandler chain reschedules itself, so scheduling here as well
                // would dispatch faster than one per 150 ms.
                if (magicQueue.size() == 1) {
                    handler.sendEmptyMessageDelayed(0, 150);
                }
            }
        }
    }

    /**
     * Picks the attachment subclass by the second header: the single subtype becomes RoomEvent 57
     * carrying a MagicReceivedInfo, the multi subtype becomes RoomEvent 64 carrying a
     * MultiMagicReceivedInfo, and any other subtype publishes nothing.
     */
    private void parseChatRoomAttachment(CustomAttachment customAttachment) {
        if (customAttachment.getFirst() == CustomAttachment.CUSTOM_MSG_HEADER_TYPE_SEND_MAGIC) {
            if (customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_SINGLE_MAGIC) {
                final MagicAttachment magicAttachment = (MagicAttachment) customAttachment;
                RoomEvent roomEvent = new RoomEvent()
                        .setEvent(57)
                        .setMagicReceivedInfo(magicAttachment.getMagicReceivedInfo());
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(roomEvent);
            }else if (customAttachment.getSecond() == CustomAttachment.CUSTOM_MSG_SUB_TYPE_SEND_MULTI_MAGIC) {
                final MagicAllMicAttachment magicAllMicAttachment = (MagicAllMicAttachment) customAttachment;
                RoomEvent roomEvent = new RoomEvent()
                        .setEvent(64)
                        .setMultiMagicReceivedInfo(magicAllMicAttachment.getMultiMagicReceivedInfo());
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(roomEvent);
            }
        }
    }


    @Override
    public Single<ChatRoomMessage> sendMultiMagicMessage(MultiMagicReceivedInfo magicAllMicInfo) {
        // Fails without sending when there is no current room or no info. The message goes to the
        // chat room named by getRoomId, while the server send calls pass the room's getUid value.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (null == roomInfo || magicAllMicInfo == null) {
            return Single.error(new Throwable("房间信息或者收到魔法为空"));
        }
        long uid = AuthModel.get().getCurrentUid();
        MagicAllMicAttachment customAttachment = new MagicAllMicAttachment();
        customAttachment.setUid(String.valueOf(uid));
        customAttachment.setMultiMagicReceivedInfo(magicAllMicInfo);
        ChatRoomMessage textMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), customAttachment);
        return IMNetEaseManager.get().sendChatRoomMessage(textMessage, false);
    }

    @Override
    public Single<ChatRoomMessage> sendSingleMagicMessage(MagicReceivedInfo magicInfo) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (null == roomInfo || magicInfo == null) {
            return Single.error(new Throwable("房间信息或者收到魔法为空"));
        }
        long uid = AuthModel.get().getCurrentUid();
        MagicAttachment customAttachment = new MagicAttachment();
        customAttachment.setUid(String.valueOf(uid));
        customAttachment.setMagicReceivedInfo(magicInfo);
        ChatRoomMessage textMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), customAttachment);
        return IMNetEaseManager.get().sendChatRoomMessage(textMessage, false);
    }

    @Override
    public Single<List<MagicInfo>> getLocalMagicList() {
        // Returns the cached list object itself when it has entries; otherwise falls back to a
        // network fetch, which also refills the cache.
        if (!CollectionUtils.isEmpty(mMagicInfos)) {
            return Single.just(mMagicInfos);
        }
        return getRemoteMagicList();
    }

    /**
     * 获取魔法列表
     */
    @Override
    public Single<List<MagicInfo>> getRemoteMagicList() {
        // A null response, a failure code and success without data each become an error with its
        // own message, so only a success with data reaches doOnSuccess and updates the cache.
        return api.getMagicList()
                .compose(new Transformer<>())
                .flatMap((Function<ServiceResult<List<MagicInfo>>, Single<? extends List<MagicInfo>>>) entity -> {

                    if (entity == null) {
                        return Single.error(new Throwable("获取魔法列表失败,未知错误"));
                    } else if (entity.isSuccess() && entity.getData() != null) {
                        return Single.just(filterNobleMagic(entity.getData()));
                    } else if (entity.isSuccess() && entity.getData() == null) {
                        return Single.error(new Throwable("获取魔法列表失败,魔法列表信息为null"));
                    } else {
                        return Single.error(new Throwable("获取魔法列表失败,错误码：" + entity.getCode()));
                    }
                }).doOnSuccess(list -> mMagicInfos = filterNobleMagic(list));
    }

    /**
     * 过滤贵族魔法
     */
    private List<MagicInfo> filterNobleMagic(List<MagicInfo> allMagics) {
        // Builds a new list holding only entries whose isNobleMagic is false; each entry's magic
        // type is set to 0 before the check, and a null input yields an empty list.
        List<MagicInfo> commonMagic = new ArrayList<>();
        if(allMagics!=null){
            for (int i = 0; i < allMagics.size(); i++) {
                MagicInfo magicInfo = allMagics.get(i);
                magicInfo.setMagicType(0);
                if (!magicInfo.isNobleMagic()) {
                    commonMagic.add(magicInfo);
                }
            }
        }
        return commonMagic;
    }

    @Override
    public Single<MagicReceivedInfo> sendMagic(int magicId,long targetUid){
        // The magic must already be in the cached catalogue, both to validate the id and to copy
        // its animation data into the result.
        MagicInfo magicInfo = getMagicInfo(magicId);
        if (magicInfo == null) {
            return Single.error(new UnKnowException());
        }
        long uid = AuthModel.get().getCurrentUid();
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new UnKnowException());
        }
        long roomId = roomInfo.getUid();
        String ticket = AuthModel.get().getTicket();
        return api.sendSingleMagic(uid, targetUid, magicId, roomId, ticket)
                .compose(new Transformer<>())
                .flatMap((Function<ServiceResult<MagicReceivedInfo>, Single<MagicReceivedInfo>>) magicReceivedInfoServiceResult -> {
                    // On success the returned info gets the path and explode animations and the
                    // position of the cached MagicInfo. Code 2103 becomes BalanceNotEnoughExeption
                    // and code 8000 becomes MagicOutOfDateException, both with the server message;
                    // any other failure becomes UnKnowException.
                    MagicReceivedInfo data = magicReceivedInfoServiceResult.getData();
                    if (magicReceivedInfoServiceResult.isSuccess() && data != null) {
                        data.setPathAnim(magicInfo.getPathAnim());
                        data.setExplodeAnim(magicInfo.getExplodeAnim());
                        data.setPosition(magicInfo.getPosition());
                        return Single.just(data);
                    } else if (magicReceivedInfoServiceResult.getCode() == 2103) {
                        return Single.error(new BalanceNotEnoughExeption(magicReceivedInfoServiceResult.getMessage())); //金币不足
                    } else if (magicReceivedInfoServiceResult.getCode() == 8000) {
                        return Single.error(new MagicOutOfDateException(magicReceivedInfoServiceResult.getMessage()));//魔法过期
                    } else
                        return Single.error(new UnKnowException());

                });

    }

    @Override
    public Single<MultiMagicReceivedInfo> sendAllMicMagic(int magicId, List<Long> mTargetUids) {
        MagicInfo magicInfo = getMagicInfo(magicId);
        // Rejects an unknown magic and a null or empty target list; the empty check also ensures
        // the joining loop below appends at least one comma for deleteCharAt to remove.
        if (magicInfo == null || mTargetUids == null || mTargetUids.size() <= 0) {
            return Single.error(new UnKnowException());
        }
        long uid = AuthModel.get().getCurrentUid();
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new UnKnowException());
        }
        long roomId = roomInfo.getUid();
        String ticket = AuthModel.get().getTicket();
        // Joins the target uids with commas, then drops the trailing comma. Example: [101, 202]
        // builds "101,202," and becomes "101,202".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mTargetUids.size(); i++) {
            sb.append(mTargetUids.get(i));
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);


        return api.sendAllMicMagic(uid, sb.toString(), magicId, roomId, ticket)
                .compose(new Transformer<>())
                .flatMap((Function<ServiceResult<MultiMagicReceivedInfo>, Single<MultiMagicReceivedInfo>>) multiMagicReceivedInfoServiceResult -> {
                    // Response handling matches sendMagic, with the animation fields copied onto
                    // the multi-target result.
                    MultiMagicReceivedInfo data = multiMagicReceivedInfoServiceResult.getData();
                    if (multiMagicReceivedInfoServiceResult.isSuccess() && data != null) {
                        data.setPathAnim(magicInfo.getPathAnim());
                        data.setExplodeAnim(magicInfo.getExplodeAnim());
                        data.setPosition(magicInfo.getPosition());
                        return Single.just(data);
                    } else if (multiMagicReceivedInfoServiceResult.getCode() == 2103) {
                        return Single.error(new BalanceNotEnoughExeption(multiMagicReceivedInfoServiceResult.getMessage())); //金币不足
                    } else if (multiMagicReceivedInfoServiceResult.getCode() == 8000) {
                        return Single.error(new MagicOutOfDateException(multiMagicReceivedInfoServiceResult.getMessage()));//魔法过期
                    } else
                        return Single.error(new UnKnowException());
                });
    }

    /**
     * 获取魔法墙的礼物数据
     *
     * @param targetUid 需要获取的目标的用户
     */
    @Override
    public Single<List<MagicInfo>> getTargetMagicWall(long targetUid) {
        // Fetches the given user's wall with orderType 1 and returns the server list as is,
        // without the noble filter and without touching the catalogue cache; a null response, a
        // failure code and missing data each become an error.
        return api.getReceivedMagicList(targetUid, 1)
                .compose(new Transformer<>())
                .flatMap((Function<ServiceResult<List<MagicInfo>>, Single<? extends List<MagicInfo>>>) entity -> {
                    if (entity == null) {
                        return Single.error(new Throwable("获取魔法墙失败,未知错误"));
                    } else if (entity.isSuccess() && entity.getData() != null) {
                        return Single.just(entity.getData());
                    } else if (entity.isSuccess() && entity.getData() == null) {
                        return Single.error(new Throwable("获取魔法墙失败,魔法墙信息为null"));
                    } else {
                        return Single.error(new Throwable("获取魔法墙失败,错误码：" + entity.getCode()));
                    }
                });
    }
}
