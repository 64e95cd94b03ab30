// Part of the stand-in for the app's backend server (see ErbanServer): wallets, charge orders (never
// paid by themselves: billing), exchange, withdraw, bills, red packets, gifts, magic and the
// decoration store (headwear, cars).
package erbanserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import erbanserver.ErbanServer.Fail;
import erbanserver.ErbanServer.Req;
import erbanserver.Store.Room;
import erbanserver.Store.User;

import static erbanserver.ErbanServer.list;
import static erbanserver.ErbanServer.map;

/**
 * Serves the wallet, gift, magic and decoration-store endpoints from fixed catalogues and the
 * shared Store; a charge order is only recorded here, no payment provider is ever called, and its
 * gold is credited only when pay(db, orderId) is called for it.
 */
final class WalletApi {
    /** Share of a gift's or magic's gold value that reaches the receiver as diamonds. */
    static final double GIFT_SHARE = 0.5, EXCHANGE_GOLD_RATE = 1;

    /** Seeded catalogues: charge products {id, name, yuan}, withdraw products {id, diamonds, yuan}, red-packet tiers. */
    static final Object[][] CHARGE = {{"1", "60金币", 6}, {"2", "300金币", 30}, {"3", "980金币", 98}, {"4", "2980金币", 298}};
    static final Object[][] WITHDRAW = {{1, 200, 20}, {2, 500, 50}, {3, 1000, 100}};
    static final double[] RED_TIERS = {10, 50, 100};
    /** Gifts {id, name, price, type (2 panel, 3 prize only)[, noble level needed]} and magic {id, name, price}. */
    static final Object[][] GIFTS = {{1, "棒棒糖", 10, 2}, {2, "玫瑰", 20, 2}, {3, "么么哒", 66, 2}, {4, "跑车", 520, 2},
            {5, "城堡", 1314, 2}, {6, "幸运锤", 5, 3}, {7, "金蛋", 100, 3}, {8, "权杖", 888, 2, 2}};
    /** Activity pop-ups {type, picture, page}. */
    static final String[][] ACTIVITIES = {{"1", "/res/activity/lottery.png", "/activity/double12/index.html"},
            {"2", "/res/activity/bonus.png", "/modules/bonus/index.html"}};
    static final Object[][] MAGIC = {{1, "炸弹", 20}, {2, "冰冻", 50}, {3, "闪电", 100}};
    /** Decorations {id, name, price, renewPrice, days, on sale[, page of the activity that gives it (limited: not sold)]}. */
    static final Object[][] HEADWEAR = {{1, "猫耳", 100, 80, 7, true}, {2, "王冠", 500, 400, 30, true}, {3, "花环", 200, 150, 7, false},
            {4, "星光皇冠", 1000, 800, 30, true, "/modules/activity/crown.html"}};
    static final Object[][] CARS = {{1, "小黄车", 300, 250, 7, true}, {2, "跑车", 2000, 1600, 30, true}, {3, "马车", 800, 600, 30, false}};

    private WalletApi() {
    }

    static void register(ErbanServer s) {
        Store db = s.db;

        s.on("purse/query", r -> r.me().wallet);
        s.on("chargeprod/list", r -> list(CHARGE, p -> map("chargeProdId", p[0], "prodName", p[1], "money", p[2], "channelType", r.optString("channelType"))));
        s.on("charge/apply", r -> {
            User u = r.me();
            Object[] prod = find(CHARGE, r.getString("chargeProdId"), "充值产品不存在");
            String channel = r.getString("payChannel"), orderId = "C" + db.nextId();
            db.orders.put(orderId, new Object[]{u.uid, prod, false});
            if ("alipay".equals(channel))
                return map("orderString", "out_trade_no=" + orderId + "&total_amount=" + prod[2] + "&subject=" + prod[1]);
            if (!"wx".equals(channel)) throw new Fail(400, "不支持的支付方式");
            // Unlike WeChat Pay, where prepayid comes from its unified-order call and sign is
            // computed over these fields with the merchant key, here appid and partnerid are
            // fixed, prepayid is this store's own order id and sign is a random token.
            return map("appid", "erban", "partnerid", "erban", "prepayid", orderId, "package", "Sign=WXPay",
                    "noncestr", db.token(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", db.token());
        });
        s.on("redeemcode/use", r -> {
            User u = r.me();
            Double gold = db.redeemCodes.remove(r.getString("code"));
            if (gold == null) throw new Fail(404, "兑换码无效或已使用");
            u.wallet.goldNum += gold;
            u.wallet.amount = gold.intValue();
            db.bill(u.uid, 4, map("showStr", "兑换码充值", "goldNum", gold.longValue()));
            return u.wallet;
        });
        s.on("change/gold", r -> {
            User u = r.me();
            long diamonds = r.getLong("diamondNum");
            if (diamonds <= 0 || diamonds % 10 != 0) throw new Fail(400, "兑换数量须为10的倍数");
            u.checkPayPwd(r.optString("paymentPwd"));
            if (u.wallet.diamondNum < diamonds) throw new Fail(400, "钻石不足");
            long gold = (long) (diamonds * EXCHANGE_GOLD_RATE);
            u.wallet.diamondNum -= diamonds;
            u.wallet.goldNum += gold;
            u.keys += 2 * (gold / 1000);
            return u.wallet;
        });

        // withdraw diamonds to Alipay
        s.on("withDraw/findList", r -> list(WITHDRAW, p -> map("cashProdId", p[0], "cashProdName", p[2] + "元", "diamondNum", p[1], "cashNum", p[2])));
        s.on("withDraw/exchange", r -> withdrawInfo(db.user(r.getLong("uid"))));
        s.on("withDraw/bound", r -> {
            User u = r.me();
            if (!u.isBindPhone) throw new Fail(403, "请先绑定手机");
            AccountApi.checkCode(db, u.phone, r.getString("code"));
            u.alipayAccount = r.getString("aliPayAccount");
            u.alipayName = r.getString("aliPayAccountName");
            return withdrawInfo(u);
        });
        s.on("withDraw/withDrawCash", r -> {
            User u = r.me();
            Object[] p = find(WITHDRAW, r.getString("pid"), "提现产品不存在");
            if (u.alipayAccount == null) throw new Fail(403, "请先绑定支付宝");
            u.checkPayPwd(r.optString("paymentPwd"));
            if (u.wallet.diamondNum < (int) p[1]) throw new Fail(400, "钻石不足");
            u.wallet.diamondNum -= (int) p[1];
            db.bill(u.uid, 5, map("diamondNum", p[1], "money", p[2]));
            return withdrawInfo(u);
        });

        // bills
        s.on("billrecord/get", r -> db.bills(r, r.me().uid, r.getInt("type")));
        s.on("packetrecord/get", r -> db.bills(r, r.me().uid, 6));
        s.on("packetrecord/deposit", r -> db.bills(r, r.me().uid, 7));

        // red packets
        s.on("redpacket/list", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < RED_TIERS.length; i++) out.add(map("packetId", i + 1, "packetNum", RED_TIERS[i]));
            return out;
        });
        s.on("redpacket/withdraw", r -> {
            User u = r.me();
            int id = r.getInt("packetId");
            if (id < 1 || id > RED_TIERS.length) throw new Fail(404, "提现金额不存在");
            if (u.alipayAccount == null) throw new Fail(403, "请先绑定支付宝");
            u.checkPayPwd(r.optString("paymentPwd"));
            double amount = RED_TIERS[id - 1];
            if (u.packetNum < amount) throw new Fail(400, "红包余额不足");
            u.packetNum = Store.cents(u.packetNum - amount);
            db.redBill(u.uid, "红包提现", -amount);
            db.redDraws.add(0, map("nick", u.nick, "packetNum", amount));
            return map("packetNum", u.packetNum);
        });
        s.on("redpacket/drawlist", r -> db.redDraws.subList(0, Math.min(20, db.redDraws.size())));
        s.on("activity/query", r -> list(ACTIVITIES, a -> a[0].equals(r.optString("type", "1")) ? map("alertWinPic", db.baseUrl + a[1], "skipUrl", db.baseUrl + a[2]) : null));

        // gifts
        s.on("gift/listV2", r -> map("gift", list(GIFTS, g -> gift(db, g, 0)), "giftVersion", String.valueOf(GIFTS.length)));
        s.on("backpack/listUserBackpack", r -> list(db.user(r.getLong("uid")).backpack.entrySet(),
                e -> e.getValue() > 0 ? gift(db, find(GIFTS, e.getKey(), "礼物已下架"), e.getValue()) : null));
        s.on("gift/sendV3, gift/sendBackpackGift", r -> {
            User u = r.me();
            Object[] g = find(GIFTS, r.getInt("giftId"), null);
            int num = r.getInt("giftNum");
            User t = r.user("targetUid");
            if (num <= 0 || t == u) throw new Fail(400, "参数错误");
            pay(u, g, num, r.path.contains("Backpack"));
            sendGift(db, r, u, t, g, num);
            return map("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "targetUid", t.uid, "targetNick", t.nick,
                    "targetAvatar", t.avatar, "giftId", g[0], "giftNum", num, "personCount", 1, "gift", gift(db, g, 0));
        });
        s.on("gift/sendWholeMicroV3, gift/sendBackpackGiftToWholeMicro", r -> {
            User u = r.me();
            Object[] g = find(GIFTS, r.getInt("giftId"), null);
            int num = r.getInt("giftNum");
            List<User> targets = targets(db, r, u);
            if (num <= 0) throw new Fail(400, "参数错误");
            pay(u, g, num * targets.size(), r.path.contains("Backpack"));
            List<Long> ids = new ArrayList<>();
            for (User t : targets) {
                sendGift(db, r, u, t, g, num);
                ids.add(t.uid);
            }
            return map("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "targetUids", ids, "giftId", g[0], "giftNum", num, "gift", gift(db, g, 0));
        });
        s.on("giftwall/get", r -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : db.user(r.getLong("uid")).giftWall.entrySet()) {
                Object[] g = find(GIFTS, e.getKey(), "礼物已下架");
                out.add(map("giftId", g[0], "giftName", g[1], "picUrl", db.baseUrl + "/res/gift/" + g[0] + ".png", "reciveCount", e.getValue()));
            }
            if ("2".equals(r.optString("orderType"))) out.sort((a, b) -> (int) ((Map) b).get("reciveCount") - (int) ((Map) a).get("reciveCount"));
            return out;
        });

        // magic
        s.on("giftmagic/list", r -> list(MAGIC, g -> magic(db, g, 0)));
        s.on("magicwall/get", r -> list(db.user(r.getLong("uid")).magicWall.entrySet(), e -> magic(db, find(MAGIC, e.getKey(), null), e.getValue())));
        s.on("giftmagic/v1/send/single", r -> {
            User u = r.me(), t = r.user("targetUid");
            Object[] g = find(MAGIC, r.getInt("giftMagicId"), null);
            u.pay((int) g[2]);
            castMagic(db, u, t, g);
            return magicResult(u, t, g);
        });
        s.on("giftmagic/v1/send/wholemicro", r -> {
            User u = r.me();
            Object[] g = find(MAGIC, r.getInt("giftMagicId"), null);
            List<User> targets = targets(db, r, u);
            u.pay((int) g[2] * targets.size());
            List<Long> ids = new ArrayList<>();
            for (User t : targets) {
                castMagic(db, u, t, g);
                ids.add(t.uid);
            }
            Map<String, Object> res = magicResult(u, u, g);
            res.put("targetUids", ids);
            return res;
        });

        // decoration store: headwear and cars, bought with gold for a number of days
        s.on("v1/headwear", r -> {
            User u = r.optString("uid") == null ? null : db.user(r.getLong("uid"));
            if (r.optString("headwearId") != null) return headwear(db, find(HEADWEAR, r.getInt("headwearId"), "头饰不存在"), null);
            return r.page(list(HEADWEAR, h -> (boolean) h[5] ? headwear(db, h, u) : null));
        });
        s.on("v1/user/headwear", r -> {
            User u = db.user(r.getLong("uid"));
            return list(HEADWEAR, h -> u.headwears.containsKey(h[0]) ? headwear(db, h, u) : null);
        });
        s.on("v1/headwear/buy", r -> {
            User u = r.me();
            buy(u, u, find(HEADWEAR, r.getInt("headwearId"), "头饰不存在"), u.headwears, false);
            return "购买成功";
        });
        s.on("v1/headwear/donate", r -> {
            User u = r.me(), t = r.user("targetUid");
            buy(u, t, find(HEADWEAR, r.getInt("headwearId"), "头饰不存在"), t.headwears, true);
            return "赠送成功";
        });
        s.on("v1/user/headwear/use", r -> {
            User u = r.me();
            int id = r.getInt("headwearId");
            if (id != 0 && u.headwears.getOrDefault(id, 0L) < System.currentTimeMillis()) throw new Fail(400, "头饰已过期");
            u.usingHeadwear = id;
            u.userHeadwear = id == 0 ? null : headwear(db, find(HEADWEAR, id, null), u);
            return "使用成功";
        });
        s.on("car/goods", r -> {
            User u = db.user(r.getLong("uid"));
            return r.page(list(CARS, c -> (boolean) c[5] ? car(db, c, u) : null));
        });
        s.on("car/car/goods/*", r -> car(db, find(CARS, Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)), "座驾不存在"), null));
        s.on("car/carport/list", r -> {
            User u = db.user(r.getLong("uid"));
            List<Object> cars = list(CARS, c -> u.cars.containsKey(c[0]) ? car(db, c, u) : null);
            // a garage starts with the "no car" entry (id 0), which the app's garage screens drop
            if (!cars.isEmpty()) cars.add(0, map("id", 0, "name", "不使用座驾", "using", u.usingCar == 0 ? 1 : 0));
            return cars;
        });
        s.on("car/pay/byGold", r -> {
            User u = r.me();
            Object[] c = find(CARS, r.getInt("carId"), "座驾不存在");
            buy(u, u, c, u.cars, false);
            return car(db, c, u);
        });
        s.on("car/pay/giveByGold", r -> {
            User u = r.me(), t = r.user("targetUid");
            buy(u, t, find(CARS, r.getInt("carId"), "座驾不存在"), t.cars, true);
            return "赠送成功";
        });
        s.on("car/carport/use", r -> {
            User u = r.me();
            int id = r.getInt("carId");
            if (id > 0 && u.cars.getOrDefault(id, 0L) < System.currentTimeMillis()) throw new Fail(400, "座驾已过期");
            u.usingCar = Math.max(id, 0);
            u.carport = u.usingCar == 0 ? null : car(db, find(CARS, id, null), u);
            return null;
        });
    }

    /** A catalogue row by its id (first column), or 8000 (gone) / 404 with the message. */
    static Object[] find(Object[][] rows, Object id, String missing) {
        for (Object[] row : rows) if (String.valueOf(row[0]).equals(String.valueOf(id))) return row;
        throw missing == null ? new Fail(8000, "该礼物已下架") : new Fail(404, missing);
    }

    /** Credits a charge order's gold once (the billing side calls this when a payment arrives). */
    static void pay(Store db, String orderId) {
        Object[] o = db.orders.get(orderId);
        if (o == null || (boolean) o[2]) throw new Fail(404, "订单不存在或已支付");
        o[2] = true;
        User u = db.user((long) o[0]);
        Object[] prod = (Object[]) o[1];
        int yuan = (int) prod[2];
        u.wallet.goldNum += yuan * 10;
        u.wallet.chargeGoldNum += yuan * 10;
        db.bill(u.uid, 4, map("showStr", prod[1], "goldNum", yuan * 10, "money", yuan));
        // the new wallet reaches the app as an account notification (first 5), as PayModel reads it
        com.netease.nimlib.impl.NimServer.sendCustomNotification(String.valueOf(u.uid), String.valueOf(u.uid),
                db.gson.toJson(map("first", 5, "second", 51, "data", u.wallet)));
        if (db.users.containsKey(u.invitedBy)) {
            User inviter = db.users.get(u.invitedBy);
            double bonus = Store.cents(yuan * 0.1);
            inviter.invitedBonus = Store.cents(inviter.invitedBonus + bonus);
            inviter.packetNum = Store.cents(inviter.packetNum + bonus);
            db.redBill(inviter.uid, "好友充值奖励", bonus);
        }
    }

    static Map<String, Object> withdrawInfo(User u) {
        return map("uid", u.uid, "alipayAccount", u.alipayAccount, "alipayAccountName", u.alipayName,
                "diamondNum", u.wallet.diamondNum, "isNotBoundPhone", !u.isBindPhone);
    }

    static Map<String, Object> gift(Store db, Object[] g, int count) {
        return map("giftId", g[0], "giftName", g[1], "goldPrice", g[2], "giftType", g[3], "count", count, "seqNo", g[0],
                "giftUrl", db.baseUrl + "/res/gift/" + g[0] + ".png", "hasEffect", (int) g[2] >= 520, "isWholeServer", (int) g[2] >= 1314,
                "isNobleGift", g.length > 4, "nobleId", g.length > 4 ? g[4] : 0);
    }

    /** Takes the gifts from the backpack, or their gold (2103 when short). */
    private static void pay(User u, Object[] g, int num, boolean backpack) {
        if (!backpack) {
            if ((int) g[3] != 2) throw new Fail(8000, "该礼物已下架");
            u.pay((long) (int) g[2] * num);
            return;
        }
        int have = u.backpack.getOrDefault((int) g[0], 0);
        if (have < num) throw new Fail(400, "背包礼物数量不足");
        u.backpack.put((int) g[0], have - num);
        u.level((long) (int) g[2] * num, 0);
    }

    /** The targetUids of a whole-mic send; the sender is left out. */
    private static List<User> targets(Store db, Req r, User u) {
        List<User> out = new ArrayList<>();
        for (String id : r.all("targetUids")) if (Long.parseLong(id) != u.uid) out.add(db.user(Long.parseLong(id)));
        if (out.isEmpty()) throw new Fail(400, "请选择赠送对象");
        return out;
    }

    /** Credits one target with a gift: diamonds, charm, gift wall, the room's ranking and both users' bills. */
    private static void sendGift(Store db, Req r, User u, User t, Object[] g, int num) {
        long value = (long) (int) g[2] * num;
        t.wallet.diamondNum += value * GIFT_SHARE;
        t.level(0, value);
        t.giftWall.merge((int) g[0], num, Integer::sum);
        Room room = db.rooms.get(r.optLong("roomUid", 0));
        if (room != null) room.gifts.add(new long[]{u.uid, t.uid, value, System.currentTimeMillis()});
        if (value >= 520) db.bigGifts.add(0, new long[]{u.uid, t.uid, (int) g[0], System.currentTimeMillis()});
        // a whole-server gift is told to every client (3/32, the app's AllServiceGiftProtocol; dearer ones at a higher level)
        if ((int) g[2] >= 1314) com.netease.nimlib.impl.NimServer.broadcast("system", db.gson.toJson(map("body", db.gson.toJson(map("first", 3, "second", 32,
                "data", map("sendUserNick", u.nick, "sendUserAvatar", u.avatar, "recvUserNick", t.nick, "recvUserAvatar", t.avatar,
                        "giftUrl", db.baseUrl + "/res/gift/" + g[0] + ".png", "giftNum", num, "levelNum", String.valueOf(value >= 5200 ? 3 : value >= 2628 ? 2 : 1),
                        "roomUid", room == null ? 0 : room.uid, "roomErbanNo", room == null ? 0 : db.user(room.uid).erbanNo, "roomTitle", room == null ? null : room.title, "notifyStaySecond", 5))))));
        if (db.families.containsKey(t.familyId)) db.families.get(t.familyId).charm += value;
        if (db.families.containsKey(u.familyId)) db.families.get(u.familyId).familyMoney = Store.cents(db.families.get(u.familyId).familyMoney + value / 10.0);
        // each side's bill names the other party as target; a private-chat gift (type 2) is a chat bill on both sides
        db.bill(u.uid, "2".equals(r.optString("type")) ? 3 : 1, map("giftName", g[1], "giftPic", db.baseUrl + "/res/gift/" + g[0] + ".png", "targetNick", t.nick,
                "targetAvatar", t.avatar, "userNick", u.nick, "userAvatar", u.avatar, "goldNum", value, "showStr", "送出" + g[1] + "x" + num));
        db.bill(t.uid, "2".equals(r.optString("type")) ? 3 : 2, map("giftName", g[1], "giftPic", db.baseUrl + "/res/gift/" + g[0] + ".png", "targetNick", u.nick,
                "targetAvatar", u.avatar, "userNick", t.nick, "userAvatar", t.avatar, "diamondNum", value * GIFT_SHARE));
    }

    static Map<String, Object> magic(Store db, Object[] g, int amount) {
        return map("magicId", g[0], "magicName", g[1], "magicPrice", g[2], "amount", amount, "playPosition", 1,
                "magicIcon", db.baseUrl + "/res/magic/" + g[0] + ".png", "magicSvgUrl", db.baseUrl + "/res/magic/" + g[0] + ".svga",
                "effectSvgUrl", db.baseUrl + "/res/magic/" + g[0] + "_effect.svga", "impactValue", String.valueOf(g[2]));
    }

    private static void castMagic(Store db, User u, User t, Object[] g) {
        t.wallet.diamondNum += (int) g[2] * GIFT_SHARE;
        t.magicWall.merge((int) g[0], 1, Integer::sum);
        db.bill(u.uid, 1, map("giftName", g[1], "targetNick", t.nick, "goldNum", g[2], "showStr", "施放魔法" + g[1]));
        db.bill(t.uid, 2, map("giftName", g[1], "targetNick", u.nick, "targetAvatar", u.avatar, "diamondNum", (int) g[2] * GIFT_SHARE));
    }

    private static Map<String, Object> magicResult(User u, User t, Object[] g) {
        return map("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "targetUid", t.uid, "targetNick", t.nick, "targetAvatar", t.avatar,
                "giftMagicId", g[0], "giftMagicNum", 1, "playEffect", true);
    }

    /** Buys (or renews) a decoration for days; a gift is paid by the giver, at the full price. */
    private static void buy(User payer, User owner, Object[] item, Map<Integer, Long> owned, boolean give) {
        if (!(boolean) item[5]) throw new Fail(6202, "该商品已下架");
        long now = System.currentTimeMillis(), until = owned.getOrDefault((int) item[0], 0L);
        payer.pay(!give && until > now ? (int) item[3] : (int) item[2]);
        owned.put((int) item[0], Math.max(until, now) + (int) item[4] * 86400000L);
    }

    private static int daysLeft(Map<Integer, Long> owned, Object[] item) {
        long until = owned == null ? 0 : owned.getOrDefault((int) item[0], 0L);
        return (int) Math.ceil((until - System.currentTimeMillis()) / 86400000.0);
    }

    /** HeadWearInfo: status 1 owned and valid, 2 expired, 0 not owned. */
    static Map<String, Object> headwear(Store db, Object[] h, User u) {
        int left = daysLeft(u == null ? null : u.headwears, h);
        boolean owned = u != null && u.headwears.containsKey(h[0]);
        return map("headwearId", h[0], "headwearName", h[1], "name", h[1], "price", h[2], "renewPrice", h[3], "days", h[4],
                "originalPrice", h[2], "pic", db.baseUrl + "/res/headwear/" + h[0] + ".png", "effect", db.baseUrl + "/res/headwear/" + h[0] + ".svga",
                "status", !owned ? 0 : left > 0 ? 1 : 2, "expireDays", Math.max(0, left), "enable", (boolean) h[5],
                "used", u != null && u.usingHeadwear == (int) h[0] && left > 0, "labelType", h.length > 6 ? 3 : 0,
                "limitDesc", h.length > 6 ? "活动限定，参与活动获得" : null, "redirectLink", h.length > 6 ? db.baseUrl + h[6] : null);
    }

    /** CarInfo: status 3 usable, 2 expired, 1 off the shelves; expireDate is the days left. */
    static Map<String, Object> car(Store db, Object[] c, User u) {
        int left = daysLeft(u == null ? null : u.cars, c);
        return map("id", c[0], "name", c[1], "price", c[2], "renewPrice", c[3], "days", c[4], "originalPrice", c[2],
                "pic", db.baseUrl + "/res/car/" + c[0] + ".png", "effect", db.baseUrl + "/res/car/" + c[0] + ".svga",
                "status", !(boolean) c[5] ? 1 : left > 0 ? 3 : 2, "expireDate", Math.max(0, left),
                "using", u != null && u.usingCar == (int) c[0] && left > 0 ? 1 : 0, "labelType", 0);
    }
}
