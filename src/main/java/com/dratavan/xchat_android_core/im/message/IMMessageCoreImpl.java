/*
 * Implements IIMMessageCore as a thin pass-through to the IM SDK: each method looks up MsgService
 * or FriendService from NIMClient on every call and forwards its arguments unchanged. The history
 * and query methods return the SDK's InvocationFuture, so callers attach their own callbacks and
 * choose their threads. queryMessageListByUuidBlock and queryUnreadMsg instead return their
 * results directly. The two search methods and setMessageNoti start asynchronous SDK calls whose
 * results are not returned to the caller.
 */
package com.dratavan.xchat_android_core.im.message;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.dratavan.xchat_android_library.coremanager.BaseCoreManager;

import java.util.List;

public class IMMessageCoreImpl extends BaseCoreManager implements IIMMessageCore {

    @Override
    public int queryUnreadMsg() {
        // The total is summed by the SDK across all sessions, not for one account.
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    @Override
    public void deleteRecentContact(String account) {
        // The session type is fixed to P2P, so only the one-to-one recent-contact entry for this
        // account is removed.
        NIMClient.getService(MsgService.class).deleteRecentContact2(account, SessionTypeEnum.P2P);
    }

    @Override
    public void updateMessageNotiConfig(StatusBarNotificationConfig config) {
        // A static NIMClient call rather than a service method; it applies the given config to
        // status bar notifications.
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    @Override
    public void setMessageNoti(String account, boolean switchOn) {
        // Turns message notification for one friend account on or off; the call returns at once
        // and completes asynchronously.
        NIMClient.getService(FriendService.class)
                .setMessageNotify(account, switchOn)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    @Override
    public void setTeamMessageNoti(String teamId, boolean switchOn) {
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long time, int limit,
            QueryDirectionEnum direction, boolean syncFromServer) {
        // All five arguments are passed in the same order; anchor and time together set where the
        // history pull starts.
        return NIMClient.getService(MsgService.class)
                .pullMessageHistoryEx(anchor, time, limit, direction, syncFromServer);
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean syncFromServer) {
        // Same pull as above but without a time or direction argument.
        return NIMClient.getService(MsgService.class)
                .pullMessageHistory(anchor, limit, syncFromServer);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor,
            QueryDirectionEnum direction,
            int limit,
            boolean fromRemote) {
        return NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, direction, limit, fromRemote);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage anchor,
            long time,
            QueryDirectionEnum direction,
            int limit) {
        return NIMClient.getService(MsgService.class)
                .queryMessageListExTime(anchor, time, direction, limit);
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        // The list is returned directly, so the lookup runs on the calling thread, unlike
        // queryMessageListByUuid below, which returns a future.
        return NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(uuids);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        return NIMClient.getService(MsgService.class)
                .queryMessageListByUuid(uuids);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum msgType, IMMessage anchor, int limit) {
        return NIMClient.getService(MsgService.class)
                .queryMessageListByType(msgType, anchor, limit);
    }

    @Override
    public void searchMessageHistory(String key,
            List<String> accounts,
            IMMessage anchor,
            int limit) {
        // The method is void, so search results stay inside the callback and never reach the
        // caller.
        NIMClient.getService(MsgService.class).searchMessageHistory(key, accounts, anchor, limit)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {

                    }
                });
    }

    @Override
    public void searchAllMessageHistory(String startAccount,
            List<String> endAccounts,
            long time,
            final int limit) {
        // Searches across sessions from startAccount to endAccounts, bounded by time and limit;
        // results likewise stay in the callback.
        NIMClient.getService(MsgService.class).searchAllMessageHistory(startAccount, endAccounts, time, limit)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {

                    }
                });
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionTypeEnum) {
        // The account and session type together pick which conversation's history is cleared.
        NIMClient.getService(MsgService.class).clearChattingHistory(account, sessionTypeEnum);
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionTypeEnum) {
        // Passes the account and session type on to the SDK as the current chatting session.
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionTypeEnum);
    }

}
