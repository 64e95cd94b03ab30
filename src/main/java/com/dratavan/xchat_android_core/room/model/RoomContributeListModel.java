/*
 * Fetches the current room's contribution ranking and its ranking summary over Retrofit, reading
 * the room uid from AvRoomDataManager's mCurrentRoomInfo at call time instead of taking it as an
 * argument. When no current room is set, each call returns an error Single and sends no request. A
 * shared instance is reached through get().
 */
package com.dratavan.xchat_android_core.room.model;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.BaseMvpModel;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class RoomContributeListModel extends BaseMvpModel {
    private Api api;

    public RoomContributeListModel() {
        this.api = RetrofitServiceCreator.create(Api.class);
    }

    interface Api {
        @GET("/room/rankings")
        Single<ServiceResult<RoomContributeDataInfo>> getSingleRoomContributeRanking(@Query("roomUid") String roomUid, @Query("page") int page, @Query("pageSize") int pageSize, @Query("type") String type);

        @GET("/room/rankings/summary")
        Single<ServiceResult<RoomContributeDataInfo>> getRankingSummary(@Query("roomUid") String roomUid);
    }

    /**
     * Page size is fixed at 10; page and dataType pass through unchanged as the page and type
     * query values, and the room uid is sent as a decimal string.
     */
    public Single<ServiceResult<RoomContributeDataInfo>> getSingleRoomRanking(int page, String dataType) {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return Single.error(new Throwable("当前房间信息为null"));
        }
        return api.getSingleRoomContributeRanking(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getUid()), page, 10, dataType);
    }

    public Single<ServiceResult<RoomContributeDataInfo>> getRankingSummary() {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return Single.error(new Throwable("当前房间信息为null"));
        }
        // Unlike getSingleRoomRanking, this response is composed with Transformer before it is
        // returned.
        return this.api.getRankingSummary(String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getUid())).compose(new Transformer<>());
    }

    public static RoomContributeListModel get() {
        return RoomContributeListModelHolder.instance;
    }

    /**
     * The holder class delays creating the instance until get() first touches it, and JVM class
     * initialization makes that creation happen once.
     */
    private static class RoomContributeListModelHolder {
        public static RoomContributeListModel instance = new RoomContributeListModel();

        private RoomContributeListModelHolder() {
        }
    }
}
