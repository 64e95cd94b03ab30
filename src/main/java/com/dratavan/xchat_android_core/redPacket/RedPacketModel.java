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
import com.dratavan.xchat_android_library.network.retrofit.RetrofitServiceCreator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.y;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

/**
 * 红包
 */
public class RedPacketModel extends BaseModel implements IRedPacketModel {

    /**
     * Each instance builds its own Api. The singleton below keeps that to one.
     */
    private final RedPacketModel.Api api = RetrofitServiceCreator.create(RedPacketModel.Api.class);

    private RedPacketModel() {
    }

    /**
     * The JVM initialises Helper, and with it the single instance, only on the first get() call.
     */
    private static final class Helper {
        public static final RedPacketModel INSTANCE = new RedPacketModel();
    }

    public static RedPacketModel get() {
        return RedPacketModel.Helper.INSTANCE;
    }

    @Override
    public y<RedPacketInfo> getRedPacketInfo() {
        // The uid is read from AuthModel at call time, so the request targets whoever is logged in
        // then. Listeners get a GetRedInfoEvent carrying either the info or only the error
        // message.
        return api.getRedPacket(String.valueOf(AuthModel.get().getCurrentUid()))
                .a(RxHelper.handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .c(new Consumer<RedPacketInfo>() {
                    @Override
                    public void accept(RedPacketInfo redPacketInfo) throws Exception {
                        EventBus.a().c(new GetRedInfoEvent(redPacketInfo));
                    }
                })
                .d(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EventBus.a().c(new GetRedInfoEvent(throwable.getMessage()));
                    }
                });
    }

    /**
     * Unlike getRedPacketInfo, this method and the list and withdraw calls below post no event.
     * Only subscribers to the returned stream see the result.
     */
    @Override
    public y<List<ActionDialogInfo>> getActionDialog(int type) {
        // The type goes out as its decimal string, for example 3 becomes "3".
        return api.getRedBagDialogType(String.valueOf(type))
                .a(RxHelper.handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<List<WithdrawRedListInfo>> getRedList() {
        return api.getRedBagList()
                .a(RxHelper.handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<WithdrawRedSucceedInfo> getRedWithdraw(long uid, int packetId, String payPwd) {
        // The ticket is read from AuthModel on every call. The uid and packetId go out as decimal
        // strings, for example packetId 42 becomes "42".
        return api.getRedWithdraw(String.valueOf(uid), String.valueOf(packetId), payPwd, AuthModel.get().getTicket())
                .a(RxHelper.handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    @Override
    public y<List<RedDrawListInfo>> getRedDrawList() {
        return api.getRedDrawList()
                .a(RxHelper.handleBeanData())
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread());
    }

    interface Api {
        @f(a = "/statpacket/get")
        y<RedPacketResult> getRedPacket(@t(a = "uid") String uid);

        @f(a = "/activity/query")
        y<ActionDialogResult> getRedBagDialogType(@t(a = "type") String type);

        @f(a = "/redpacket/list")
        y<WithdrawRedListResult> getRedBagList();

        @o(a = "/redpacket/withdraw")
        y<WithdrawRedSucceedResult> getRedWithdraw(@t(a = "uid") String uid,
                                                   @t(a = "packetId") String packetId,
                                                   @t(a = "paymentPwd") String payPwd,
                                                   @t(a = "ticket") String ticket);

        @f(a = "/redpacket/drawlist")
        y<RedDrawListInfoResult> getRedDrawList();
    }

}
