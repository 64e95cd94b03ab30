/*
 * Holds one process-wide payment model that talks to the payment server through the
 * Retrofit-annotated Api interface and keeps a cached WalletInfo. getMyLocalWalletInfo answers
 * from that cache when it is set and otherwise falls through to getMyRemoteWalletInfo. That method
 * fetches with the current uid and ticket and fills the cache. A fetch or a decreaseLocalGold call
 * also pushes the wallet to the IPayCore core, and a local decrease additionally emits a room
 * event on IMNetEaseManager's chat room stream.
 */
package com.pelridor.xchat_core.pay;

import com.pelridor.erban.libcommon.net.retrofit.RetrofitFactory;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.bean.response.result.ChargeListResult;
import com.pelridor.xchat_core.bean.response.result.RequestChargeResult;
import com.pelridor.xchat_core.bean.response.result.WalletInfoResult;
import com.pelridor.xchat_core.manager.BaseMvpModel;
import com.pelridor.xchat_core.manager.IMNetEaseManager;
import com.pelridor.xchat_core.manager.RoomEvent;
import com.pelridor.xchat_core.pay.bean.WalletInfo;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.ac;
import io.reactivex.b.h;
import io.reactivex.y;

import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

public class PayModel extends BaseMvpModel {

    /**
     * Volatile so that a thread taking the unlocked path in get() sees a fully built instance
     * rather than a partly published one.
     */
    private static volatile PayModel model;
    private WalletInfo walletInfo;
    /**
     * Built once at construction; changeBaseUrl replaces it with a fresh proxy from
     * RetrofitFactory for later requests.
     */
    private Api api = RetrofitFactory.create(Api.class);

    @Override
    public void changeBaseUrl() {
        api = RetrofitFactory.create(Api.class);
    }

    private PayModel() {
    }

    /**
     * Double-checked locking: the outer check keeps the common path free of the lock, and the
     * inner check stops two threads that both saw null from each building a model.
     */
    public static PayModel get() {
        if (model == null) {
            synchronized (PayModel.class) {
                if (model == null) {
                    model = new PayModel();
                }
            }
        }
        return model;
    }


    /**
     * Endpoint declarations; ids and uid are passed as Strings, except getMyWallet, which takes a
     * long uid.
     */
    interface Api {

        /**
         * 获取充值项列表
         *
         * @param channelType 充值渠道
         */
        @f(a = "/chargeprod/list")
        y<ChargeListResult> getChargeList(@t(a = "channelType") String channelType);

        /**
         * 请求充值
         *
         * @param uid           用户Id
         * @param chargeProdId  充值项Id
         * @param payChannel    支付渠道
         * @param clientIp      客户端Ip
         * @param ticket        票据
         */
        @o(a = "/charge/apply")
        y<RequestChargeResult> requestCharge(
                @t(a = "uid") String uid,
                @t(a = "chargeProdId") String chargeProdId,
                @t(a = "payChannel") String payChannel,
                @t(a = "clientIp") String clientIp,
                @t(a = "ticket") String ticket);

        /**
         * 使用CDKey充值
         */
        @o(a = "/redeemcode/use")
        y<WalletInfoResult> requestCDKeyCharge(
                @t(a = "uid") String uid,
                @t(a = "code") String code,
                @t(a = "ticket") String ticket);

        /**
         * 根据用户Id, 票据获取钱包信息
         */
        @f(a = "/purse/query")
        y<ServiceResult<WalletInfo>> getMyWallet(
                @t(a = "uid") long uid,
                @t(a = "ticket") String ticket);

        /**
         * 兑换金币
         */
        @o(a = "/change/gold")
        y<WalletInfoResult> changeGold(
                @t(a = "uid") String uid,
                @t(a = "diamondNum") String diamondNum,
                @t(a = "paymentPwd") String paymentPwd,
                @t(a = "ticket") String ticket);
    }

    /**
     * Works only on the cache: with no cached wallet, nothing changes and no event is sent.
     */
    public void decreaseLocalGold(float amount) {
        if (walletInfo != null) {
            double num = walletInfo.getGoldNum();
            // Subtracts only while the cached gold is positive. For example, gold 10 with amount 3
            // gives 7, while gold 0 stays 0, yet the wallet is still pushed to IPayCore and the
            // event still fires.
            if (walletInfo.getGoldNum() > 0) {
                walletInfo.setGoldNum(num - amount);
            }
            compatOtherWalletInfo(walletInfo);
            // 55: 金币数量变化事件
            IMNetEaseManager.get().getChatRoomEventObservable().onNext(
                    new RoomEvent().setEvent(55).setWalletInfo(walletInfo));
        }
    }

    /**
     * No freshness check is made: once a wallet is cached, server data is reloaded only by calling
     * getMyRemoteWalletInfo directly.
     */
    public y<WalletInfo> getMyLocalWalletInfo() {
        return walletInfo != null ? y.a(walletInfo) : getMyRemoteWalletInfo();
    }


    /**
     * 从服务端获取钱包信息，成功后更新本地缓存
     */
    public y<WalletInfo> getMyRemoteWalletInfo() {
        // Uid and ticket are read from IAuthCore when this method runs, so the request uses
        // whichever login is current at that moment.
        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        return api.getMyWallet(currentUid, ticket)
                .a(new Transformer<>())
                .a((h<ServiceResult<WalletInfo>, ac<WalletInfo>>) it -> {
                    // Maps the response to one success and three failure messages. Only code 200
                    // with data yields the wallet; no response, code 200 without data, and any
                    // other code each become a Throwable.
                    if (it == null) {
                        return y.a(new Throwable("获取钱包失败,未知错误"));
                    }
                    if (it.getCode() == 200 && it.getData() != null) {
                        return y.a(it.getData());
                    } else if (it.getCode() == 200 && it.getData() == null) {
                        return y.a(new Throwable("获取钱包失败,钱包信息为null"));
                    } else {
                        return y.a(new Throwable("获取钱包失败,错误码：" + it.getCode()));
                    }
                })
                .b(walletInfo -> {
                    // The lambda parameter shadows the field, hence this.walletInfo; IPayCore
                    // receives the new wallet before the local cache is replaced.
                    compatOtherWalletInfo(walletInfo);
                    this.walletInfo = walletInfo;
                });
    }

    /**
     * Replaces only the cache; unlike a fetch or a decrease, it does not push the wallet to
     * IPayCore.
     */
    public void setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
    }

    /**
     * Keeps the IPayCore core's current wallet in step with this model by passing it the wallet
     * just fetched or changed here.
     */
    private void compatOtherWalletInfo(WalletInfo walletInfo) {
        CoreManager.getCore(IPayCore.class).setCurrentWalletInfo(walletInfo);
    }

}
