/*
 * Connects the current user to the public chat hall and sends and queries its messages. On the
 * login-user-info and user-info-complete events it enters the room whose id
 * PublicChatHallDataManager holds. On a success code it then asks that manager to load history.
 * Entering and sending both attach an extension built from the cached UserInfo of the current uid,
 * so that profile must be cached first; otherwise both emit an error. Server history for messages
 * that mention the user and messages the user sent goes through the Retrofit Api, 20 per page.
 */
package com.dratavan.xchat_android_core.public_chat_hall.model;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.public_chat_hall.bean.PublicChatHallMessage;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.CurrentUserInfoCompleteEvent;
import com.dratavan.xchat_android_core.user.event.LoadLoginUserInfoEvent;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Single instance through PublicChatHallModelHolder. The constructor creates the Api and hands the
 * instance to EventBus.getDefault().register, once per process.
 */
public class PublicChatHallModel extends BaseModel implements IPublicChatHallModel {
    /**
     * Value sent as the type query parameter for messages that mention the current user.
     */
    private static final int QUERY_TYPE_AIT_ME = 1;
    /**
     * Value sent as the type query parameter for messages the current user sent.
     */
    private static final int QUERY_TYPE_SENT_BY_ME = 2;

    private Api api;

    private PublicChatHallModel() {
        api = RetrofitServiceCreator.create(Api.class);
        EventBus.getDefault().register(this);
    }

    public static PublicChatHallModel get() {
        return PublicChatHallModel.PublicChatHallModelHolder.instance;
    }

    /**
     * 此时可以获取到用户的扩展信息了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void loadLoginUserInfo(LoadLoginUserInfoEvent event) {
        get().enterRoom(PublicChatHallDataManager.get().getPublicChatHallId(), 3)
                .subscribe(result -> {
                    // History loads only on a success code. Any error from entering is only
                    // printed.
                    if (result.getResCode() == ResponseCode.RES_SUCCESS) {
                        PublicChatHallDataManager.get().loadHistory();
                    }
                }, Throwable::printStackTrace);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onUserInfoComplete(CurrentUserInfoCompleteEvent event) {
        get().enterRoom(PublicChatHallDataManager.get().getPublicChatHallId(), 3)
                .subscribe(result -> {
                    // Same entry as the handler above, with retry count 3. When both events arrive,
                    // the hall may be entered and its history loaded twice.
                    if (result.getResCode() == ResponseCode.RES_SUCCESS) {
                        PublicChatHallDataManager.get().loadHistory();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 进入聊天室
     *
     * @param publicChatHallId 公聊大厅ID
     */
    @Override
    public Observable<EnterChatRoomResultData> enterRoom(long publicChatHallId, int retryCount) {
        // The enter work runs on the computation scheduler and results are delivered on the
        // Android main thread.
        return Observable.create((ObservableOnSubscribe<EnterChatRoomResultData>) emitter -> {
            EnterChatRoomData data = new EnterChatRoomData(String.valueOf(publicChatHallId));
            long currentUid = AuthModel.get().getCurrentUid();
            UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(currentUid, false);
            Map<String, Object> extension = null;
            if (userInfo == null) {
                // After this error the extension stays null, so the block below is skipped and no
                // enter call is made.
                emitter.onError(new Throwable("userInfo is null"));
            } else {
                extension = getUserExtension(userInfo);
            }

            if (extension != null) {
                // An empty extension is left off the enter data, but the room is still entered.
                if (extension.size() > 0) {
                    data.setExtension(extension);
                }
                NIMChatRoomSDK.getChatRoomService()
                        .enterChatRoomEx(data, retryCount)
                        .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                            @Override
                            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                                // A successful enter emits exactly one item and then completes.
                                emitter.onNext(enterChatRoomResultData);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailed(int i) {
                                // The SDK failure code becomes the Throwable message as a decimal
                                // string.
                                emitter.onError(new Throwable(String.valueOf(i)));
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                emitter.onError(throwable);
                            }
                        });
            }

        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.computation());
    }

    @Nullable
    private Map<String, Object> getUserExtension(UserInfo userInfo) {
        // 聊天室需要的用户经验等级的地方
        NobleInfo userNoble = userInfo.getNobleInfo();
        HeadWearInfo userHeadwear = userInfo.getUserHeadwear();
        UserLevelVo userLevelVo = userInfo.getUserLevelVo();
        CarInfo carInfo = userInfo.getCarInfo();
        // The outer map holds at most one entry, keyed by the current uid as a string, whose value
        // is the merged profile map.
        Map<String, Object> remoteExt = new HashMap<>(1);

        Map<String, Object> infoMap = userInfo.toMap(null, userInfo);
        if (userLevelVo != null) {
            // Noble data is merged only when a level object exists and the noble level is above 0,
            // so noble level 0 is left out.
            if ((userNoble != null) && (userNoble.getLevel() > 0)) {
                infoMap = userNoble.toMap(infoMap);
            }
            infoMap = userLevelVo.toMapForPublicChatHall(infoMap);
        }

        if (carInfo != null) {
            infoMap = carInfo.toMap(infoMap, carInfo);
        }

        // Headwear fields are added only when its status equals 1.
        if (userHeadwear != null && userHeadwear.getStatus() == 1) {
            infoMap = userHeadwear.toMap(infoMap);
        }

        // When infoMap is null or empty, an empty map comes back. This code never returns null
        // despite @Nullable.
        if (infoMap != null && infoMap.size() > 0) {
            String dataId = String.valueOf(AuthModel.get().getCurrentUid());
            remoteExt.put(dataId, infoMap);
        }
        return remoteExt;
    }

    /**
     * 输入框发送消息
     */
    public Single<ChatRoomMessage> sendChatRoomMessage(final ChatRoomMessage chatRoomMessage, boolean resend) {
        if (chatRoomMessage == null) {
            // Thrown synchronously when this method is called, not delivered through the returned
            // Single.
            throw new IllegalArgumentException("ChatRoomMessage can't be null!");
        }

        return Single.create((SingleOnSubscribe<ChatRoomMessage>) emitter -> {
            long currentUid = AuthModel.get().getCurrentUid();
            UserInfo userInfo = UserModel.get().getCacheUserInfoByUid(currentUid, false);
            Map<String, Object> extension = null;
            if (userInfo == null) {
                emitter.onError(new Throwable("userInfo is null"));
                return;
            } else {
                extension = getUserExtension(userInfo);
            }

            // The same map object is set as both the local and the remote extension.
            chatRoomMessage.setLocalExtension(extension);
            chatRoomMessage.setRemoteExtension(extension);

            NIMChatRoomSDK.getChatRoomService()
                    .sendMessage(chatRoomMessage, resend)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Emits the very instance passed in, now carrying the extension.
                            emitter.onSuccess(chatRoomMessage);
                        }

                        @Override
                        public void onFailed(int i) {
                            emitter.onError(new Exception(String.valueOf(i)));
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            emitter.onError(throwable);
                        }
                    });

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<ServiceResult<List<PublicChatHallMessage>>> getAitMeHistoryMessage(int page) {
        // Query type 1 with a fixed page size of 20, run on io and observed on the main thread.
        return api.getMyHistoryMessage(String.valueOf(AuthModel.get().getCurrentUid()), QUERY_TYPE_AIT_ME, page, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Single<ServiceResult<List<PublicChatHallMessage>>> getSentHistoryMessage(int page) {
        // Same request as the mention history, with type 2.
        return api.getMyHistoryMessage(String.valueOf(AuthModel.get().getCurrentUid()), QUERY_TYPE_SENT_BY_ME, page, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Retrofit interface built in the constructor. Its single GET passes uid, type, page and
     * pageSize as query parameters.
     */
    interface Api {
        /**
         * 公聊大厅的历史消息
         */
        @GET("/public/chatroom/getMsg")
        Single<ServiceResult<List<PublicChatHallMessage>>> getMyHistoryMessage(@Query("uid") String uid, @Query("type") int type,
                                                                          @Query("page") int page, @Query("pageSize") int pageSize);
    }

    /**
     * The instance is built on the first access to this holder, which also registers it with
     * EventBus.
     */
    public static class PublicChatHallModelHolder {
        public static final PublicChatHallModel instance = new PublicChatHallModel();
    }
}
