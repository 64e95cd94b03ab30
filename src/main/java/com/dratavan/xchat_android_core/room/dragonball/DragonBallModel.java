/*
 * Fetches and clears the current user's dragon-ball result in the current room through two server
 * calls. Both send the current uid and the current room's id as strings in the query string, read
 * when the method runs. Fetching unwraps the ServiceResult to DragonBarInfo via RxHelper; clearing
 * maps success to a fixed text and any failure to a Throwable with the server message.
 */
package com.dratavan.xchat_android_core.room.dragonball;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.DragonBarInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import retrofit2.http.POST;
import retrofit2.http.Query;

public class DragonBallModel extends BaseModel implements IDragonBallModel {

    private Api api;

    private DragonBallModel() {
        api = RetrofitServiceCreator.create(Api.class);
    }

    public static IDragonBallModel get() {
        return DragonBallModelHelper.instance;
    }

    @Override
    public Single<DragonBarInfo> getDragonBar() {
        // Both ids go through String.valueOf, and AvRoomDataManager must hold a current room
        // before this is called because it is read right away.
        return api.getDragonBar(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()))
                .compose(RxHelper.handleSchedulers())
                .compose(RxHelper.handleBeanData());
    }

    @Override
    public Single<String> clearDragonBar() {
        // The flatMap comes before handleSchedulers here, so the success check sits upstream of
        // that transform; the response data is never read.
        return api.clearDragonBar(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()))
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                        if (stringServiceResult.isSuccess()) {
                            return Single.just("清除龙珠成功。");
                        } else {
                            return Single.error(new Throwable(stringServiceResult.getMessage()));
                        }
                    }
                }).compose(RxHelper.handleSchedulers());
    }

    private interface Api {
        @POST("dragonBall/gen")
        Single<ServiceResult<DragonBarInfo>> getDragonBar(@Query("uid") String uid, @Query("roomUid") String roomUid);

        @POST("dragonBall/clear")
        Single<ServiceResult<String>> clearDragonBar(@Query("uid") String uid, @Query("roomUid") String roomUid);
    }


    private static class DragonBallModelHelper {
        private static DragonBallModel instance = new DragonBallModel();
    }
}
