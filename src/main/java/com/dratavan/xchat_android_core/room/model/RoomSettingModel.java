/*
 * Wraps the room-settings HTTP endpoints (tag list, owner and admin room updates, room lookup) as
 * RxJava streams. Each Single method calls the Retrofit interface, runs the request on the io
 * scheduler, applies the inherited error function, flattens the ServiceResult wrapper into its
 * payload with the inherited flat-map function, and delivers on the Android main thread. Room
 * lookup instead passes an Observable and a callback to the inherited execute.
 */
package com.dratavan.xchat_android_core.room.model;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.BaseMvpModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 房间设置Model
 */

public class RoomSettingModel extends BaseMvpModel {
    /**
     * Built once in the constructor and shared by every request method; being final, it cannot be
     * replaced after construction.
     */
    private final RoomSettingService mRoomSettingService;

    public RoomSettingModel() {
        mRoomSettingService = RetrofitServiceCreator.create(RoomSettingService.class);
    }

    /**
     * 直播开播标签列表
     */
    public Single<List<RoomSettingTabInfo>> requestTagAll(String token) {
        // Error mapping is placed before the flatMap, so a failed network call goes through the
        // inherited error function before any ServiceResult unwrapping is attempted.
        Single<ServiceResult<List<RoomSettingTabInfo>>> result = mRoomSettingService.requestTagAll()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(getSingleCommonExceptionFunction());
        // observeOn comes last, so the unwrapping step still runs on the io thread and only the
        // subscriber's callbacks arrive on the main thread.
        return result
                .flatMap(getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新个人房间信息
     *
     * @param extra 未传给服务端
     */
    public Single<RoomInfo> updateRoomInfo(String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String extra, boolean mix, int mixAudioQuality) {
        // mix is sent as the hasAnimationEffect form field and mixAudioQuality as audioQuality;
        // the emitted value is the RoomInfo taken out of the ServiceResult.
        return mRoomSettingService.updateRoomInfo(title, roomDesc, roomPwd, roomTag, tagId, uid, mix, mixAudioQuality)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(getSingleCommonExceptionFunction())
                .flatMap(getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Admin form of updateRoomInfo: it posts the same fields plus roomUid, which names the room
     * being changed, to room/updateByAdmin, with uid sent as a separate field.
     */
    public Single<RoomInfo> updateByAdmin(long roomUid, String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String extra, boolean mix, int mixAudioQuality) {
        return mRoomSettingService.updateByAdmin(roomUid, title, roomDesc, roomPwd, roomTag, tagId, uid, mix, mixAudioQuality)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(getSingleCommonExceptionFunction())
                .flatMap(getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 保持rxjava的request 方式
     */
    public void requestRoomInfoFromService(String uid, CallBack<RoomInfo> callBack) {
        // No error mapping or unwrapping is added here; the raw ServiceResult Observable and the
        // callback are handed to the inherited execute, which delivers the outcome to callBack.
        execute(mRoomSettingService.requestRoomInfoFromService(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callBack);
    }

    public interface RoomSettingService {
        @POST("room/tag/all")
        Single<ServiceResult<List<RoomSettingTabInfo>>> requestTagAll();


        @POST("room/updateByAdmin")
        @FormUrlEncoded
        Single<ServiceResult<RoomInfo>> updateByAdmin(
                @Field("roomUid") long roomUid,
                @Field("title") String title,
                @Field("roomDesc") String roomDesc,
                @Field("roomPwd") String roomPwd,
                @Field("roomTag") String roomTag,
                @Field("tagId") int tagId,
                @Field("uid") long uid,
                @Field("hasAnimationEffect") boolean mix,
                @Field("audioQuality") int mixAudioQuality);

        @POST("room/update")
        @FormUrlEncoded
        Single<ServiceResult<RoomInfo>> updateRoomInfo(@Field("title") String title,
                                                  @Field("roomDesc") String roomDesc,
                                                  @Field("roomPwd") String roomPwd,
                                                  @Field("roomTag") String roomTag,
                                                  @Field("tagId") int tagId,
                                                  @Field("uid") long uid,
                                                  @Field("hasAnimationEffect") boolean mix,
                                                  @Field("audioQuality") int mixAudioQuality);

        /**
         * The only GET and the only endpoint returning Observable rather than Single, matching its
         * execute-based caller; uid travels as a query parameter.
         */
        @GET("room/get")
        Observable<ServiceResult<RoomInfo>> requestRoomInfoFromService(@Query("uid") String uid);
    }
}
