package com.dratavan.xchat_android_core.room.model;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.BaseMvpModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;
import com.dratavan.xchat_android_library.net.retrofit.callback.CallBack;

import io.reactivex.android.b.a;
import io.reactivex.r;
import io.reactivex.y;

import java.util.List;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

/**
 * 房间设置Model
 */

public class RoomSettingModel extends BaseMvpModel {
    /**
     * Created once here; every request this model makes goes through this one service instance.
     */
    private final RoomSettingService mRoomSettingService;

    public RoomSettingModel() {
        mRoomSettingService = RetrofitServiceCreator.create(RoomSettingService.class);
    }

    /**
     * 直播开播标签列表
     */
    public y<List<RoomSettingTabInfo>> requestTagAll(String token) {
        // getSingleCommonExceptionFunction is applied before getSingleFunction. The two update
        // methods use the same order, so keep them in step if it changes.
        y<ServiceResult<List<RoomSettingTabInfo>>> result = mRoomSettingService.requestTagAll()
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .c(getSingleCommonExceptionFunction());
        return result
                .a(getSingleFunction())
                .a(a.a());
    }

    /**
     * 更新个人房间信息
     *
     * @param extra 未传给服务端
     */
    public y<RoomInfo> updateRoomInfo(String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String extra, boolean mix, int mixAudioQuality) {
        // extra is dropped here. mix is sent as "hasAnimationEffect" and mixAudioQuality as
        // "audioQuality".
        return mRoomSettingService.updateRoomInfo(title, roomDesc, roomPwd, roomTag, tagId, uid, mix, mixAudioQuality)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .c(getSingleCommonExceptionFunction())
                .a(getSingleFunction())
                .a(a.a());
    }

    /**
     * Same request as updateRoomInfo but also sends roomUid, so the room edited is roomUid's while
     * uid is sent alongside. extra is dropped.
     */
    public y<RoomInfo> updateByAdmin(long roomUid, String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String extra, boolean mix, int mixAudioQuality) {
        return mRoomSettingService.updateByAdmin(roomUid, title, roomDesc, roomPwd, roomTag, tagId, uid, mix, mixAudioQuality)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .c(getSingleCommonExceptionFunction())
                .a(getSingleFunction())
                .a(a.a());
    }

    /**
     * 保持rxjava的request 方式
     */
    public void requestRoomInfoFromService(String uid, CallBack<RoomInfo> callBack) {
        // This chain has neither the exception function nor getSingleFunction. The ServiceResult
        // goes to execute, and the result reaches callBack.
        execute(mRoomSettingService.requestRoomInfoFromService(uid)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .a(a.a()), callBack);
    }

    public interface RoomSettingService {
        @o(a = "room/tag/all")
        y<ServiceResult<List<RoomSettingTabInfo>>> requestTagAll();


        /**
         * Arguments are matched by position, so this order must match the call in updateByAdmin
         * above.
         */
        @o(a = "room/updateByAdmin")
        @e
        y<ServiceResult<RoomInfo>> updateByAdmin(
                @c(a = "roomUid") long roomUid,
                @c(a = "title") String title,
                @c(a = "roomDesc") String roomDesc,
                @c(a = "roomPwd") String roomPwd,
                @c(a = "roomTag") String roomTag,
                @c(a = "tagId") int tagId,
                @c(a = "uid") long uid,
                @c(a = "hasAnimationEffect") boolean mix,
                @c(a = "audioQuality") int mixAudioQuality);

        /**
         * Arguments are matched by position, so this order must match the call in updateRoomInfo
         * above.
         */
        @o(a = "room/update")
        @e
        y<ServiceResult<RoomInfo>> updateRoomInfo(@c(a = "title") String title,
                                                  @c(a = "roomDesc") String roomDesc,
                                                  @c(a = "roomPwd") String roomPwd,
                                                  @c(a = "roomTag") String roomTag,
                                                  @c(a = "tagId") int tagId,
                                                  @c(a = "uid") long uid,
                                                  @c(a = "hasAnimationEffect") boolean mix,
                                                  @c(a = "audioQuality") int mixAudioQuality);

        /**
         * Returns r rather than y, which is the form that requestRoomInfoFromService hands to
         * execute.
         */
        @f(a = "room/get")
        r<ServiceResult<RoomInfo>> requestRoomInfoFromService(@t(a = "uid") String uid);
    }
}
