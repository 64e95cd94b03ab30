package com.dratavan.xchat_android_core.room.model;

import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.model.inteface.IHomePartyModel;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The seats of a party room: locking a seat and muting it are kept by our server, which tells the
 * chat room (its "micInfo" notification).
 */
public class HomePartyModel extends RoomBaseModel implements IHomePartyModel {
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 0;

    private final Api api = RetrofitServiceCreator.create(Api.class);

    @Override
    public void loadNormalMembers(String roomUid, long uid, int slot, CallBack<List<ChatRoomMember>> callBack) {
        queryNormalList(slot).subscribe(callBack::onSuccess, e -> callBack.onFail(-1, e.getMessage()));
    }

    /**
     * Lifts the mute of the seat micPos in the room of roomUid.
     */
    @Override
    public void openMicroPhone(int micPos, long roomUid, CallBack<String> callback) {
        execute(lockMic(micPos, STATE_OFF, String.valueOf(roomUid)), callback);
    }

    /**
     * Mutes the seat micPos in the room of roomUid.
     */
    @Override
    public void closeMicroPhone(int micPos, long roomUid, CallBack<String> callback) {
        execute(lockMic(micPos, STATE_ON, String.valueOf(roomUid)), callback);
    }

    /**
     * Locks the seat micPos in the room of roomUid.
     */
    @Override
    public void lockMicroPhone(int micPos, String roomUid, String ticket, CallBack<String> callback) {
        execute(api.lockPos(micPos, STATE_ON, roomUid, ticket)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    /**
     * Unlocks the seat micPos in the room of roomUid.
     */
    @Override
    public Observable<String> unLockMicroPhone(int micPos, String roomUid, String ticket) {
        return api.lockPos(micPos, STATE_OFF, roomUid, ticket)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .flatMap(result -> result.isSuccess() ? Observable.just(roomUid)
                        : Observable.<String>error(new Throwable(result.getMessage())));
    }

    /**
     * isOpen 1 lifts the mute of the seat, any other value mutes it.
     */
    @Override
    public void openOrCloseMicroPhone(int micPos, int isOpen, long destroy, String roomUid, CallBack<String> callback) {
        execute(lockMic(micPos, isOpen == 1 ? STATE_OFF : STATE_ON, roomUid), callback);
    }

    /**
     * Puts jsonStr under the queue key reason of the chat room roomUid.
     */
    @Override
    public void updateMicQueue(String roomUid, String reason, String jsonStr) {
        NIMChatRoomSDK.getChatRoomService().updateQueue(roomUid, reason, jsonStr);
    }

    private Single<ServiceResult<String>> lockMic(int micPos, int state, String roomUid) {
        return api.lockMic(micPos, state, roomUid, AuthModel.get().getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private interface Api {
        /**
         * state 1 locks the seat, 0 unlocks it.
         */
        @POST("/room/mic/lockpos")
        Single<ServiceResult<String>> lockPos(@Query("position") int position,
                                              @Query("state") int state,
                                              @Query("roomUid") String roomUid,
                                              @Query("ticket") String ticket);

        /**
         * state 1 mutes the seat, 0 lifts the mute.
         */
        @POST("/room/mic/lockmic")
        Single<ServiceResult<String>> lockMic(@Query("position") int position,
                                              @Query("state") int state,
                                              @Query("roomUid") String roomUid,
                                              @Query("ticket") String ticket);
    }
}
