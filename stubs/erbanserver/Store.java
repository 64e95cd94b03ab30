// Part of the stand-in for the app's backend server (see ErbanServer): its in-memory state. The
// entity fields carry the JSON names of the app's beans (UserInfo, WalletInfo, RoomInfo...);
// transient fields stay on the server.
package erbanserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static erbanserver.ErbanServer.map;

final class Store {
    String baseUrl;
    final Random random = new Random();
    final Gson gson = new Gson();
    private long seq = 10000;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> phones = new HashMap<>(), tokens = new HashMap<>(), tickets = new HashMap<>(),
            thirdIds = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final List<Bill> bills = new ArrayList<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    final Map<String, Family> families = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();
    final List<Object> feedback = new ArrayList<>();
    final Map<String, Object[]> orders = new HashMap<>();
    final Map<String, Double> redeemCodes = new HashMap<>();
    /** Uploaded files by their path, served back as they came. */
    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, Object>> redDraws = new ArrayList<>(), boxRecords = new ArrayList<>(), monsters = new ArrayList<>();
    final Map<String, Map<String, Object>> luckyMoney = new LinkedHashMap<>();
    final Map<String, String> dragons = new HashMap<>();
    /** Gifts worth a headline {sender, receiver, giftId, time}, newest first. */
    final List<long[]> bigGifts = new ArrayList<>();
    long hallUid = -1, serviceUid = -1;
    /** The app version in app-store review, if any. */
    String reviewVersion;

    /** An amount of money to the cent, as it is kept (sums of doubles drift: 0.1 + 0.2 gives 0.30000000000000004). */
    static double cents(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    long nextId() {
        return ++seq;
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    User user(long uid) {
        User u = users.get(uid);
        if (u == null) throw new ErbanServer.Fail(404, "用户不存在");
        return u;
    }

    /** The object as a JSON tree, to add the fields of a wider bean (HomeRoom = RoomInfo + owner...). */
    JsonObject json(Object o) {
        return gson.toJsonTree(o).getAsJsonObject();
    }

    /** A user as UserInfo, with his current level, headwear and car. */
    static final class User {
        long uid, erbanNo, birth, followNum, fansNum;
        String nick, avatar, birthStr, signture, userVoice, region, userDesc, phone, familyId;
        int gender, voiceDura, defUser, bindType; // bindType: the third-party account bound, 1 WeChat, 2 QQ
        boolean isBindPhone, isBindPasswd, isBindPaymentPwd, newUser = true;
        List<Map<String, Object>> privatePhoto = new ArrayList<>();
        Map<String, Object> userLevelVo;
        Object userHeadwear, carport, nobleUsers;
        transient String password, payPwd, alipayAccount, alipayName, imToken;
        /** The store the user is in (set for signed-up users), to push his level-ups to him. */
        transient Store db;
        transient long experience, charm, lastLogin, prevLogin, keys, invitedBy;
        transient double packetNum, invitedBonus;
        transient boolean recallClaimed;
        transient int usingHeadwear, usingCar;
        transient final Map<Integer, Long> headwears = new HashMap<>(), cars = new HashMap<>();
        transient final Wallet wallet = new Wallet();
        transient final Set<Long> following = new HashSet<>();
        transient final Map<Integer, Integer> backpack = new LinkedHashMap<>(), giftWall = new LinkedHashMap<>(),
                magicWall = new LinkedHashMap<>();

        User(long uid) {
            this.uid = uid;
            erbanNo = uid + 90000;
            wallet.uid = uid;
            level(0, 0);
        }

        /** Adds experience (gold spent) and charm (gold received) and sets the levels they reach. */
        void level(long gold, long charmGold) {
            experience += gold;
            charm += charmGold;
            int e = (int) Math.sqrt(experience / 100.0) + 1, c = (int) Math.sqrt(charm / 100.0) + 1;
            // a level reached is pushed to the user (24: 241 experience, 242 charm), as the app's IMMessageManager reads it
            if (db != null && userLevelVo != null) {
                if (e > (int) userLevelVo.get("experLevelSeq")) db.push(uid, 24, 241, map("levelName", "Lv." + e));
                if (c > (int) userLevelVo.get("charmLevelSeq")) db.push(uid, 24, 242, map("levelName", "Lv." + c));
            }
            userLevelVo = map("experAmount", experience, "experLevelSeq", e, "experLevelName", "Lv." + e,
                    "charmAmount", charm, "charmLevelSeq", c, "charmLevelName", "Lv." + c);
        }

        /** Pays gold (charged gold first), or fails with 2103 when the balance is short. */
        void pay(double gold) {
            if (gold < 0 || wallet.goldNum < gold) throw new ErbanServer.Fail(2103, "金币不足");
            wallet.goldNum -= gold;
            wallet.chargeGoldNum = Math.max(0, wallet.chargeGoldNum - gold);
            level((long) gold, 0);
        }

        void checkPayPwd(String pwd) {
            if (payPwd == null) throw new ErbanServer.Fail(403, "请先设置支付密码");
            if (!payPwd.equals(pwd)) throw new ErbanServer.Fail(403, "支付密码错误");
        }
    }

    static final class Wallet {
        long uid;
        double goldNum, chargeGoldNum, nobleGoldNum, diamondNum;
        int depositNum, amount;
    }

    /** A line of a user's bills: type 1 gift expend, 2 gift income, 3 chat, 4 charge, 5 withdraw, 6/7 red packets, 8 noble. */
    static final class Bill {
        long uid, recordTime = System.currentTimeMillis();
        int type;
        Map<String, Object> row;
    }

    void bill(long uid, int type, Map<String, Object> row) {
        Bill b = new Bill();
        b.uid = uid;
        b.type = type;
        b.row = row;
        row.put("recordTime", b.recordTime);
        row.put("createTime", b.recordTime);
        bills.add(0, b);
    }

    /** A red-packet record (type 6 income, 7 withdrawal) as RedBagInfo. */
    void redBill(long uid, String typeStr, double amount) {
        bill(uid, amount >= 0 ? 6 : 7, map("typeStr", typeStr, "packetNum", Math.abs(amount)));
        // a red packet received is pushed to the user (11/111, the app's RedPacketInfoV2), to be shown at once
        if (amount > 0) push(uid, 11, 111, map("packetName", typeStr.replace("红包", ""), "packetNum", amount, "needAlert", true));
    }

    /** A custom message (the app's CustomAttachment JSON) from the service account to the user, as the server's pushes reach the app. */
    void push(long uid, int first, int second, Object data) {
        String json = gson.toJson(map("first", first, "second", second, "data", data));
        NimServer.sendMessage(MessageBuilder.createCustomMessage(String.valueOf(uid), SessionTypeEnum.P2P, send -> json),
                String.valueOf(FamilyApi.service(this).uid));
    }

    /** The user's bills of a type up to the end of the given day, a page of them grouped by day as the app's billList. */
    Map<String, Object> bills(ErbanServer.Req r, long uid, int type) {
        long date = r.optLong("date", 0);
        long end = date <= 0 ? Long.MAX_VALUE : dayStart(date) + 86400000L;
        List<Bill> mine = new ArrayList<>();
        for (Bill b : bills) if (b.uid == uid && b.type == type && b.recordTime < end) mine.add(b);
        Map<String, List<Object>> days = new LinkedHashMap<>();
        for (Bill b : r.page(mine))
            days.computeIfAbsent(String.valueOf(dayStart(b.recordTime)), k -> new ArrayList<>()).add(b.row);
        List<Object> billList = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : days.entrySet()) billList.add(map(e.getKey(), e.getValue()));
        return map("billList", billList);
    }

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
    }

    /** A room, by its owner's uid, as RoomInfo. */
    static final class Room {
        long uid, roomId;
        String title, roomDesc, backPic, roomPwd, roomTag, tagPict, avatar, singingMusicName, meetingName;
        int type, tagId, onlineNum, operatorStatus, audioQuality = 1;
        transient long openTime;
        boolean valid, hasAnimationEffect = true, isOpenKTV, hasKTVPriv = true, isCloseScreen, hasDragonGame = true;
        transient final Set<Long> online = new HashSet<>();
        transient final Set<Integer> lockedMics = new HashSet<>(), mutedMics = new HashSet<>();
        transient final List<Map<String, Object>> songs = new ArrayList<>();
        /** The queue's song that the room was last told to sing. */
        transient Map<String, Object> singing;
        transient final Map<Long, Long> contributions = new HashMap<>();
        transient final List<long[]> gifts = new ArrayList<>();
    }

    static final class Family {
        String familyId, familyName, familyIcon, moneyName = "家族币";
        int verifyType, memberCount;
        double familyMoney;
        boolean openMoney = true, openGame = true;
        long leader, createTime = System.currentTimeMillis(), charm;
        transient final Map<Long, Integer> members = new LinkedHashMap<>();
        transient final Map<Long, Double> money = new HashMap<>();
        transient final List<Map<String, Object>> records = new ArrayList<>();
        transient final Map<Long, String> applications = new LinkedHashMap<>(), invitations = new LinkedHashMap<>();
    }

    static final class Team {
        String id, tid, name, icon, familyId;
        long uid, createTime = System.currentTimeMillis();
        boolean isVerify;
        transient final Map<Long, Integer> members = new LinkedHashMap<>();
        transient final Set<Long> muted = new HashSet<>(), disabled = new HashSet<>();
    }
}
