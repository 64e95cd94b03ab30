/*
 * Contract for KTV room operations that KtvModel implements. Reading a room's chosen songs, the
 * KTV room list, song searches and hot lists returns the ServiceResult whole, so paging callers
 * check code and data themselves; song edits return a success text and mode or switch calls return
 * true, with failures delivered as errors on the Single.
 */
package com.dratavan.xchat_android_core.room.ktv;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.ktv.bean.KtvRoomInfo;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.bean.RoomMusicInfo;

import io.reactivex.Single;

import java.util.List;

public interface IKtvModel extends IModel {

    Single<ServiceResult<RoomMusicInfo>> getRoomMusic(long roomUid);

    Single<ServiceResult<List<KtvRoomInfo>>> getKtvRooms(int orderType, int page, int pageSize);

    Single<ServiceResult<List<MusicInfo>>> searchMusic(String searchKey, int page, int pageSize);

    Single<ServiceResult<List<MusicInfo>>> hotMusic(int page, int pageSize);

    Single<String> deleteUserChooseMusic(int musicId, long targetUid, long roomUid);

    Single<String> deleteUserAllChooseMusic(long targetUid, long roomUid);

    Single<String> deleteRoomAllChooseMusic(long roomUid);

    Single<Boolean> openKtvMode(long roomUid);

    Single<Boolean> closeKtvMode(long roomUid);

    Single<String> popMusic(int musicId, long targetUid, long roomUid);

    Single<Boolean> switchMusic(long roomUid);

    Single<String> chooseMusic(int musicId, long uid, long roomUid);

    Single<String> musicError(int musicId, long errorUid, String errorMsg);

}
