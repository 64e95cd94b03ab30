/*
 * Turns follow actions into HTTP requests against the fans endpoints. Outcomes are broadcast to
 * IPraiseClient listeners through notifyClients, using a success or a failure callback name. Most
 * public methods read the ticket and current uid from the IAuthCore core and call one method of
 * the nested Api. Each reply is handled in an OldHttpObserver. When a praise succeeds for the
 * owner of the room held by AvRoomDataManager, sendAttentionRoomTipMsg also posts a tip message to
 * that chat room. The void methods return nothing, so callers learn results only from the
 * callbacks.
 */
package com.pelridor.xchat_core.praise;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.pelridor.erban.libcommon.net.retrofit.ApiFactory;
import com.pelridor.xchat_core.OldHttpObserver;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.response.RequestError;
import com.pelridor.xchat_core.bean.response.ServiceResult;
import com.pelridor.xchat_core.bean.response.result.BooleanResult;
import com.pelridor.xchat_core.im.custom.bean.RoomTipAttachment;
import com.pelridor.xchat_core.im.room.IIMRoomCore;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.BaseCoreImpl;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.y;

import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

public class PraiseCoreImpl extends BaseCoreImpl implements IPraiseCore {

    /**
     * Proxy for the nested Api interface, built once by ApiFactory in the constructor and shared
     * by every request method below.
     */
    private Api api;

    public PraiseCoreImpl() {
        api = ApiFactory.create(Api.class);
        // Registration happens after api is assigned, so the instance handed to CoreManager can
        // already issue requests.
        CoreManager.register(this);
    }


    /**
     * Sends a follow request with type "1" for the target uid. On success it may post a room tip
     * and then notifies onPraise with that uid; otherwise it notifies onPraiseFaith with the error
     * text.
     */
    @Override
    public void praise(final long uid) {
        // Every Api parameter is a String, so longs are turned into decimal text; for example, a
        // target 12345 is sent as "12345" via uid + "".
        api.praise(CoreManager.getCore(IAuthCore.class).getTicket(),
                String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()),
                String.valueOf(1),
                uid + "")
                .b(io.reactivex.e.a.b())
                .a(AndroidSchedulers.mainThread())
                .a(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        // Failures reported by OldHttpObserver share the onPraiseFaith callback
                        // with server refusals, carrying the RequestError text instead of the
                        // result message.
                        notifyClients(IPraiseClient.class, "onPraiseFaith", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult result) {
                        if (result.isSuccess()) {
                            // The current room is read when the reply arrives, not when the
                            // request was sent, so leaving the room meanwhile means no tip is
                            // posted.
                            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                            // Only following the room owner produces a tip; with room owner 500,
                            // praise(500) sends it but praise(501) does not.
                            if (roomInfo != null && roomInfo.getUid() == uid) {
                                sendAttentionRoomTipMsg(uid);
                            }

                            // onPraise fires whether or not the tip was actually posted.
                            notifyClients(IPraiseClient.class, "onPraise", uid);
                        } else {
                            notifyClients(IPraiseClient.class, "onPraiseFaith", result.getMessage());
                        }
                    }
                });
    }

    /**
     * Reuses the same like endpoint as praise but with type "2" and reports through
     * onCanceledPraise or onCanceledPraiseFaith. No room tip is sent on this path.
     */
    @Override
    public void cancelPraise(final long uid) {
        // The current uid and ticket are read at call time, so the request acts for whoever is
        // logged in at that moment.
        api.praise(CoreManager.getCore(IAuthCore.class).getTicket(), String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()), String.valueOf(2), uid + "")
                .b(io.reactivex.e.a.b())
                .a(AndroidSchedulers.mainThread())
                .a(new OldHttpObserver<ServiceResult>() {

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IPraiseClient.class, "onCanceledPraiseFaith", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult result) {
                        if (result.isSuccess()) {
                            notifyClients(IPraiseClient.class, "onCanceledPraise", uid);
                        } else {
                            notifyClients(IPraiseClient.class, "onCanceledPraiseFaith", result.getMessage());
                        }
                    }
                });
    }

    /**
     * Calls the separate fdelete endpoint, yet reports with the same onCanceledPraise and
     * onCanceledPraiseFaith names as cancelPraise, so listeners receive identical callbacks from
     * either path.
     */
    @Override
    public void deleteLike(final long uid) {
        api.deleteLike(CoreManager.getCore(IAuthCore.class).getTicket(), String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()), uid + "")
                .b(io.reactivex.e.a.b())
                .a(AndroidSchedulers.mainThread())
                .a(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        // Transport failures here also use the cancelPraise failure name.
                        notifyClients(IPraiseClient.class, "onCanceledPraiseFaith", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult result) {
                        // A null result is dropped: neither callback fires, so a listener waiting
                        // for an answer receives none.
                        if (result != null) {
                            if (result.isSuccess()) {
                                //取消喜欢回调
                                notifyClients(IPraiseClient.class, "onCanceledPraise", uid);
                            } else {
                                notifyClients(IPraiseClient.class, "onCanceledPraiseFaith", result.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Requests one page of the following list, keyed by the current uid from IAuthCore. pageSize
     * and pageNo are sent as decimal strings; for example, 20 and 1 become "20" and "1".
     */
    @Override
    public void getAllFans(long uid, int pageSize, int pageNo) {
        api.getAllFans(String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()), String.valueOf(pageSize), String.valueOf(pageNo))
                .b(io.reactivex.e.a.b())
                .a(AndroidSchedulers.mainThread())
                .a(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IPraiseClient.class, "onGetAllFansFaith", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                // The page data from getData is forwarded as returned, so
                                // listeners must cope with whatever shape or emptiness the server
                                // sends.
                                notifyClients(IPraiseClient.class, "onGetAllFans", result.getData());
                            } else {
                                notifyClients(IPraiseClient.class, "onGetAllFansFaith", result.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Asks whether uid follows isLikeUid, with both ids sent as strings.
     */
    @Override
    public void isPraised(long uid, long isLikeUid) {
        api.isLike(String.valueOf(uid), String.valueOf(isLikeUid))
                .b(io.reactivex.e.a.b())
                .a(AndroidSchedulers.mainThread())
                .a(new OldHttpObserver<BooleanResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IPraiseClient.class, "onIsLikedFail", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(BooleanResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                // A successful reply without data still counts as a failure;
                                // success with null data leads to onIsLikedFail carrying the
                                // server message.
                                if (result.getData() != null) {
                                    // isLikeUid is passed back with the boolean so a listener that
                                    // issued several checks can match each answer to the queried
                                    // user; the anonymous observer can read it because the
                                    // parameter is effectively final.
                                    notifyClients(IPraiseClient.class, "onIsLiked", result.getData(), isLikeUid);
                                } else {
                                    notifyClients(IPraiseClient.class, "onIsLikedFail", result.getMessage());
                                }
                            } else {
                                notifyClients(IPraiseClient.class, "onIsLikedFail", result.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Endpoint declarations. Every parameter is a String query value named by its annotation, and
     * each call returns a y of the result type consumed by the observers above.
     */
    interface Api {

        /**
         * Shared by praise and cancelPraise; only the type value differs between them.
         */
        @o(a = "/fans/like")
        y<ServiceResult> praise(@t(a = "ticket") String ticket,
                                @t(a = "uid") String uid,
                                @t(a = "type") String type,
                                @t(a = "likedUid") String likedUid);

        @o(a = "/fans/fdelete")
        y<ServiceResult> deleteLike(@t(a = "ticket") String ticket,
                                    @t(a = "uid") String uid,
                                    @t(a = "likedUid") String likedUid);

        @o(a = "/fans/following")
        y<ServiceResult> getAllFans(@t(a = "uid") String uid,
                                    @t(a = "pageSize") String pageSize,
                                    @t(a = "pageNo") String pageNo);

        /**
         * 是否已关注某个人
         *
         * @param isLikeUid 被查人uid
         */
        @f(a = "/fans/islike")
        y<BooleanResult> isLike(@t(a = "uid") String uid,
                                @t(a = "isLikeUid") String isLikeUid);
    }

    /**
     * Builds a room tip naming the current user as actor and the followed user as target, using
     * cached user info only, and sends it to the current chat room.
     */
    private void sendAttentionRoomTipMsg(long uid) {
        // The room is read again rather than relying on the caller's check, so a room left between
        // the two reads ends the method here.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        UserInfo targetUserInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(uid);
        // No network lookup is attempted, so a target whose info is not cached produces no tip.
        if (roomInfo == null || targetUserInfo == null) {
            return;
        }
        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        UserInfo myUserInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(currentUid);
        // Without the sender's own cached nick, the tip is skipped as well.
        if (myUserInfo == null) {
            return;
        }
        RoomTipAttachment attachment = new RoomTipAttachment(2, 22);
        attachment.setUid(currentUid);
        attachment.setNick(myUserInfo.getNick());
        attachment.setTargetUid(uid);
        attachment.setTargetNick(targetUserInfo.getNick());

        // The builder takes the chat room id as text, so the numeric room id is concatenated into
        // a string.
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", attachment);
        CoreManager.getCore(IIMRoomCore.class).sendMessage(chatRoomMessage, null);
    }
}
