/*
 * Sends room settings calls through a Retrofit service interface that ApiFactory builds once in
 * the constructor. The three methods that return y pass their arguments unchanged to the matching
 * service method, then append the same chain: two calls with io.reactivex.e.a.b(), then
 * getSingleCommonExceptionFunction, getSingleFunction and a.a(). That chain turns
 * y<ServiceResult<T>> into y<T>. requestRoomInfoFromService skips both getSingle steps and hands
 * its stream and callback to execute.
 */
package com.pelridor.xchat_core.room.model;

import com.pelridor.erban.libcommon.listener.RequestCallback2;
import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.home.bean.TabInfo;
import com.pelridor.xchat_core.manager.BaseMvpModel;
import com.pelridor.xchat_core.room.bean.RoomInfo;

import io.reactivex.android.b.a;
import io.reactivex.r;
import io.reactivex.y;

import java.util.List;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

public class RoomSettingModel extends BaseMvpModel {
    /**
     * Set once per model instance; all four public methods send their request through it.
     */
    private final RoomSettingService mRoomSettingService;

    public interface RoomSettingService {
        @f(a = "room/get")
        r<ServiceResult<RoomInfo>> requestRoomInfoFromService(@t(a = "uid") String uid);

        @e
        @o(a = "room/tag/all")
        y<ServiceResult<List<TabInfo>>> requestTagAll(@c(a = "ticket") String ticket);

        /**
         * Takes the same fields as updateRoomInfo plus a leading roomUid, sent to
         * room/updateByAdmin. Keep the argument order exact: roomUid and uid are both long, so
         * swapping them still compiles.
         */
        @e
        @o(a = "room/updateByAdmin")
        y<ServiceResult<RoomInfo>> updateByAdmin(@c(a = "roomUid") long roomUid, @c(a = "title") String title, @c(a = "roomDesc") String roomDesc, @c(a = "roomPwd") String roomPwd, @c(a = "roomTag") String roomTag, @c(a = "tagId") int tagId, @c(a = "uid") long uid, @c(a = "ticket") String ticket, @c(a = "hasAnimationEffect") boolean hasAnimationEffect, @c(a = "audioQuality") int audioQuality);

        @e
        @o(a = "room/update")
        y<ServiceResult<RoomInfo>> updateRoomInfo(@c(a = "title") String title, @c(a = "roomDesc") String roomDesc, @c(a = "roomPwd") String roomPwd, @c(a = "roomTag") String roomTag, @c(a = "tagId") int tagId, @c(a = "uid") long uid, @c(a = "ticket") String ticket, @c(a = "hasAnimationEffect") boolean hasAnimationEffect, @c(a = "audioQuality") int audioQuality);
    }

    public RoomSettingModel() {
        this.mRoomSettingService = ApiFactory.create(RoomSettingService.class);
    }

    /**
     * The result emits RoomInfo rather than ServiceResult<RoomInfo>, so the wrapper is removed
     * inside the appended chain and callers never see it.
     */
    public y<RoomInfo> updateRoomInfo(String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String ticket, boolean hasAnimationEffect, int audioQuality) {
        return this.mRoomSettingService.updateRoomInfo(title, roomDesc, roomPwd, roomTag, tagId, uid, ticket, hasAnimationEffect, audioQuality).b(io.reactivex.e.a.b()).c(io.reactivex.e.a.b()).c(getSingleCommonExceptionFunction()).a(getSingleFunction()).a(a.a());
    }

    public y<RoomInfo> updateByAdmin(long roomUid, String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String ticket, boolean hasAnimationEffect, int audioQuality) {
        return this.mRoomSettingService.updateByAdmin(roomUid, title, roomDesc, roomPwd, roomTag, tagId, uid, ticket, hasAnimationEffect, audioQuality).b(io.reactivex.e.a.b()).c(io.reactivex.e.a.b()).c(getSingleCommonExceptionFunction()).a(getSingleFunction()).a(a.a());
    }

    public y<List<TabInfo>> requestTagAll(String ticket) {
        return this.mRoomSettingService.requestTagAll(ticket).b(io.reactivex.e.a.b()).c(io.reactivex.e.a.b()).c(getSingleCommonExceptionFunction()).a(getSingleFunction()).a(a.a());
    }

    /**
     * Unlike the other three methods, this returns nothing. The outcome reaches requestCallback
     * through execute, and the ServiceResult<RoomInfo> stream is passed on without the getSingle
     * steps.
     */
    public void requestRoomInfoFromService(String roomUid, RequestCallback2<RoomInfo> requestCallback) {
        execute(this.mRoomSettingService.requestRoomInfoFromService(roomUid).b(io.reactivex.e.a.b()).c(io.reactivex.e.a.b()).a(a.a()), requestCallback);
    }
}
