/*
 * Runs the KTV features of a voice room against the server: listing KTV rooms, reading a room's
 * chosen songs, searching and listing hot songs, and changing the song queue or KTV mode. Every
 * public method forwards its arguments to a Retrofit call in the private Api; no uid is read from
 * AuthModel or AvRoomDataManager, so callers supply every id. Reads hand back the ServiceResult
 * untouched, while each change is turned by an isSuccess check into a fixed success text or true,
 * or into an error carrying the server message. One shared instance is built lazily through a
 * holder class.
 */
package com.dratavan.xchat_android_core.room.ktv;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.ktv.bean.KtvRoomInfo;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.bean.RoomMusicInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class KtvModel extends BaseModel implements IKtvModel {

    /**
     * Retrofit proxy for Api, built once in the private constructor and used by every method.
     */
    private Api api;

    private KtvModel() {
        this.api = RetrofitServiceCreator.create(Api.class);
    }

    public static IKtvModel get() {
        // Holder idiom: the instance is built on the first call and JVM class initialisation keeps
        // it to one.
        return KtvModelHelper.instance;
    }

    @Override
    public Single<ServiceResult<RoomMusicInfo>> getRoomMusic(long roomUid) {
        // The ServiceResult passes through whole; only the scheduler transform is applied.
        return api.getRoomMusic(roomUid)
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<ServiceResult<List<KtvRoomInfo>>> getKtvRooms(int orderType, int page, int pageSize) {
        // No RxHelper transform is applied here, unlike the other methods, so which threads the
        // request and its result use is left to the subscriber.
        return api.getKtvRooms(orderType, page, pageSize);
    }

    @Override
    public Single<ServiceResult<List<MusicInfo>>> searchMusic(String searchKey, int page, int pageSize) {
        // Retrofit URL-encodes searchKey into the query string; paging is by page number and page
        // size.
        return api.searchMusic(searchKey, page, pageSize)
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<ServiceResult<List<MusicInfo>>> hotMusic(int page, int pageSize) {
        return api.hotMusic(page, pageSize)
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> deleteUserChooseMusic(int musicId, long targetUid, long roomUid) {
        // The cast gives the lambda its target type with the raw ServiceResult, so the String data
        // is never read; success maps to a fixed confirmation text and failure to a Throwable
        // holding result.getMessage().
        return api.deleteUserChooseMusic(musicId, targetUid, roomUid)
                .compose(RxHelper.handleSchedulers())
                .flatMap((Function<ServiceResult, SingleSource<? extends String>>) result -> result.isSuccess() ? Single.just("删除歌曲成功") : Single.error(new Throwable(result.getMessage())));
    }

    @Override
    public Single<String> deleteUserAllChooseMusic(long targetUid, long roomUid) {
        // Same success check as deleteUserChooseMusic, covering all songs chosen by targetUid in
        // the room.
        return api.deleteUserAllChooseMusic(targetUid, roomUid)
                .compose(RxHelper.handleSchedulers())
                .flatMap((Function<ServiceResult, SingleSource<? extends String>>) result -> result.isSuccess() ? Single.just("删除全部歌曲成功") : Single.error(new Throwable(result.getMessage())));
    }

    @Override
    public Single<String> deleteRoomAllChooseMusic(long roomUid) {
        // Clears every chosen song in the room; no user id is sent.
        return api.deleteRoomAllChooseMusic(roomUid)
                .compose(RxHelper.handleSchedulers())
                .flatMap((Function<ServiceResult, SingleSource<? extends String>>) result -> result.isSuccess() ? Single.just("删除成功") : Single.error(new Throwable(result.getMessage())));
    }

    @Override
    public Single<Boolean> openKtvMode(long roomUid) {
        // Mode calls emit true on success and take their error text from RxHelper.getValidMessage
        // rather than getMessage, so their error path differs from the song edits.
        return api.openKtvMode(roomUid)
                .compose(RxHelper.handleSchedulers())
                .flatMap((Function<ServiceResult, SingleSource<? extends Boolean>>) result -> result.isSuccess() ? Single.just(true) : Single.error(new Throwable(RxHelper.getValidMessage(result))));
    }

    @Override
    public Single<Boolean> closeKtvMode(long roomUid) {
        return api.closeKtvMode(roomUid)
                .compose(RxHelper.handleSchedulers())
                .flatMap((Function<ServiceResult, SingleSource<? extends Boolean>>) result -> result.isSuccess() ? Single.just(true) : Single.error(new Throwable(RxHelper.getValidMessage(result))));
    }

    @Override
    public Single<String> popMusic(int musicId, long targetUid, long roomUid) {
        // Sends the song id, the target user and the room; success yields a fixed text.
        return api.popMusic(musicId, targetUid, roomUid)
                .compose(RxHelper.handleSchedulers())
                .flatMap((Function<ServiceResult, SingleSource<? extends String>>) result -> result.isSuccess() ? Single.just("歌曲置顶成功") : Single.error(new Throwable(result.getMessage())));
    }

    @Override
    public Single<Boolean> switchMusic(long roomUid) {
        // Only the room uid is sent; success emits true and failure uses getValidMessage like the
        // mode calls.
        return api.switchMusic(roomUid)
                .compose(RxHelper.handleSchedulers())
                .flatMap((Function<ServiceResult, SingleSource<? extends Boolean>>) result -> result.isSuccess() ? Single.just(true) : Single.error(new Throwable(RxHelper.getValidMessage(result))));
    }

    @Override
    public Single<String> chooseMusic(int musicId, long uid, long roomUid) {
        // The chooser goes in the uid field, while delete and pop send targetUid.
        return api.chooseMusic(musicId, uid, roomUid)
                .compose(RxHelper.handleSchedulers())
                .flatMap((Function<ServiceResult, SingleSource<? extends String>>) result -> result.isSuccess() ? Single.just("点歌成功") : Single.error(new Throwable(result.getMessage())));
    }

    @Override
    public Single<String> musicError(int musicId, long errorUid, String errorMsg) {
        // Sends the song id, the reporting uid and the message as form fields; success yields a
        // fixed text.
        return api.musicError(musicId, errorUid, errorMsg)
                .compose(RxHelper.handleSchedulers())
                .flatMap((Function<ServiceResult, SingleSource<? extends String>>) result -> result.isSuccess() ? Single.just("提交成功") : Single.error(new Throwable(result.getMessage())));
    }


    /**
     * Reads use GET with query parameters; every change is a form-encoded POST whose ServiceResult
     * carries String data that the model ignores.
     */
    private interface Api {

        @GET("ktv/getRoomChooseMusics")
        Single<ServiceResult<RoomMusicInfo>> getRoomMusic(@Query("roomUid") long roomUid);

        /**
         * The room list sits under the room path, not ktv, as do the two mode switches.
         */
        @GET("room/listKTVRooms")
        Single<ServiceResult<List<KtvRoomInfo>>> getKtvRooms(
                @Query("orderType") int orderType,
                @Query("page") int page,
                @Query("pageSize") int pageSize);

        @GET("ktv/searchMusic")
        Single<ServiceResult<List<MusicInfo>>> searchMusic(
                @Query("searchKey") String searchKey,
                @Query("page") int page,
                @Query("pageSize") int pageSize);

        @GET("ktv/listHotMusic")
        Single<ServiceResult<List<MusicInfo>>> hotMusic(
                @Query("page") int page,
                @Query("pageSize") int pageSize);

        @POST("ktv/deleteUserChooseMusic")
        @FormUrlEncoded
        Single<ServiceResult<String>> deleteUserChooseMusic(
                @Field("musicId") int musicId,
                @Field("targetUid") long targetUid,
                @Field("roomUid") long roomUid);

        @POST("ktv/deleteUserAllChooseMusic")
        @FormUrlEncoded
        Single<ServiceResult<String>> deleteUserAllChooseMusic(
                @Field("targetUid") long targetUid,
                @Field("roomUid") long roomUid);

        @POST("ktv/deleteRoomAllChooseMusic")
        @FormUrlEncoded
        Single<ServiceResult<String>> deleteRoomAllChooseMusic(
                @Field("roomUid") long roomUid);

        @POST("room/openKTVMode")
        @FormUrlEncoded
        Single<ServiceResult<String>> openKtvMode(
                @Field("roomUid") long roomUid);

        @POST("room/closeKTVMode")
        @FormUrlEncoded
        Single<ServiceResult<String>> closeKtvMode(
                @Field("roomUid") long roomUid);

        @POST("ktv/popMusic")
        @FormUrlEncoded
        Single<ServiceResult<String>> popMusic(
                @Field("musicId") int musicId,
                @Field("targetUid") long targetUid,
                @Field("roomUid") long roomUid);

        @POST("ktv/switchMusic")
        @FormUrlEncoded
        Single<ServiceResult<String>> switchMusic(
                @Field("roomUid") long roomUid);

        @POST("ktv/chooseMusic")
        @FormUrlEncoded
        Single<ServiceResult<String>> chooseMusic(
                @Field("musicId") int musicId,
                @Field("uid") long uid,
                @Field("roomUid") long roomUid);

        @POST("ktv/musicError")
        @FormUrlEncoded
        Single<ServiceResult<String>> musicError(
                @Field("musicId") int musicId,
                @Field("errorUid") long errorUid,
                @Field("errorMsg") String errorMsg);
    }


    private static class KtvModelHelper {
        /**
         * Runs the private constructor once, when the holder class is first used.
         */
        private static IKtvModel instance = new KtvModel();
    }
}
