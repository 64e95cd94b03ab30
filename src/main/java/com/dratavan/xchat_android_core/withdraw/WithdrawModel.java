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

import io.reactivex.ac;
import io.reactivex.android.b.a;
import io.reactivex.b.g;
import io.reactivex.b.h;
import io.reactivex.y;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.c;

import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

public class WithdrawModel extends BaseModel implements IWithdrawModel{

    private final Api api = RetrofitServiceCreator.create(Api.class);
    /**
     * Stays null until setTaxInfo is called. It has no synchronization.
     */
    private TaxInfo taxInfo;

    /**
     * The holder class is loaded on the first get(), so INSTANCE is built once, lazily. Class
     * initialization makes this safe across threads.
     */
    private static final class Helper {
        public static final WithdrawModel INSTANCE = new WithdrawModel();
    }

    public static WithdrawModel get(){
        return Helper.INSTANCE;
    }


    @Override
    public y<List<WithdrwaListInfo>> getWithdrawList() {

        return api.getWithdrawList()
                .a(RxHelper.handleBeanData())
                .a(RxHelper.handleSchedulers());
    }

    @Override
    public y<WithdrawInfo> getWithdrawUserInfo(long Uid) {

        // Goes through handleBeanData, so a successful reply with no data reaches the caller as a
        // failure.
        return api.getWithdrawInfo(String.valueOf(Uid))
                .a(RxHelper.handleBeanData())
                .b(io.reactivex.e.a.b())
                .a(a.a());
    }

    @Override
    public y<ExchangerInfo> requestExchange(long uid, int pid, String paymentPwd) {
        // The ticket is read from AuthModel at call time. ExchangeInfoEvent is posted only for
        // results that got through handleBeanData, so a reply with null data never posts it.
        return api.requestExchange(String.valueOf(uid), String.valueOf(pid), paymentPwd,
                AuthModel.get().getTicket())
                .a(RxHelper.handleBeanData())
                .b(io.reactivex.e.a.b())
                .a(a.a())
                .c(new g<ExchangerInfo>() {
                    @Override
                    public void accept(ExchangerInfo exchangerInfo) throws Exception {
                        c.a().c(new ExchangeInfoEvent(exchangerInfo));
                    }
                });
    }

    @Override
    public y<String> getSmsCode(long uid, String ticket) {
        // Both ticket and uid go into the map, which is then encrypted and signed as a whole. Both
        // values must be in it before the two calls below.
        Map<String,String> map = new HashMap<>();
        map.put("ticket",ticket);
        map.put("uid",String.valueOf(uid));

        String params =null;
        String sign =null;

        // If either call throws, params and sign stay null and the request below is still sent
        // with them.
        try {
            params = APIEncryptUtil.encryptParams(map);
            sign = APIEncryptUtil.paramsToSign(map);
        }catch (Exception e){
            e.printStackTrace();
        }

        return api.getSms(params,sign)
                .a((h<ServiceResult, ac<String>>) result->{
                    // A null result gives an empty message. A success passes the server message on
                    // as the value.
                    String msg = result == null ? "":result.getMessage();
                    return result != null && result.isSuccess() ?
                            y.a(msg) : y.<String>a(new Throwable(msg));
                })
                .a(RxHelper.<String>handleSchedulers());
    }

    @Override
    public y<String> binderAlipay(String aliNum, String aliName, String smsCode) {
        
        // uid and ticket come from the current AuthModel state, not from the arguments.
        return api.bindAlipay(
                String.valueOf(AuthModel.get().getCurrentUid()),
                aliNum, aliName, smsCode, AuthModel.get().getTicket())
                .a((h<ServiceResult<BindAliInfo>, ac<String>>) result ->
                        result != null && result.isSuccess() ?
                                y.a("绑定成功") : y.<String>a(new Throwable(RxHelper.getValidMessage(result))))
                .c(new g<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        c.a().c(new RefreshInfo());
                    }
                })
                .a(RxHelper.<String>handleSchedulers());
    }

    @Override
    public TaxInfo getTaxInfo() {
        return taxInfo;
    }

    @Override
    public void setTaxInfo(TaxInfo taxInfo) {
        this.taxInfo = taxInfo;
    }

    interface Api {

        @f(a = "/withDraw/findList")
        y<WithdrawListResult> getWithdrawList();

        @f(a = "/withDraw/exchange")
        y<WithdrawUserInfoResult> getWithdrawInfo(@t(a = "uid") String uid);

        @o(a = "/withDraw/withDrawCash")
        y<ExchangeInfoResult> requestExchange(@t(a = "uid") String uid,
                                              @t(a = "pid") String pid,
                                              @t(a = "paymentPwd") String paymentPwd,
                                              @t(a = "ticket") String ticket);

        @o(a = "/withDraw/getSms")
        y<ServiceResult> getSms(@t(a = "params") String params,
                             @t(a = "sign") String sign);

        @o(a = "/withDraw/bound")
        y<ServiceResult<BindAliInfo>> bindAlipay(
                @t(a = "uid") String uid,
                @t(a = "aliPayAccount") String alipayaccount,
                @t(a = "aliPayAccountName") String alipayaccountname,
                @t(a = "code") String smsCode,
                @t(a = "ticket")String ticket
        );
    }


}
