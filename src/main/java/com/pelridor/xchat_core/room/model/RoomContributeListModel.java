package com.pelridor.xchat_core.room.model;

import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.manager.BaseMvpModel;
import com.pelridor.xchat_core.room.bean.RoomContributeDataInfo;

import io.reactivex.y;

import retrofit2.b.f;
import retrofit2.b.t;

/**
 * Ranking queries for the room currently held in AvRoomDataManager; the room is read on every
 * call, so results follow whichever room is current at call time.
 */
public class RoomContributeListModel extends BaseMvpModel {
    private Api api;

    public RoomContributeListModel() {
        this.api = ApiFactory.create(Api.class);
    }

    interface Api {
        @f(a = "/room/rankings")
        y<ServiceResult<RoomContributeDataInfo>> getSingleRoomContributeRanking(@t(a = "roomUid") String roomUid, @t(a = "page") int page, @t(a = "pageSize") int pageSize, @t(a = "type") String type);

        @f(a = "/room/rankings/summary")
        y<ServiceResult<RoomContributeDataInfo>> getRankingSummary(@t(a = "roomUid") String roomUid);
    }

    public y<ServiceResult<RoomContributeDataInfo>> getSingleRoomRanking(int page, String dataType) {
        // With no current room, the caller gets a Throwable carrying this message instead of a
        // null dereference at getUid below.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return y.a(new Throwable("当前房间信息为null"));
        }
        // Page size is fixed at 10; the uid is sent as its decimal text, e.g. 10086 becomes
        // "10086".
        return api.getSingleRoomContributeRanking(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getUid()), page, 10, dataType);
    }

    public y<ServiceResult<RoomContributeDataInfo>> getRankingSummary() {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return y.a(new Throwable("当前房间信息为null"));
        }
        // Unlike getSingleRoomRanking, this result passes through Transformer.
        return this.api.getRankingSummary(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getUid())).a(new Transformer());
    }

    /**
     * Holder idiom: the instance is built on the first get() call, and JVM class initialization
     * makes that happen once.
     */
    public static RoomContributeListModel get() {
        return RoomContributeListModelHolder.instance;
    }

    private static class RoomContributeListModelHolder {
        public static RoomContributeListModel instance = new RoomContributeListModel();

        private RoomContributeListModelHolder() {
        }
    }
}
