// Stands in for the NetEase IM chat room service: rooms kept in memory with their members, roles, queue (mic seats)
// and history; notifications and messages from others are handed to the logged-in client's observers.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent.ChatRoomKickOutReason;
import com.netease.nimlib.sdk.chatroom.constant.ChatRoomQueueChangeType;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.util.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class Rooms implements ChatRoomService, ChatRoomServiceObserver {
    public static final Rooms INSTANCE = new Rooms();

    static final class Room {
        final ChatRoomInfo info;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final Map<String, String> queue = new LinkedHashMap<>();
        /** Queue keys whose item goes when the member who put it leaves: key to account. */
        final Map<String, String> transientOwner = new HashMap<>();
        final List<Msg> history = new CopyOnWriteArrayList<>();

        Room(String id, String creator) {
            info = new ChatRoomInfo(id, creator);
        }
    }

    static final Map<String, Room> rooms = new ConcurrentHashMap<>();
    static final AtomicLong nextId = new AtomicLong(100000);
    /** The rooms the logged-in client is in. */
    static final Set<String> entered = ConcurrentHashMap.newKeySet();
    static final Map<String, Integer> enterErrors = new ConcurrentHashMap<>();

    static final Core.Obs<List<ChatRoomMessage>> receive = new Core.Obs<>();
    static final Core.Obs<ChatRoomStatusChangeData> onlineStatus = new Core.Obs<>();
    static final Core.Obs<ChatRoomKickOutEvent> kickOut = new Core.Obs<>();

    private Rooms() {
    }

    // ---- helpers

    static ChatRoomMember member(Room room, String account, boolean create) {
        ChatRoomMember m = room.members.get(account);
        if (m == null && create) {
            m = new ChatRoomMember();
            m.setRoomId(room.info.getRoomId());
            m.setAccount(account);
            Core.Account a = Core.account(account);
            if (a != null) {
                m.setNick(a.info.getName());
                m.setAvatar(a.info.getAvatar());
            }
            room.members.put(account, m);
        }
        return m;
    }

    static ChatRoomMessageExtension extensionOf(Room room, String account) {
        ChatRoomMember m = room.members.get(account);
        if (m != null) {
            return new ChatRoomMessageExtension(m.getNick(), m.getAvatar(), m.getExtension());
        }
        Core.Account a = Core.account(account);
        return a == null ? new ChatRoomMessageExtension(null, null, null)
                : new ChatRoomMessageExtension(a.info.getName(), a.info.getAvatar(), null);
    }

    static boolean isIn(String roomId) {
        return Core.current != null && entered.contains(roomId);
    }

    /** Hands a message to the client when it is in the room and did not send it. */
    static void deliver(Room room, Msg m) {
        String id = room.info.getRoomId();
        if (isIn(id) && !Core.current.equals(m.from)) {
            receive.fire(new ArrayList<>(Collections.singletonList(m)));
        }
    }

    static void notifyRoom(Room room, String operator, MsgAttachment attachment) {
        Msg m = new Msg(room.info.getRoomId(), SessionTypeEnum.ChatRoom, MsgTypeEnum.notification);
        m.from = operator;
        m.status = MsgStatusEnum.success;
        m.attachment = attachment;
        m.roomExtension = extensionOf(room, operator);
        if (isIn(room.info.getRoomId())) {
            receive.fire(new ArrayList<>(Collections.singletonList(m)));
        }
    }

    static void notifyRoom(Room room, NotificationType type, String operator, String target, Map<String, Object> ext) {
        ChatRoomMember t = room.members.get(target);
        notifyRoom(room, operator, new ChatRoomNotificationAttachment(type, operator, Collections.singletonList(target),
                Collections.singletonList(t == null ? null : t.getNick()), ext));
    }

    /** A member goes offline; the transient queue items it put are taken out. */
    static void leave(Room room, String account, NotificationType type, String operator, Map<String, Object> ext) {
        ChatRoomMember m = room.members.get(account);
        if (m == null || !m.isOnline()) {
            return;
        }
        m.setOnline(false);
        if (account.equals(Core.current)) {
            entered.remove(room.info.getRoomId());
        }
        for (Map.Entry<String, String> e : new ArrayList<>(room.transientOwner.entrySet())) {
            if (account.equals(e.getValue())) {
                room.transientOwner.remove(e.getKey());
                String value = room.queue.remove(e.getKey());
                notifyRoom(room, account, new ChatRoomQueueChangeAttachment(account, ChatRoomQueueChangeType.POLL, e.getKey(), value, null));
            }
        }
        notifyRoom(room, type, operator, account, ext);
        if (m.getMemberType() == MemberType.GUEST && !m.isInBlackList()) {
            room.members.remove(account);
        }
    }

    /** Puts a member out by force; the client, when it is that member, gets a kick-out event. */
    static void kick(Room room, String account, ChatRoomKickOutReason reason, String operator, Map<String, Object> ext) {
        boolean me = account.equals(Core.current) && entered.contains(room.info.getRoomId());
        leave(room, account, NotificationType.ChatRoomMemberKicked, operator, ext);
        if (me) {
            kickOut.fire(new ChatRoomKickOutEvent(room.info.getRoomId(), reason, ext));
        }
    }

    static void leaveAll() {
        for (String id : new ArrayList<>(entered)) {
            INSTANCE.exitChatRoom(id);
        }
    }

    static int online(Room room) {
        int n = 0;
        for (ChatRoomMember m : room.members.values()) {
            n += m.isOnline() ? 1 : 0;
        }
        return n;
    }

    static ChatRoomInfo snapshot(Room room) {
        ChatRoomInfo c = room.info.copy();
        c.setOnlineUserCount(online(room));
        return c;
    }

    static void put(Room room, String operator, String key, String value, boolean isTransient) {
        room.queue.put(key, value);
        if (isTransient) {
            room.transientOwner.put(key, operator);
        } else {
            room.transientOwner.remove(key);
        }
        notifyRoom(room, operator, new ChatRoomQueueChangeAttachment(operator, ChatRoomQueueChangeType.OFFER, key, value, null));
    }

    static Entry<String, String> poll(Room room, String operator, String key) {
        if (key == null || key.isEmpty()) {
            key = room.queue.isEmpty() ? null : room.queue.keySet().iterator().next();
        }
        if (key == null || !room.queue.containsKey(key)) {
            return null;
        }
        String value = room.queue.remove(key);
        room.transientOwner.remove(key);
        notifyRoom(room, operator, new ChatRoomQueueChangeAttachment(operator, ChatRoomQueueChangeType.POLL, key, value, null));
        return new Entry<>(key, value);
    }

    /** Stores a room message from its fromAccount and hands it to the other members in the room. */
    static void send(Room room, Msg m) {
        if (m.attachment != null) {
            m.attachStr = m.attachment.toJson(true);
        }
        m.status = MsgStatusEnum.success;
        Msg seen = m.received(extensionOf(room, m.from));
        room.history.add(seen);
        deliver(room, seen);
    }

    private static <T> InvocationFuture<T> failEnter(String roomId, int code) {
        enterErrors.put(roomId, code);
        return Core.fail(code);
    }

    // ---- ChatRoomService

    @Override
    public InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        String id = data.getRoomId();
        String me = Core.current;
        if (me == null) {
            return failEnter(id, 13001);
        }
        Room room = rooms.get(id);
        if (room == null) {
            return failEnter(id, ResponseCode.RES_ENONEXIST);
        }
        if (!room.info.isValid()) {
            return failEnter(id, 13002);
        }
        synchronized (room) {
            ChatRoomMember m = member(room, me, true);
            if (m.isInBlackList()) {
                return failEnter(id, ResponseCode.RES_CHATROOM_BLACKLIST);
            }
            if (data.getNick() != null) {
                m.setNick(data.getNick());
            }
            if (data.getAvatar() != null) {
                m.setAvatar(data.getAvatar());
            }
            m.setExtension(data.getExtension());
            m.setOnline(true);
            m.setEnterTime(System.currentTimeMillis());
            entered.add(id);
            enterErrors.remove(id);
            onlineStatus.fire(new ChatRoomStatusChangeData(id, StatusCode.LOGINED));
            notifyRoom(room, NotificationType.ChatRoomMemberIn, me, me, data.getNotifyExtension());
            return Core.ok(new EnterChatRoomResultData(id, snapshot(room), m.copy()));
        }
    }

    /**
     * The retryCount argument is ignored in this stub: the call makes one attempt, exactly as
     * enterChatRoom does, whereas the NetEase SDK uses retryCount to retry entering the room
     * automatically before it reports failure.
     */
    @Override
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        return enterChatRoom(data);
    }

    @Override
    public void exitChatRoom(String roomId) {
        Room room = rooms.get(roomId);
        String me = Core.current;
        if (room != null && me != null) {
            synchronized (room) {
                leave(room, me, NotificationType.ChatRoomMemberExit, me, null);
            }
        }
        entered.remove(roomId);
    }

    @Override
    public int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    /** The room the client is in, or null. */
    private static Room mine(String roomId) {
        return isIn(roomId) ? rooms.get(roomId) : null;
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        Room room = mine(message.getSessionId());
        if (room == null) {
            message.setStatus(MsgStatusEnum.fail);
            return Core.fail(13001);
        }
        Msg m = (Msg) message;
        m.from = Core.current;
        send(room, m);
        return Core.ok(null);
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long startTime, int limit,
                                                                            QueryDirectionEnum direction, MsgTypeEnum[] types) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Core.fail(ResponseCode.RES_ENONEXIST);
        }
        List<MsgTypeEnum> wanted = types == null ? null : Arrays.asList(types);
        boolean old = direction != QueryDirectionEnum.QUERY_NEW;
        long from = startTime == 0 && old ? Long.MAX_VALUE : startTime;
        List<ChatRoomMessage> list = new ArrayList<>();
        List<Msg> all = new ArrayList<>(room.history);
        if (old) {
            Collections.reverse(all);
        }
        for (Msg m : all) {
            if (list.size() >= limit) {
                break;
            }
            if ((wanted == null || wanted.contains(m.type)) && (old ? m.time < from : m.time > from)) {
                list.add(m);
            }
        }
        return Core.ok(list);
    }

    @Override
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? Core.fail(ResponseCode.RES_ENONEXIST) : Core.ok(snapshot(room));
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Core.fail(ResponseCode.RES_ENONEXIST);
        }
        List<ChatRoomMember> list = new ArrayList<>();
        synchronized (room) {
            List<ChatRoomMember> all = new ArrayList<>(room.members.values());
            Collections.sort(all, (a, b) -> Long.compare(b.getEnterTime(), a.getEnterTime()));
            long before = time <= 0 ? Long.MAX_VALUE : time;
            for (ChatRoomMember m : all) {
                boolean fixed = m.getMemberType() != MemberType.GUEST || m.isInBlackList();
                boolean match = type == MemberQueryType.NORMAL ? fixed
                        : type == MemberQueryType.ONLINE_NORMAL ? fixed && m.isOnline()
                        : !fixed && m.isOnline() && m.getEnterTime() < before;
                if (match && list.size() < limit) {
                    list.add(m.copy());
                }
            }
        }
        return Core.ok(list);
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Core.fail(ResponseCode.RES_ENONEXIST);
        }
        List<ChatRoomMember> list = new ArrayList<>();
        synchronized (room) {
            for (String a : accounts) {
                ChatRoomMember m = room.members.get(a);
                if (m != null) {
                    list.add(m.copy());
                }
            }
        }
        return Core.ok(list);
    }

    /** The type of the client's own member record in a room it is in, or null. */
    private static MemberType myType(Room room) {
        ChatRoomMember me = room == null ? null : room.members.get(Core.current);
        return me == null ? null : me.getMemberType();
    }

    @Override
    public InvocationFuture<ChatRoomMember> markChatRoomManager(boolean mark, MemberOption option) {
        Room room = mine(option.getRoomId());
        if (room == null) {
            return Core.fail(13001);
        }
        synchronized (room) {
            if (myType(room) != MemberType.CREATOR || option.getAccount().equals(Core.current)) {
                return Core.fail(ResponseCode.RES_FORBIDDEN);
            }
            ChatRoomMember m = member(room, option.getAccount(), true);
            m.setMemberType(mark ? MemberType.ADMIN : MemberType.NORMAL);
            notifyRoom(room, mark ? NotificationType.ChatRoomManagerAdd : NotificationType.ChatRoomManagerRemove,
                    Core.current, m.getAccount(), option.getNotifyExtension());
            return Core.ok(m.copy());
        }
    }

    /** Whether the client may put this member out or on the black list: creator over all, admin over the others. */
    private static boolean outranks(Room room, ChatRoomMember target) {
        MemberType me = myType(room);
        MemberType it = target == null ? MemberType.GUEST : target.getMemberType();
        return it != MemberType.CREATOR && (me == MemberType.CREATOR || (me == MemberType.ADMIN && it != MemberType.ADMIN));
    }

    @Override
    public InvocationFuture<ChatRoomMember> markChatRoomBlackList(boolean mark, MemberOption option) {
        Room room = mine(option.getRoomId());
        if (room == null) {
            return Core.fail(13001);
        }
        synchronized (room) {
            ChatRoomMember m = member(room, option.getAccount(), true);
            if (!outranks(room, m)) {
                return Core.fail(ResponseCode.RES_FORBIDDEN);
            }
            m.setInBlackList(mark);
            if (mark && m.isOnline()) {
                kick(room, m.getAccount(), ChatRoomKickOutReason.BE_BLACKLISTED, Core.current, option.getNotifyExtension());
            }
            notifyRoom(room, mark ? NotificationType.ChatRoomMemberBlackAdd : NotificationType.ChatRoomMemberBlackRemove,
                    Core.current, m.getAccount(), option.getNotifyExtension());
            return Core.ok(m.copy());
        }
    }

    @Override
    public InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
        Room room = mine(roomId);
        if (room == null) {
            return Core.fail(13001);
        }
        synchronized (room) {
            ChatRoomMember m = room.members.get(account);
            if (m == null || !m.isOnline()) {
                return Core.fail(ResponseCode.RES_ENONEXIST);
            }
            if (!outranks(room, m)) {
                return Core.fail(ResponseCode.RES_FORBIDDEN);
            }
            kick(room, account, ChatRoomKickOutReason.KICK_OUT_BY_MANAGER, Core.current, notifyExtension);
            return Core.ok(null);
        }
    }

    @Override
    public InvocationFuture<Void> updateMyRoomRole(String roomId, ChatRoomMemberUpdate update, boolean needNotify,
                                                   Map<String, Object> notifyExtension) {
        Room room = mine(roomId);
        if (room == null) {
            return Core.fail(13001);
        }
        synchronized (room) {
            ChatRoomMember m = member(room, Core.current, true);
            if (update.getNick() != null) {
                m.setNick(update.getNick());
            }
            if (update.getAvatar() != null) {
                m.setAvatar(update.getAvatar());
            }
            if (update.getExtension() != null) {
                m.setExtension(update.getExtension());
            }
            if (needNotify) {
                notifyRoom(room, NotificationType.ChatRoomMyRoomRoleUpdated, Core.current, Core.current, notifyExtension);
            }
        }
        return Core.ok(null);
    }

    @Override
    public InvocationFuture<List<Entry<String, String>>> fetchQueue(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return Core.fail(ResponseCode.RES_ENONEXIST);
        }
        List<Entry<String, String>> list = new ArrayList<>();
        synchronized (room) {
            for (Map.Entry<String, String> e : room.queue.entrySet()) {
                list.add(new Entry<>(e.getKey(), e.getValue()));
            }
        }
        return Core.ok(list);
    }

    @Override
    public InvocationFuture<Void> updateQueue(String roomId, String key, String value) {
        return updateQueueEx(roomId, key, value, false);
    }

    @Override
    public InvocationFuture<Void> updateQueueEx(String roomId, String key, String value, boolean isTransient) {
        Room room = mine(roomId);
        if (room == null) {
            return Core.fail(13001);
        }
        synchronized (room) {
            put(room, Core.current, key, value, isTransient);
        }
        return Core.ok(null);
    }

    @Override
    public InvocationFuture<Entry<String, String>> pollQueue(String roomId, String key) {
        Room room = mine(roomId);
        if (room == null) {
            return Core.fail(13001);
        }
        synchronized (room) {
            Entry<String, String> e = poll(room, Core.current, key);
            return e == null ? Core.fail(ResponseCode.RES_ENONEXIST) : Core.ok(e);
        }
    }

    // ---- ChatRoomServiceObserver

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        receive.set(observer, register);
    }

    @Override
    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        onlineStatus.set(observer, register);
    }

    @Override
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        kickOut.set(observer, register);
    }
}
