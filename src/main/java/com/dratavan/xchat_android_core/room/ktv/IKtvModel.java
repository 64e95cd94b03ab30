package com.dratavan.xchat_android_core.room.ktv;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.ktv.bean.KtvRoomInfo;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.room.ktv.bean.RoomMusicInfo;

import io.reactivex.y;

import java.util.List;

/**
 * Every call takes roomUid or user ids from the caller, and nothing is read from the current
 * session, unlike BoxModel.
 */
public interface IKtvModel extends IModel {

    y<ServiceResult<RoomMusicInfo>> getRoomMusic(long roomUid);

    y<ServiceResult<List<KtvRoomInfo>>> getKtvRooms(int orderType, int page, int pageSize);

    y<ServiceResult<List<MusicInfo>>> searchMusic(String searchKey, int page, int pageSize);

    y<ServiceResult<List<MusicInfo>>> hotMusic(int page, int pageSize);

    /**
     * Mutating calls yield a fixed success message or true. A failed result becomes a Throwable
     * instead.
     */
    y<String> deleteUserChooseMusic(int musicId, long targetUid, long roomUid);

    y<String> deleteUserAllChooseMusic(long targetUid, long roomUid);

    y<String> deleteRoomAllChooseMusic(long roomUid);

    y<Boolean> openKtvMode(long roomUid);

    y<Boolean> closeKtvMode(long roomUid);

    y<String> popMusic(int musicId, long targetUid, long roomUid);

    y<Boolean> switchMusic(long roomUid);

    y<String> chooseMusic(int musicId, long uid, long roomUid);

    y<String> musicError(int musicId, long errorUid, String errorMsg);

}
