/*
 * Loads one page of a room's charm ranking from the app server with a GET. get() returns one
 * shared instance that is created lazily on its first call.
 */
package com.dratavan.xchat_android_core.room.model;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.BaseMvpModel;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The charm ranking of a room: who received the most gifts in it.
 */
public class RoomCharmModel extends BaseMvpModel {

    private final Api api = RetrofitServiceCreator.create(Api.class);

    /**
     * Holder idiom: the JVM initializes INSTANCE once, without locking and safely across threads,
     * the first time get() touches Helper.
     */
    private static final class Helper {
        private static final RoomCharmModel INSTANCE = new RoomCharmModel();
    }

    public static RoomCharmModel get() {
        return Helper.INSTANCE;
    }

    /**
     * @param type the period, as the contribution ranking's types
     */
    public Single<ServiceResult<RoomContributeDataInfo>> getRoomCharmList(String roomUid, int page, int pageSize, String type) {
        // The arguments are sent unchanged as query parameters. The ServiceResult is not
        // unwrapped, so both its code and its data reach the subscriber.
        return api.getRoomCharmList(roomUid, page, pageSize, type).compose(RxHelper.handleSchedulers());
    }

    private interface Api {
        @GET("/room/charm/rankings")
        Single<ServiceResult<RoomContributeDataInfo>> getRoomCharmList(@Query("roomUid") String roomUid,
                                                                       @Query("page") int page,
                                                                       @Query("pageSize") int pageSize,
                                                                       @Query("type") String type);
    }
}
