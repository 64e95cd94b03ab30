// Stands in for the NetEase IM cloud and client SDK core: in-memory accounts, messages, teams and chat rooms,
// the logged-in client and its registered observers (delivered on the main thread, as the SDK does), and the
// status-bar notification of a message whose chat is not open.
package com.netease.nimlib.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Core {
    /** Error code of calls made while no account is logged in. */
    static final int NOT_LOGGED_IN = 1000;

    /** One IM account as the cloud keeps it. */
    static final class Account {
        String token;
        final NimUserInfo info;
        final Set<String> friends = new HashSet<>();
        final Set<String> blackList = new HashSet<>();
        final Set<String> noNotify = new HashSet<>();
        /** The account's message history (its own copies), oldest first. */
        final List<Msg> history = new CopyOnWriteArrayList<>();
        final Map<String, RecentContact> recents = new LinkedHashMap<>();

        Account(String accid, String token) {
            this.token = token;
            this.info = new NimUserInfo(accid);
        }
    }

    /** Observers registered by the client for one kind of event. */
    public static final class Obs<T> {
        private final List<Observer<T>> list = new CopyOnWriteArrayList<>();

        public void set(Observer<T> o, boolean register) {
            list.remove(o);
            if (register) {
                list.add(o);
            }
        }

        void fire(T value) {
            post(() -> {
                for (Observer<T> o : list) {
                    o.onEvent(value);
                }
            });
        }
    }

    /** A call's result, known when the call returns; a callback set later gets it at once. */
    static final class Future<T> implements InvocationFuture<T> {
        final int code;
        final T result;
        final Throwable exception;

        Future(int code, T result, Throwable exception) {
            this.code = code;
            this.result = result;
            this.exception = exception;
        }

        /**
         * The callback runs at once on the calling thread, before setCallback returns, whereas the
         * SDK answers a request later, once the server replies; code placed after setCallback
         * therefore sees the result already handled.
         */
        @Override
        public void setCallback(RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            if (exception != null) {
                callback.onException(exception);
            } else if (code == ResponseCode.RES_SUCCESS) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        }
    }

    static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    static final Map<String, Team> teams = new ConcurrentHashMap<>();

    // the client side
    static volatile String current;
    static volatile StatusCode status = StatusCode.UNLOGIN;
    static volatile int kickedClientType;
    static MsgAttachmentParser parser;
    static MsgService.IMMessageFilter filter;
    static String chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
    static SessionTypeEnum chattingType = SessionTypeEnum.None;
    static boolean notificationOn;

    static final Obs<StatusCode> onlineStatus = new Obs<>();
    static final Obs<List<IMMessage>> receiveMessage = new Obs<>();
    static final Obs<List<RecentContact>> recentContact = new Obs<>();
    static final Obs<IMMessage> msgStatus = new Obs<>();
    static final Obs<com.netease.nimlib.sdk.msg.model.CustomNotification> customNotification = new Obs<>();
    static final Obs<com.netease.nimlib.sdk.msg.model.BroadcastMessage> broadcast = new Obs<>();
    static final Obs<com.netease.nimlib.sdk.friend.model.FriendChangedNotify> friendChanged = new Obs<>();
    /** Teams added or changed (a list), for the UIKit team observers. */
    public static final Obs<List<Team>> teamUpdate = new Obs<>();
    public static final Obs<Team> teamRemove = new Obs<>();
    public static final Obs<List<TeamMember>> teamMemberUpdate = new Obs<>();
    public static final Obs<List<TeamMember>> teamMemberRemove = new Obs<>();
    public static final Obs<List<String>> userInfoUpdate = new Obs<>();
    public static final Obs<List<String>> blackListAdded = new Obs<>();
    public static final Obs<List<String>> blackListRemoved = new Obs<>();

    private Core() {
    }

    /** The logged-in account, or null. */
    public static String account() {
        return current;
    }

    public static StatusCode status() {
        return status;
    }

    static Account me() {
        String a = current;
        return a == null ? null : accounts.get(a);
    }

    static Account account(String accid) {
        return accid == null ? null : accounts.get(accid);
    }

    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        // With no main looper, observers run at once on the firing thread, so events arrive
        // synchronously and not on the main thread as the SDK delivers them.
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    static <T> Future<T> ok(T result) {
        return new Future<>(ResponseCode.RES_SUCCESS, result, null);
    }

    static <T> Future<T> fail(int code) {
        return new Future<>(code, null, null);
    }

    static MsgAttachment parse(String attach) {
        MsgAttachmentParser p = parser;
        return p == null || attach == null ? null : p.parse(attach);
    }

    static void setStatus(StatusCode code) {
        status = code;
        onlineStatus.fire(code);
    }

    // ---- login

    static Future<com.netease.nimlib.sdk.auth.LoginInfo> login(com.netease.nimlib.sdk.auth.LoginInfo info) {
        Account a = account(info.getAccount());
        if (a == null || a.token == null || !a.token.equals(info.getToken())) {
            return fail(ResponseCode.RES_EUNAUTHORIZED);
        }
        // Status goes straight from LOGINING to LOGINED here, with none of the connecting or
        // data-sync states the SDK reports in between.
        setStatus(StatusCode.LOGINING);
        if (current != null && !current.equals(info.getAccount())) {
            logout();
        }
        current = info.getAccount();
        kickedClientType = 0;
        setStatus(StatusCode.LOGINED);
        return ok(info);
    }

    static void logout() {
        Rooms.leaveAll();
        current = null;
        status = StatusCode.UNLOGIN;
        chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
        chattingType = SessionTypeEnum.None;
    }

    /** Another client of the same account logged in: this one is put offline. */
    static void kickedBy(int clientType) {
        kickedClientType = clientType;
        Rooms.leaveAll();
        setStatus(StatusCode.KICK_BY_OTHER_CLIENT);
        current = null;
    }

    // ---- P2P and team messages

    static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    static boolean isChatting(String sessionId, SessionTypeEnum type) {
        return MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)
                || (type == chattingType && sessionId.equals(chattingAccount));
    }

    /** Stores a message in an account's history and recent contacts; returns the recent contact. */
    static RecentContact store(Account a, Msg m, String contactId, boolean unread) {
        if (m.config == null || m.config.enableHistory) {
            a.history.add(m);
        }
        synchronized (a.recents) {
            String k = key(contactId, m.sessionType);
            RecentContact rc = a.recents.remove(k);
            if (rc == null) {
                rc = new RecentContact(contactId, m.sessionType);
            }
            a.recents.put(k, rc);
            rc.update(m, unread && (m.config == null || m.config.enableUnreadCount));
            return rc;
        }
    }

    /** Sends a P2P or team message from its fromAccount: stores it with the sender and hands a decoded copy to each receiver. */
    static int send(Msg m) {
        Account sender = account(m.from);
        if (sender == null) {
            return NOT_LOGGED_IN;
        }
        List<String> receivers = new ArrayList<>();
        if (m.sessionType == SessionTypeEnum.P2P) {
            Account to = account(m.sessionId);
            if (to == null) {
                return ResponseCode.RES_ENONEXIST;
            }
            if (to.blackList.contains(m.from)) {
                return 7101;
            }
            receivers.add(m.sessionId);
        } else if (m.sessionType == SessionTypeEnum.Team) {
            Team t = teams.get(m.sessionId);
            TeamMember tm = t == null ? null : t.members.get(m.from);
            if (tm == null) {
                return ResponseCode.RES_ENONEXIST;
            }
            if (tm.isMute()) {
                return ResponseCode.RES_FORBIDDEN;
            }
            receivers.addAll(t.members.keySet());
            receivers.remove(m.from);
        } else {
            return ResponseCode.RES_EPARAM;
        }
        if (m.attachment != null) {
            m.attachStr = m.attachment.toJson(true);
        }
        if (m.fromNick == null) {
            m.fromNick = sender.info.getName();
        }
        m.status = MsgStatusEnum.success;
        if (!sender.history.contains(m)) {
            store(sender, m, m.sessionId, false);
        }
        for (String r : receivers) {
            deliver(r, m);
        }
        return ResponseCode.RES_SUCCESS;
    }

    private static void deliver(String accid, Msg sent) {
        Account a = account(accid);
        if (a == null) {
            return;
        }
        Msg copy = sent.received(null);
        if (copy.sessionType == SessionTypeEnum.P2P) {
            copy.sessionId = copy.from;
        }
        String contactId = copy.sessionId;
        boolean online = accid.equals(current);
        if (online && filter != null && filter.shouldIgnore(copy)) {
            return;
        }
        boolean unread = !(online && isChatting(contactId, copy.sessionType));
        RecentContact rc = store(a, copy, contactId, unread);
        if (online) {
            receiveMessage.fire(new ArrayList<>(Collections.singletonList(copy)));
            recentContact.fire(new ArrayList<>(Collections.singletonList(rc)));
            if (unread && !a.noNotify.contains(contactId)) {
                post(() -> notifyMessage(copy, contactId));
            }
        }
    }

    /** A status-bar notification of a message whose chat is not open, one per chat; a tap opens the entrance with the message. */
    private static void notifyMessage(Msg m, String contactId) {
        StatusBarNotificationConfig config = NIMClient.getStatusBarNotificationConfig();
        // Only the entrance is read from the config: the ring, vibration and icon settings the
        // SDK's config carries are not applied, and the small icon is the app's own or the
        // platform chat icon.
        if (!NIMClient.isNotificationOn() || config == null || config.notificationEntrance == null) {
            return;
        }
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return;
        }
        int id = key(contactId, m.sessionType).hashCode();
        Intent tap = new Intent(context, config.notificationEntrance).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", m)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int icon = context.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(m.fromNick != null ? m.fromNick : m.from)
                .setContentText(m.content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
