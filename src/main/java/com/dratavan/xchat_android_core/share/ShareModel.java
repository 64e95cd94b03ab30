/*
 * Shares web pages, voice rooms and family or group invitations to WeChat friends, WeChat Moments,
 * QQ and QZone through the ShareSDK Platform API, and reports each completed share to the server.
 * Each public share method wraps one share in a Single. Subscribing builds webpage-type
 * Platform.ShareParams, attaches a listener and calls platform.share. The listener later turns
 * completion, error or cancel into onSuccess or onError with one of the MSG texts. On completion
 * the listener first calls reportShare, which maps the platform name to a numeric share type and
 * posts it to /usershare/save in the background; a room share also posts a tip message into the
 * current chat room.
 */
package com.dratavan.xchat_android_core.share;

import android.annotation.SuppressLint;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.result.ShareRedPacketResult;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomTipAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.http.POST;
import retrofit2.http.Query;

public class ShareModel extends BaseModel implements IShareModel {

    /**
     * Retrofit endpoint that records a finished share. shareType and sharePageId carry the codes
     * listed in the inline comments, and ticket is the value from AuthModel read at report time.
     */
    interface Api {
        @POST("/usershare/save")
        Single<ShareRedPacketResult> getShareRedPacket(@Query("uid") String uid,
                                                  @Query("targetUid") String targetUid,
                                                  @Query("shareType") String shareType,  // 1,微信好友; 2,微信朋友圈; 3,QQ好友; 4,QQ空间
                                                  @Query("sharePageId") String shareType1, // 1(默认),888(双12活动页)
                                                  @Query("shareUrl") String shareUrl,
                                                  @Query("ticket") String ticket
        );
    }

    /**
     * Texts every share Single emits: success is the onSuccess value, while cancel and failed
     * become the message of the Throwable given to onError, so a caller can show getMessage()
     * directly.
     */
    private interface MSG {
        String success = "分享成功";
        String cancel = "分享取消";
        String failed = "分享失败，请重试";
    }

    /**
     * Created once in the private constructor; reportShare is its only user in this class.
     */
    private final Api api;

    /**
     * Private so that only Helper creates the instance handed out by get().
     */
    private ShareModel() {
        api = RetrofitServiceCreator.create(Api.class);
    }

    /**
     * The JVM creates the instance when Helper is first loaded, on the first call here, and class
     * initialisation runs that creation once even across threads.
     */
    public static ShareModel get() {
        return Helper.INSTANCE;
    }

    @Override
    public Single<String> shareH5(final WebJsBeanInfo.DataBean webViewInfo, final Platform platform) {
        // Defaults isShowHead to false, so the image address is passed on exactly as given.
        return shareH5(webViewInfo, platform, false);
    }

    @Override
    public Single<String> shareH5(final WebJsBeanInfo.DataBean webViewInfo, final Platform platform, final boolean isShowHead) {
        // Single.create is lazy: nothing is shared until subscription, and each new subscription
        // starts a fresh share with a new listener.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                // With a null input the subscription returns without touching the emitter, so this
                // Single then emits neither success nor error.
                if (webViewInfo == null || platform == null) {
                    return;
                }
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText(webViewInfo.getDesc());
                sp.setTitle(webViewInfo.getTitle());
                // String.replace swaps every "http:" occurrence, so an image address starting with
                // http: is sent starting with https:, and one already on https is left as it is.
                if (isShowHead) {
                    sp.setImageUrl(webViewInfo.getImgUrl().replace("http:", "https:")); // 图片地址Path
                } else {
                    sp.setImageUrl(webViewInfo.getImgUrl()); // 图片地址Path
                }

                // Appends the current uid so the opened page knows who shared it. With uid 42:
                // "/p" becomes "/p?shareUid=42", "/p?" becomes "/p?shareUid=42", and "/p?a=1"
                // becomes "/p?a=1&shareUid=42".
                String showUrl = webViewInfo.getShowUrl();
                String params = "shareUid=" + AuthModel.get().getCurrentUid();
                if (showUrl.contains("?")) {
                    if (showUrl.endsWith("?")) {
                        showUrl += params;
                    } else {
                        showUrl += "&" + params;
                    }
                } else {
                    showUrl += "?" + params;
                }

                // All link fields get the same tagged showUrl, so each platform opens the same
                // page whichever field it reads.
                sp.setSite(webViewInfo.getDesc()); // 用于点击该分享时跳转到的第三方链接中
                sp.setSiteUrl(showUrl); // 分享到微信跳转的链接和QQ空间中，微信上分享需要的是这个，QQ分享需要的是发送这个和下面的url
                sp.setTitleUrl(showUrl);
                sp.setUrl(showUrl); // QQ分享后跳转的链接在QQ好友聊天界面
                sp.setShareType(Platform.SHARE_WEBPAGE);

                // The listener is set before share is called, and its three callbacks are the only
                // place this Single completes.
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        // Only a link without "?" gets the tag: "/l" becomes "/l?shareUid=42". A
                        // link already holding "?" is reported as is, without an added
                        // "&shareUid", and a null link stays null.
                        String link = webViewInfo.getLink();
                        if (link != null && !link.contains("?")) {
                            link += "?shareUid=" + AuthModel.get().getCurrentUid();
                        }
                        // Page id 888 is reported only when both the configured lottery page and
                        // this page's showUrl contain the double12 path; every other page reports
                        // 1.
                        if (UriProvider.getLotteryActivityPage().contains("/activity/double12/index.html")
                                && webViewInfo.getShowUrl() != null && webViewInfo.getShowUrl().contains("/activity/double12/index.html")) {
                            // A null uid means the report carries no targetUid.
                            reportShare(null, 888, arg0, link);
                        } else {
                            reportShare(null, 1, arg0, link);
                        }
                        emitter.onSuccess(MSG.success);
                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        emitter.onError(new Throwable(MSG.failed));
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        emitter.onError(new Throwable(MSG.cancel));
                    }
                });

                // share runs on whatever thread subscribes, since this Single sets no scheduler of
                // its own.
                platform.share(sp);
            }
        });
    }

    @Override
    public Single<String> shareRoom(Platform platform, long roomUid, String roomName) {
        // Defaults isShowHead to false, so the avatar address is used unchanged.
        return shareRoom(platform, roomUid, roomName, false);
    }

    @Override
    public Single<String> shareRoom(Platform platform, final long roomUid, final String roomName, final boolean isShowHead) {

        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {

                // Reads only the local cache for roomUid with no server fetch, so an uncached uid
                // fails at once with MSG.failed before anything is shared.
                final UserInfo roomInfo = UserModel.get().getCacheUserInfoByUid(roomUid);

                if (roomInfo == null || platform == null) {
                    emitter.onError(new Throwable(MSG.failed));
                    return;
                }

                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText(roomInfo.getNick() + "带你走进Ta的房间——" + roomName);
                sp.setTitle("兔兔，与喜欢的声音不期而遇");
                if (isShowHead) {
                    sp.setImageUrl(roomInfo.getAvatar().replace("http:", "https:")); // 图片地址Path
                } else {
                    sp.setImageUrl(roomInfo.getAvatar()); // 图片地址Path
                }

                // With current uid 42 and roomUid 1001 this gives IM_SERVER_URL +
                // "/modules/share/share_room.html?shareUid=42&uid=1001". It is final because the
                // listener reuses it in the report.
                final String siteUrl = UriProvider.IM_SERVER_URL + "/modules/share/share_room.html?shareUid=" + AuthModel.get().getCurrentUid() + "&uid=" + roomUid;

                sp.setSite(roomInfo.getNick() + "带你走进Ta的房间——" + roomName); // 用于点击该分享时跳转到的第三方链接中
                sp.setSiteUrl(siteUrl); // 分享到微信跳转的链接和QQ空间中，微信上分享需要的是这个，QQ分享需要的是发送这个和下面的url
                sp.setTitleUrl(siteUrl);
                sp.setUrl(siteUrl); // QQ分享后跳转的链接在QQ好友聊天界面
                sp.setShareType(Platform.SHARE_WEBPAGE);

                platform.setPlatformActionListener(new PlatformActionListener() {
                    // The tip message and the report both run asynchronously and swallow their own
                    // failures, so success is emitted even if either of them fails.
                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        //发送房间分享提示消息
                        sendShareRoomTipMsg(roomUid);

                        //向服务器报告
                        reportShare(String.valueOf(roomUid), 1, arg0, siteUrl);

                        emitter.onSuccess(MSG.success);
                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        emitter.onError(new Throwable(MSG.failed));
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        emitter.onError(new Throwable(MSG.cancel));
                    }
                });

                platform.share(sp);
            }
        });
    }

    /**
     * Maps the platform by name: Wechat 1, WechatMoments 2, QQ 3, QZone 4, and any other platform
     * 0, matching the shareType codes on Api.
     */
    private void reportShare(String uid, int sharePageId, Platform platform, String shareUrl) {
        int type = 0;
        if (platform.getName().equals(Wechat.NAME)) {
            type = 1;
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            type = 2;
        } else if (platform.getName().equals(QQ.NAME)) {
            type = 3;
        } else if (platform.getName().equals(QZone.NAME)) {
            type = 4;
        }

        // Runs on the io scheduler and observes on the main thread. Both consumers are empty, so
        // the response and any error are dropped and never reach the share's Single. sharePageId
        // is sent as decimal text, for example 888 as "888".
        api.getShareRedPacket(String.valueOf(AuthModel.get().getCurrentUid()), uid, String.valueOf(type), sharePageId + "", shareUrl, AuthModel.get().getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareRedPacketResult>() {
                    @Override
                    public void accept(ShareRedPacketResult result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Same flow as shareH5, but with fixed texts, the logo used unchanged as the image, and a
     * fixed family page in place of a caller-supplied address.
     */
    @Override
    public Single<String> shareFamily(final Platform platform, final String familyId, final String logo, final String name) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                String sharePage = UriProvider.IM_SERVER_URL + "/modules/share/share_family.html";
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
                sp.setTitle("hi,我想邀请您加入我的兔兔家族:“" + name + "”");
                sp.setImageUrl(logo);

                sp.setSite("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");   // 用于点击该分享时跳转到的第三方链接中

                // With current uid 42 and familyId "7" the link ends in
                // "share_family.html?shareUid=42&familyId=7".
                final String siteUrl = sharePage + "?shareUid=" + AuthModel.get().getCurrentUid() + "&familyId=" + familyId;
                sp.setSiteUrl(siteUrl);    // 分享到微信跳转的链接和QQ空间中，微信上分享需要的是这个，QQ分享需要的是发送这个和下面的url
                sp.setTitleUrl(siteUrl);
                sp.setUrl(siteUrl);        // QQ分享后跳转的链接在QQ好友聊天界面
                sp.setShareType(Platform.SHARE_WEBPAGE);

                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        // Reported with page id 1 and no target uid, the same as an ordinary page
                        // share.
                        reportShare(null, 1, arg0, siteUrl);

                        emitter.onSuccess(MSG.success);
                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        emitter.onError(new Throwable(MSG.failed));
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        emitter.onError(new Throwable(MSG.cancel));
                    }
                });

                platform.share(sp);
            }
        });
    }

    /**
     * Differs from shareFamily only in the title. It uses the same family page and texts, and
     * sends teamId under the familyId parameter.
     */
    @Override
    public Single<String> shareFamilyTeam(final Platform platform,final String teamId,final String logo,final String name) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                String sharePage = UriProvider.IM_SERVER_URL + "/modules/share/share_family.html";
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
                sp.setTitle("hi,我想邀请您加入我的兔兔群聊:“" + name + "”");
                sp.setImageUrl(logo);

                sp.setSite("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");   // 用于点击该分享时跳转到的第三方链接中

                // With uid 42 and teamId "9" the link ends in "?shareUid=42&familyId=9".
                final String siteUrl = sharePage + "?shareUid=" + AuthModel.get().getCurrentUid() + "&familyId=" + teamId;
                sp.setSiteUrl(siteUrl);    // 分享到微信跳转的链接和QQ空间中，微信上分享需要的是这个，QQ分享需要的是发送这个和下面的url
                sp.setTitleUrl(siteUrl);
                sp.setUrl(siteUrl);        // QQ分享后跳转的链接在QQ好友聊天界面
                sp.setShareType(Platform.SHARE_WEBPAGE);

                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        reportShare(null, 1, arg0, siteUrl);

                        emitter.onSuccess(MSG.success);
                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        emitter.onError(new Throwable(MSG.failed));

                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        emitter.onError(new Throwable(MSG.cancel));
                    }
                });

                platform.share(sp);
            }
        });
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe below is not kept.
     */
    @SuppressLint("CheckResult")
    private void sendShareRoomTipMsg(long shareTargetUid) {
        // The tip goes into the room the user is currently in, not looked up from shareTargetUid.
        // Nothing is sent if there is no current room or the target user or this user is not in
        // the cache.
        final RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        final UserInfo targetUser = UserModel.get().getCacheUserInfoByUid(shareTargetUid);

        if (roomInfo == null || targetUser == null) {
            return;
        }

        long myUid = AuthModel.get().getCurrentUid();
        UserInfo myInfo = UserModel.get().getCacheUserInfoByUid(myUid);
        if (myInfo == null) {
            return;
        }
        // 房间提示消息：分享房间
        RoomTipAttachment attachment = new RoomTipAttachment(CustomAttachment.CUSTOM_MSG_HEADER_TYPE_ROOM_TIP, CustomAttachment.CUSTOM_MSG_SUB_TYPE_ROOM_TIP_SHARE_ROOM);
        // The attachment names both sides: the current user as sharer and shareTargetUid as
        // target, each with the nickname cached right now.
        attachment.setUid(myUid);
        attachment.setNick(myInfo.getNick());
        attachment.setTargetUid(shareTargetUid);
        attachment.setTargetNick(targetUser.getNick());

        // The message is addressed to the current room's id, turned into a string for the
        // chat-room API.
        final ChatRoomMessage shareRoomTip = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), attachment);
        // No scheduler is set here, so the callbacks run on whatever thread sendChatRoomMessage
        // delivers on. A non-null sent message is passed to addMessagesImmediately.
        IMNetEaseManager.get().sendChatRoomMessage(shareRoomTip, true).subscribe(new Consumer<ChatRoomMessage>() {
            @Override
            public void accept(final ChatRoomMessage msg) throws Exception {
                if (msg != null) {
                    IMNetEaseManager.get().addMessagesImmediately(msg);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed tip message is ignored; the share itself has already succeeded.
            }
        });
    }

    /**
     * Holder class, so the singleton is built lazily on first use without explicit locking.
     */
    private static final class Helper {
        public static final ShareModel INSTANCE = new ShareModel();
    }
}
