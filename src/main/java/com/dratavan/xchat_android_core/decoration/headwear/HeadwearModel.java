/*
 * Wraps a Retrofit service for headwear endpoints behind one lazily created shared instance, and
 * returns every call as an RxJava Single passed through RxHelper.handleSchedulers. The read calls
 * (store list, detail, owned list, bill) return the server's ServiceResult unchanged, so checking
 * for success is left to the caller. The write calls (use, buy, donate) first read the current uid
 * and ticket from AuthModel. They then flatMap the ServiceResult into either a fixed message or an
 * error signal. Buy and donate also turn codes 2103 and 6202 into their own exception types.
 */
package com.dratavan.xchat_android_core.decoration.headwear;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.decoration.headwear.throwable.HeadwearPulledOffShelvesException;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 头饰模块
 */

public class HeadwearModel extends BaseModel implements IHeadwearModel {

    private static final String TAG = "HeadwearModel";

    private Api api;
    /**
     * The field is volatile so that the double-checked lock in get() cannot hand another thread a
     * reference to a partly constructed instance.
     */
    private static volatile IHeadwearModel model;

    /**
     * Returns the single instance and creates it on first use. The null check outside the lock
     * skips synchronization once the instance exists, and the check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static IHeadwearModel get() {
        if (model == null) {
            synchronized (HeadwearModel.class) {
                if (model == null) {
                    model = new HeadwearModel();
                }
            }
        }
        return model;
    }

    /**
     * 进行该模块的一些初始化操作
     */
    private HeadwearModel() {
        // The Retrofit proxy is created once here and reused by every request method of this
        // instance.
        api = RetrofitServiceCreator.create(Api.class);
    }

    /**
     * 获取商城头饰列表
     *
     * @param uid
     * @param page
     * @param pageSize
     * @return
     */
    @Override
    public Single<ServiceResult<List<HeadWearInfo>>> getStoreHeadWearList(long uid, String page, String pageSize) {
        // The numeric uid is turned into text because every query parameter of the Api interface
        // is declared as a String.
        return api.getHeadWearList(String.valueOf(uid), page, pageSize)
                .compose(RxHelper.<ServiceResult<List<HeadWearInfo>>>handleSchedulers());
    }

    /**
     * 获取头饰详情
     *
     * @param headwearId
     * @return
     */
    @Override
    public Single<ServiceResult<HeadWearInfo>> getHeadWearDetail(String headwearId) {
        // Uses the same path as the store list but sends only headwearId, so the server can tell
        // the two requests apart only by their query parameters.
        return api.getHeadWearDetai(headwearId).compose(RxHelper.<ServiceResult<HeadWearInfo>>handleSchedulers());
    }

    /**
     * 获取我的头饰
     *
     * @param uid
     * @return
     */
    @Override
    public Single<ServiceResult<List<HeadWearInfo>>> getHeadWearList(long uid) {
        // Returns the raw ServiceResult, so a failed response still arrives through onSuccess and
        // the caller must check it.
        return api.getMyHeadWear(String.valueOf(uid))
                .compose(RxHelper.<ServiceResult<List<HeadWearInfo>>>handleSchedulers());
    }

    /**
     * 获取我的头饰账单
     *
     * @param uid
     * @param page
     * @param pageSize
     * @return
     */
    @Override
    public Single<ServiceResult<List<HeadWearInfo>>> getMyHeadWearBill(String uid, String page, String pageSize) {
        // Unlike the other lookups, uid arrives as a String and is forwarded without conversion.
        return api.getMyHeadWearBill(uid, page, pageSize).compose(RxHelper.<ServiceResult<List<HeadWearInfo>>>handleSchedulers());
    }

    /**
     * 使用头饰
     *
     * @param headwearId
     * @return
     */
    @Override
    public Single<String> userMyHeadWear(String headwearId) {
        // The uid and ticket are read when this method is called, not when the Single is
        // subscribed. A Single that is kept and subscribed after the login changes still sends the
        // old values.
        long currentUid = AuthModel.get().getCurrentUid();
        String ticket = AuthModel.get().getTicket();
        return api.userMyHeadWear(String.valueOf(currentUid), headwearId, ticket)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> result) throws Exception {
                        // A failed result becomes an error that carries only the server message.
                        // No code is inspected here, unlike buyHeadWear and sendHeadWear.
                        if (result.isSuccess()) {
                            // On success the caller gets a fixed message, and any data in the
                            // server's result is dropped.
                            return Single.just("使用成功");
                        } else {
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                }).compose(RxHelper.<String>handleSchedulers());
    }

    /**
     * 购买头饰
     *
     * @param headwearId
     * @param type
     * @return
     */
    @Override
    public Single<String> buyHeadWear(long headwearId, String type) {
        // Like userMyHeadWear, this captures uid and ticket at call time, and both ids are sent as
        // text.
        long currentUid = AuthModel.get().getCurrentUid();
        String ticket = AuthModel.get().getTicket();
        return api.buyHeadWear(String.valueOf(currentUid), String.valueOf(headwearId), type, ticket)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                        if (stringServiceResult.isSuccess()) {
                            return Single.just("购买成功.");
                        }

                        // Codes are checked only after success has been ruled out. For example, a
                        // failed result with code 2103 becomes BalanceNotEnoughExeption and 6202
                        // becomes HeadwearPulledOffShelvesException. Any other code, such as 500,
                        // falls through to a plain Throwable with the server message, so callers
                        // can branch on the exception type.
                        if (2103 == stringServiceResult.getCode()) {
                            return Single.error(new BalanceNotEnoughExeption(stringServiceResult.getMessage()));
                        } else if (6202 == stringServiceResult.getCode()) {
                            return Single.error(new HeadwearPulledOffShelvesException(stringServiceResult.getMessage()));
                        } else {
                            return Single.error(new Throwable(stringServiceResult.getMessage()));
                        }
                    }
                }).compose(RxHelper.<String>handleSchedulers());
    }

    @Override
    public Single<String> sendHeadWear(String headwearId, final String targetUids) {
        long currentUid = AuthModel.get().getCurrentUid();
        String ticket = AuthModel.get().getTicket();
        // targetUids is sent unchanged as one targetUid query parameter, so any list format is the
        // caller's to build.
        return api.sendHeadWear(String.valueOf(currentUid), headwearId, targetUids, ticket)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> stringServiceResult) throws Exception {
                        // The error mapping is the same as in buyHeadWear: 2103 and 6202 get their
                        // own exception types, and every other failure gets a plain Throwable.
                        if (stringServiceResult.isSuccess()) {
                            return Single.just("赠送成功.");
                        } else if (2103 == stringServiceResult.getCode()) {
                            return Single.error(new BalanceNotEnoughExeption(stringServiceResult.getMessage()));
                        } else if (6202 == stringServiceResult.getCode()) {
                            return Single.error(new HeadwearPulledOffShelvesException(stringServiceResult.getMessage()));
                        } else {
                            return Single.error(new Throwable(stringServiceResult.getMessage()));
                        }
                    }
                }).compose(RxHelper.<String>handleSchedulers());


    }

    /**
     * Every parameter, including those of the POST requests, travels as a URL query parameter
     * rather than in a request body. The paths are relative to whatever base URL
     * RetrofitServiceCreator sets up.
     */
    private interface Api {
        /**
         * 获取商城头饰列表
         *
         * @param uid
         * @param page
         * @param pageSize
         * @return
         */
        @GET("v1/headwear")
        Single<ServiceResult<List<HeadWearInfo>>> getHeadWearList(@Query("uid") String uid, @Query("page") String page,
                                                                  @Query("pageSize") String pageSize);

        /**
         * 获取头饰详情
         *
         * @param headwearId
         * @return
         */
        @GET("v1/headwear")
        Single<ServiceResult<HeadWearInfo>> getHeadWearDetai(@Query("headwearId") String headwearId);

        /**
         * 获取我的头饰
         *
         * @param uid
         * @return
         */
        @GET("v1/user/headwear")
        Single<ServiceResult<List<HeadWearInfo>>> getMyHeadWear(@Query("uid") String uid);

        /**
         * 获取我的头饰账单
         *
         * @param uid
         * @param page
         * @param pageSize
         * @return
         */
        @GET("v1/headwear/bill")
        Single<ServiceResult<List<HeadWearInfo>>> getMyHeadWearBill(@Query("uid") String uid, @Query("page") String page,
                                                                    @Query("pageSize") String pageSize);

        /**
         * 使用头饰
         *
         * @param headwearId
         * @return
         */
        @POST("v1/user/headwear/use")
        Single<ServiceResult<String>> userMyHeadWear(@Query("uid") String uid, @Query("headwearId") String headwearId,
                                                     @Query("ticket") String ticket);

        /**
         * 购买头饰
         *
         * @param uid
         * @param type
         * @return
         */
        @POST("v1/headwear/buy")
        Single<ServiceResult<String>> buyHeadWear(@Query("uid") String uid, @Query("headwearId") String headwearId,
                                                  @Query("type") String type, @Query("ticket") String ticket);

        /**
         * The Java parameter named targetUids is sent under the singular key targetUid.
         */
        @POST("v1/headwear/donate")
        Single<ServiceResult<String>> sendHeadWear(@Query("uid") String uid,
                                                   @Query("headwearId") String headwearId,
                                                   @Query("targetUid") String targetUids,
                                                   @Query("ticket") String ticket);
    }


}
