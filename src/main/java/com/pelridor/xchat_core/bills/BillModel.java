/*
 * Declares Retrofit GET endpoints for several bill and packet record queries, and publicly wraps
 * only the noble record query. loadNobleBillRecords builds the Service through ApiFactory and adds
 * the auth core's current ticket. It then passes the returned Single through a fixed chain of
 * operators, using the two functions inherited from BaseMvpModel and the Android main-thread
 * scheduler.
 */
package com.pelridor.xchat_core.bills;

import com.google.gson.k;
import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.bean.response.result.RedBagResult;
import com.pelridor.xchat_core.bills.bean.NobleBillListInfo;
import com.pelridor.xchat_core.manager.BaseMvpModel;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class BillModel extends BaseMvpModel {
    interface Service {

        /**
         * The paging and date arguments of these string-typed endpoints must already be formatted
         * by the caller, because no conversion happens here.
         */
        @GET("/packetrecord/get")
        Single<RedBagResult> getPacketRecord(@Query("uid") String uid,
                                             @Query("pageNo") String pageNo,
                                             @Query("pageSize") String pageSize,
                                             @Query("date") String date,
                                             @Query("ticket") String ticket);

        @GET("/packetrecord/deposit")
        Single<RedBagResult> getWithdrawRedBills(@Query("uid") String uid,
                                                 @Query("pageNo") String pageNo,
                                                 @Query("pageSize") String pageSize,
                                                 @Query("date") String date,
                                                 @Query("ticket") String ticket);

        @GET("/billrecord/get")
        Single<ServiceResult<k>> getBillRecord(@Query("uid") String uid
                , @Query("pageNo") String pageNo
                , @Query("pageSize") String pageSize
                , @Query("date") String date
                , @Query("type") String type
                , @Query("ticket") String ticket);

        /**
         * Unlike the other paths, this one has no leading slash, so Retrofit resolves it relative
         * to the base URL's path rather than the host root.
         */
        @GET("noble/record/get")
        Single<ServiceResult<NobleBillListInfo>> loadNobleBillRecords(@Query("uid") long uid
                , @Query("ticket") String ticket
                , @Query("date") long date
                , @Query("pageNo") int pageNo);
    }

    /**
     * The ticket is read once, when this method is called, not when the Single is subscribed, so a
     * later ticket change does not affect this request.
     */
    public Single<NobleBillListInfo> loadNobleBillRecords(long uid, long date, int pageNo) {
        return ApiFactory.create(Service.class).loadNobleBillRecords(uid, CoreManager.getCore(IAuthCore.class).getTicket(), date, pageNo)
                .b(io.reactivex.e.a.b())
                .c(io.reactivex.e.a.b())
                .c(getSingleCommonExceptionFunction())
                .a(getSingleFunction())
                .a(AndroidSchedulers.mainThread());
    }
}
