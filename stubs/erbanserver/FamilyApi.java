// Part of the stand-in for the app's backend server (see ErbanServer): families (created from the
// server's family page), members, applications, invitations, family coins, family groups (each a
// team on the IM stand-in) and their lucky-money packets.
package erbanserver;

import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import erbanserver.ErbanServer.Fail;
import erbanserver.ErbanServer.Req;
import erbanserver.Store.Family;
import erbanserver.Store.Team;
import erbanserver.Store.User;

import static erbanserver.ErbanServer.list;
import static erbanserver.ErbanServer.map;

final class FamilyApi {
    static final int LEADER = 10, MEMBER = 0;
    /** The actionType of a family notice that tells a member he joined (9 to 12 tell of coin changes). */
    static final int JOINED = 1;
    /** Family games {id, name, page}. */
    static final Object[][] GAMES = {{1, "家族答题", "/modules/family/game/quiz.html"}, {2, "幸运转盘", "/modules/family/game/wheel.html"}};

    private FamilyApi() {
    }

    static void register(ErbanServer s) {
        Store db = s.db;

        // the family pages (/modules/family/create.html) post here
        s.on("family/create", r -> {
            User u = r.me();
            if (u.familyId != null) throw new Fail(400, "你已加入家族");
            Family f = new Family();
            f.familyId = String.valueOf(db.nextId());
            f.familyName = r.getString("familyName");
            f.familyIcon = r.optString("familyIcon");
            f.verifyType = r.optInt("verifyType", 0);
            f.leader = u.uid;
            db.families.put(f.familyId, f);
            join(db, f, u, LEADER);
            return info(db, f, u);
        });
        s.on("family/userFamily", r -> info(db, db.families.get(db.user(r.getLong("uid")).familyId), db.user(r.getLong("uid"))));
        s.on("family/detail", r -> info(db, family(db, r.getString("familyId")), db.users.get(r.optLong("uid", 0))));
        s.on("family/familyInfo", r -> info(db, family(db, r.getString("familyId")), null));
        s.on("family/list, family/family/search, family/square", r -> {
            String key = r.optString("key");
            List<Object> out = list(db.families.values(), f -> key == null || f.familyName.contains(key) || f.familyId.equals(key) ? info(db, f, null) : null);
            Map<String, Object> list = map("count", out.size(), "familys", r.page(out));
            return r.path.endsWith("square") ? map("banners", banners(db), "familys", list) : list;
        });
        s.on("family/v3/banner", r -> banners(db));
        s.on("family/charm/rank", r -> {
            List<Family> all = new ArrayList<>(db.families.values());
            all.sort((a, b) -> Long.compare(b.charm, a.charm));
            List<Object> out = list(all, f -> map("id", f.familyId, "name", f.familyName, "icon", f.familyIcon, "leader", f.leader, "money", String.valueOf(f.familyMoney),
                    "status", "1", "moneyName", f.moneyName, "verifyType", f.verifyType, "openMoney", f.openMoney, "openGame", f.openGame,
                    "familyCharm", f.charm, "createTime", f.createTime));
            return map("count", out.size(), "familys", r.page(out));
        });
        s.on("family/customservice", r -> map("services", new Object[]{map("id", "1", "type", 1, "content", "家族客服", "uid", String.valueOf(service(db).uid))}));
        s.on("family/game/list", r -> {
            family(db, r.getString("familyId"));
            return map("games", r.page(list(GAMES, g -> map("id", g[0], "name", g[1], "icon", db.baseUrl + "/res/game/" + g[0] + ".png", "link", db.baseUrl + g[2]))));
        });

        // membership
        s.on("family/apply", r -> {
            User u = r.me();
            Family f = family(db, r.getString("familyId"));
            if (u.familyId != null) throw new Fail(400, "你已加入家族");
            if (f.verifyType == 1) {
                f.applications.put(u.uid, r.optString("content", ""));
                sysMsg(db, f.leader, "入族申请", u.nick + " 申请加入家族：" + r.optString("content", ""), "family/apply/check",
                        map("familyId", f.familyId, "applyUid", String.valueOf(u.uid)));
            } else join(db, f, u, MEMBER);
            return null;
        });
        // approvals from system messages: the message's url and params, with type 1 agree / 0 reject
        s.on("family/apply/check", r -> {
            User u = r.me(), applicant = r.user("applyUid");
            Family f = family(db, r.getString("familyId"));
            if (f.leader != u.uid) throw new Fail(403, "没有权限");
            if (f.applications.remove(applicant.uid) == null || r.getInt("type") == 1 && applicant.familyId != null) return approval(u, 4);
            if (r.getInt("type") == 1) join(db, f, applicant, MEMBER);
            return approval(u, r.getInt("type") == 1 ? 2 : 3);
        });
        s.on("family/group/member/check", r -> {
            Team t = team(db, r.getString("chatId"));
            manage(db, r, t, false);
            User applicant = r.user("applyUid");
            if (r.getInt("type") == 1 && !family(db, t.familyId).members.containsKey(applicant.uid)) return approval(r.me(), 4);
            if (r.getInt("type") == 1) addMember(t, applicant.uid);
            return approval(r.me(), r.getInt("type") == 1 ? 2 : 3);
        });
        s.on("family/invite", r -> {
            User u = r.me(), t = r.user("targetId");
            Family f = mine(db, u);
            if (t.familyId != null) throw new Fail(400, "对方已加入家族");
            String inviteId = String.valueOf(db.nextId());
            f.invitations.put(t.uid, inviteId);
            sysMsg(db, t.uid, "家族邀请", u.nick + " 邀请你加入家族 " + f.familyName, "family/invitation/accept", map("inviteId", inviteId));
            return null;
        });
        s.on("family/invitation/accept", r -> {
            User u = r.me();
            for (Family f : db.families.values())
                if (r.getString("inviteId").equals(f.invitations.get(u.uid))) {
                    f.invitations.remove(u.uid);
                    if (r.getInt("type") == 1) {
                        if (u.familyId != null) return approval(u, 4);
                        join(db, f, u, MEMBER);
                    }
                    return approval(u, r.getInt("type") == 1 ? 2 : 3);
                }
            return approval(u, 4);
        });
        s.on("family/quit", r -> {
            User u = r.me();
            Family f = family(db, r.getString("familyId"));
            if (!f.members.containsKey(u.uid)) throw new Fail(400, "你不是该家族成员");
            if (f.leader == u.uid) throw new Fail(403, "族长不能退出家族");
            leave(db, f, u);
            return "退出成功";
        });
        s.on("family/kick", r -> {
            User u = r.me(), t = r.user("targetId");
            Family f = mine(db, u);
            if (f.leader != u.uid || !f.members.containsKey(t.uid) || t == u) throw new Fail(403, "没有权限");
            leave(db, f, t);
            return "踢出成功";
        });
        s.on("family/modify", r -> {
            User u = r.me();
            Family f = family(db, r.getString("familyId"));
            if (f.leader != u.uid) throw new Fail(403, "只有族长可以修改家族资料");
            if (r.optString("familyName") != null) f.familyName = r.optString("familyName");
            if (r.optString("inputfile") != null) f.familyIcon = r.optString("inputfile");
            if (r.optString("verifyType") != null) f.verifyType = r.getInt("verifyType");
            return info(db, f, u);
        });
        s.on("family/allFamilymembers, family/familymember", r -> {
            Family f = family(db, r.getString("familyId"));
            List<Object> out = members(db, f, r.optString("key"), null);
            return map("count", out.size(), "members", r.page(out));
        });
        // members not in the group; without a group (one being created) all of the caller's family
        s.on("family/disJoin", r -> {
            Team t = r.optString("tid") == null ? null : team(db, r.getString("tid"));
            List<Object> out = members(db, t == null ? mine(db, db.user(r.getLong("uid"))) : family(db, t.familyId), r.optString("key"), t);
            return map("count", out.size(), "members", r.page(out));
        });

        // family coins: the leader hands them out, members contribute them back
        s.on("family/money/summary", r -> {
            User u = db.user(r.getLong("targetUid"));
            Family f = mine(db, u);
            double in = 0, out = 0;
            for (Map<String, Object> rec : f.records)
                if ((int) rec.get("type") == 1) in = Store.cents(in + (double) rec.get("amount")); else out = Store.cents(out + (double) rec.get("amount"));
            return map("incomeAndCost", map("income", in, "cost", out), "totalAmount", coins(f, u.uid),
                    "moneyName", f.moneyName, "count", String.valueOf(f.records.size()), "position", f.members.get(u.uid));
        });
        s.on("family/money/trade", r -> {
            User u = r.me(), t = r.user("targetUid");
            Family f = mine(db, u);
            double amount = Store.cents(r.getDouble("amount"));
            if (f.leader != u.uid || !f.members.containsKey(t.uid)) throw new Fail(403, "没有权限");
            if (amount <= 0 || coins(f, u.uid) < amount) throw new Fail(400, "家族币不足");
            addCoins(f, u.uid, -amount);
            addCoins(f, t.uid, amount);
            record(f, u, "转给" + t.nick, amount, 2);
            record(f, t, "族长转入", amount, 1);
            return "转账成功";
        });
        s.on("family/money/donate", r -> {
            User u = r.me();
            Family f = mine(db, u);
            double amount = Store.cents(r.getDouble("amount"));
            if (amount <= 0 || coins(f, u.uid) < amount) throw new Fail(400, "家族币不足");
            addCoins(f, u.uid, -amount);
            addCoins(f, f.leader, amount);
            record(f, u, "贡献家族币", amount, 2);
            return "贡献成功";
        });
        s.on("family/member/money/record", r -> {
            long uid = r.getLong("targetUid");
            Family f = mine(db, db.user(uid));
            Map<Long, Map<String, Object>> months = new LinkedHashMap<>();
            int count = 0;
            for (Map<String, Object> rec : f.records) {
                if ((long) rec.get("uid") != uid && f.leader != uid) continue;
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTimeInMillis(Store.dayStart((long) rec.get("time")));
                c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                Map<String, Object> mon = months.computeIfAbsent(c.getTimeInMillis(), k -> map("moneyName", f.moneyName, "month", k, "income", 0.0, "cost", 0.0, "list", new ArrayList<>()));
                String side = (int) rec.get("type") == 1 ? "income" : "cost";
                mon.put(side, Store.cents((double) mon.get(side) + (double) rec.get("amount")));
                @SuppressWarnings("unchecked") List<Object> list = (List<Object>) mon.get("list");
                list.add(rec);
                count++;
            }
            return map("count", count, "recordMonVos", r.page(new ArrayList<>(months.values())));
        });

        // family groups: teams on the IM stand-in, found by their chatId (id) or NetEase tid
        s.on("family/group/create", r -> {
            User u = r.me();
            Family f = family(db, r.getString("familyId"));
            if (f.leader != u.uid) throw new Fail(403, "只有族长可以创建群");
            Team t = new Team();
            t.id = String.valueOf(db.nextId());
            t.familyId = f.familyId;
            t.name = r.getString("name");
            t.icon = r.optString("icon");
            t.isVerify = r.getBoolean("isVerify");
            t.uid = u.uid;
            List<String> accounts = new ArrayList<>();
            t.members.put(u.uid, 1);
            for (String id : r.all("members"))
                if (f.members.containsKey(Long.parseLong(id)) && t.members.putIfAbsent(Long.parseLong(id), 3) == null) accounts.add(id);
            t.tid = NimServer.createTeam(String.valueOf(u.uid), t.name, accounts);
            db.teams.put(t.id, t);
            return t.tid;
        });
        s.on("family/group/get", r -> teamInfo(db, team(db, r.getString("tid")), db.users.get(r.optLong("uid", 0))));
        s.on("family/group/query, family/group/queryJoin", r -> {
            User u = db.users.get(r.optLong("uid", 0));
            return list(db.teams.values(), t -> t.familyId.equals(r.getString("familyId"))
                    && (!r.path.endsWith("Join") || u != null && t.members.containsKey(u.uid)) ? teamInfo(db, t, u) : null);
        });
        s.on("family/group/update", r -> {
            Team t = team(db, r.getString("chatId"));
            manage(db, r, t, true);
            if (r.optString("name") != null) t.name = r.optString("name");
            if (r.optString("icon") != null) t.icon = r.optString("icon");
            if (r.optString("isVerify") != null) t.isVerify = r.getBoolean("isVerify");
            return teamInfo(db, t, r.me());
        });
        s.on("family/group/remove", r -> {
            Team t = team(db, r.getString("chatId"));
            manage(db, r, t, true);
            db.teams.remove(t.id);
            NimServer.dismissTeam(t.tid);
            return "解散成功";
        });
        s.on("family/group/member/join", r -> {
            User u = r.me();
            Team t = team(db, r.getString("chatId"));
            if (!family(db, t.familyId).members.containsKey(u.uid)) throw new Fail(403, "请先加入该家族");
            if (t.members.containsKey(u.uid)) return "已在群中";
            if (t.isVerify) {
                sysMsg(db, t.uid, "入群申请", u.nick + " 申请加入群 " + t.name + "：" + r.optString("message", ""), "family/group/member/check",
                        map("chatId", t.id, "applyUid", String.valueOf(u.uid)));
                return "申请已发送";
            }
            addMember(t, u.uid);
            return "加入成功";
        });
        s.on("family/group/member/add", r -> {
            Team t = team(db, r.getString("chatId"));
            manage(db, r, t, false);
            Family f = family(db, t.familyId);
            for (String id : r.all("targetUids")) if (f.members.containsKey(Long.parseLong(id))) addMember(t, Long.parseLong(id));
            return "添加成功";
        });
        s.on("family/group/member/kick, family/group/member/leave", r -> {
            Team t = team(db, r.getString("chatId"));
            User u = r.me();
            long target = r.path.endsWith("leave") ? u.uid : r.getLong("targetUid");
            if (target != u.uid) manage(db, r, t, false);
            if (target == t.uid || !t.members.containsKey(target)) throw new Fail(400, "不能移出该成员");
            t.members.remove(target);
            NimServer.removeTeamMember(t.tid, String.valueOf(target));
            return "操作成功";
        });
        s.on("family/group/member/setManager, family/group/member/unManager", r -> {
            Team t = team(db, r.getString("chatId"));
            manage(db, r, t, true);
            long target = r.getLong("targetUid");
            if (!t.members.containsKey(target) || target == t.uid) throw new Fail(400, "该用户不是群成员");
            boolean set = r.path.endsWith("setManager");
            t.members.put(target, set ? 2 : 3);
            NimServer.setTeamManager(t.tid, String.valueOf(target), set);
            return "设置成功";
        });
        s.on("family/group/member/disable", r -> {
            Team t = team(db, r.getString("chatId"));
            manage(db, r, t, false);
            long target = r.getLong("targetUid");
            if (!t.members.containsKey(target)) throw new Fail(400, "该用户不是群成员");
            if (r.getBoolean("mute")) t.disabled.add(target); else t.disabled.remove(target);
            NimServer.muteTeamMember(t.tid, String.valueOf(target), r.getBoolean("mute"));
            return "设置成功";
        });
        s.on("family/group/member/mute", r -> {
            Team t = team(db, r.getString("chatId"));
            User u = r.me();
            // ope: the member's message prompt on (the app's optMessageNotify), off mutes the group for him
            if (r.getBoolean("ope")) t.muted.remove(u.uid); else t.muted.add(u.uid);
            return "设置成功";
        });
        s.on("family/group/member/queryMember, family/group/member/queryByErbanNo", r -> {
            Team t = team(db, r.getString("chatId"));
            List<Object> out = new ArrayList<>();
            for (long uid : t.members.keySet()) {
                User u = db.user(uid);
                if (r.optString("key") == null || String.valueOf(u.erbanNo).contains(r.optString("key")) || u.nick != null && u.nick.contains(r.optString("key")))
                    out.add(map("id", t.id + ":" + uid, "uid", uid, "erbanNo", u.erbanNo, "nick", u.nick, "avatar", u.avatar, "account", String.valueOf(uid),
                            "familyId", t.familyId, "chatId", t.id, "tid", t.tid, "role", t.members.get(uid), "isPromt", !t.muted.contains(uid),
                            "isDisable", t.disabled.contains(uid), "userLevelVo", u.userLevelVo));
            }
            return r.path.endsWith("ErbanNo") ? r.page(out) : map("memberList", r.page(out), "count", out.size());
        });
        s.on("family/group/member/count", r -> team(db, r.getString("chatId")).members.size());

        // lucky money: family coins split at random among the first takers in a group
        s.on("family/red_packet/dispatch", r -> {
            User u = r.me();
            Team t = team(db, r.getString("tid"));
            Family f = family(db, t.familyId);
            double amount = Store.cents(r.getDouble("amount"));
            int count = r.getInt("count");
            if (!t.members.containsKey(u.uid)) throw new Fail(403, "你不是群成员");
            if (count <= 0 || amount < 0.01 * count) throw new Fail(400, "红包金额或个数不正确");
            if (coins(f, u.uid) < amount) throw new Fail(2103, "家族币不足");
            addCoins(f, u.uid, -amount);
            record(f, u, "发红包", amount, 2);
            Map<String, Object> p = map("id", (int) db.nextId(), "senderUid", u.uid, "uid", u.uid, "nick", u.nick, "avatar", u.avatar,
                    "familyId", Integer.parseInt(f.familyId), "tId", Integer.parseInt(t.tid), "groupId", Integer.parseInt(t.id), "amount", amount,
                    "num", count, "coinName", f.moneyName, "message", r.optString("message", "恭喜发财，大吉大利"), "claimedAmount", 0.0, "claimedNum", 0, "status", 1,
                    "time", System.currentTimeMillis());
            p.put("claims", new ArrayList<Map<String, Object>>());
            db.luckyMoney.put(String.valueOf(p.get("id")), p);
            return luckyView(p, u.uid);
        });
        s.on("family/red_packet/claim", r -> {
            User u = r.me();
            Map<String, Object> p = lucky(db, r.getString("redPacketId"));
            Team t = team(db, String.valueOf(p.get("tId")));
            if (!t.members.containsKey(u.uid)) throw new Fail(403, "你不是群成员");
            @SuppressWarnings("unchecked") List<Map<String, Object>> claims = (List<Map<String, Object>>) p.get("claims");
            for (Map<String, Object> c : claims) if ((long) c.get("luid") == u.uid) throw new Fail(7018, "你已领过该红包");
            int left = (int) p.get("num") - claims.size();
            if (left <= 0) throw new Fail(7019, "红包已被抢完");
            double rest = Store.cents((double) p.get("amount") - (double) p.get("claimedAmount"));
            double got = left == 1 ? rest : Math.max(0.01, Math.floor(db.random.nextDouble() * (rest / left * 2) * 100) / 100);
            got = Store.cents(Math.min(got, rest - 0.01 * (left - 1)));
            claims.add(map("luid", u.uid, "uid", String.valueOf(u.uid), "avatar", u.avatar, "nick", u.nick, "amount", got, "createTime", System.currentTimeMillis()));
            p.put("claimedAmount", Store.cents((double) p.get("claimedAmount") + got));
            p.put("claimedNum", claims.size());
            if (claims.size() == (int) p.get("num")) p.put("status", 2);
            Family f = family(db, t.familyId);
            addCoins(f, u.uid, got);
            record(f, u, "抢红包", got, 1);
            Map<String, Object> view = luckyView(p, u.uid);
            view.put("amount", got);
            return view;
        });
        s.on("family/red_packet/record", r -> {
            Map<String, Object> p = lucky(db, r.getString("redPacketId"));
            @SuppressWarnings("unchecked") List<Map<String, Object>> claims = (List<Map<String, Object>>) p.get("claims");
            List<Object> records = new ArrayList<>();
            double best = 0;
            for (Map<String, Object> c : claims) best = Math.max(best, (double) c.get("amount"));
            for (Map<String, Object> c : claims) {
                Map<String, Object> x = new LinkedHashMap<>(c);
                x.remove("luid");
                x.put("luckiest", (int) p.get("status") == 2 && (double) c.get("amount") == best);
                records.add(x);
            }
            return map("redPacket", luckyView(p, r.optLong("uid", 0)), "records", records);
        });
        s.on("family/group/money/record/week", r -> {
            Team t = team(db, r.getString("groupId"));
            long since = Store.dayStart(System.currentTimeMillis()) - 6 * 86400000L;
            double total = 0, week = 0;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : db.luckyMoney.values()) {
                if (!t.tid.equals(String.valueOf(p.get("tId")))) continue;
                User u = db.user((long) p.get("senderUid"));
                total = Store.cents(total + (double) p.get("amount"));
                if ((long) p.get("time") < since || r.optString("erbanNo") != null && !String.valueOf(u.erbanNo).equals(r.optString("erbanNo"))) continue;
                week = Store.cents(week + (double) p.get("amount"));
                out.add(map("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "amount", p.get("amount"), "source", "发红包", "time", p.get("time")));
            }
            return map("count", out.size(), "totalAmount", total, "weekAmount", week, "weekRecords", r.page(out));
        });
    }

    static Family family(Store db, String id) {
        Family f = id == null ? null : db.families.get(id);
        if (f == null) throw new Fail(404, "家族不存在");
        return f;
    }

    static Family mine(Store db, User u) {
        if (u.familyId == null) throw new Fail(404, "你还没有加入家族");
        return family(db, u.familyId);
    }

    /** Adds the user to the family; a new member is sent the family notice (the app then loads his family). */
    static void join(Store db, Family f, User u, int position) {
        f.members.put(u.uid, position);
        f.applications.remove(u.uid);
        u.familyId = f.familyId;
        if (position == MEMBER) sysMsg(db, u.uid, "家族通知", "你已加入家族 " + f.familyName, null,
                map("familyId", f.familyId, "actionType", String.valueOf(JOINED)));
    }

    /** A member's family coins; the leader's are the family's own, which he hands out and spends. */
    static double coins(Family f, long uid) {
        return uid == f.leader ? f.familyMoney : f.money.getOrDefault(uid, 0.0);
    }

    static void addCoins(Family f, long uid, double amount) {
        if (uid == f.leader) f.familyMoney = Store.cents(f.familyMoney + amount);
        else f.money.put(uid, Store.cents(coins(f, uid) + amount));
    }

    static void leave(Store db, Family f, User u) {
        f.members.remove(u.uid);
        u.familyId = null;
        for (Team t : db.teams.values())
            if (t.familyId.equals(f.familyId) && t.members.remove(u.uid) != null) NimServer.removeTeamMember(t.tid, String.valueOf(u.uid));
    }

    static void record(Family f, User u, String title, double amount, int type) {
        f.records.add(0, map("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "title", title, "amount", amount, "time", System.currentTimeMillis(),
                "type", type, "source", title));
    }

    /** FamilyInfo; with a viewer, his position and whether he is in it (enterStatus 1). */
    static Map<String, Object> info(Store db, Family f, User viewer) {
        if (f == null) return null;
        List<Object> groups = new ArrayList<>(), games = new ArrayList<>();
        for (Team t : db.teams.values())
            if (t.familyId.equals(f.familyId))
                groups.add(map("id", Long.parseLong(t.id), "tid", t.tid, "name", t.name, "uid", t.uid, "icon", t.icon, "isVerify", t.isVerify,
                        "memberCount", t.members.size(), "createTime", t.createTime, "isExists", viewer != null && t.members.containsKey(viewer.uid)));
        for (Object[] g : GAMES) games.add(map("id", g[0], "name", g[1], "icon", db.baseUrl + "/res/game/" + g[0] + ".png", "link", db.baseUrl + g[2]));
        List<Object> members = members(db, f, null, null);
        boolean in = viewer != null && f.members.containsKey(viewer.uid);
        return map("familyId", f.familyId, "familyName", f.familyName, "familyIcon", f.familyIcon, "memberCount", f.members.size(),
                "familyMoney", in ? coins(f, viewer.uid) : f.familyMoney, "moneyName", f.moneyName, "verifyType", f.verifyType, "openMoney", f.openMoney, "openGame", f.openGame,
                "position", in ? f.members.get(viewer.uid) : MEMBER, "enterStatus", in ? 1 : 0, "leader", members.get(0),
                "members", members.subList(0, Math.min(members.size(), 10)), "groups", groups, "games", games);
    }

    /** FamilyMemberInfo rows, the leader first (matching a key; outside a team when one is given). */
    static List<Object> members(Store db, Family f, String key, Team notIn) {
        List<Object> out = new ArrayList<>();
        List<Long> ids = new ArrayList<>(f.members.keySet());
        ids.remove((Long) f.leader);
        ids.add(0, f.leader);
        for (long uid : ids) {
            User u = db.user(uid);
            if (notIn != null && notIn.members.containsKey(uid)) continue;
            if (key != null && !String.valueOf(u.erbanNo).contains(key) && (u.nick == null || !u.nick.contains(key))) continue;
            out.add(map("uid", uid, "name", u.nick, "icon", u.avatar, "position", f.members.get(uid), "money", (long) coins(f, uid),
                    "erbanNo", u.erbanNo, "gender", u.gender, "userLevelVo", u.userLevelVo));
        }
        return out;
    }

    static List<Object> banners(Store db) {
        return Collections.singletonList(map("bannerId", 1, "bannerName", "家族指南", "bannerPic", db.baseUrl + "/res/banner/family.png",
                "skipType", 3, "displayType", 1, "skipUri", db.baseUrl + "/modules/family/handbook.html"));
    }

    /** The family customer-service account, made on first use. */
    static User service(Store db) {
        User sys = db.users.get(db.serviceUid);
        if (sys == null) {
            sys = AccountApi.newUser(db);
            sys.nick = "家族客服";
            sys.defUser = 2;
            NimServer.updateUserInfo(String.valueOf(sys.uid), sys.nick, null, null);
            db.serviceUid = sys.uid;
        }
        return sys;
    }

    /** A system message from the service account to a user, as the app's SysMsgAttachment reads it: 23/232 an approval request (to the url), 23/231 a notice (no url). */
    static void sysMsg(Store db, long to, String title, String text, String url, Map<String, Object> params) {
        String layout = db.gson.toJson(map("title", map("content", title, "fontColor", "#333333", "fontSize", 15),
                "time", map("content", Store.date(System.currentTimeMillis()), "fontColor", "#999999", "fontSize", 12),
                "contents", new Object[]{map("content", text, "fontColor", "#666666", "fontSize", 14)}));
        String json = db.gson.toJson(map("first", 23, "second", url == null ? 231 : 232, "data", map("url", url == null ? null : db.baseUrl + "/" + url, "state", 0,
                "params", params, "layout", layout)));
        NimServer.sendMessage(MessageBuilder.createCustomMessage(String.valueOf(to), SessionTypeEnum.P2P, send -> json), String.valueOf(service(db).uid));
    }

    /** The answer to an approval from a system message (the app's ApproveMsgInfo): 2 agreed, 3 rejected, 4 out of date. */
    static Map<String, Object> approval(User approver, int status) {
        return map("status", status, "approverUid", String.valueOf(approver.uid), "approverNick", approver.nick);
    }

    static Team team(Store db, String id) {
        for (Team t : db.teams.values()) if (t.id.equals(id) || t.tid.equals(id)) return t;
        throw new Fail(404, "群不存在");
    }

    /** The caller must be the group's owner (or, unless ownerOnly, one of its managers). */
    static void manage(Store db, Req r, Team t, boolean ownerOnly) {
        User u = r.me();
        Integer role = t.members.get(u.uid);
        if (role == null || role == 3 || ownerOnly && role != 1) throw new Fail(403, "没有权限");
    }

    static void addMember(Team t, long uid) {
        if (t.members.putIfAbsent(uid, 3) == null) NimServer.addTeamMembers(t.tid, Collections.singletonList(String.valueOf(uid)));
    }

    /** TeamInfo, with the viewer's role and notification setting. */
    static Map<String, Object> teamInfo(Store db, Team t, User viewer) {
        int managers = 0;
        for (int role : t.members.values()) if (role == 2) managers++;
        Family f = family(db, t.familyId);
        Integer role = viewer == null ? null : t.members.get(viewer.uid);
        return map("id", t.id, "tid", t.tid, "name", t.name, "uid", String.valueOf(t.uid), "familyId", t.familyId, "icon", t.icon,
                "managerCount", managers, "disabledCount", t.disabled.size(), "memberCount", t.members.size(), "createTime", Store.date(t.createTime),
                "familyAccount", (long) f.familyMoney, "isExists", role != null, "isVerify", t.isVerify, "totalAmount", f.familyMoney,
                "memberUid", viewer == null ? null : String.valueOf(viewer.uid), "role", role == null ? 0 : role,
                "isPromt", viewer != null && !t.muted.contains(viewer.uid), "isDisplayAccount", f.leader == (viewer == null ? 0 : viewer.uid));
    }

    static Map<String, Object> lucky(Store db, String id) {
        Map<String, Object> p = db.luckyMoney.get(id);
        if (p == null) throw new Fail(404, "红包不存在");
        return p;
    }

    /** LuckyMoneyInfo for a viewer: claimStatus 1 not taken, 2 he has taken a share (receive fields), 4 all taken. */
    static Map<String, Object> luckyView(Map<String, Object> p, long viewer) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        v.remove("claims");
        @SuppressWarnings("unchecked") List<Map<String, Object>> claims = (List<Map<String, Object>>) p.get("claims");
        v.put("claimStatus", (int) p.get("status") == 2 ? 4 : 1);
        for (Map<String, Object> c : claims)
            if ((long) c.get("luid") == viewer) {
                v.put("claimStatus", 2);
                v.put("receiveUid", String.valueOf(viewer));
                v.put("receiveNick", c.get("nick"));
            }
        return v;
    }
}
