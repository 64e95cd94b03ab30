/*
 * Keeps one process-wide wallet snapshot and updates it from server calls and push notifications.
 * Retrofit calls declared in Api pass through RxHelper transforms that unwrap the bean and set
 * schedulers. Wallet-returning calls store the result in walletInfo and post an EventBus event so
 * listeners can refresh. The constructor subscribes to EventBus login events, which trigger a
 * fresh wallet fetch, and to NIM custom notifications, whose wallet pushes replace the snapshot
 * and are also sent to the chat room event stream. Local helpers subtract gold without a round
 * trip.
 */
package com.dratavan.xchat_android_core.pay;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.bean.response.result.ChargeListResult;
import com.dratavan.xchat_android_core.bean.response.result.WalletInfoResult;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.pay.bean.ChargeBean;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.pay.event.GetWalletInfoEvent;
import com.dratavan.xchat_android_core.pay.event.RecieveGiftKnapMsgEvent;
import com.dratavan.xchat_android_core.pay.event.UpdateWalletInfoEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.ApiFactory;
import com.dratavan.xchat_android_library.utils.NetworkUtils;
import com.dratavan.xchat_android_library.utils.log.LogUtil2;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class PayModel extends BaseModel implements IPayModel {

    public static final String TAG = "PayModel";

    /**
     * Both values go into the wallet query's Cache-Control header under HTTP rules: "no-cache"
     * demands a fresh response, while "max-stale" accepts a stale cached one.
     */
    public static final String CACHE_STRATEGY_MAX_STALE = "max-stale";
    public static final String CACHE_STRATEGY_NO_CACHE = "no-cache";

    /**
     * Retrofit endpoint definitions; the api field is built from them by ApiFactory.create, and
     * most ids and numbers are sent as string query parameters.
     */
    public interface Api {

        /**
         * 获取充值列表
         */
        @GET("/chargeprod/list")
        Single<ChargeListResult> getChargeList(@Query("channelType") String channelType);

        /**
         * 请求充值
         *
         * @param uid          用户的ID
         * @param chargeProdId 充值的产品ID
         * @param payChannel   充值渠道
         */
        @POST("/charge/apply")
        Single<ServiceResult<JsonObject>> requestCharge(
                @Query("uid") String uid,
                @Query("chargeProdId") String chargeProdId,
                @Query("payChannel") String payChannel,
                @Query("clientIp") String clientIp,
                @Query("ticket") String ticket
        );

        /**
         * 请求充值
         *
         * @param uid    用户的ID
         */
        @POST("/redeemcode/use")
        Single<WalletInfoResult> requestCDKeyCharge(
                @Query("uid") String uid,
                @Query("code") String pwdMd5,
                @Query("ticket") String ticket
        );

        /**
         * Whatever the caller passes as lastSyncTime becomes the Cache-Control header, so callers
         * in this class pass a CACHE_STRATEGY value or the literal "no-cache".
         */
        @GET("/purse/query")
        Single<ServiceResult<WalletInfo>> getMyWallet(
                @Query("uid") long uid,
                @Query("ticket") String ticket,
                @Header("Cache-Control") String lastSyncTime);

        @POST("/change/gold")
        Single<WalletInfoResult> changeGold(
                @Query("uid") String uid,
                @Query("diamondNum") String diamondNum,
                @Query("keyNum") String keyNum,
                @Query("paymentPwd") String paymentPwd,
                @Query("ticket") String ticket);

        //短信验证码
        @POST("sms/getCode")
        Single<ServiceResult<String>> getCode(@Query("mobile") String phone,
                                         @Query("checkExists") boolean b,
                                         @Query("uid") long ts,
                                         @Query("ticket") String ticket,
                                         @Query("type") String type);

        //短信验证码验证
        @GET("sms/verify")
        Single<ServiceResult<String>> verifyCode(
                @Query("mobile") String phone,
                @Query("code") String code);


        //button-绑定支付宝
        @POST("withDraw/phone")
        Single<ServiceResult<String>> bindPhone(
                @Query("uid") String phone,
                @Query("phone") String alipay,
                @Query("code") String code,
                @Query("ticket") String identity);



        @POST("/withDraw/verification/code")
        Single<ServiceResult<String>> getSmsBindAli(
                @Query("uid") String secondNumber
        );


    }

    /**
     * Lazy singleton: Helper is loaded and the constructor runs on the first get() call, and JVM
     * class initialisation guarantees this happens once.
     */
    public static PayModel get() {
        return PayModel.Helper.INSTANCE;
    }

    private static final class Helper {
        public static final PayModel INSTANCE = new PayModel();
    }

    protected Api api = ApiFactory.create(Api.class);
    /**
     * The one cached wallet snapshot, null until a fetch, a push or a setter fills it. Network
     * results replace it wholesale, while minusGold and decreaseLocalGold change it in place.
     */
    protected WalletInfo walletInfo;

    /**
     * The constructor subscribes this instance in two places: EventBus, for onLoginEvent, and the
     * NIM custom-notification observer, where the true flag registers rather than removes it.
     */
    protected PayModel() {
        EventBus.getDefault().register(this);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification message) {
                String content = message.getContent();
                // Every custom notification is parsed and logged before any filtering;
                // onReceivedCustomNotification then decides whether it is a wallet push.
                JSONObject jsonObject = JSONObject.parseObject(content);
                LogUtil2.i("paylog", "充值返回数据" + jsonObject.toJSONString());
                onReceivedCustomNotification(jsonObject);
            }
        }, true);
    }

    public void onRecieveGiftKnapMsg() {
    }


    @Override
    public WalletInfo getCurrentWalletInfo() {
        return walletInfo;
    }

    @Override
    public void setCurrentWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
    }


    @Override
    public void changeGiftKnapMsg(int isRefush) {
        // Only broadcasts the value as a RecieveGiftKnapMsgEvent; the model keeps no state for it.
        EventBus.getDefault().post(new RecieveGiftKnapMsgEvent(isRefush));
    }

    @Override
    public void minusGold(float count) {
        if (walletInfo != null) {
            double goldNum = walletInfo.getGoldNum();
            // Gold is subtracted only when it is positive and strictly greater than count. With
            // gold 10, count 10 changes nothing and posts no event, while count 4 leaves 6 and
            // posts UpdateWalletInfoEvent.
            if (walletInfo.getGoldNum() > 0 && walletInfo.getGoldNum() > count) {
                walletInfo.setGoldNum(goldNum - count);
                EventBus.getDefault().post(new UpdateWalletInfoEvent());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Fetches a fresh wallet after login. The callbacks are empty because getWalletInfo's
        // doOnSuccess already caches the result and posts GetWalletInfoEvent, and passing an error
        // consumer stops a failed request from reaching RxJava's global error handler.
        getWalletInfo(AuthModel.get().getCurrentUid(), "no-cache").subscribe(walletInfo -> {
        }, throwable -> {
        });
    }

    // first == 5 且 second > 0 时为钱包更新通知
    private void onReceivedCustomNotification(JSONObject jsonObject) {
        // fastjson's getIntValue returns 0 for a missing key, so a notification without these
        // fields fails the check below.
        int first = jsonObject.getIntValue("first");
        int second = jsonObject.getIntValue("second");
        if (first <= 0 || second <= 0 || first != 5) {
            return;
        }

        // The new WalletInfo is built only from the fields read here, so anything else held in the
        // previous snapshot is not carried over.
        JSONObject data = (JSONObject) jsonObject.get("data");

        WalletInfo walletInfo = new WalletInfo();
        walletInfo.setUid(data.getLong("uid"));
        walletInfo.setDepositNum(data.getIntValue("depositNum"));
        walletInfo.setDiamondNum(data.getLong("diamondNum"));
        // goldNum, nobleGoldNum and chargeGoldNum are read as doubles and keep
        // their fractions.
        walletInfo.setGoldNum(data.getDoubleValue("goldNum"));
        walletInfo.nobleGoldNum = data.getDoubleValue("nobleGoldNum");
        walletInfo.chargeGoldNum = data.getDoubleValue("chargeGoldNum");

        this.walletInfo = walletInfo;
        setWalletInfo(walletInfo);

        // The push reaches listeners two ways: the chat room event stream, as event 55 carrying
        // the new wallet, and an EventBus UpdateWalletInfoEvent.
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(55)
                .setWalletInfo(walletInfo));

        EventBus.getDefault().post(new UpdateWalletInfoEvent());
    }

    @Override
    public void requestChargeOrOrderInfo() {
    }

    /**
     * Forwards to setCurrentWalletInfo; decreaseLocalGold and getMyRemoteWalletInfo both call it.
     */
    private void compatOtherWalletInfo(WalletInfo walletInfo) {
        setCurrentWalletInfo(walletInfo);
    }


    @Override
    public Single<WalletInfo> getWalletInfo(long account, String lastSyncTime) {
        // The ticket is read from AuthModel at call time. handleBeanData turns the ServiceResult
        // into the bare WalletInfo that doOnSuccess receives.
        return api.getMyWallet(account, AuthModel.get().getTicket(), lastSyncTime)
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers())
                .doOnSuccess(walletInfo -> {
                    // Runs only when a subscriber exists and the request succeeds; an unsubscribed
                    // Single caches nothing and posts nothing.
                    this.walletInfo = walletInfo;
                    EventBus.getDefault().post(new GetWalletInfoEvent());
                });
    }

    @Override
    public Single<WalletInfo> getWalletInfo(long account) {
        return getWalletInfo(account, CACHE_STRATEGY_NO_CACHE);
    }

    @Override
    public Single<List<ChargeBean>> getChargeList(int channelType) {
        // channelType is sent as its decimal string, e.g. 2 becomes "2".
        return api.getChargeList(String.valueOf(channelType))
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<JsonObject> requestCharge(Context context, String chargeProdId, String payChannel) {
        // The client IP is resolved from the given context at call time, and the unwrapped
        // JsonObject is emitted unchanged to the caller.
        return api.requestCharge(
                String.valueOf(AuthModel.get().getCurrentUid()),
                chargeProdId,
                String.valueOf(payChannel),
                NetworkUtils.getIpAddress(context),
                AuthModel.get().getTicket())
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * 【充值】请求充值
     */
    @Override
    public Single<Integer> requestCDKeyCharge(String code) {
        return api.requestCDKeyCharge(
                String.valueOf(AuthModel.get().getCurrentUid()),
                code,
                AuthModel.get().getTicket())
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers())
                .flatMap((Function<WalletInfo, SingleSource<? extends Integer>>) walletInfo -> {
                    this.walletInfo = walletInfo;
                    return Single.just(walletInfo.getAmount());
                });
    }

    /**
     * 兑换金币
     */
    @Override
    public Single<WalletInfo> exchangeGold(int diamondNum, int keyNum, String paymentPwd) {
        // The interface names these parameters phKeyGold and phKeyRatioInt; here they go out as
        // the diamondNum and keyNum query strings.
        return api.changeGold(String.valueOf(AuthModel.get().getCurrentUid()), String.valueOf(diamondNum), String.valueOf(keyNum), paymentPwd, AuthModel.get().getTicket())
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers())
                .doOnSuccess(walletInfo -> {
                    // The server's wallet replaces the snapshot before UpdateWalletInfoEvent is
                    // posted, so listeners read the new values.
                    this.walletInfo = walletInfo;
                    EventBus.getDefault().post(new UpdateWalletInfoEvent());
                });
    }

    //【短信验证码】
    @Override
    public Single<ServiceResult<String>> getCode(String phone, boolean checkExists, long uid, String ticket, String type) {
        // No handleBeanData here, so a ServiceResult whose request failed on the server is emitted
        // as a normal value, and callers must check isSuccess themselves.
        return api.getCode(phone, checkExists, uid, ticket, type)
                .compose(RxHelper.handleSchedulers());
    }


    //【短信验证码验证 】
    @Override
    public Single<String> verifyCode(String phone, String code) {
        return api.verifyCode(phone, code)
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> stringServiceResult) {
                        // A success becomes a fixed Chinese success string and the server's data
                        // is dropped; otherwise the Single errors with the server message.
                        if (stringServiceResult.isSuccess()) {
                            return Single.just("成功");
                        } else {
                            return Single.error(new Throwable(stringServiceResult.getMessage()));
                        }
                    }
                })
                .compose(RxHelper.handleSchedulers());
    }


    @Override
    public Single<ServiceResult<String>> bindPhone(String phone, String alipay, String code, String identity) {
        // The four strings map by position to the Api's uid, phone, code and ticket query
        // parameters, and the raw ServiceResult is returned unchecked.
        return api.bindPhone(phone, alipay, code, identity)
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> getSmsBindAli() {
        // Sends the current uid and applies the same success-or-error mapping as verifyCode.
        return api.getSmsBindAli(String.valueOf(AuthModel.get().getCurrentUid()))
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> stringServiceResult) {
                        if (stringServiceResult.isSuccess()) {
                            return Single.just("成功");
                        } else {
                            return Single.error(new Throwable(stringServiceResult.getMessage()));
                        }
                    }
                })
                .compose(RxHelper.handleSchedulers());
    }

    public void decreaseLocalGold(float per) {
        if (walletInfo != null) {
            double goldNum = walletInfo.getGoldNum();
            // Unlike minusGold, this subtracts whenever gold is positive, so the result can drop
            // below zero: gold 3 with per 5 gives -2.
            if (walletInfo.getGoldNum() > 0) {
                walletInfo.setGoldNum(goldNum - per);
            }
            // Runs even when nothing was subtracted. The snapshot goes out on the chat room stream
            // as event 55, and no EventBus event is posted.
            compatOtherWalletInfo(walletInfo);
            IMNetEaseManager.get().getChatRoomEventObservable()
                    .onNext(new RoomEvent()
                            .setEvent(55)
                            .setWalletInfo(walletInfo));
        }
    }

    public Single<WalletInfo> getMyLocalWalletInfo() {
        // Answers from the snapshot without a network call when one exists; otherwise it fetches
        // fresh data, bypassing the cache.
        return walletInfo != null ? Single.just(walletInfo)
                : getMyRemoteWalletInfo();
    }

    public Single<WalletInfo> getMyRemoteWalletInfo() {
        return getWalletInfo(AuthModel.get().getCurrentUid()
                , CACHE_STRATEGY_NO_CACHE)
                .doOnSuccess(new Consumer<WalletInfo>() {
                    @Override
                    public void accept(WalletInfo walletInfo) throws Exception {
                        // This runs after getWalletInfo's own doOnSuccess, which has already
                        // cached the same object and posted GetWalletInfoEvent.
                        compatOtherWalletInfo(walletInfo);
                        PayModel.this.walletInfo = walletInfo;
                    }
                });
    }

    public void setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
    }
}
