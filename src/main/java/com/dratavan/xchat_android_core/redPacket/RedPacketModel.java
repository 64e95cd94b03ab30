/*
 * Singleton model that wraps five red-packet endpoints of a Retrofit Api in Singles. Each public
 * method composes RxHelper.handleBeanData() to turn the response wrapper into the bean or list it
 * returns. It runs the request on the io scheduler and delivers on the main thread. Only
 * getRedPacketInfo also posts a GetRedInfoEvent; the other methods leave results to the
 * subscriber. No request starts until the returned Single is subscribed.
 */
package com.dratavan.xchat_android_core.redPacket;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.result.ActionDialogResult;
import com.dratavan.xchat_android_core.bean.response.result.RedDrawListInfoResult;
import com.dratavan.xchat_android_core.bean.response.result.RedPacketResult;
import com.dratavan.xchat_android_core.bean.response.result.WithdrawRedListResult;
import com.dratavan.xchat_android_core.bean.response.result.WithdrawRedSucceedResult;
import com.dratavan.xchat_android_core.redPacket.bean.ActionDialogInfo;
import com.dratavan.xchat_android_core.redPacket.bean.RedDrawListInfo;
import com.dratavan.xchat_android_core.redPacket.bean.RedPacketInfo;
import com.dratavan.xchat_android_core.redPacket.bean.WithdrawRedListInfo;
import com.dratavan.xchat_android_core.redPacket.bean.WithdrawRedSucceedInfo;
import com.dratavan.xchat_android_core.redPacket.event.GetRedInfoEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 红包
 */
public class RedPacketModel extends BaseModel implements IRedPacketModel {

    private final RedPacketModel.Api api = RetrofitServiceCreator.create(RedPacketModel.Api.class);

    private RedPacketModel() {
    }

    /**
     * Lazy holder: the JVM creates INSTANCE once, on the first call to get(), so every caller
     * shares one model and one Api proxy.
     */
    private static final class Helper {
        public static final RedPacketModel INSTANCE = new RedPacketModel();
    }

    public static RedPacketModel get() {
        return RedPacketModel.Helper.INSTANCE;
    }

    @Override
    public Single<RedPacketInfo> getRedPacketInfo() {
        // The current uid is read from AuthModel when this method is called and is sent as decimal
        // text. On success the RedPacketInfo is posted as a GetRedInfoEvent; on failure only the
        // error message is posted. Both posts happen on the main thread after observeOn.
        return api.getRedPacket(String.valueOf(AuthModel.get().getCurrentUid()))
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<RedPacketInfo>() {
                    @Override
                    public void accept(RedPacketInfo redPacketInfo) throws Exception {
                        EventBus.getDefault().post(new GetRedInfoEvent(redPacketInfo));
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EventBus.getDefault().post(new GetRedInfoEvent(throwable.getMessage()));
                    }
                });
    }

    @Override
    public Single<List<ActionDialogInfo>> getActionDialog(int type) {
        // The int type is sent as its decimal text, so 3 goes out as the query value "3".
        return api.getRedBagDialogType(String.valueOf(type))
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<WithdrawRedListInfo>> getRedList() {
        return api.getRedBagList()
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<WithdrawRedSucceedInfo> getRedWithdraw(long uid, int packetId, String payPwd) {
        // uid and packetId are sent as decimal strings. The ticket is read from AuthModel when
        // this method is called, not when the Single is subscribed, so a later subscription reuses
        // that earlier ticket.
        return api.getRedWithdraw(String.valueOf(uid), String.valueOf(packetId), payPwd, AuthModel.get().getTicket())
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<RedDrawListInfo>> getRedDrawList() {
        // No query parameters are sent, unlike getRedPacketInfo and getRedWithdraw, which add a
        // uid.
        return api.getRedDrawList()
                .compose(RxHelper.handleBeanData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every parameter here is a String query value, so callers convert numbers before calling.
     * Each endpoint returns a result wrapper that the public methods unwrap with handleBeanData.
     */
    interface Api {
        @GET("/statpacket/get")
        Single<RedPacketResult> getRedPacket(@Query("uid") String uid);

        @GET("/activity/query")
        Single<ActionDialogResult> getRedBagDialogType(@Query("type") String type);

        @GET("/redpacket/list")
        Single<WithdrawRedListResult> getRedBagList();

        @POST("/redpacket/withdraw")
        Single<WithdrawRedSucceedResult> getRedWithdraw(@Query("uid") String uid,
                                                   @Query("packetId") String packetId,
                                                   @Query("paymentPwd") String payPwd,
                                                   @Query("ticket") String ticket);

        @GET("/redpacket/drawlist")
        Single<RedDrawListInfoResult> getRedDrawList();
    }

}
