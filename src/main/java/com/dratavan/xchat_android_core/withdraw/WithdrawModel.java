/*
 * Singleton model for the withdrawal flow. It calls a Retrofit interface that returns Singles, and
 * turns each raw ServiceResult into data or an error through RxHelper or its own flatMap. Each
 * result is delivered on the main thread after the work runs on the IO scheduler. A successful
 * exchange or Alipay binding is posted to the default EventBus. A TaxInfo value is kept in memory
 * for callers to set and read.
 */
package com.dratavan.xchat_android_core.withdraw;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.bean.response.result.ExchangeInfoResult;
import com.dratavan.xchat_android_core.bean.response.result.WithdrawListResult;
import com.dratavan.xchat_android_core.bean.response.result.WithdrawUserInfoResult;
import com.dratavan.xchat_android_core.initial.bean.TaxInfo;
import com.dratavan.xchat_android_core.utils.APIEncryptUtil;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_core.withdraw.bean.BindAliInfo;
import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;
import com.dratavan.xchat_android_core.withdraw.bean.RefreshInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrawInfo;
import com.dratavan.xchat_android_core.withdraw.bean.WithdrwaListInfo;
import com.dratavan.xchat_android_core.withdraw.event.ExchangeInfoEvent;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class WithdrawModel extends BaseModel implements IWithdrawModel{

    /**
     * The Retrofit proxy is built once per instance; since get() always returns the same instance,
     * every call shares it.
     */
    private final Api api = RetrofitServiceCreator.create(Api.class);
    /**
     * Held only in memory; it stays null until setTaxInfo is called.
     */
    private TaxInfo taxInfo;

    /**
     * Holder idiom: the JVM creates INSTANCE when Helper is first initialized, on the first get()
     * call, and class initialization runs only once even with concurrent callers.
     */
    private static final class Helper {
        public static final WithdrawModel INSTANCE = new WithdrawModel();
    }

    public static WithdrawModel get(){
        return Helper.INSTANCE;
    }


    @Override
    public Single<List<WithdrwaListInfo>> getWithdrawList() {

        // The unwrap comes first, so errors from a failed or data-less result are also delivered
        // on the main thread.
        return api.getWithdrawList()
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<WithdrawInfo> getWithdrawUserInfo(long Uid) {

        // The scheduling is written out inline here and has the same effect as handleSchedulers.
        return api.getWithdrawInfo(String.valueOf(Uid))
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<ExchangerInfo> requestExchange(long uid, int pid, String paymentPwd) {
        // The uid and pid are sent as strings, and the auth ticket is read from AuthModel when
        // this method is called, not when the Single is subscribed.
        return api.requestExchange(String.valueOf(uid), String.valueOf(pid), paymentPwd,
                AuthModel.get().getTicket())
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<ExchangerInfo>() {
                    @Override
                    public void accept(ExchangerInfo exchangerInfo) throws Exception {
                        EventBus.getDefault().post(new ExchangeInfoEvent(exchangerInfo));
                    }
                });
    }

    @Override
    public Single<String> getSmsCode(long uid, String ticket) {
        // Unlike the other endpoints, this one encrypts the ticket and uid into a single params
        // value and sends a signature with it.
        Map<String,String> map = new HashMap<>();
        map.put("ticket",ticket);
        map.put("uid",String.valueOf(uid));

        String params =null;
        String sign =null;

        // If encrypting or signing throws, the stack trace is printed, params or sign stay null,
        // and the request is still sent.
        try {
            params = APIEncryptUtil.encryptParams(map);
            sign = APIEncryptUtil.paramsToSign(map);
        }catch (Exception e){
            e.printStackTrace();
        }

        return api.getSms(params,sign)
                .flatMap((Function<ServiceResult, SingleSource<String>>) result->{
                    // On success the Single emits the server message instead of data. A null
                    // result gives an empty message and, since the success check fails, an error
                    // with that empty text.
                    String msg = result == null ? "":result.getMessage();
                    return result != null && result.isSuccess() ?
                            Single.just(msg) : Single.<String>error(new Throwable(msg));
                })
                .compose(RxHelper.<String>handleSchedulers());
    }

    @Override
    public Single<String> binderAlipay(String aliNum, String aliName, String smsCode) {
        
        // The uid and ticket are read from AuthModel at call time. Success maps to a fixed
        // confirmation string, and failure uses getValidMessage, so an empty server message still
        // gives readable text.
        return api.bindAlipay(
                String.valueOf(AuthModel.get().getCurrentUid()),
                aliNum, aliName, smsCode, AuthModel.get().getTicket())
                .flatMap((Function<ServiceResult<BindAliInfo>, SingleSource<String>>) result ->
                        result != null && result.isSuccess() ?
                                Single.just("绑定成功") : Single.<String>error(new Throwable(RxHelper.getValidMessage(result))))
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        EventBus.getDefault().post(new RefreshInfo());
                    }
                })
                .compose(RxHelper.<String>handleSchedulers());
    }

    @Override
    public TaxInfo getTaxInfo() {
        return taxInfo;
    }

    @Override
    public void setTaxInfo(TaxInfo taxInfo) {
        this.taxInfo = taxInfo;
    }

    /**
     * Retrofit endpoint definitions; every argument is sent as a URL query parameter, including on
     * the POST endpoints.
     */
    interface Api {

        @GET("/withDraw/findList")
        Single<WithdrawListResult> getWithdrawList();

        @GET("/withDraw/exchange")
        Single<WithdrawUserInfoResult> getWithdrawInfo(@Query("uid") String uid);

        @POST("/withDraw/withDrawCash")
        Single<ExchangeInfoResult> requestExchange(@Query("uid") String uid,
                                              @Query("pid") String pid,
                                              @Query("paymentPwd") String paymentPwd,
                                              @Query("ticket") String ticket);

        /**
         * Untyped ServiceResult, because getSmsCode reads only isSuccess and getMessage from it.
         */
        @POST("/withDraw/getSms")
        Single<ServiceResult> getSms(@Query("params") String params,
                             @Query("sign") String sign);

        @POST("/withDraw/bound")
        Single<ServiceResult<BindAliInfo>> bindAlipay(
                @Query("uid") String uid,
                @Query("aliPayAccount") String alipayaccount,
                @Query("aliPayAccountName") String alipayaccountname,
                @Query("code") String smsCode,
                @Query("ticket")String ticket
        );
    }


}
