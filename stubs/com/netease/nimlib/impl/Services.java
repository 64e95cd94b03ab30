// Stands in for the NetEase IM client services (auth, messages, friends, users, teams) over the in-memory cloud in Core.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Services implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, FriendService,
        FriendServiceObserve, UserService, TeamService {
    public static final Services INSTANCE = new Services();

    /** The client's local copies of user profiles, filled by fetchUserInfo. */
    static final Map<String, NimUserInfo> userCache = new ConcurrentHashMap<>();

    private Services() {
    }

    private static List<String> sorted(java.util.Collection<String> c) {
        List<String> list = new ArrayList<>(c);
        Collections.sort(list);
        return list;
    }

    // ---- AuthService

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return Core.login(info);
    }

    @Override
    public void logout() {
        Core.logout();
    }

    @Override
    public int getKickedClientType() {
        return Core.kickedClientType;
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        Core.onlineStatus.set(observer, register);
    }

    // ---- MsgService

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Core.parser = parser;
    }

    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
        Core.filter = filter;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        Msg m = (Msg) message;
        if (Core.current == null) {
            m.status = MsgStatusEnum.fail;
            return Core.fail(Core.NOT_LOGGED_IN);
        }
        m.from = Core.current;
        int code = Core.send(m);
        if (code != ResponseCode.RES_SUCCESS) {
            m.status = MsgStatusEnum.fail;
        }
        Core.msgStatus.fire(m);
        return code == ResponseCode.RES_SUCCESS ? Core.ok(null) : Core.fail(code);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        Core.Account me = Core.me();
        if (me == null) {
            return Core.fail(Core.NOT_LOGGED_IN);
        }
        Msg m = (Msg) message;
        m.time = time;
        if (!me.history.contains(m)) {
            RecentContact rc = Core.store(me, m, m.sessionId, false);
            if (notify) {
                Core.recentContact.fire(new ArrayList<>(Collections.singletonList(rc)));
            }
        }
        return Core.ok(null);
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        Core.Account me = Core.me();
        if (me == null) {
            return;
        }
        int i = me.history.indexOf(message);
        if (i >= 0 && me.history.get(i) != message) {
            Msg stored = me.history.get(i);
            stored.localExtension = message.getLocalExtension();
            stored.status = message.getStatus();
            stored.content = message.getContent();
        }
    }

    @Override
    public int getTotalUnreadCount() {
        Core.Account me = Core.me();
        int n = 0;
        if (me != null) {
            synchronized (me.recents) {
                for (RecentContact rc : me.recents.values()) {
                    n += rc.getUnreadCount();
                }
            }
        }
        return n;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        Core.Account me = Core.me();
        if (me == null) {
            return Core.fail(Core.NOT_LOGGED_IN);
        }
        List<RecentContact> list;
        synchronized (me.recents) {
            list = new ArrayList<>(me.recents.values());
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return Core.ok(list);
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        Core.Account me = Core.me();
        if (me == null) {
            return;
        }
        RecentContact rc;
        synchronized (me.recents) {
            rc = me.recents.get(Core.key(account, sessionType));
        }
        if (rc != null && rc.getUnreadCount() > 0) {
            rc.clearUnread();
            Core.recentContact.fire(new ArrayList<>(Collections.singletonList(rc)));
        }
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        Core.Account me = Core.me();
        if (me != null) {
            synchronized (me.recents) {
                me.recents.remove(Core.key(account, sessionType));
            }
        }
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        Core.chattingAccount = account == null ? MSG_CHATTING_ACCOUNT_NONE : account;
        Core.chattingType = sessionType;
        if (account != null && sessionType != SessionTypeEnum.None && sessionType != SessionTypeEnum.ChatRoom
                && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            clearUnreadCount(account, sessionType);
        }
    }

    /** The session's messages in the client's history, oldest first, optionally of one type. */
    private static List<Msg> session(IMMessage anchor, MsgTypeEnum type) {
        List<Msg> list = new ArrayList<>();
        Core.Account me = Core.me();
        if (me != null) {
            for (Msg m : me.history) {
                if (m.sessionId.equals(anchor.getSessionId()) && m.sessionType == anchor.getSessionType()
                        && (type == null || m.type == type)) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /**
     * Up to limit messages of the anchor's session before (QUERY_OLD) or after (QUERY_NEW) the anchor, not past toTime
     * (0: no bound), the anchor itself left out; nearest to the anchor first unless asc.
     */
    private static List<IMMessage> page(IMMessage anchor, MsgTypeEnum type, long toTime, QueryDirectionEnum direction,
                                        int limit, boolean asc) {
        boolean old = direction != QueryDirectionEnum.QUERY_NEW;
        long at = anchor.getTime() == 0 && old ? Long.MAX_VALUE : anchor.getTime();
        List<Msg> all = session(anchor, type);
        if (old) {
            Collections.reverse(all);
        }
        List<IMMessage> list = new ArrayList<>();
        for (Msg m : all) {
            if (list.size() >= limit) {
                break;
            }
            boolean inRange = old ? m.time <= at && m.time >= toTime : m.time >= at && (toTime == 0 || m.time <= toTime);
            if (inRange && !m.isTheSame(anchor)) {
                list.add(m);
            }
        }
        if (asc == old) {
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * The persist flag is ignored in this stub, as it is in pullMessageHistory below: messages are
     * read only from the client's in-memory history and nothing is saved, whereas the NetEase SDK
     * pulls from its cloud and, when persist is true, writes the pulled messages into the local
     * database.
     */
    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit,
                                                                  QueryDirectionEnum direction, boolean persist) {
        return Core.ok(page(anchor, null, toTime, direction, limit, false));
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return Core.ok(page(anchor, null, 0, QueryDirectionEnum.QUERY_OLD, limit, false));
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return Core.ok(page(anchor, null, 0, direction, limit, asc));
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage anchor, long toTime, QueryDirectionEnum direction, int limit) {
        return Core.ok(page(anchor, null, toTime, direction, limit, true));
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        Core.Account me = Core.me();
        if (me != null) {
            for (Msg m : me.history) {
                if (uuids.contains(m.uuid)) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        return Core.ok(queryMessageListByUuidBlock(uuids));
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        return Core.ok(page(anchor, type, 0, QueryDirectionEnum.QUERY_OLD, limit, false));
    }

    private static boolean matches(Msg m, String keyword, List<String> fromAccounts) {
        return (fromAccounts == null || fromAccounts.isEmpty() || fromAccounts.contains(m.from))
                && (keyword == null || keyword.isEmpty() || (m.content != null && m.content.contains(keyword)));
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage m : page(anchor, null, 0, QueryDirectionEnum.QUERY_OLD, Integer.MAX_VALUE, false)) {
            if (list.size() < limit && matches((Msg) m, keyword, fromAccounts)) {
                list.add(m);
            }
        }
        return Core.ok(list);
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchAllMessageHistory(String keyword, List<String> fromAccounts, long time, int limit) {
        Core.Account me = Core.me();
        if (me == null) {
            return Core.fail(Core.NOT_LOGGED_IN);
        }
        List<IMMessage> list = new ArrayList<>();
        List<Msg> all = new ArrayList<>(me.history);
        Collections.reverse(all);
        for (Msg m : all) {
            if (list.size() < limit && (time == 0 || m.time < time) && matches(m, keyword, fromAccounts)) {
                list.add(m);
            }
        }
        return Core.ok(list);
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        Core.Account me = Core.me();
        if (me != null) {
            me.history.remove(message);
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        Core.Account me = Core.me();
        if (me != null) {
            for (Msg m : me.history) {
                if (m.sessionId.equals(account) && m.sessionType == sessionType) {
                    me.history.remove(m);
                }
            }
        }
    }

    @Override
    public void clearChatHistory(String account, SessionTypeEnum sessionType) {
        clearChattingHistory(account, sessionType);
    }

    // ---- MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Core.receiveMessage.set(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Core.recentContact.set(observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        Core.msgStatus.set(observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        Core.customNotification.set(observer, register);
    }

    @Override
    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        Core.broadcast.set(observer, register);
    }

    // ---- FriendService

    @Override
    public List<String> getFriendAccounts() {
        Core.Account me = Core.me();
        return me == null ? new ArrayList<>() : sorted(me.friends);
    }

    @Override
    public boolean isMyFriend(String account) {
        Core.Account me = Core.me();
        return me != null && me.friends.contains(account);
    }

    private static InvocationFuture<Void> black(String account, boolean add) {
        Core.Account me = Core.me();
        if (me == null) {
            return Core.fail(Core.NOT_LOGGED_IN);
        }
        if (Core.account(account) == null) {
            return Core.fail(ResponseCode.RES_ENONEXIST);
        }
        if (add ? me.blackList.add(account) : me.blackList.remove(account)) {
            (add ? Core.blackListAdded : Core.blackListRemoved).fire(Collections.singletonList(account));
        }
        return Core.ok(null);
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        return black(account, true);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        return black(account, false);
    }

    @Override
    public List<String> getBlackList() {
        Core.Account me = Core.me();
        return me == null ? new ArrayList<>() : sorted(me.blackList);
    }

    @Override
    public boolean isInBlackList(String account) {
        Core.Account me = Core.me();
        return me != null && me.blackList.contains(account);
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        Core.Account me = Core.me();
        if (me == null) {
            return Core.fail(Core.NOT_LOGGED_IN);
        }
        if (notify) {
            me.noNotify.remove(account);
        } else {
            me.noNotify.add(account);
        }
        return Core.ok(null);
    }

    @Override
    public boolean isNeedMessageNotify(String account) {
        Core.Account me = Core.me();
        return me != null && !me.noNotify.contains(account);
    }

    @Override
    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        Core.friendChanged.set(observer, register);
    }

    // ---- UserService

    @Override
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : userCache.get(account);
    }

    @Override
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String a : accounts) {
            NimUserInfo u = getUserInfo(a);
            if (u != null) {
                list.add(u);
            }
        }
        return list;
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        if (Core.current == null) {
            return Core.fail(Core.NOT_LOGGED_IN);
        }
        List<NimUserInfo> list = new ArrayList<>();
        for (String a : accounts) {
            Core.Account acc = Core.account(a);
            if (acc != null) {
                userCache.put(a, acc.info);
                list.add(acc.info);
            }
        }
        return Core.ok(list);
    }

    // ---- TeamService

    @Override
    public Team queryTeamBlock(String teamId) {
        return teamId == null || Core.current == null ? null : Core.teams.get(teamId);
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        Team t = queryTeamBlock(teamId);
        return t == null ? Core.fail(ResponseCode.RES_ENONEXIST) : Core.ok(t);
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        Team t = queryTeamBlock(teamId);
        return t == null ? null : t.members.get(account);
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        Team t = queryTeamBlock(teamId);
        return t == null ? Core.fail(ResponseCode.RES_ENONEXIST) : Core.ok(new ArrayList<>(t.members.values()));
    }
}
