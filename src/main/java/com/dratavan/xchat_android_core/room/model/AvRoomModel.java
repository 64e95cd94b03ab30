/*
 * Connects the app to our server's room endpoints (RoomService, built by Retrofit) and to the NIM
 * chat room SDK, behind one shared instance. Server calls are either returned as Rx streams or run
 * through execute, which reports to a CallBack. Entering goes through enterRoom, which packs the
 * cached user's profile into the IM extension. Leaving goes through exitRoom, which quits the IM
 * room, tells our server, clears AvRoomDataManager and posts a room event on IMNetEaseManager's
 * chat room observable. Member roles found by getNormalChatMember are kept in AvRoomDataManager as
 * well.
 */
package com.dratavan.xchat_android_core.room.model;

import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_core.room.model.inteface.IAvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Being in a voice room: our server's record of it (room info, which room a user is in, entering
 * and leaving) and the IM chat room behind it.
 */
public class AvRoomModel extends RoomBaseModel implements IAvRoomModel {

    /**
     * One Retrofit service instance, shared by every call of this model.
     */
    private final RoomService mRoomService = RetrofitServiceCreator.create(RoomService.class);

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first call of get(), without explicit
     * locking.
     */
    private static final class Helper {
        private static final AvRoomModel INSTANCE = new AvRoomModel();
    }

    public static AvRoomModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Exposes the same service, including endpoints this class does not wrap, such as
     * sendStatisticToService.
     */
    public RoomService getmRoomService() {
        return mRoomService;
    }

    /**
     * The room the user is in now; data is null (or has uid 0) when he is in none.
     */
    @Override
    public Single<RoomResult> getUserRoom(long uid) {
        // The RoomResult is passed on whole, so callers must check its data themselves.
        return mRoomService.getUserRoom(uid).compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<RoomInfo> requestRoomInfo(String roomUid) {
        // The two transformers turn the ServiceResult stream into a RoomInfo stream and set its
        // threads.
        return mRoomService.getRoomInfo(roomUid)
                .compose(RxHelper.<RoomInfo>handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * Enters the IM chat room roomId, with the user's level, noble and decorations as his
     * extension. An IM failure ends in an error whose message is the IM code.
     */
    @Override
    public Observable<EnterChatRoomResultData> enterRoom(long roomId, int retryCount) {
        // The create body, including the SDK call, runs on a computation thread; the result and
        // any error are delivered on the main thread.
        return Observable.<EnterChatRoomResultData>create(emitter -> {
            EnterChatRoomData data = new EnterChatRoomData(String.valueOf(roomId));
            UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
            // Without a cached login user the room is entered with only its id: no nick, avatar or
            // extension.
            if (userInfo != null) {
                data.setNick(userInfo.getNick());
                data.setAvatar(userInfo.getAvatar());
                // Each toMap call receives the map built so far, and its return value replaces
                // infoMap. The user's own fields go first, then noble, level, headwear and car,
                // each only when present.
                Map<String, Object> infoMap = userInfo.toMap(null, userInfo);
                if (userInfo.getNobleInfo() != null) {
                    infoMap = userInfo.getNobleInfo().toMap(infoMap);
                }
                if (userInfo.getUserLevelVo() != null) {
                    infoMap = userInfo.getUserLevelVo().toMap(infoMap);
                }
                if (userInfo.getUserHeadwear() != null) {
                    infoMap = userInfo.getUserHeadwear().toMap(infoMap);
                }
                if (userInfo.getCarInfo() != null) {
                    infoMap = userInfo.getCarInfo().toMap(infoMap, userInfo.getCarInfo());
                }
                // The extension holds a single entry, keyed by the user's uid as a string, so
                // other members can look up his profile by account.
                Map<String, Object> extension = new HashMap<>(1);
                extension.put(String.valueOf(userInfo.getUid()), infoMap);
                data.setExtension(extension);
            }
            // retryCount is passed straight to the SDK's enter call.
            NIMChatRoomSDK.getChatRoomService().enterChatRoomEx(data, retryCount)
                    .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                        @Override
                        public void onSuccess(EnterChatRoomResultData result) {
                            // A successful enter emits exactly one result and then completes.
                            emitter.onNext(result);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailed(int code) {
                            emitter.onError(new Throwable(String.valueOf(code)));
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            emitter.onError(throwable);
                        }
                    });
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Leaves the current room: the IM chat room, our server's record and the room state. The
     * room left goes, as event 20, to the room's listeners, and to callback (which may be null)
     * once our server has answered, so that a room opened next is not closed by this leave.
     */
    @Override
    public void exitRoom(CallBack<RoomInfo> callback) {
        // Read before release() clears the room state, so the callback and the event below still
        // get the room that was left.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Outside a room the callback fails with code -1 and nothing else happens: no IM quit, no
        // server call, no event.
        if (roomInfo == null) {
            if (callback != null) {
                callback.onFail(-1, "当前不在房间内");
            }
            return;
        }
        // The IM quit is fired and not awaited.
        quitRoom(String.valueOf(roomInfo.getRoomId()));
        // The callback runs only when our server answers; a server error goes to onFail with code
        // -1 and the error's message.
        quitUserRoom().subscribe(result -> {
            if (callback != null) {
                callback.onSuccess(roomInfo);
            }
        }, e -> {
            if (callback != null) {
                callback.onFail(-1, e.getMessage());
            }
        });
        // The room state is cleared at once, without waiting for the server, so by the time the
        // callback runs the state is already empty.
        AvRoomDataManager.get().release();
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(20).setRoomInfo(roomInfo));
    }

    /**
     * Leaves the IM chat room roomId.
     */
    @Override
    public void quitRoom(String roomId) {
        NIMChatRoomSDK.getChatRoomService().exitChatRoom(roomId);
    }

    /**
     * Loads the member account of the chat room roomId and keeps his role (owner, admin) in the
     * room state.
     */
    @Override
    public void getNormalChatMember(String roomId, long account) {
        // Asks the SDK for exactly one member, the account given.
        NIMChatRoomSDK.getChatRoomService()
                .fetchRoomMembersByIds(roomId, Collections.singletonList(String.valueOf(account)))
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> members) {
                        // An empty answer leaves the room state unchanged.
                        if (members == null || members.isEmpty()) {
                            return;
                        }
                        ChatRoomMember member = members.get(0);
                        // A creator replaces the stored owner member, an admin is added to the
                        // admin list, and members of any other type are ignored.
                        if (member.getMemberType() == MemberType.CREATOR) {
                            AvRoomDataManager.get().mOwnerMember = member;
                        } else if (member.getMemberType() == MemberType.ADMIN) {
                            AvRoomDataManager.get().addAdminMember(member);
                        }
                    }

                    // Failures and exceptions are ignored; the room state is simply left
                    // unchanged.
                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });
    }

    @Override
    public void requestRoomInfoFromService(String roomUid, CallBack<RoomInfo> callback) {
        // The raw ServiceResult is fetched on io, observed on the main thread and handed to
        // execute, which reports it to callback.
        execute(mRoomService.getRoomInfo(roomUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    @Override
    public Single<ServiceResult<List<SearchRoomInfo>>> roomSearch(String searchCode) {
        return mRoomService.roomSearch(searchCode).compose(RxHelper.handleSchedulers());
    }

    /**
     * The activities offered in rooms (type is the kind of activity).
     */
    @Override
    public void getActionDialog(int type, CallBack<List<ActionDialogInfo>> callback) {
        // callback must not be null, because the method reference callback::onSuccess is evaluated
        // here. Errors reach onFail with code -1 and the exception's message.
        RedPacketModel.get().getActionDialog(type)
                .subscribe(callback::onSuccess, e -> callback.onFail(-1, e.getMessage()));
    }

    /**
     * Tells our server that uid is now in the room of roomUid.
     */
    @Override
    public Single<ServiceResult<RoomInfo>> userRoomIn(String uid, long roomUid) {
        // Sends the current login ticket together with uid and roomUid.
        return mRoomService.userRoomIn(uid, roomUid, AuthModel.get().getTicket())
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public void quitRoomForOurService(CallBack<String> callback) {
        execute(quitUserRoom(), callback);
    }

    /**
     * Tells our server that the user has left his room.
     */
    @Override
    public Observable<ServiceResult<String>> quitUserRoom() {
        // Uses the current login uid and ticket, so it always concerns the logged-in user.
        return mRoomService.userRoomOut(String.valueOf(AuthModel.get().getCurrentUid()), AuthModel.get().getTicket())
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> quitUserRoomV2() {
        // An unsuccessful ServiceResult becomes an error carrying the server's message; a
        // successful one emits a fixed confirmation text.
        return quitUserRoom().map(result -> {
            if (!result.isSuccess()) {
                throw new Exception(result.getMessage());
            }
            return "退出房间成功";
        });
    }

    /**
     * Our server's room endpoints. uid, roomUid and ticket go as query parameters, and the
     * statistics report posts its map as a form body.
     */
    public interface RoomService {
        @GET("room/get")
        Single<ServiceResult<RoomInfo>> getRoomInfo(@Query("uid") String uid);

        @GET("/userroom/get")
        Single<RoomResult> getUserRoom(@Query("uid") long uid);

        @POST("/userroom/in")
        Single<ServiceResult<RoomInfo>> userRoomIn(@Query("uid") String uid,
                                                   @Query("roomUid") long roomUid,
                                                   @Query("ticket") String ticket);

        @POST("/userroom/out")
        Single<ServiceResult<String>> userRoomOut(@Query("uid") String uid, @Query("ticket") String ticket);

        @GET("/room/search")
        Single<ServiceResult<List<SearchRoomInfo>>> roomSearch(@Query("key") String key);

        @FormUrlEncoded
        @POST("/statistics/report")
        Single<ServiceResult> sendStatisticToService(@FieldMap Map<String, String> body);
    }
}
