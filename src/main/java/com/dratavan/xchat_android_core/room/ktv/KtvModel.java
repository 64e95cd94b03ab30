package com.dratavan.xchat_android_core.room.ktv;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.ktv.bean.KtvRoomInfo;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.bean.RoomMusicInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.ac;
import io.reactivex.b.h;
import io.reactivex.y;

import java.util.List;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

/**
 * Singleton reached through get(), created once by the holder class on first use. Each method maps
 * straight onto one endpoint declared in Api.
 */
public class KtvModel extends BaseModel implements IKtvModel {

    private Api api;

    private KtvModel() {
        this.api = RetrofitServiceCreator.create(Api.class);
    }

    public static IKtvModel get() {
        return KtvModelHelper.instance;
    }

    @Override
    public y<ServiceResult<RoomMusicInfo>> getRoomMusic(long roomUid) {
        // The ServiceResult is passed through unchecked, so callers test isSuccess() before
        // reading RoomMusicInfo.
        return api.getRoomMusic(roomUid)
                .a(RxHelper.handleSchedulers());
    }

    @Override
    public y<ServiceResult<List<KtvRoomInfo>>> getKtvRooms(int orderType, int page, int pageSize) {
        return api.getKtvRooms(orderType, page, pageSize);
    }

    @Override
    public y<ServiceResult<List<MusicInfo>>> searchMusic(String searchKey, int page, int pageSize) {
        // As with getRoomMusic, the search and hot lists return the wrapper, and an empty or null
        // list is left for the caller to handle.
        return api.searchMusic(searchKey, page, pageSize)
                .a(RxHelper.handleSchedulers());
    }

    @Override
    public y<ServiceResult<List<MusicInfo>>> hotMusic(int page, int pageSize) {
        return api.hotMusic(page, pageSize)
                .a(RxHelper.handleSchedulers());
    }

    @Override
    public y<String> deleteUserChooseMusic(int musicId, long targetUid, long roomUid) {
        // The lambda is typed on the raw ServiceResult, so only isSuccess() and getMessage() are
        // read and the String payload from the server is never used. For example, a failed result
        // with message "x" becomes new Throwable("x").
        return api.deleteUserChooseMusic(musicId, targetUid, roomUid)
                .a(RxHelper.handleSchedulers())
                .a((h<ServiceResult, ac<? extends String>>) result -> result.isSuccess() ? y.a("删除歌曲成功") : y.a(new Throwable(result.getMessage())));
    }

    @Override
    public y<String> deleteUserAllChooseMusic(long targetUid, long roomUid) {
        return api.deleteUserAllChooseMusic(targetUid, roomUid)
                .a(RxHelper.handleSchedulers())
                .a((h<ServiceResult, ac<? extends String>>) result -> result.isSuccess() ? y.a("删除全部歌曲成功") : y.a(new Throwable(result.getMessage())));
    }

    @Override
    public y<String> deleteRoomAllChooseMusic(long roomUid) {
        return api.deleteRoomAllChooseMusic(roomUid)
                .a(RxHelper.handleSchedulers())
                .a((h<ServiceResult, ac<? extends String>>) result -> result.isSuccess() ? y.a("删除成功") : y.a(new Throwable(result.getMessage())));
    }

    @Override
    public y<Boolean> openKtvMode(long roomUid) {
        // The mapping yields true or a Throwable, never false, so any value received means
        // success. Its failure text comes from RxHelper.getValidMessage, unlike the
        // String-returning calls, which use getMessage().
        return api.openKtvMode(roomUid)
                .a(RxHelper.handleSchedulers())
                .a((h<ServiceResult, ac<? extends Boolean>>) result -> result.isSuccess() ? y.a(true) : y.a(new Throwable(RxHelper.getValidMessage(result))));
    }

    @Override
    public y<Boolean> closeKtvMode(long roomUid) {
        return api.closeKtvMode(roomUid)
                .a(RxHelper.handleSchedulers())
                .a((h<ServiceResult, ac<? extends Boolean>>) result -> result.isSuccess() ? y.a(true) : y.a(new Throwable(RxHelper.getValidMessage(result))));
    }

    @Override
    public y<String> popMusic(int musicId, long targetUid, long roomUid) {
        return api.popMusic(musicId, targetUid, roomUid)
                .a(RxHelper.handleSchedulers())
                .a((h<ServiceResult, ac<? extends String>>) result -> result.isSuccess() ? y.a("歌曲置顶成功") : y.a(new Throwable(result.getMessage())));
    }

    @Override
    public y<Boolean> switchMusic(long roomUid) {
        // switchMusic follows the same true-or-error rule as openKtvMode.
        return api.switchMusic(roomUid)
                .a(RxHelper.handleSchedulers())
                .a((h<ServiceResult, ac<? extends Boolean>>) result -> result.isSuccess() ? y.a(true) : y.a(new Throwable(RxHelper.getValidMessage(result))));
    }

    @Override
    public y<String> chooseMusic(int musicId, long uid, long roomUid) {
        // chooseMusic sends the user as uid, whereas deleteUserChooseMusic and popMusic send it as
        // targetUid. Keep these names when editing Api.
        return api.chooseMusic(musicId, uid, roomUid)
                .a(RxHelper.handleSchedulers())
                .a((h<ServiceResult, ac<? extends String>>) result -> result.isSuccess() ? y.a("点歌成功") : y.a(new Throwable(result.getMessage())));
    }

    @Override
    public y<String> musicError(int musicId, long errorUid, String errorMsg) {
        // errorMsg is passed to the server unchanged, and only isSuccess() of the reply decides
        // the outcome.
        return api.musicError(musicId, errorUid, errorMsg)
                .a(RxHelper.handleSchedulers())
                .a((h<ServiceResult, ac<? extends String>>) result -> result.isSuccess() ? y.a("提交成功") : y.a(new Throwable(result.getMessage())));
    }


    /**
     * The implementation comes from RetrofitServiceCreator.create in the constructor. This
     * interface is private, so only KtvModel calls these methods.
     */
    private interface Api {

        @f(a = "ktv/getRoomChooseMusics")
        y<ServiceResult<RoomMusicInfo>> getRoomMusic(@t(a = "roomUid") long roomUid);

        @f(a = "room/listKTVRooms")
        y<ServiceResult<List<KtvRoomInfo>>> getKtvRooms(
                @t(a = "orderType") int orderType,
                @t(a = "page") int page,
                @t(a = "pageSize") int pageSize);

        @f(a = "ktv/searchMusic")
        y<ServiceResult<List<MusicInfo>>> searchMusic(
                @t(a = "searchKey") String searchKey,
                @t(a = "page") int page,
                @t(a = "pageSize") int pageSize);

        @f(a = "ktv/listHotMusic")
        y<ServiceResult<List<MusicInfo>>> hotMusic(
                @t(a = "page") int page,
                @t(a = "pageSize") int pageSize);

        @o(a = "ktv/deleteUserChooseMusic")
        @e
        y<ServiceResult<String>> deleteUserChooseMusic(
                @c(a = "musicId") int musicId,
                @c(a = "targetUid") long targetUid,
                @c(a = "roomUid") long roomUid);

        @o(a = "ktv/deleteUserAllChooseMusic")
        @e
        y<ServiceResult<String>> deleteUserAllChooseMusic(
                @c(a = "targetUid") long targetUid,
                @c(a = "roomUid") long roomUid);

        @o(a = "ktv/deleteRoomAllChooseMusic")
        @e
        y<ServiceResult<String>> deleteRoomAllChooseMusic(
                @c(a = "roomUid") long roomUid);

        @o(a = "room/openKTVMode")
        @e
        y<ServiceResult<String>> openKtvMode(
                @c(a = "roomUid") long roomUid);

        @o(a = "room/closeKTVMode")
        @e
        y<ServiceResult<String>> closeKtvMode(
                @c(a = "roomUid") long roomUid);

        @o(a = "ktv/popMusic")
        @e
        y<ServiceResult<String>> popMusic(
                @c(a = "musicId") int musicId,
                @c(a = "targetUid") long targetUid,
                @c(a = "roomUid") long roomUid);

        @o(a = "ktv/switchMusic")
        @e
        y<ServiceResult<String>> switchMusic(
                @c(a = "roomUid") long roomUid);

        @o(a = "ktv/chooseMusic")
        @e
        y<ServiceResult<String>> chooseMusic(
                @c(a = "musicId") int musicId,
                @c(a = "uid") long uid,
                @c(a = "roomUid") long roomUid);

        @o(a = "ktv/musicError")
        @e
        y<ServiceResult<String>> musicError(
                @c(a = "musicId") int musicId,
                @c(a = "errorUid") long errorUid,
                @c(a = "errorMsg") String errorMsg);
    }


    private static class KtvModelHelper {
        private static IKtvModel instance = new KtvModel();
    }
}
