// Stands in for the NetEase IM cloud's server API, the side the app's own server (and its stand-in) calls: accounts and
// tokens, profiles, friends, chat rooms (create, info, queue, kick, other members entering and talking), teams, and
// messages, notifications and broadcasts sent by the server or by other accounts to the logged-in client.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent.ChatRoomKickOutReason;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.util.Entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class NimServer {
    private static final AtomicLong nextTeamId = new AtomicLong(200000);
    private static final AtomicLong nextBroadcastId = new AtomicLong(1);

    private NimServer() {
    }

    // ---- accounts

    /** Creates the account, or gives an existing one a new token. */
    public static void createAccount(String accid, String token, String name, String avatar) {
        Core.Account a = Core.accounts.get(accid);
        if (a == null) {
            a = new Core.Account(accid, token);
            Core.accounts.put(accid, a);
        }
        a.token = token;
        updateUserInfo(accid, name, avatar, null);
    }

    public static void updateUserInfo(String accid, String name, String avatar, GenderEnum gender) {
        Core.Account a = Core.account(accid);
        if (a == null) {
            return;
        }
        NimUserInfo u = a.info;
        if (name != null) {
            u.setName(name);
        }
        if (avatar != null) {
            u.setAvatar(avatar);
        }
        if (gender != null) {
            u.setGenderEnum(gender);
        }
        if (Services.userCache.containsKey(accid)) {
            Core.userInfoUpdate.fire(Collections.singletonList(accid));
        }
    }

    /** Makes two accounts friends of each other, or not. */
    public static void setFriends(String a, String b, boolean friends) {
        Core.Account x = Core.account(a);
        Core.Account y = Core.account(b);
        if (x == null || y == null) {
            return;
        }
        boolean changed = friends ? x.friends.add(b) | y.friends.add(a) : x.friends.remove(b) | y.friends.remove(a);
        String other = a.equals(Core.current) ? b : b.equals(Core.current) ? a : null;
        if (changed && other != null) {
            List<String> one = Collections.singletonList(other);
            List<String> none = new ArrayList<>();
            Core.friendChanged.fire(friends ? new FriendChangedNotify(one, none) : new FriendChangedNotify(none, one));
        }
    }

    /** The client of this account, if logged in, is put offline by a login of the given client type. */
    public static void kickClient(String account, int clientType) {
        if (account.equals(Core.current)) {
            Core.kickedBy(clientType);
        }
    }

    // ---- messages

    /** Sends a P2P or team message as fromAccount (another user or a system account); returns the result code. */
    public static int sendMessage(IMMessage message, String fromAccount) {
        Msg m = (Msg) message;
        m.from = fromAccount;
        return Core.send(m);
    }

    public static void sendCustomNotification(String toAccount, String fromAccount, String content) {
        if (toAccount.equals(Core.current)) {
            CustomNotification n = new CustomNotification();
            n.setSessionId(fromAccount);
            n.setSessionType(SessionTypeEnum.P2P);
            n.setFromAccount(fromAccount);
            n.setContent(content);
            n.setTime(System.currentTimeMillis());
            Core.customNotification.fire(n);
        }
    }

    /** A message to every online client. */
    public static void broadcast(String fromAccount, String content) {
        if (Core.current != null) {
            Core.broadcast.fire(new BroadcastMessage(nextBroadcastId.getAndIncrement(), fromAccount, content, System.currentTimeMillis()));
        }
    }

    // ---- chat rooms

    /** Creates a chat room with the given extension (e.g. the app's room info); returns its numeric id. */
    public static String createRoom(String creator, String name, Map<String, Object> extension) {
        String id = String.valueOf(Rooms.nextId.getAndIncrement());
        Rooms.Room room = new Rooms.Room(id, creator);
        room.info.setName(name);
        room.info.setExtension(extension);
        Rooms.member(room, creator, true).setMemberType(MemberType.CREATOR);
        Rooms.rooms.put(id, room);
        return id;
    }

    /** Replaces the room's extension; with a notifyExtension the members get a room info update carrying it. */
    public static boolean updateRoomInfo(String roomId, Map<String, Object> extension, Map<String, Object> notifyExtension) {
        Rooms.Room room = Rooms.rooms.get(roomId);
        if (room == null) {
            return false;
        }
        synchronized (room) {
            if (extension != null) {
                room.info.setExtension(extension);
            }
            if (notifyExtension != null) {
                Rooms.notifyRoom(room, NotificationType.ChatRoomInfoUpdated, room.info.getCreator(), room.info.getCreator(), notifyExtension);
            }
        }
        return true;
    }

    /** Closes the room: everyone in it is put out and it can no longer be entered. */
    public static void closeRoom(String roomId) {
        Rooms.Room room = Rooms.rooms.get(roomId);
        if (room != null) {
            synchronized (room) {
                room.info.setValid(false);
                for (ChatRoomMember m : new ArrayList<>(room.members.values())) {
                    Rooms.kick(room, m.getAccount(), ChatRoomKickOutReason.CHAT_ROOM_INVALID, room.info.getCreator(), null);
                }
            }
        }
    }

    /** Another account enters the room (a member other than the logged-in client). */
    public static int enterRoom(String roomId, String account, Map<String, Object> extension) {
        Rooms.Room room = Rooms.rooms.get(roomId);
        if (room == null || Core.account(account) == null) {
            return ResponseCode.RES_ENONEXIST;
        }
        synchronized (room) {
            ChatRoomMember m = Rooms.member(room, account, true);
            if (m.isInBlackList()) {
                return ResponseCode.RES_CHATROOM_BLACKLIST;
            }
            m.setExtension(extension);
            m.setOnline(true);
            m.setEnterTime(System.currentTimeMillis());
            Rooms.notifyRoom(room, NotificationType.ChatRoomMemberIn, account, account, null);
        }
        return ResponseCode.RES_SUCCESS;
    }

    public static void exitRoom(String roomId, String account) {
        Rooms.Room room = Rooms.rooms.get(roomId);
        if (room != null) {
            synchronized (room) {
                Rooms.leave(room, account, NotificationType.ChatRoomMemberExit, account, null);
            }
        }
    }

    public static void kickRoomMember(String roomId, String account, Map<String, Object> notifyExtension) {
        Rooms.Room room = Rooms.rooms.get(roomId);
        if (room != null) {
            synchronized (room) {
                Rooms.kick(room, account, ChatRoomKickOutReason.KICK_OUT_BY_MANAGER, room.info.getCreator(), notifyExtension);
            }
        }
    }

    /** Puts an item into the room's queue (a mic seat) on behalf of operator; transient items go when operator leaves. */
    public static boolean queueOffer(String roomId, String operator, String key, String value, boolean isTransient) {
        Rooms.Room room = Rooms.rooms.get(roomId);
        if (room == null) {
            return false;
        }
        synchronized (room) {
            Rooms.put(room, operator, key, value, isTransient);
        }
        return true;
    }

    public static Entry<String, String> queuePoll(String roomId, String operator, String key) {
        Rooms.Room room = Rooms.rooms.get(roomId);
        if (room == null) {
            return null;
        }
        synchronized (room) {
            return Rooms.poll(room, operator, key);
        }
    }

    /** Sends a room message as fromAccount (another member or a system account) to the members in the room. */
    public static boolean sendRoomMessage(ChatRoomMessage message, String fromAccount) {
        Rooms.Room room = Rooms.rooms.get(message.getSessionId());
        if (room == null) {
            return false;
        }
        Msg m = (Msg) message;
        m.from = fromAccount;
        Rooms.send(room, m);
        return true;
    }

    // ---- teams

    private static boolean involvesMe(Team t) {
        return Core.current != null && t.members.containsKey(Core.current);
    }

    private static void memberUpdated(Team t, TeamMember m) {
        if (involvesMe(t)) {
            Core.teamMemberUpdate.fire(Collections.singletonList(m));
        }
    }

    /** Creates a team owned by owner with these members; returns its id. */
    public static String createTeam(String owner, String name, List<String> members) {
        String tid = String.valueOf(nextTeamId.getAndIncrement());
        Team t = new Team(tid, name, owner, TeamTypeEnum.Advanced);
        t.members.put(owner, new Member(t, owner, TeamMemberType.Owner));
        Core.teams.put(tid, t);
        addTeamMembers(tid, members);
        return tid;
    }

    public static void addTeamMembers(String tid, List<String> accounts) {
        Team t = Core.teams.get(tid);
        if (t == null || accounts == null) {
            return;
        }
        List<TeamMember> added = new ArrayList<>();
        for (String a : accounts) {
            if (Core.account(a) != null && !t.members.containsKey(a)) {
                TeamMember m = new Member(t, a, TeamMemberType.Normal);
                t.members.put(a, m);
                added.add(m);
            }
        }
        if (involvesMe(t) && !added.isEmpty()) {
            Core.teamUpdate.fire(Collections.singletonList(t));
            Core.teamMemberUpdate.fire(added);
        }
    }

    /** Takes a member out of the team (kicked or quitting); the owner cannot leave, only dismiss. */
    public static boolean removeTeamMember(String tid, String account) {
        Team t = Core.teams.get(tid);
        TeamMember m = t == null ? null : t.members.get(account);
        if (m == null || m.getType() == TeamMemberType.Owner) {
            return false;
        }
        boolean wasMine = involvesMe(t);
        t.members.remove(account);
        if (account.equals(Core.current)) {
            Core.teamRemove.fire(t);
        } else if (wasMine) {
            Core.teamMemberRemove.fire(Collections.singletonList(m));
            Core.teamUpdate.fire(Collections.singletonList(t));
        }
        return true;
    }

    public static boolean setTeamManager(String tid, String account, boolean manager) {
        Team t = Core.teams.get(tid);
        Member m = t == null ? null : (Member) t.members.get(account);
        if (m == null || m.getType() == TeamMemberType.Owner) {
            return false;
        }
        m.type = manager ? TeamMemberType.Manager : TeamMemberType.Normal;
        memberUpdated(t, m);
        return true;
    }

    public static boolean muteTeamMember(String tid, String account, boolean mute) {
        Team t = Core.teams.get(tid);
        Member m = t == null ? null : (Member) t.members.get(account);
        if (m == null) {
            return false;
        }
        m.mute = mute;
        memberUpdated(t, m);
        return true;
    }

    public static void dismissTeam(String tid) {
        Team t = Core.teams.get(tid);
        if (t != null) {
            boolean wasMine = involvesMe(t);
            t.setDismissed();
            if (wasMine) {
                Core.teamRemove.fire(t);
            }
        }
    }
}
