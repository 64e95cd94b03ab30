package com.dratavan.xchat_android_core.room.box;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.ConfigImgUrl;
import com.dratavan.xchat_android_core.room.bean.KeyInfo;
import com.dratavan.xchat_android_core.room.bean.OpenBoxResult;
import com.dratavan.xchat_android_core.room.bean.PrizeInfo;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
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
 * Singleton reached through get(). Every call reads the current user from AuthModel when the
 * method is called, not when the result is subscribed.
 */
public class BoxModel extends BaseModel implements IBoxModel {

    private Api api;

    private BoxModel() {
        api = RetrofitServiceCreator.create(Api.class);
    }

    /**
     * BoxModelHelper.instance is created once, on the first call here, because the holder class is
     * initialized on first use.
     */
    public static IBoxModel get() {
        return BoxModelHelper.instance;
    }

    @Override
    public y<ConfigImgUrl> getRule() {
        return api.getRule()
                .a(RxHelper.handleBeanData())
                .a(RxHelper.handleSchedulers());
    }

    @Override
    public y<OpenBoxResult> openBox(int keyNum, boolean sendMessage) {
        // mCurrentRoomInfo must be set before this is called. If it is null, the
        // NullPointerException is thrown here while the request is built, not delivered through
        // the returned stream. roomUid is the room's getUid(), not its room id.
        return api.openBox(keyNum, sendMessage, AuthModel.get().getCurrentUid(), AvRoomDataManager.get().mCurrentRoomInfo.getUid())
                .a(RxHelper.handleBeanData())
                .a(RxHelper.handleSchedulers());
    }

    @Override
    public y<ServiceResult<List<PrizeInfo>>> getPrizeRecord(int page, int pageSize, String sortType, long uid) {
        // The ServiceResult wrapper is passed through unchecked, so callers read isSuccess() and
        // the data themselves.
        return api.getPrizeRecord(page, pageSize, sortType, uid)
                .a(RxHelper.handleSchedulers());
    }

    @Override
    public y<KeyInfo> buyKey(int keyNum) {
        return api.buyKey(keyNum, AuthModel.get().getCurrentUid())
                .a(RxHelper.handleSchedulers())
                .a(new h<ServiceResult<KeyInfo>, ac<KeyInfo>>() {
                    @Override
                    public ac<KeyInfo> apply(ServiceResult<KeyInfo> keyInfoServiceResult) throws Exception {
                        // A successful response with null data does not count as success. Unless
                        // its code is 2103, it takes the generic error branch below.
                        if (keyInfoServiceResult.isSuccess() && keyInfoServiceResult.getData() != null) {
                            return y.a(keyInfoServiceResult.getData());
                        } else if (keyInfoServiceResult.getCode() == 2103) {
                            // server code for insufficient balance
                            return y.a(new BalanceNotEnoughExeption("余额不足"));
                        } else {
                            return y.a(new Throwable(RxHelper.getValidMessage(keyInfoServiceResult)));
                        }
                    }
                });
    }

    @Override
    public y<KeyInfo> getKeyInfo() {
        return api.getKeyInfo(AuthModel.get().getCurrentUid())
                .a(RxHelper.handleSchedulers())
                .a(RxHelper.handleBeanData());
    }

    @Override
    public y<ServiceResult<List<PrizeInfo>>> getPrizes() {
        return api.getPrizes()
                .a(RxHelper.handleSchedulers());
    }

    private interface Api {
        @f(a = "box/configimgurl")
        y<ServiceResult<ConfigImgUrl>> getRule();

        @o(a = "box/draw")
        @e
        y<ServiceResult<OpenBoxResult>> openBox(@c(a = "keyNum") int keyNum,
                                                @c(a = "sendMessage") boolean sendMessage,
                                                @c(a = "uid") long uid,
                                                @c(a = "roomUid") long roomUid);

        @f(a = "box/drawrecord")
        y<ServiceResult<List<PrizeInfo>>> getPrizeRecord(
                @t(a = "page") int page,
                @t(a = "pageSize") int pageSize,
                @t(a = "sortType") String sortType,
                @t(a = "uid") long uid);

        @o(a = "box/buykey")
        @e
        y<ServiceResult<KeyInfo>> buyKey(
                @c(a = "keyNum") int keyNum,
                @c(a = "uid") long uid);

        @f(a = "box/userkey")
        y<ServiceResult<KeyInfo>> getKeyInfo(@t(a = "uid") long uid);

        @f(a = "box/prizes")
        y<ServiceResult<List<PrizeInfo>>> getPrizes();
    }

    private static class BoxModelHelper {
        private static IBoxModel instance = new BoxModel();
    }
}
