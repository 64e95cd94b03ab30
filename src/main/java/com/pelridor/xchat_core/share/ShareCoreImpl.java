/*
 * Shares H5 pages, rooms, families and family group chats through ShareSDK platforms, then reports
 * each completed share to the server and tells IShareCoreClient listeners how it ended. Each share
 * method fills a Platform.ShareParams whose links carry the current user's uid as shareUid,
 * attaches a PlatformActionListener, and only then calls share(). On completion the listener calls
 * reportShare, which turns the platform into a numeric share type and posts it through the nested
 * Api. Error and cancel callbacks only notify clients. A completed room share also posts a tip
 * message into the current chat room.
 */
package com.pelridor.xchat_core.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.xchat_core.UriProvider;
import com.pelridor.xchat_core.auth.IAuthCore;
import com.pelridor.xchat_core.bean.response.result.ShareRedPacketResult;
import com.pelridor.xchat_core.common.WebJsBeanInfo;
import com.pelridor.xchat_core.im.custom.bean.RoomTipAttachment;
import com.pelridor.xchat_core.im.room.IIMRoomCore;
import com.pelridor.xchat_core.manager.AvRoomDataManager;
import com.pelridor.xchat_core.room.bean.RoomInfo;
import com.pelridor.xchat_core.user.IUserCore;
import com.pelridor.xchat_core.user.bean.UserInfo;
import com.pelridor.xchat_framework.coremanager.BaseCoreImpl;
import com.pelridor.xchat_framework.coremanager.CoreManager;

import io.reactivex.y;

import java.util.HashMap;

import retrofit2.b.o;
import retrofit2.b.t;

/**
 * <p> 分享核心实现</p>
 *
 */
public class ShareCoreImpl extends BaseCoreImpl implements IShareCore {

    /**
     * Built once per instance from the nested Api interface; reportShare sends every share report
     * through it.
     */
    private final Api api = ApiFactory.create(Api.class);

    public ShareCoreImpl() {
        CoreManager.addClient(this);
    }

    @Override
    public void shareH5(final WebJsBeanInfo.DataBean webViewInfo, final Platform plat) {
        // If either argument is missing the call does nothing, so no listener is attached and no
        // client is notified.
        if (webViewInfo == null || plat == null) return;
        final Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(webViewInfo.getDesc());
        sp.setTitle(webViewInfo.getTitle());
        String imgUrl = webViewInfo.getImgUrl();
        sp.setImageUrl(imgUrl);
        String showUrl = webViewInfo.getShowUrl();
        String url;
        // The uid is read from IAuthCore at call time; with uid 42, param is "shareUid=42".
        String param = "shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid();
        // Appends param according to the form of showUrl: "page" gives "page?shareUid=42", "page?"
        // gives "page?shareUid=42", and "page?a=1" gives "page?a=1&shareUid=42".
        if (showUrl.contains("?")) {//含有？表示需要拼接
            if (showUrl.endsWith("?")) {//以？结尾的直接拼接
                url = showUrl + param;
            } else {//否则需要加个&
                url = showUrl + "&" + param;
            }
        } else {//拼接分享用户身份
            url = showUrl + "?" + param;

        }
        // Site URL, title URL and URL all receive the same uid-tagged link, so every platform
        // field points at the same page.
        sp.setSite(webViewInfo.getDesc());
        sp.setSiteUrl(url);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        sp.setShareType(4);
        // The listener is attached before share() so the outcome of this share reaches these
        // callbacks; the anonymous class keeps webViewInfo so it can build the report.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The reported URL starts from getLink, not from the shared showUrl. It gets
                // shareUid only when the link has no "?", so a link such as "page?a=1" is reported
                // unchanged.
                String url = webViewInfo.getLink();

                if (!url.contains("?")) {
                    url += "?shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid();
                }
                // Page id 888 is used only when both the lottery activity page and this share's
                // showUrl contain the double12 path; every other H5 share reports page id 1.
                if (UriProvider.getLotteryActivityPage().contains("/activity/double12/index.html") &&
                        webViewInfo.getShowUrl() != null && webViewInfo.getShowUrl().contains("/activity/double12/index.html")) {
                    reportShare(888, platform, url);
                } else {
                    reportShare(1, platform, url);
                }

                // Clients receive the showUrl that was shared, not the link that was reported.
                notifyClients(IShareCoreClient.class, "onShareH5", webViewInfo.getShowUrl());
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                notifyClients(IShareCoreClient.class, "onShareH5Fail");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                notifyClients(IShareCoreClient.class, "onShareH5Cancel");
            }
        });
        // 执行分享
        plat.share(sp);
    }

    @Override
    public void shareRoom(Platform platform, final long targetId, final String userName) {
        // The room owner must already be in the user cache, because the share text and image come
        // from that cached nick and avatar.
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(targetId);
        // Returns without sharing or notifying when the owner is not cached or platform is null.
        if (userInfo == null || platform == null) return;
        Platform.ShareParams sp = new Platform.ShareParams();
        // 分享的文本
        sp.setText(userInfo.getNick() + "带你走进Ta的房间——" + userName);
        sp.setTitle("耳伴，与喜欢的声音不期而遇");
        sp.setImageUrl(userInfo.getAvatar());
        //公式 host?shareUid=分享人的id&uid=房间主人id

        final String url = UriProvider.IM_SERVER_URL + "/modules/share/share_room.html?shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid() + "&uid=" + targetId;

        // The url above follows host/modules/share/share_room.html?shareUid=<current
        // uid>&uid=<targetId>; for example, user 42 sharing the room of owner 7 gives
        // shareUid=42&uid=7.
        sp.setSite(userInfo.getNick() + "带你走进Ta的房间——" + userName);
        sp.setSiteUrl(url);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        sp.setShareType(4);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // On completion the room tip message goes out first, then the report with page id
                // 1, then clients get onShareRoom. A missing room or uncached user skips only the
                // tip message.
                sendShareRoomTipMsg(targetId);
                reportShare(1, platform, url);
                notifyClients(IShareCoreClient.class, "onShareRoom");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                notifyClients(IShareCoreClient.class, "onShareRoomFail");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                notifyClients(IShareCoreClient.class, "onShareRoomCancel");
            }
        });
        platform.share(sp);
    }

    @Override
    public void reportShare(final int sharePageId, final Platform platform, final String url) {
        // Stays 0 unless getName() returns one of the four NAME constants checked below, which
        // give 1 for Wechat, 2 for WechatMoments, 3 for QQ and 4 for QZone.
        int shareType = 0;
        if (platform.getName() == Wechat.NAME) {
            shareType = 1;
        } else if (platform.getName() == WechatMoments.NAME) {
            shareType = 2;
        } else if (platform.getName() == QQ.NAME) {
            shareType = 3;
        } else if (platform.getName() == QZone.NAME) {
            shareType = 4;
        }
        // Every value is sent as a string, for example uid "42", shareType "1" and page id "1",
        // together with the current ticket from IAuthCore.
        api.getShareRedPacket(CoreManager.getCore(IAuthCore.class).getCurrentUid() + "", shareType + "",
                sharePageId + "", url,
                CoreManager.getCore(IAuthCore.class).getTicket())
                .b(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a())
                .b();
    }

    @Override
    public void shareFamily(final Platform platform, final String familyId, String familyLogo, String familyName) {
        // Family shares and family group shares point at the same share_family.html page; only the
        // title and the client events differ.
        final String shareLink = UriProvider.IM_SERVER_URL + "/modules/share/share_family.html";
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
        shareParams.setTitle("hi,我想邀请您加入我的耳伴家族:“" + familyName + "”");
        shareParams.setImageUrl(familyLogo);
        shareParams.setSite("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
        // With uid 42 and familyId "f1", all three link fields become
        // share_family.html?shareUid=42&familyId=f1.
        shareParams.setSiteUrl(shareLink + "?shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid() + "&familyId=" + familyId);
        shareParams.setTitleUrl(shareLink + "?shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid() + "&familyId=" + familyId);
        shareParams.setUrl(shareLink + "?shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid() + "&familyId=" + familyId);
        shareParams.setShareType(4);
        // Only onComplete reports the share; error and cancel just notify clients with the Fail or
        // Cancel event.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform1, int i, HashMap<String, Object> hashMap) {
                // The report URL is rebuilt in the callback from the same parts as the shared
                // links, with the uid read again from IAuthCore when the share completes.
                String url = shareLink + "?shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid() + "&familyId=" + familyId;
                reportShare(1, platform1, url);
                notifyClients(IShareCoreClient.class, "onShareFamily");
            }

            @Override
            public void onError(Platform platform1, int i, Throwable throwable) {
                notifyClients(IShareCoreClient.class, "onShareFamilyFail");
            }

            @Override
            public void onCancel(Platform platform1, int i) {
                notifyClients(IShareCoreClient.class, "onShareFamilyCancel");
            }
        });
        platform.share(shareParams);
    }

    @Override
    public void shareFamilyTeam(final Platform platform, final String familyId, String familyAvatar, String teamName) {
        // Uses the same page as shareFamily; this variant differs in its title, which names the
        // group chat, and in its onShareFamilyTeam event names.
        final String shareLink = UriProvider.IM_SERVER_URL + "/modules/share/share_family.html";
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
        // teamName is placed between the quote marks as given, so a null name shows as "null".
        shareParams.setTitle("hi,我想邀请您加入我的耳伴群聊:“" + teamName + "”");
        shareParams.setImageUrl(familyAvatar);
        shareParams.setSite("加入家族,和你兴趣相投的小伙伴一起玩耍吧~");
        shareParams.setSiteUrl(shareLink + "?shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid() + "&familyId=" + familyId);
        shareParams.setTitleUrl(shareLink + "?shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid() + "&familyId=" + familyId);
        shareParams.setUrl(shareLink + "?shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid() + "&familyId=" + familyId);
        shareParams.setShareType(4);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform1, int i, HashMap<String, Object> hashMap) {
                // The reported URL matches the shared links, for example shareUid=42&familyId=f1,
                // with page id 1 as for other non-lottery shares.
                String url = shareLink + "?shareUid=" + CoreManager.getCore(IAuthCore.class).getCurrentUid() + "&familyId=" + familyId;
                reportShare(1, platform1, url);
                notifyClients(IShareCoreClient.class, "onShareFamilyTeam");
            }

            @Override
            public void onError(Platform platform1, int i, Throwable throwable) {
                notifyClients(IShareCoreClient.class, "onShareFamilyTeamFail");
            }

            @Override
            public void onCancel(Platform platform1, int i) {
                notifyClients(IShareCoreClient.class, "onShareFamilyTeamCancel");
            }
        });
        platform.share(shareParams);
    }

    /**
     * Posts a room tip into the current chat room saying that the current user shared targetId's
     * room. It needs the current room info and both users in the cache, and does nothing if any of
     * the three is missing.
     */
    private void sendShareRoomTipMsg(long targetId) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        UserInfo shareUserInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(targetId);
        if (roomInfo == null || shareUserInfo == null) return;
        long currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(currentUid);
        if (userInfo == null) return;
        // The two constructor numbers are passed as given; the attachment then carries the
        // sharer's uid and nick and the owner's uid and nick.
        RoomTipAttachment attachment = new RoomTipAttachment(2, 21);
        attachment.setUid(currentUid);
        attachment.setNick(userInfo.getNick());
        attachment.setTargetUid(targetId);
        attachment.setTargetNick(shareUserInfo.getNick());
        // The room id is turned into a string for the chat room message builder.
        ChatRoomMessage chatRoomMessage =
                ChatRoomMessageBuilder.createChatRoomCustomMessage("" + roomInfo.getRoomId(), attachment);
        // No callback is passed, so the result of sending is not observed here.
        CoreManager.getCore(IIMRoomCore.class).sendMessage(chatRoomMessage, null);
    }


    /**
     * Declares the share report request to "/usershare/save". It takes uid, shareType,
     * sharePageId, shareUrl and ticket as string parameters and yields a ShareRedPacketResult.
     */
    interface Api {
        /**
         * 分享红包接口
         */
        @o(a = "/usershare/save")
        y<ShareRedPacketResult> getShareRedPacket(@t(a = "uid") String uid, @t(a = "shareType") String shareType,
                                                                          @t(a = "sharePageId") String sharePageId,
                                                                          @t(a = "shareUrl") String shareUrl,
                                                                          @t(a = "ticket") String ticket);
    }
}
