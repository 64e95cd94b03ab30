package com.dratavan.xchat_android_core.room.dragonball;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.DragonBarInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.ac;
import io.reactivex.b.h;
import io.reactivex.y;

import retrofit2.b.o;
import retrofit2.b.t;

public class DragonBallModel extends BaseModel implements IDragonBallModel {

    private Api api;

    private DragonBallModel() {
        api = RetrofitServiceCreator.create(Api.class);
    }

    public static IDragonBallModel get() {
        return DragonBallModelHelper.instance;
    }

    @Override
    public y<DragonBarInfo> getDragonBar() {
        // Both ids are sent as decimal strings, so uid 1024 becomes "1024". The room is identified
        // by getRoomId() here, and mCurrentRoomInfo must not be null when this is called.
        return api.getDragonBar(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()))
                .a(RxHelper.handleSchedulers())
                .a(RxHelper.handleBeanData());
    }

    @Override
    public y<String> clearDragonBar() {
        return api.clearDragonBar(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()))
                .a(new h<ServiceResult<String>, ac<String>>() {
                    @Override
                    public ac<String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                        // Only isSuccess() decides the outcome and the response data is ignored.
                        // Success maps to a fixed message, and failure to a Throwable carrying
                        // getMessage().
                        if (stringServiceResult.isSuccess()) {
                            return y.a("清除龙珠成功。");
                        } else {
                            return y.a(new Throwable(stringServiceResult.getMessage()));
                        }
                    }
                }).a(RxHelper.handleSchedulers());
    }

    private interface Api {
        @o(a = "dragonBall/gen")
        y<ServiceResult<DragonBarInfo>> getDragonBar(@t(a = "uid") String uid, @t(a = "roomUid") String roomUid);

        @o(a = "dragonBall/clear")
        y<ServiceResult<String>> clearDragonBar(@t(a = "uid") String uid, @t(a = "roomUid") String roomUid);
    }


    /**
     * The instance is built once, on first get(), when this holder class is initialized.
     */
    private static class DragonBallModelHelper {
        private static DragonBallModel instance = new DragonBallModel();
    }
}
