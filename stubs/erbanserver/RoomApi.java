// Part of the stand-in for the app's backend server (see ErbanServer): home lists, rooms (opened and
// updated by their owners, each with its NetEase chat room on the IM stand-in), rankings, KTV song
// queues, the treasure box, dragon balls, monsters and the app's start-up settings.
package erbanserver;

import com.google.gson.JsonObject;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.impl.Rooms;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import erbanserver.ErbanServer.Fail;
import erbanserver.ErbanServer.Req;
import erbanserver.Store.Room;
import erbanserver.Store.User;

import static erbanserver.ErbanServer.list;
import static erbanserver.ErbanServer.map;

final class RoomApi {
    /** Room tags {id, name}. */
    static final Object[][] TAGS = {{1, "聊天"}, {2, "交友"}, {3, "电台"}, {4, "KTV"}, {5, "游戏"}};
    /** Songs {id, name, singer, seconds}. */
    static final Object[][] SONGS = {{1, "小幸运", "田馥甄", 265}, {2, "演员", "薛之谦", 261}, {3, "告白气球", "周杰伦", 215},
            {4, "成都", "赵雷", 328}, {5, "体面", "于文文", 282}, {6, "平凡之路", "朴树", 301}};
    /** Treasure box prizes {giftId, weight, level}: drawn gifts go to the backpack. */
    static final int[][] PRIZES = {{6, 60, 1}, {1, 25, 1}, {2, 10, 2}, {7, 4, 3}, {4, 1, 4}};
    static final int KEY_PRICE = 20;
    /** Monsters {id, name, blood}; one appears in the busiest open room, a minute after it is announced. */
    static final Object[][] MONSTERS = {{1, "年兽", 2000}, {2, "火龙", 5000}};
    /** Room faces (40: dragon balls, whose three results are the indexes dragonBall/gen draws) and noble ranks. */
    static final Object[] FACES = {map("id", 1, "name", "开心", "enName", "kaixin", "animationIndexStart", 0, "animationIndexEnd", 5, "animationDuration", 1000, "repeatCount", 1),
            map("id", 17, "name", "骰子", "enName", "shaizi", "animationIndexStart", 0, "animationIndexEnd", 5, "animationDuration", 1000, "repeatCount", 2,
                    "resultIndexStart", 6, "resultIndexEnd", 11, "resultCount", 1, "resultDuration", 2000, "playTogether", true),
            map("id", 40, "name", "龙珠", "enName", "longzhu", "animationIndexStart", 0, "animationIndexEnd", 5, "animationDuration", 1000, "repeatCount", 1,
                    "resultIndexStart", 6, "resultIndexEnd", 11, "resultCount", 3, "resultDuration", 3000)};
    static final Object[] NOBLES = {map("id", 1, "name", "男爵", "userMedal", 1), map("id", 2, "name", "子爵", "userMedal", 1, "micHalo", 1),
            map("id", 3, "name", "伯爵", "userMedal", 1, "micHalo", 1, "enterNotice", 1)};
    /** Each face's colour in the face package (its animation pictures); each result picture has a colour of its own. */
    static final int[] FACE_COLOURS = {0xffc107, 0x1e88e5, 0xd81b60};
    static final long MONSTER_DELAY = 60_000, MONSTER_STAY = 300_000;

    private RoomApi() {
    }

    static void register(ErbanServer s) {
        Store db = s.db;

        // home lists
        s.on("room/tag/v3/top, room/tag/all", r -> list(TAGS, t -> map("id", t[0], "name", t[1], "pict", db.baseUrl + "/res/tag/" + t[0] + ".png")));
        s.on("home/v3/home", r -> {
            List<Object> rooms = homeRooms(db, 0, false), ktv = new ArrayList<>(), friends = homeRooms(db, 2, false);
            for (Room room : open(db, true, false)) ktv.add(ktvRoom(db, room));
            List<Object> news = new ArrayList<>();
            for (long[] g : db.bigGifts)
                news.add(map("id", String.valueOf(g[3]), "title", db.user(g[0]).nick + " 送给 " + db.user(g[1]).nick + " "
                        + WalletApi.find(WalletApi.GIFTS, (int) g[2], null)[1], "time", g[3], "tipType", 1, "paramType", 1, "param", String.valueOf(g[0])));
            List<Object> out = new ArrayList<>();
            out.add(map("type", 1, "data", new Object[]{map("topBannerList", banners(db), "panelList", new Object[]{
                    map("panelId", "1", "panelName", "排行榜", "skipType", 1, "skipUrl", "1", "panelPic", db.baseUrl + "/res/panel/1.png", "seqNo", 1),
                    map("panelId", "2", "panelName", "装扮商城", "skipType", 1, "skipUrl", "2", "panelPic", db.baseUrl + "/res/panel/2.png", "seqNo", 2)})}));
            out.add(map("type", 8, "title", "头条", "data", news.subList(0, Math.min(10, news.size()))));
            out.add(map("type", 2, "title", "热门推荐", "data", rooms.subList(0, Math.min(6, rooms.size()))));
            out.add(map("type", 9, "title", "KTV", "data", ktv));
            out.add(map("type", 7, "title", "交朋友", "data", friends.subList(0, Math.min(4, friends.size()))));
            return out;
        });
        s.on("home/v3/tagindex", r -> map("rooms", r.page(homeRooms(db, r.optInt("tagId", 0), false)), "banners", banners(db)));
        s.on("home/v3/findByPermit", r -> {
            List<Object> rooms = homeRooms(db, 2, false);
            java.util.Collections.shuffle(rooms, db.random);
            return rooms.subList(0, Math.min(4, rooms.size()));
        });
        s.on("room/listKTVRooms", r -> {
            List<Room> rooms = open(db, true, r.optInt("orderType", 1) == 1);
            return list(r.page(rooms), room -> ktvRoom(db, room));
        });
        s.on("discovery", r -> map("banners", new Object[]{map("id", 1, "type", 1, "pic", db.baseUrl + "/res/find/1.png", "param", db.baseUrl + "/modules/bonus/index.html"),
                map("id", 2, "type", 4, "pic", db.baseUrl + "/res/find/2.png", "param", "")},
                "family", FamilyApi.info(db, db.families.get(db.user(r.getLong("uid")).familyId), null)));

        // rooms: each open room is a chat room on the IM side, whose extension carries roomInfo and micQueue
        s.on("room/open", r -> {
            User u = r.me();
            Room room = db.rooms.get(u.uid);
            if (room != null && room.valid) throw new Fail(1500, "你的房间已开启");
            if (room == null) {
                room = new Room();
                room.uid = u.uid;
                room.title = (u.nick == null ? "" : u.nick) + "的房间";
                db.rooms.put(u.uid, room);
            }
            room.type = r.optInt("type", 3);
            if (r.optString("title") != null) room.title = r.optString("title");
            if (r.optString("roomDesc") != null) room.roomDesc = r.optString("roomDesc");
            room.avatar = r.optString("avatar", u.avatar);
            room.valid = true;
            room.openTime = System.currentTimeMillis();
            room.lockedMics.clear();
            room.mutedMics.clear();
            room.roomId = Long.parseLong(NimServer.createRoom(String.valueOf(u.uid), room.title, null));
            notify(db, room, null);
            return room;
        });
        s.on("room/get", r -> db.rooms.get(r.getLong("uid")));
        s.on("room/update", r -> update(db, r, r.me(), db.rooms.get(r.getLong("uid"))));
        s.on("room/updateByAdmin", r -> update(db, r, r.me(), db.rooms.get(r.getLong("roomUid"))));
        s.on("room/closeScreen", r -> {
            User u = r.me();
            Room room = byRoomId(db, r.getLong("roomId"));
            admin(room, u);
            room.isCloseScreen = r.getBoolean("closeScreen");
            notify(db, room, map("type", 1, "roomInfo", db.gson.toJson(room)));
            return room;
        });
        s.on("room/mic/lockpos, room/mic/lockmic", r -> {
            User u = r.me();
            Room room = room(db, r.getLong("roomUid"));
            admin(room, u);
            int pos = r.getInt("position");
            if (pos < -1 || pos > 7) throw new Fail(400, "麦位不存在");
            java.util.Set<Integer> set = r.path.endsWith("lockpos") ? room.lockedMics : room.mutedMics;
            if (r.getInt("state") == 1) set.add(pos); else set.remove(pos);
            notify(db, room, map("type", 2, "micInfo", db.gson.toJson(mic(room, pos))));
            return "操作成功";
        });
        s.on("userroom/in", r -> {
            User u = r.me();
            Room room = room(db, r.getLong("roomUid"));
            if (!room.valid) throw new Fail(404, "房间已关闭");
            for (Room other : db.rooms.values()) if (other != room) leave(db, other, u);
            room.online.add(u.uid);
            room.onlineNum = room.online.size();
            return room;
        });
        s.on("userroom/out", r -> {
            User u = r.me();
            for (Room room : db.rooms.values()) leave(db, room, u);
            return "退出成功";
        });
        s.on("userroom/get", r -> {
            long uid = r.getLong("uid");
            for (Room room : db.rooms.values()) if (room.valid && room.online.contains(uid)) return room;
            return null;
        });
        s.on("room/search", r -> {
            String key = r.getString("key");
            return list(db.users.values(), u -> u.uid != db.hallUid ? searchRow(db, u, key) : null);
        });
        s.on("statistics/report", r -> {
            db.feedback.add(map("statistics", new HashMap<>(r.params)));
            return null;
        });
        s.on("room/rankings", r -> {
            Room room = room(db, r.getLong("roomUid"));
            return map("room", owner(db, room), "rankings", r.page(ranking(db, room, period(r.optString("type", "day")), 0)));
        });
        s.on("room/charm/rankings", r -> {
            Room room = room(db, r.getLong("roomUid"));
            return map("room", owner(db, room), "rankings", r.page(ranking(db, room, period(r.optString("type", "day")), 1)));
        });
        s.on("room/rankings/summary", r -> {
            Room room = room(db, r.getLong("roomUid"));
            return map("room", owner(db, room), "dayRankings", top(ranking(db, room, period("day"), 0)),
                    "weekRankings", top(ranking(db, room, period("week"), 0)), "totalRankings", top(ranking(db, room, 0, 0)));
        });

        // KTV: the room's queue of chosen songs, the first one being sung
        s.on("room/openKTVMode, room/closeKTVMode", r -> {
            User u = r.me();
            Room room = room(db, r.getLong("roomUid"));
            admin(room, u);
            room.isOpenKTV = r.path.contains("open");
            if (!room.isOpenKTV) room.songs.clear();
            notify(db, room, map("type", 1, "roomInfo", db.gson.toJson(room)));
            return room.isOpenKTV ? "KTV模式已开启" : "KTV模式已关闭";
        });
        s.on("ktv/listHotMusic", r -> r.page(songs(db, null)));
        s.on("ktv/searchMusic", r -> r.page(songs(db, r.getString("searchKey"))));
        s.on("ktv/getRoomChooseMusics", r -> {
            Room room = room(db, r.getLong("roomUid"));
            return map("singingMusicVo", room.songs.isEmpty() ? null : room.songs.get(0), "userChooseMusicVos", room.songs);
        });
        s.on("ktv/chooseMusic", r -> {
            User u = r.me();
            Room room = ktv(db, r);
            Object[] song = WalletApi.find(SONGS, r.getInt("musicId"), "歌曲不存在");
            Map<String, Object> m = song(db, song);
            m.put("uid", u.uid);
            m.put("userNick", u.nick);
            m.put("operationUid", u.uid);
            m.put("operationNick", u.nick);
            room.songs.add(m);
            sing(room);
            return "点歌成功";
        });
        s.on("ktv/popMusic", r -> {
            Room room = ktv(db, r);
            Map<String, Object> song = chosen(room, r);
            User u = r.me();
            song.put("operationUid", u.uid);
            song.put("operationNick", u.nick);
            room.songs.remove(song);
            room.songs.add(room.songs.isEmpty() ? 0 : 1, song);
            return "置顶成功";
        });
        s.on("ktv/deleteUserChooseMusic", r -> {
            Room room = ktv(db, r);
            room.songs.remove(chosen(room, r));
            sing(room);
            return "删除成功";
        });
        s.on("ktv/deleteUserAllChooseMusic", r -> {
            // also called when the user has left a room whose KTV mode (or the room itself) closed meanwhile
            User u = r.me();
            Room room = room(db, r.getLong("roomUid"));
            long target = r.getLong("targetUid");
            if (target != u.uid) admin(room, u);
            room.songs.removeIf(x -> (long) x.get("uid") == target);
            sing(room);
            return "删除成功";
        });
        s.on("ktv/deleteRoomAllChooseMusic", r -> {
            // also called right after KTV mode is closed
            Room room = room(db, r.getLong("roomUid"));
            admin(room, r.me());
            room.songs.clear();
            sing(room);
            return "删除成功";
        });
        s.on("ktv/switchMusic", r -> {
            Room room = ktv(db, r);
            if (room.songs.isEmpty()) throw new Fail(400, "当前没有歌曲");
            room.songs.remove(0);
            sing(room);
            return "切歌成功";
        });
        s.on("ktv/musicError", r -> {
            User u = db.user(r.getLong("errorUid"));
            db.feedback.add(map("uid", u.uid, "musicId", r.getInt("musicId"), "errorMsg", r.optString("errorMsg")));
            return "反馈成功";
        });

        // treasure box: keys bought with gold, each draw takes one key
        s.on("box/configimgurl", r -> map("ruleUrl", db.baseUrl + "/res/box/rule.png"));
        s.on("box/userkey", r -> key(db.user(r.getLong("uid"))));
        s.on("box/buykey", r -> {
            User u = r.me();
            int n = r.getInt("keyNum");
            if (n <= 0) throw new Fail(400, "参数错误");
            u.pay((long) n * KEY_PRICE);
            u.keys += n;
            db.bill(u.uid, 1, map("giftName", "锤子", "goldNum", n * KEY_PRICE, "showStr", "购买锤子x" + n));
            return key(u);
        });
        s.on("box/draw", r -> {
            User u = r.me();
            int n = r.getInt("keyNum");
            if (n <= 0) throw new Fail(400, "参数错误");
            if (u.keys < n) throw new Fail(2103, "锤子不足");
            u.keys -= n;
            Map<Integer, Map<String, Object>> won = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) {
                int[] p = drawPrize(db);
                u.backpack.merge(p[0], 1, Integer::sum);
                Map<String, Object> prize = won.computeIfAbsent(p[0], id -> prize(db, p, 0));
                prize.put("prizeNum", (int) prize.get("prizeNum") + 1);
            }
            for (Map<String, Object> prize : won.values()) {
                Map<String, Object> rec = new LinkedHashMap<>(prize);
                rec.put("uid", u.uid);
                rec.put("roomUid", r.optLong("roomUid", 0));
                db.boxRecords.add(0, rec);
                // told to the room: the drawer's own line (261), and a big prize to every room (264)
                Map<String, Object> told = map("uid", u.uid, "nick", u.nick, "prizeName", prize.get("prizeName"), "prizeNum", prize.get("prizeNum"));
                Room room = db.rooms.get(r.optLong("roomUid", 0));
                if (r.getBoolean("sendMessage") && room != null && room.valid) say(room, 26, 261, told);
                if (r.getBoolean("sendMessage") && (int) prize.get("prizeLevel") >= 3) for (Room each : open(db, false, false)) say(each, 26, 264, told);
            }
            return map("prizeItemList", new ArrayList<>(won.values()), "remainKeyNum", u.keys);
        });
        s.on("box/drawrecord", r -> {
            long uid = r.getLong("uid");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : db.boxRecords) if ((long) rec.get("uid") == uid) out.add(rec);
            if ("worth".equals(r.optString("sortType")))
                out.sort(Comparator.comparingInt((Map<String, Object> x) -> (int) x.get("platformValue") * (int) x.get("prizeNum")).reversed());
            return r.page(out);
        });
        s.on("box/prizes", r -> list(PRIZES, p -> prize(db, p, 1)));

        // dragon balls: three balls drawn once per user and room until cleared
        s.on("dragonBall/gen", r -> {
            User u = r.me();
            String key = u.uid + "@" + r.getString("roomUid");
            boolean gen = !db.dragons.containsKey(key);
            if (gen) db.dragons.put(key, "[" + db.random.nextInt(6) + ", " + db.random.nextInt(6) + ", " + db.random.nextInt(6) + "]");
            return map("uid", u.uid, "value", db.dragons.get(key), "isGen", gen);
        });
        s.on("dragonBall/clear", r -> {
            User u = r.me();
            db.dragons.remove(u.uid + "@" + r.getString("roomUid"));
            return "清除成功";
        });

        // monsters
        s.on("v1/monster/list", r -> {
            spawn(db);
            return list(db.monsters, mo -> monsterBean(mo));
        });
        s.on("v1/monster/ongoing", r -> {
            spawn(db);
            long roomUid = r.getLong("roomUid");
            for (Map<String, Object> mo : db.monsters) {
                int st = status(mo);
                if ((long) mo.get("appearRoomUid") == roomUid && (st == 1 || st == 2)) return monsterInfo(db, mo);
            }
            return null;
        });
        s.on("v1/monster/query", r -> monsterInfo(db, monster(db, r.all("monsterIds").isEmpty() ? "" : r.all("monsterIds").get(0))));
        s.on("v1/monster/attack", r -> {
            User u = r.me();
            Map<String, Object> mo = monster(db, r.getString("monsterId"));
            if (status(mo) == 3) throw new Fail(6502, "怪兽已被击败");
            if (status(mo) == 4) throw new Fail(6503, "怪兽已逃跑");
            if (status(mo) != 2 || (long) mo.get("appearRoomUid") != r.getLong("roomUid")) throw new Fail(400, "怪兽不在战斗中");
            Object[] magic = WalletApi.find(WalletApi.MAGIC, r.getInt("magicId"), null);
            u.pay((int) magic[2]);
            int hurt = Math.min((int) magic[2], (int) mo.get("remainBlood"));
            mo.put("remainBlood", (int) mo.get("remainBlood") - hurt);
            @SuppressWarnings("unchecked") Map<Long, Integer> hurts = (Map<Long, Integer>) mo.get("hurts");
            hurts.merge(u.uid, hurt, Integer::sum);
            mo.put("sequence", (int) mo.get("sequence") + 1);
            if ((int) mo.get("remainBlood") == 0) {
                mo.put("defeatedBy", u.uid);
                for (Map.Entry<Long, Integer> e : hurts.entrySet()) db.user(e.getKey()).keys += e.getValue() / 100 + 1;
                // the room sees the defeat (172) and the result (173); everyone's home page the result
                Room room = db.rooms.get((long) mo.get("appearRoomUid"));
                say(room, 17, 172, monsterBean(mo));
                say(room, 17, 173, huntResult(db, mo));
                NimServer.broadcast("system", db.gson.toJson(map("body", db.gson.toJson(map("first", 17, "second", 173, "data", huntResult(db, mo))))));
            }
            long left = (long) mo.get("appearTime") + MONSTER_STAY - System.currentTimeMillis();
            return map("uid", String.valueOf(u.uid), "avatar", u.avatar, "nick", u.nick, "monsterId", String.valueOf(mo.get("monsterId")),
                    "monsterName", mo.get("monsterName"), "monsterTotalBlood", String.valueOf(mo.get("totalBlood")),
                    "monsterRemainBlood", String.valueOf(mo.get("remainBlood")), "monsterStatus", String.valueOf(status(mo)),
                    "magicId", String.valueOf(magic[0]), "impactValue", hurt, "remainMills", String.valueOf(left), "playEffect", "true",
                    "magicIcon", db.baseUrl + "/res/magic/" + magic[0] + ".png", "sequence", mo.get("sequence"), "beforeDisappearSeconds", left / 1000);
        });
        s.on("v1/monster/draw/result", r -> {
            Map<String, Object> mo = monster(db, r.getString("monsterId"));
            if (status(mo) < 3) throw new Fail(400, "战斗尚未结束");
            return huntResult(db, mo);
        });

        // start-up settings
        s.on("client/init", r -> {
            List<Object> monsters = new ArrayList<>();
            for (Object[] mo : MONSTERS) monsters.add(map("monsterId", mo[0], "monsterName", mo[1]));
            return map("splashVo", map("pict", db.baseUrl + "/res/splash.png", "link", db.baseUrl + "/modules/bonus/index.html", "type", 3),
                    "monsters", monsters, "exchangeGoldRate", WalletApi.EXCHANGE_GOLD_RATE, "exchangeRate", WalletApi.GIFT_SHARE,
                    "tax", map("rate", 1 - WalletApi.GIFT_SHARE, "tips", "礼物收益的" + (int) (WalletApi.GIFT_SHARE * 100) + "%转为钻石"),
                    "faceJson", map("version", 2, "zipUrl", db.baseUrl + "/res/face/2.zip", "json", db.gson.toJson(FACES)),
                    "nobleZip", map("version", 1, "zipUrl", db.baseUrl + "/res/noble/1.zip"), "rights", NOBLES,
                    "webHostName", db.baseUrl, "publicChatRoomId", hall(db).roomId, "publicChatRoomUid", String.valueOf(hall(db).uid));
        });
    }

    /**
     * The face package: enName/enName_i.png for every index a face names, as plain pictures. A face's animation
     * pictures are squares in its colour; its results are circles (the first face with results) or diamonds (the
     * next), each in a colour of its own.
     */
    static byte[] facePackage() throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            int shape = 0;
            for (int f = 0; f < FACES.length; f++) {
                @SuppressWarnings("unchecked") Map<String, Object> face = (Map<String, Object>) FACES[f];
                String en = (String) face.get("enName");
                int results = (int) face.getOrDefault("resultIndexStart", Integer.MAX_VALUE);
                int end = (int) face.getOrDefault("resultIndexEnd", face.get("animationIndexEnd"));
                if (results < Integer.MAX_VALUE) shape++;
                for (int i = (int) face.get("animationIndexStart"); i <= end; i++) {
                    z.putNextEntry(new ZipEntry(en + "/" + en + "_" + i + ".png"));
                    z.write(i < results ? ErbanServer.picture(FACE_COLOURS[f], 0)
                            : ErbanServer.picture(java.awt.Color.HSBtoRGB((i - results) / 6f + shape / 12f, 0.8f, 0.9f), shape));
                }
            }
        }
        return zip.toByteArray();
    }

    static Room room(Store db, long uid) {
        Room room = db.rooms.get(uid);
        if (room == null) throw new Fail(404, "房间不存在");
        return room;
    }

    /** Open rooms, busiest first (KTV rooms only, newest first, when asked). */
    static List<Room> open(Store db, boolean ktvOnly, boolean newest) {
        List<Room> out = new ArrayList<>();
        for (Room room : db.rooms.values()) if (room.valid && room.uid != db.hallUid && (!ktvOnly || room.isOpenKTV)) out.add(room);
        out.sort(newest ? Comparator.comparingLong((Room x) -> -x.openTime) : Comparator.comparingInt((Room x) -> -x.onlineNum));
        return out;
    }

    /** Open rooms (of a tag, 0 for all) as HomeRoom: the room with its owner's nick, gender, number and levels. */
    static List<Object> homeRooms(Store db, int tagId, boolean newest) {
        return list(open(db, false, newest), room -> tagId == 0 || room.tagId == tagId ? homeRoom(db, room) : null);
    }

    /** A user matching a key (his number or part of his nick) as SearchRoomInfo: his room, if any, with his own fields; else null. */
    static JsonObject searchRow(Store db, User u, String key) {
        if (!key.equals(String.valueOf(u.erbanNo)) && (u.nick == null || !u.nick.contains(key))) return null;
        JsonObject o = db.rooms.containsKey(u.uid) ? db.json(db.rooms.get(u.uid)) : new JsonObject(), uj = db.json(u);
        for (String k : new String[]{"uid", "nick", "avatar", "gender", "erbanNo", "defUser", "newUser"}) o.add(k, uj.get(k));
        return o;
    }

    static JsonObject homeRoom(Store db, Room room) {
        JsonObject o = db.json(room), u = db.json(db.user(room.uid));
        for (String k : new String[]{"nick", "gender", "erbanNo", "userLevelVo", "nobleUsers", "newUser"}) if (u.has(k)) o.add(k, u.get(k));
        return o;
    }

    static Map<String, Object> ktvRoom(Store db, Room room) {
        return map("roomUid", room.uid, "roomId", room.roomId, "avatar", room.avatar, "title", room.title, "roomDesc", room.roomDesc,
                "singingMusicName", room.singingMusicName, "onlineNum", room.onlineNum, "roomPwd", room.roomPwd);
    }

    static List<Object> banners(Store db) {
        List<Object> out = new ArrayList<>();
        out.add(map("bannerPic", db.baseUrl + "/res/banner/1.png", "skipType", 3, "skipUri", db.baseUrl + "/modules/bonus/index.html"));
        Room best = open(db, false, false).stream().findFirst().orElse(null);
        if (best != null) out.add(map("bannerPic", db.baseUrl + "/res/banner/2.png", "skipType", 2, "skipUri", String.valueOf(best.uid)));
        return out;
    }

    /** Room settings an owner (or admin) sends; fields left out keep their value, an empty password clears it. */
    static Room update(Store db, Req r, User u, Room room) {
        if (room == null || !room.valid) throw new Fail(404, "房间不存在或已关闭");
        admin(room, u);
        if (r.optString("title") != null) room.title = r.optString("title");
        if (r.params.containsKey("roomDesc")) room.roomDesc = r.optString("roomDesc");
        if (r.params.containsKey("roomPwd")) room.roomPwd = r.optString("roomPwd");
        if (r.optString("tagId") != null && r.getInt("tagId") > 0) {
            Object[] tag = WalletApi.find(TAGS, r.getInt("tagId"), "标签不存在");
            room.tagId = (int) tag[0];
            room.roomTag = (String) tag[1];
            room.tagPict = db.baseUrl + "/res/tag/" + tag[0] + ".png";
        }
        if (r.optString("hasAnimationEffect") != null) room.hasAnimationEffect = r.getBoolean("hasAnimationEffect");
        if (r.optString("audioQuality") != null) room.audioQuality = r.getInt("audioQuality");
        notify(db, room, map("type", 1, "roomInfo", db.gson.toJson(room)));
        return room;
    }

    static Room byRoomId(Store db, long roomId) {
        for (Room room : db.rooms.values()) if (room.roomId == roomId && room.valid) return room;
        throw new Fail(404, "房间不存在");
    }

    /** The owner, or an admin of the room's chat room on the IM side. */
    static void admin(Room room, User u) {
        if (room.uid == u.uid) return;
        boolean[] ok = {false};
        Rooms.INSTANCE.fetchRoomMembersByIds(String.valueOf(room.roomId), java.util.Collections.singletonList(String.valueOf(u.uid)))
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> members, Throwable e) {
                        ok[0] = members != null && !members.isEmpty() && members.get(0).getMemberType() == MemberType.ADMIN;
                    }
                });
        if (!ok[0]) throw new Fail(403, "没有权限");
    }

    static Map<String, Object> mic(Room room, int pos) {
        return map("position", pos, "posState", room.lockedMics.contains(pos) ? 1 : 0, "micState", room.mutedMics.contains(pos) ? 1 : 0);
    }

    /** Writes the room and its seats into its chat room's extension; a notice, if any, goes to the members. */
    static void notify(Store db, Room room, Map<String, Object> notice) {
        Map<String, String> queue = new LinkedHashMap<>();
        for (int pos = -1; pos <= 7; pos++) queue.put(String.valueOf(pos), db.gson.toJson(mic(room, pos)));
        NimServer.updateRoomInfo(String.valueOf(room.roomId), new HashMap<>(map("roomInfo", db.gson.toJson(room), "micQueue", db.gson.toJson(queue))), notice);
    }

    /** Takes the user out of the room; the owner leaving closes it. */
    static void leave(Store db, Room room, User u) {
        if (!room.online.remove(u.uid) && room.uid != u.uid) return;
        room.onlineNum = room.online.size();
        if (room.uid == u.uid && room.valid && room.uid != db.hallUid) {
            room.valid = false;
            room.online.clear();
            room.onlineNum = 0;
            room.songs.clear();
            room.isOpenKTV = false;
            room.singingMusicName = null;
            NimServer.closeRoom(String.valueOf(room.roomId));
        }
    }

    static Map<String, Object> owner(Store db, Room room) {
        User o = db.user(room.uid);
        return map("nick", o.nick, "uid", o.uid, "erbanNo", o.erbanNo, "avatar", o.avatar);
    }

    static long period(String type) {
        long day = Store.dayStart(System.currentTimeMillis());
        return "day".equals(type) ? day : "week".equals(type) ? day - 6 * 86400000L : 0;
    }

    /** Senders (side 0) or receivers (side 1, charm) of gifts in the room since a time, by gold value, as RoomContributeUserInfo. */
    static List<Object> ranking(Store db, Room room, long since, int side) {
        Map<Long, Long> sum = new HashMap<>();
        for (long[] g : room.gifts) if (g[3] >= since) sum.merge(g[side], g[2], Long::sum);
        List<Map.Entry<Long, Long>> order = new ArrayList<>(sum.entrySet());
        order.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : order) {
            User u = db.user(e.getKey());
            out.add(map("uid", u.uid, "erbanNo", u.erbanNo, "nick", u.nick, "avatar", u.avatar, "gender", u.gender,
                    "experSeq", u.userLevelVo.get("experLevelSeq"), "charmSeq", u.userLevelVo.get("charmLevelSeq"),
                    "goldAmount", e.getValue(), "ranking", out.size() + 1));
        }
        return out;
    }

    static List<Object> top(List<Object> l) {
        return l.subList(0, Math.min(3, l.size()));
    }

    /** MusicInfo of a catalogue song. */
    static Map<String, Object> song(Store db, Object[] s) {
        return map("id", s[0], "musicId", s[0], "musicName", s[1], "singer", s[2], "uploader", "系统",
                "durationFormat", String.format("%02d:%02d", (int) s[3] / 60, (int) s[3] % 60),
                "musicUrl", db.baseUrl + "/res/music/" + s[0] + ".mp3", "cover", db.baseUrl + "/res/music/" + s[0] + ".png");
    }

    static List<Object> songs(Store db, String key) {
        return list(SONGS, s -> key == null || ((String) s[1]).contains(key) || ((String) s[2]).contains(key) ? song(db, s) : null);
    }

    /** A room in KTV mode whose queue the caller may change: the owner, an admin, or the singer of his own songs. */
    static Room ktv(Store db, Req r) {
        User u = r.me();
        Room room = room(db, r.getLong("roomUid"));
        if (!room.isOpenKTV) throw new Fail(400, "房间未开启KTV模式");
        long target = r.optLong("targetUid", u.uid);
        if (target != u.uid) admin(room, u);
        return room;
    }

    static Map<String, Object> chosen(Room room, Req r) {
        int id = r.getInt("musicId");
        long target = r.getLong("targetUid");
        for (Map<String, Object> x : room.songs) if ((int) x.get("musicId") == id && (long) x.get("uid") == target) return x;
        throw new Fail(404, "歌曲不在已点列表中");
    }

    /** Sets the song being sung, the queue's first; when it changes the room is told: 274 sing it, 276 no song left. */
    static void sing(Room room) {
        Map<String, Object> first = room.songs.isEmpty() ? null : room.songs.get(0);
        room.singingMusicName = first == null ? null : (String) first.get("musicName");
        if (first != room.singing) say(room, 27, first == null ? 276 : 274, first);
        room.singing = first;
    }

    /** A custom message ({first, second, data} as the app's attachments are) from the system to the room's members. */
    static void say(Room room, int first, int second, Object data) {
        String json = new com.google.gson.Gson().toJson(map("first", first, "second", second, "data", data));
        ChatRoomMessage msg = new com.netease.nimlib.impl.Msg(String.valueOf(room.roomId), SessionTypeEnum.ChatRoom, MsgTypeEnum.custom);
        msg.setAttachment((MsgAttachment) send -> json);
        NimServer.sendRoomMessage(msg, "system");
    }

    static Map<String, Object> key(User u) {
        return map("keyNum", u.keys, "keyPrice", KEY_PRICE, "goldNum", (long) u.wallet.goldNum);
    }

    static int[] drawPrize(Store db) {
        int total = 0;
        for (int[] p : PRIZES) total += p[1];
        int x = db.random.nextInt(total);
        for (int[] p : PRIZES) if ((x -= p[1]) < 0) return p;
        return PRIZES[0];
    }

    static Map<String, Object> prize(Store db, int[] p, int num) {
        Object[] g = WalletApi.find(WalletApi.GIFTS, p[0], null);
        return map("prizeName", g[1], "prizeImgUrl", db.baseUrl + "/res/gift/" + g[0] + ".png", "prizeLevel", p[2], "prizeNum", num,
                "keyNum", 1, "platformValue", g[2], "createTime", Store.date(System.currentTimeMillis()));
    }

    /** The public chat hall: a chat room the server owns, opened on first use. */
    static Room hall(Store db) {
        Room hall = db.rooms.get(db.hallUid);
        if (hall == null) {
            User sys = AccountApi.newUser(db);
            sys.nick = "交友大厅";
            db.hallUid = sys.uid;
            hall = new Room();
            hall.uid = sys.uid;
            hall.title = sys.nick;
            hall.valid = true;
            hall.roomId = Long.parseLong(NimServer.createRoom(String.valueOf(sys.uid), hall.title, null));
            db.rooms.put(hall.uid, hall);
            notify(db, hall, null);
        }
        return hall;
    }

    /** Announces a monster for the busiest open room when none is waiting or fighting. */
    static void spawn(Store db) {
        for (Map<String, Object> mo : db.monsters) if (status(mo) <= 2) return;
        List<Room> rooms = open(db, false, false);
        if (!rooms.isEmpty()) spawn(db, rooms.get(0).uid, MONSTER_DELAY);
    }

    /**
     * Announces the monster waiting or fighting (else a new one) to appear in the room after the
     * delay: to every client and, as a room message, to the room's members.
     */
    static void spawn(Store db, long roomUid, long delay) {
        Map<String, Object> mo = null;
        for (Map<String, Object> each : db.monsters) if (mo == null && status(each) <= 2) mo = each;
        if (mo == null) {
            Object[] kind = MONSTERS[db.monsters.size() % MONSTERS.length];
            mo = new HashMap<>(map("monsterId", db.nextId(), "kind", kind[0], "monsterName", kind[1], "totalBlood", kind[2], "remainBlood", kind[2], "sequence", 0));
            mo.put("hurts", new LinkedHashMap<Long, Integer>());
            mo.put("pic", db.baseUrl + "/res/monster/" + kind[0] + ".png");
            db.monsters.add(0, mo);
        }
        mo.put("appearRoomUid", roomUid);
        mo.put("appearTime", System.currentTimeMillis() + delay);
        NimServer.broadcast("system", db.gson.toJson(map("body", db.gson.toJson(map("first", 17, "second", 171, "data", monsterBean(mo))))));
        Room room = db.rooms.get(roomUid);
        if (room != null && room.valid) say(room, 17, 171, monsterBean(mo));
    }

    /** 1 about to appear, 2 in battle, 3 defeated, 4 escaped. */
    static int status(Map<String, Object> mo) {
        long now = System.currentTimeMillis(), at = (long) mo.get("appearTime");
        return (int) mo.get("remainBlood") == 0 ? 3 : now < at ? 1 : now < at + MONSTER_STAY ? 2 : 4;
    }

    static Map<String, Object> monster(Store db, String id) {
        for (Map<String, Object> mo : db.monsters) if (String.valueOf(mo.get("monsterId")).equals(id)) return mo;
        throw new Fail(404, "怪兽不存在");
    }

    static Map<String, Object> monsterBean(Map<String, Object> mo) {
        int st = status(mo);
        return map("monsterId", mo.get("monsterId"), "monsterName", mo.get("monsterName"), "appearRoomUid", mo.get("appearRoomUid"),
                "monsterStatus", st, "beforeAppearSeconds", Math.max(0, ((long) mo.get("appearTime") - System.currentTimeMillis()) / 1000),
                "notifyMessage", mo.get("monsterName") + (st == 1 ? "即将出现" : st == 2 ? "正在被围攻" : st == 3 ? "已被击败" : "已逃走"),
                "hallNotifyBg", mo.get("pic"), "roomNotifyBg", mo.get("pic"));
    }

    static Map<String, Object> monsterInfo(Store db, Map<String, Object> mo) {
        long now = System.currentTimeMillis(), at = (long) mo.get("appearTime");
        String svg = db.baseUrl + "/res/monster/" + mo.get("kind");
        return map("monsterId", mo.get("monsterId"), "monsterName", mo.get("monsterName"), "uid", mo.get("appearRoomUid"),
                "appearRoomUid", mo.get("appearRoomUid"), "monsterStatus", status(mo), "totalBlood", mo.get("totalBlood"),
                "remainBlood", mo.get("remainBlood"), "appearTime", at, "serverTime", now, "beforeDisappearSeconds", Math.max(0, (at + MONSTER_STAY - now) / 1000),
                "appearSvg", svg + "_appear.svga", "normalSvg", svg + "_normal.svga", "attackSvg", svg + "_attack.svga", "defeatSvg", svg + "_defeat.svga");
    }

    /** MonsterHuntingResult of a fight that is over: the hunters by damage, their awards (a defeat only), the lucky one, the monster. */
    static Map<String, Object> huntResult(Store db, Map<String, Object> mo) {
        @SuppressWarnings("unchecked") Map<Long, Integer> hurts = (Map<Long, Integer>) mo.get("hurts");
        List<Map.Entry<Long, Integer>> order = new ArrayList<>(hurts.entrySet());
        order.sort(Map.Entry.<Long, Integer>comparingByValue().reversed());
        List<Object> ranking = new ArrayList<>(), awards = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : order) {
            ranking.add(hunter(db, e.getKey(), e.getValue()));
            if (status(mo) == 3) awards.add(map("prodId", "key", "prodType", "key", "prodName", "锤子", "prodValue", String.valueOf(e.getValue() / 100 + 1),
                    "prodImage", db.baseUrl + "/res/box/key.png", "monsterId", String.valueOf(mo.get("monsterId"))));
        }
        Object lucky = mo.containsKey("defeatedBy") ? hunter(db, (long) mo.get("defeatedBy"), hurts.get((long) mo.get("defeatedBy"))) : null;
        return map("luckyDog", lucky, "awards", awards, "ranking", ranking, "monster", monsterBean(mo));
    }

    static Map<String, Object> hunter(Store db, long uid, int hurt) {
        User u = db.user(uid);
        return map("uid", String.valueOf(uid), "erbanNo", String.valueOf(u.erbanNo), "avatar", u.avatar, "nick", u.nick, "hurt", String.valueOf(hurt));
    }
}
