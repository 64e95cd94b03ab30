/*
 * Wraps the car-decoration server calls as RxJava Singles for listing a user's garage, browsing
 * the store, buying, selecting and gifting a car. Most methods read the session ticket and current
 * uid from AuthModel, pass them to a Retrofit interface, and apply RxHelper.handleSchedulers() to
 * the result. The lazily created singleton returned by get() owns the one Api instance that every
 * call shares.
 */
package com.dratavan.xchat_android_core.decoration.car;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.BaseMvpModel;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class CarModel extends BaseMvpModel implements ICarModel {

    public static final int ONE_TIME_COUNT = 30;
    private static final String TAG = "CarModel";
    /**
     * Volatile is required for the double-checked locking in get(), so another thread never sees a
     * reference to a partly constructed instance.
     */
    private static volatile ICarModel model;

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the outer check from each building an instance.
     */
    public static ICarModel get() {

        if (model == null) {
            synchronized (CarModel.class) {
                if (model == null) {
                    model = new CarModel();
                }
            }
        }

        return model;
    }

    /**
     * Built once, when the singleton is constructed, and reused by every request.
     */
    private final Api api = RetrofitServiceCreator.create(Api.class);

    @Override
    public Single<ServiceResult<List<CarInfo>>> getMyCars() {

        long uid = AuthModel.get().getCurrentUid();
        // A uid of 0 counts as no logged-in user, so the Single fails at once and no request is
        // sent.
        if (uid == 0) {
            return Single.error(new Throwable("没有Uid"));
        }

        return getUserCars(uid);
    }

    @Override
    public Single<ServiceResult<List<CarInfo>>> getUserCars(long uid) {

        String ticket = AuthModel.get().getTicket();
        return api.requestMyCars(ticket, uid).compose(RxHelper.handleSchedulers());
    }

    /**
     * Unlike the other calls, no ticket is sent here, and page and pageSize travel as string query
     * parameters.
     */
    @Override
    public Single<ServiceResult<List<CarInfo>>> getStoreCars(long uid, String page, String pageSize) {

        return api.requestCarStore(page, pageSize, uid).compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<ServiceResult<CarInfo>> buyThisCar(int carId) {

        String ticket = AuthModel.get().getTicket();
        long uid = AuthModel.get().getCurrentUid();

        return api.buyThisCar(ticket, uid, carId).compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<ServiceResult<Void>> driveThisCar(int carId) {

        String ticket = AuthModel.get().getTicket();
        long uid = AuthModel.get().getCurrentUid();

        return api.driveThisCar(ticket, uid, carId).compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> sendCar(String targetUid, String carId) {

        String ticket = AuthModel.get().getTicket();
        long uid = AuthModel.get().getCurrentUid();

        // The flatMap turns a failed ServiceResult into an error signal, so subscribers see
        // failures in onError rather than in the value. Code 2103 becomes a
        // BalanceNotEnoughExeption and any other failure becomes a plain Throwable, both carrying
        // the server message.
        return api.sendCar(String.valueOf(uid), carId, targetUid, ticket)
                .flatMap(result -> result.isSuccess() ? Single.just("赠送成功")
                        : Single.<String>error(2103 == result.getCode() ? new BalanceNotEnoughExeption(result.getMessage()) : new Throwable(result.getMessage())))
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * The form-encoded POST methods send their values in the request body, while the GET methods
     * put them in the URL.
     */
    private interface Api {

        /**
         * 获取车库信息
         */
        @FormUrlEncoded
        @POST("/car/carport/list")
        Single<ServiceResult<List<CarInfo>>> requestMyCars(@Field("ticket") String ticket, @Field("uid") long uid);

        @GET("/car/goods")
        Single<ServiceResult<List<CarInfo>>> requestCarStore(@Query("page") String page, @Query("pageSize") String pageSize, @Query("uid") long uid);

        /**
         * 使用座驾
         */
        @FormUrlEncoded
        @POST("/car/carport/use")
        Single<ServiceResult<Void>> driveThisCar(@Field("ticket") String ticket,
                                            @Field("uid") long uid,
                                            @Field("carId") int carId);

        @FormUrlEncoded
        @POST("/car/pay/byGold")
        Single<ServiceResult<CarInfo>> buyThisCar(@Field("ticket") String ticket,
                                             @Field("uid") long uid,
                                             @Field("carId") int carId);

        @GET("/car/car/goods/{id}")
        Single<ServiceResult<CarInfo>> getCarDetail(@Path("id") String carId);

        /**
         * Although this is a POST, every value is sent as a query parameter, and the body comes
         * back as a ServiceResult of String.
         */
        @POST("car/pay/giveByGold")
        Single<ServiceResult<String>> sendCar(@Query("uid") String uid,
                                         @Query("carId") String carId,
                                         @Query("targetUid") String targetUid,
                                         @Query("ticket") String ticket);
    }
}
