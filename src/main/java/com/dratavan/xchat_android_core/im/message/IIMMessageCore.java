/*
 * Declares the current user's IM message operations: the unread count, deleting a recent contact,
 * notification switches per account and per team, and several history queries. The queries differ
 * in how they page, by anchor message, time, direction and limit, and in whether they may go to
 * the server. Most return an InvocationFuture, one returns a List directly, and the two searches
 * return nothing.
 */
package com.dratavan.xchat_android_core.im.message;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

/**
 * IM messages of the current user: sending, history and unread counts.
 */
public interface IIMMessageCore {

    int queryUnreadMsg();

    void deleteRecentContact(String account);

    void updateMessageNotiConfig(StatusBarNotificationConfig config);

    void setMessageNoti(String account, boolean switchOn);

    void setTeamMessageNoti(String teamId, boolean switchOn);

    InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long time, int limit, QueryDirectionEnum direction, boolean syncFromServer);

    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean syncFromServer);

    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean fromRemote);

    InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage anchor, long time, QueryDirectionEnum direction, int limit);

    /**
     * The only query that returns the list itself rather than an InvocationFuture, so the caller
     * gets its result from the call.
     */
    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids);

    InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum msgType, IMMessage anchor, int limit);

    /**
     * Returns void, so its results are not handed back through this method.
     */
    void searchMessageHistory(String key, List<String> accounts, IMMessage anchor, int limit);

    void searchAllMessageHistory(String startAccount, List<String> endAccounts, long time, int limit);

    void deleteChattingHistory(IMMessage message);

    void clearChattingHistory(String account, SessionTypeEnum sessionTypeEnum);

    void setChattingAccount(String account, SessionTypeEnum sessionTypeEnum);
}
