/*
 * Sends red packet requests to the server and turns each reply into a named callback on
 * IRedPacketCoreClient. Each public request method builds a call through the Api interface and
 * subscribes an OldHttpObserver. That observer's onFail and onSuccess choose between a success
 * event carrying the result's data and an error event carrying a message. Apart from the shared
 * api field no state is kept, so the request methods are independent and can be called in any
 * order. Incoming personal IM messages are also scanned, and red packet attachments are announced
 * to the same clients.
 */
package com.pelridor.xchat_core.redpacket;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pelridor.erban.libcommon.net.client.ApiFactory;
import com.pelridor.xchat_core.OldHttpObserver;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.response.RequestError;
import com.pelridor.xchat_core.bean.response.result.ActionDialogResult;
import com.pelridor.xchat_core.bean.response.result.RedDrawListInfoResult;
import com.pelridor.xchat_core.bean.response.result.RedPacketResult;
import com.pelridor.xchat_core.bean.response.result.WithdrawRedListResult;
import com.pelridor.xchat_core.bean.response.result.WithdrawRedSucceedResult;
import com.pelridor.xchat_core.im.custom.bean.CustomAttachment;
import com.pelridor.xchat_core.im.custom.bean.RedPacketAttachment;
import com.pelridor.xchat_core.im.message.IIMMessageCoreClient;
import com.pelridor.xchat_framework.coremanager.BaseCoreImpl;
import com.pelridor.xchat_framework.coremanager.CoreEvent;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.y;

import java.util.List;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

public class RedPacketCoreImpl extends BaseCoreImpl implements IRedPacketCore {

    /**
     * One Api proxy is made per instance by ApiFactory and reused by every request method below.
     */
    private final Api api = ApiFactory.create(Api.class);

    /**
     * Registration with CoreManager happens during construction, so it is in place before any
     * request or event reaches this instance.
     */
    public RedPacketCoreImpl() {
        CoreManager.register(this);
    }

    /**
     * Asks for the current user's red packet info. The uid is read from IAuthCore at call time and
     * sent as its decimal string, so uid 1001 goes out as "1001".
     */
    @Override
    public void getRedPacketInfo() {
        api.getRedPacket(String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()))
                .b(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<RedPacketResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        // A failure before any result arrives is reported under the same
                        // onGetRedInfoError name that a server refusal uses below, so listeners
                        // need handle only one error event.
                        notifyClients(IRedPacketCoreClient.class, "onGetRedInfoError", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(RedPacketResult redPacketResult) {
                        // A null result reaches no client at all: neither the success event nor
                        // the error event is sent.
                        if (redPacketResult != null) {
                            // isSuccess picks between forwarding getData() and forwarding the
                            // server's getMessage(). Every non-null reply therefore produces
                            // exactly one of the two events.
                            if (redPacketResult.isSuccess()) {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedInfo", redPacketResult.getData());
                            } else {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedInfoError", redPacketResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * The int type is sent as its decimal string, so 3 becomes "3". Reply handling mirrors
     * getRedPacketInfo, using the onGetActionDialog and onGetActionDialogError pair.
     */
    @Override
    public void getActionDialog(int type) {
        api.getRedBagDialogType(String.valueOf(type))
                .b(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<ActionDialogResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        notifyClients(IRedPacketCoreClient.class, "onGetActionDialogError", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ActionDialogResult redBagDialogActionResult) {
                        if (redBagDialogActionResult != null) {
                            if (redBagDialogActionResult.isSuccess()) {
                                notifyClients(IRedPacketCoreClient.class, "onGetActionDialog", redBagDialogActionResult.getData());
                            } else {
                                notifyClients(IRedPacketCoreClient.class, "onGetActionDialogError", redBagDialogActionResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Sends no arguments. It follows the same null check and isSuccess split, reporting through
     * onGetRedList or onGetRedListError.
     */
    @Override
    public void getRedList() {
        api.getRedBagList()
                .b(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<WithdrawRedListResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        notifyClients(IRedPacketCoreClient.class, "onGetRedListError", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(WithdrawRedListResult withdrawRedListResult) {
                        if (withdrawRedListResult != null) {
                            if (withdrawRedListResult.isSuccess()) {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedList", withdrawRedListResult.getData());
                            } else {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedListError", withdrawRedListResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Unlike getRedPacketInfo, the uid comes from the caller rather than IAuthCore, while the
     * ticket is still read from IAuthCore at call time. A packetId of 42 is sent as "42", and
     * paymentPwd is passed through unchanged.
     */
    @Override
    public void getRedWithdraw(long uid, int packetId, String paymentPwd) {
        api.getRedWithdraw(String.valueOf(uid), String.valueOf(packetId), paymentPwd, CoreManager.getCore(IAuthCore.class).getTicket())
                .b(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<WithdrawRedSucceedResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        // The error callback gets the failure's error text here and the server's
                        // message below, so both cases arrive as onGetWithdrawError.
                        notifyClients(IRedPacketCoreClient.class, "onGetWithdrawError", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(WithdrawRedSucceedResult withdrawRedSucceedResult) {
                        if (withdrawRedSucceedResult != null) {
                            if (withdrawRedSucceedResult.isSuccess()) {
                                notifyClients(IRedPacketCoreClient.class, "onGetWithdraw", withdrawRedSucceedResult.getData());
                            } else {
                                notifyClients(IRedPacketCoreClient.class, "onGetWithdrawError", withdrawRedSucceedResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Has the same shape as getRedList, reporting through onGetRedDrawList or
     * onGetRedDrawListError.
     */
    @Override
    public void getRedDrawList() {
        api.getRedDrawList()
                .b(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<RedDrawListInfoResult>() {
                    @Override
                    public void onFail(RequestError e) {
                        notifyClients(IRedPacketCoreClient.class, "onGetRedDrawListError", e.getErrorStr());
                    }

                    @Override
                    public void onSuccess(RedDrawListInfoResult redDrawListInfoResult) {
                        if (redDrawListInfoResult != null) {
                            if (redDrawListInfoResult.isSuccess()) {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedDrawList", redDrawListInfoResult.getData());
                            } else {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedDrawListError", redDrawListInfoResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Handles IIMMessageCoreClient events and forwards only red packet messages. A null or empty
     * list does nothing, and one event is sent per matching message, in list order.
     */
    @CoreEvent(coreClientClass = IIMMessageCoreClient.class)
    public void onReceivePersonalMessages(List<IMMessage> imMessageList) {
        if (imMessageList != null && imMessageList.size() > 0) {
            for (IMMessage msg : imMessageList) {
                // Non-custom messages are skipped before the cast, so only custom messages have
                // their attachment cast to CustomAttachment.
                if (msg.getMsgType() == MsgTypeEnum.custom) {
                    // When the header matches, the same attachment is cast again to
                    // RedPacketAttachment, and its red packet info is the payload of
                    // onReceiveNewPacket.
                    CustomAttachment custom = (CustomAttachment) msg.getAttachment();
                    // header type 11 marks a red packet message
                    if (custom.getFirst() == 11)
                        notifyClients(IRedPacketCoreClient.class, "onReceiveNewPacket", ((RedPacketAttachment) msg.getAttachment()).getRedPacketInfo());
                }
            }
        }
    }


    /**
     * Request declarations used only through the api field. Each method names a server path and
     * the result class that the matching public method's observer receives.
     */
    interface Api {

        /**
         * The uid is the current user's uid in string form, supplied by getRedPacketInfo.
         */
        @f(a = "/statpacket/get")
        y<RedPacketResult> getRedPacket(@t(a = "uid") String uid);

        /**
         * The type is the string form of getActionDialog's int argument.
         */
        @f(a = "/activity/query")
        y<ActionDialogResult> getRedBagDialogType(@t(a = "type") String type);

        @f(a = "/redpacket/list")
        y<WithdrawRedListResult> getRedBagList();


        /**
         * Takes four strings. uid and packetId carry one parameter annotation and paymentPwd and
         * ticket another, so the two pairs are attached to the request differently.
         */
        @e
        @o(a = "/redpacket/withdraw")
        y<WithdrawRedSucceedResult> getRedWithdraw(@t(a = "uid") String uid,
                                                   @t(a = "packetId") String packetId,
                                                   @c(a = "paymentPwd") String paymentPwd,
                                                   @c(a = "ticket") String ticket);

        /**
         * Parameterless like getRedBagList, so no uid or ticket is passed explicitly.
         */
        @f(a = "/redpacket/drawlist")
        y<RedDrawListInfoResult> getRedDrawList();
    }

}
