/*
 * Talks to the server's box endpoints for the current user: the rule image config, opening boxes
 * with keys, buying keys, reading the key count, the prize pool and a paged prize record. Each
 * public method builds a Retrofit call through the private Api, fills in the current uid from
 * AuthModel (and the current room's uid when opening), and applies RxHelper transforms. Bean calls
 * unwrap the ServiceResult into its data, while the two prize lists keep the wrapper. One instance
 * is built lazily through a holder class and shared by all callers.
 */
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

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class BoxModel extends BaseModel implements IBoxModel {

    /**
     * Retrofit proxy for Api, built once in the private constructor and used by every request.
     */
    private Api api;

    private BoxModel() {
        api = RetrofitServiceCreator.create(Api.class);
    }

    public static IBoxModel get() {
        // The holder class is only initialised on this first call, and JVM class initialisation
        // keeps it to one instance even across threads.
        return BoxModelHelper.instance;
    }

    @Override
    public Single<ConfigImgUrl> getRule() {
        return api.getRule()
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<OpenBoxResult> openBox(int keyNum, boolean sendMessage) {
        // Both uids are read when this method runs, not on subscribe, so AvRoomDataManager must
        // already hold a current room or the call fails at once instead of through the Single.
        return api.openBox(keyNum, sendMessage, AuthModel.get().getCurrentUid(), AvRoomDataManager.get().mCurrentRoomInfo.getUid())
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<ServiceResult<List<PrizeInfo>>> getPrizeRecord(int page, int pageSize, String sortType, long uid) {
        // The uid is passed in rather than taken from AuthModel, and the ServiceResult comes back
        // whole so callers read code and message themselves.
        return api.getPrizeRecord(page, pageSize, sortType, uid)
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<KeyInfo> buyKey(int keyNum) {
        // The result is checked by hand instead of with handleBeanData so that one server code
        // becomes its own exception type, letting callers tell a balance shortfall from other
        // failures.
        return api.buyKey(keyNum, AuthModel.get().getCurrentUid())
                .compose(RxHelper.handleSchedulers())
                .flatMap(new Function<ServiceResult<KeyInfo>, SingleSource<KeyInfo>>() {
                    @Override
                    public SingleSource<KeyInfo> apply(ServiceResult<KeyInfo> keyInfoServiceResult) throws Exception {
                        // A success response with null data also falls through, reaching the last
                        // branch unless its code is 2103.
                        if (keyInfoServiceResult.isSuccess() && keyInfoServiceResult.getData() != null) {
                            return Single.just(keyInfoServiceResult.getData());
                        } else if (keyInfoServiceResult.getCode() == 2103) {
                            // server code for insufficient balance
                            return Single.error(new BalanceNotEnoughExeption("余额不足"));
                        } else {
                            // getValidMessage supplies the error text for every other failing
                            // response.
                            return Single.error(new Throwable(RxHelper.getValidMessage(keyInfoServiceResult)));
                        }
                    }
                });
    }

    @Override
    public Single<KeyInfo> getKeyInfo() {
        // handleSchedulers runs before handleBeanData here, the reverse of getRule; the emitted
        // type is still the unwrapped KeyInfo.
        return api.getKeyInfo(AuthModel.get().getCurrentUid())
                .compose(RxHelper.handleSchedulers())
                .compose(RxHelper.handleBeanData());
    }

    @Override
    public Single<ServiceResult<List<PrizeInfo>>> getPrizes() {
        return api.getPrizes()
                .compose(RxHelper.handleSchedulers());
    }

    private interface Api {
        @GET("box/configimgurl")
        Single<ServiceResult<ConfigImgUrl>> getRule();

        @POST("box/draw")
        @FormUrlEncoded
        Single<ServiceResult<OpenBoxResult>> openBox(@Field("keyNum") int keyNum,
                                                @Field("sendMessage") boolean sendMessage,
                                                @Field("uid") long uid,
                                                @Field("roomUid") long roomUid);

        @GET("box/drawrecord")
        Single<ServiceResult<List<PrizeInfo>>> getPrizeRecord(
                @Query("page") int page,
                @Query("pageSize") int pageSize,
                @Query("sortType") String sortType,
                @Query("uid") long uid);

        @POST("box/buykey")
        @FormUrlEncoded
        Single<ServiceResult<KeyInfo>> buyKey(
                @Field("keyNum") int keyNum,
                @Field("uid") long uid);

        @GET("box/userkey")
        Single<ServiceResult<KeyInfo>> getKeyInfo(@Query("uid") long uid);

        @GET("box/prizes")
        Single<ServiceResult<List<PrizeInfo>>> getPrizes();
    }

    private static class BoxModelHelper {
        private static IBoxModel instance = new BoxModel();
    }
}
