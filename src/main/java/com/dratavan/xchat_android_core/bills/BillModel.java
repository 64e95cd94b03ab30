/*
 * Fetches paged bill records for the signed-in user and delivers them as RxJava Singles, doing the
 * network work on the io scheduler and emitting on the Android main thread. Every request reads
 * the current uid from AuthModel at call time. Most bill kinds share one endpoint that differs
 * only by its type query value; its loosely typed JSON payload is re-serialized with Gson and
 * parsed into the result class each method returns. Red-packet lists use their own endpoints,
 * which already return typed results. One shared instance is reached through get().
 */
package com.dratavan.xchat_android_core.bills;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.bills.bean.NobleBillListInfo;
import com.dratavan.xchat_android_core.bills.result.ChargeResult;
import com.dratavan.xchat_android_core.bills.result.ExpendResult;
import com.dratavan.xchat_android_core.bills.result.IncomedResult;
import com.dratavan.xchat_android_core.bills.result.RedBagResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class BillModel extends BaseModel implements IBillModel {
    /**
     * Retrofit proxy built once per instance from the nested Api interface; every request method
     * below goes through it.
     */
    private final Api api = RetrofitServiceCreator.create(Api.class);

    public Single<NobleBillListInfo> loadNobleBillRecords(long uid, long date, int pageNo) {
        // The uid argument is not forwarded; the two-argument overload sends the current signed-in
        // uid instead.
        return loadNobleBillRecords(date, pageNo);
    }

    /**
     * Returns the holder's instance, which the JVM creates on the first call, so construction
     * happens once without explicit locking.
     */
    public static BillModel get() {
        return Helper.INSTANCE;
    }

    @Override
    public Single<NobleBillListInfo> loadNobleBillRecords(long date, int pageNo) {
        // unsubscribeOn keeps disposal of an in-flight call on the io scheduler; the RxHelper
        // transformer sits before observeOn, so subscribers receive its output on the main thread.
        return api.loadNobleBillRecords(AuthModel.get().getCurrentUid(), date, pageNo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RxHelper.<NobleBillListInfo>handleBeanData())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<IncomedResult> getGiftIncomeBills(int pageNo, int pageSize, long date) {
        // Sends type "2"; each numeric argument becomes its decimal string, e.g. pageNo 1 and
        // pageSize 20 go out as "1" and "20".
        return api.getBillRecord(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(date), String.valueOf(2))
                .flatMap(serviceResult -> {
                    // Round-trips the whole ServiceResult through JSON so the untyped JsonElement
                    // payload is rebound to IncomedResult's fields; an exception thrown while
                    // parsing surfaces as onError of the returned Single.
                    String json = new Gson().toJson(serviceResult);
                    return Single.just(new Gson().fromJson(json, IncomedResult.class));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<ExpendResult> getGiftExpendBills(int pageNo, int pageSize, long date) {
        // Same as the gift income query except it sends type "1" and parses into ExpendResult.
        return api.getBillRecord(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(date), String.valueOf(1))

                .flatMap(serviceResult -> {
                    String json = new Gson().toJson(serviceResult);
                    return Single.just(new Gson().fromJson(json, ExpendResult.class));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<IncomedResult> getWithdrawBills(int pageNo, int pageSize, long date) {
        // Sends type "5" and reuses IncomedResult as the parsed shape.
        return api.getBillRecord(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(date), String.valueOf(5))
                .flatMap(serviceResult -> {
                    String json = new Gson().toJson(serviceResult);
                    return Single.just(new Gson().fromJson(json, IncomedResult.class));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<RedBagResult> getWithdrawRedBills(int pageNo, int pageSize, long date) {
        // Uses its own endpoint whose response type is already RedBagResult, so no Gson conversion
        // step is needed.
        return api.getWithdrawRedBills(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(date))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<IncomedResult> getChatBills(int pageNo, int pageSize, long date) {
        // Sends type "3" and parses into IncomedResult.
        return api.getBillRecord(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(date), String.valueOf(3))
                .flatMap(serviceResult -> {
                    String json = new Gson().toJson(serviceResult);
                    return Single.just(new Gson().fromJson(json, IncomedResult.class));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<ChargeResult> getChargeBills(int pageNo, int pageSize, long date) {
        // Sends type "4" and parses into ChargeResult.
        return api.getBillRecord(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(date), String.valueOf(4))
                .flatMap(serviceResult -> {
                    String json = new Gson().toJson(serviceResult);
                    return Single.just(new Gson().fromJson(json, ChargeResult.class));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<RedBagResult> getRedBagBills(int pageNo, int pageSize, long date) {
        // Typed packet-record endpoint, so the response is passed straight through with only the
        // scheduler switches.
        return api.getPacketRecord(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(date))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    interface Api {

        /**
         * Without a leading slash this path resolves relative to the Retrofit base URL, while the
         * slash-prefixed paths below resolve from the host root.
         */
        @GET("noble/record/get")
        Single<ServiceResult<NobleBillListInfo>> loadNobleBillRecords(@Query("uid") long uid,
                                                                  @Query("date") long date, @Query("pageNo") int pageNo);

        /**
         * Declares the payload as a raw JsonElement so one method can serve every bill type;
         * callers convert it themselves.
         */
        @GET("/billrecord/get")
        Single<ServiceResult<JsonElement>> getBillRecord(@Query("uid") String uid, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize, @Query("date") String date, @Query("type") String type);

        @GET("/packetrecord/get")
        Single<RedBagResult> getPacketRecord(@Query("uid") String uid, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize, @Query("date") String date);

        @GET("/packetrecord/deposit")
        Single<RedBagResult> getWithdrawRedBills(@Query("uid") String uid, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize, @Query("date") String date);
    }

    private static final class Helper {
        public static final BillModel INSTANCE = new BillModel();
    }


}
