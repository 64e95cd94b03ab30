// Part of the stand-in for the app's backend server (see ErbanServer): accounts, SMS codes, login
// tickets, user info, photos, fans and following, recall, sharing and the app's version settings.
package erbanserver;

import com.google.gson.JsonObject;
import com.netease.nimlib.impl.NimServer;
import com.netease.nimlib.impl.Rooms;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import erbanserver.ErbanServer.Fail;
import erbanserver.ErbanServer.Req;
import erbanserver.Store.Room;
import erbanserver.Store.User;

import static erbanserver.ErbanServer.list;
import static erbanserver.ErbanServer.map;

final class AccountApi {
    private AccountApi() {
    }

    static void register(ErbanServer s) {
        Store db = s.db;

        // SMS codes: type 1 register (the phone must be new), 3 reset password (the phone must be known)
        s.on("sms/code, acc/verification/code, sms/getCode, withDraw/verification/code", r -> {
            String phone = r.path.startsWith("withDraw") ? db.user(r.getLong("uid")).phone : r.optString("phone", r.optString("mobile"));
            if (phone == null) throw new Fail(400, "缺少参数: phone");
            if (!phone.matches("1\\d{10}")) throw new Fail(400, "手机号码格式不正确");
            int type = r.optInt("type", 0);
            if (type == 1 && db.phones.containsKey(phone)) throw new Fail(400, "该手机号已注册");
            if (type == 3 && !db.phones.containsKey(phone)) throw new Fail(404, "该手机号未注册");
            String code = String.valueOf(10000 + db.random.nextInt(90000)); // the app's code fields take 5 digits
            db.sms.put(phone, code);
            // The code is only printed to standard output and no text message is sent, so in
            // testing it is read from the server's console.
            System.out.println("[erbanserver] SMS to " + phone + ": " + code);
            return null;
        });
        s.on("sms/verify", r -> {
            checkCode(db, r.getString("mobile"), r.getString("code"));
            return "验证成功";
        });
        s.on("acc/signup", r -> {
            String phone = r.getString("phone"), pwd = r.getString("password");
            if (db.phones.containsKey(phone)) throw new Fail(400, "该手机号已注册");
            checkCode(db, phone, r.getString("smsCode"));
            User u = newUser(db);
            u.phone = phone;
            u.isBindPhone = true;
            u.password = pwd;
            u.isBindPasswd = true;
            db.phones.put(phone, u.uid);
            return "注册成功";
        });
        s.on("oauth/token", r -> {
            if (!"password".equals(r.optString("grant_type"))) throw new Fail(400, "不支持的授权类型");
            String name = r.optString("username", r.optString("phone"));
            Long uid = name == null ? null : db.phones.get(name);
            for (User u : db.users.values()) if (uid == null && name != null && name.equals(String.valueOf(u.erbanNo))) uid = u.uid;
            User u = uid == null ? null : db.users.get(uid);
            if (u == null || u.password == null || !u.password.equals(r.optString("password"))) throw new Fail(401, "账号或密码错误");
            if (r.optString("qqOpenid") != null) {
                db.thirdIds.put("2:" + r.optString("qqOpenid"), u.uid); // under QQ's third-login type, as acc/third/login keys it
                u.bindType = 2;
            }
            return account(db, u);
        });
        s.on("acc/third/login", r -> {
            String key = r.getString("type") + ":" + r.getString("openid");
            Long uid = db.thirdIds.get(key);
            User u = uid == null ? newUser(db) : db.user(uid);
            db.thirdIds.put(key, u.uid);
            u.bindType = r.getInt("type");
            return account(db, u);
        });
        s.on("acc/third/isExistsQqAccount", r -> {
            if (!db.thirdIds.containsKey("2:" + r.getString("qqOpenid"))) throw new Fail(404, "该QQ号未绑定账号");
            return "已绑定";
        });
        s.on("oauth/ticket", r -> {
            Long uid = db.tokens.get(r.getString("access_token"));
            if (uid == null) throw new Fail(401, "登录已过期，请重新登录");
            User u = db.user(uid);
            u.prevLogin = u.lastLogin == 0 ? System.currentTimeMillis() : u.lastLogin;
            u.lastLogin = System.currentTimeMillis();
            String t = db.token();
            db.tickets.put(t, uid);
            return map("uid", uid, "issue_type", r.optString("issue_type"), "tickets", new Object[]{map("ticket", t, "expires_in", 3600)});
        });
        s.on("acc/pwd/reset", r -> {
            String phone = r.getString("phone");
            Long uid = db.phones.get(phone);
            if (uid == null) throw new Fail(404, "该手机号未注册");
            checkCode(db, phone, r.getString("smsCode"));
            db.user(uid).password = r.getString("newPwd");
            return null;
        });
        s.on("acc/pwd/modify", r -> {
            User u = r.me();
            if (u.password == null || !u.password.equals(r.optString("pwd"))) throw new Fail(403, "原密码错误");
            u.password = r.getString("newPwd");
            return "修改成功";
        });
        s.on("acc/pwd/set", r -> {
            User u = r.me();
            if (u.isBindPasswd) throw new Fail(400, "已设置过登录密码");
            u.password = r.getString("newPwd");
            u.isBindPasswd = true;
            return "设置成功";
        });
        s.on("user/isBindPhone", r -> {
            if (!db.user(r.getLong("uid")).isBindPhone) throw new Fail(404, "未绑定手机");
            return "已绑定";
        });
        s.on("withDraw/phone", r -> {
            User u = r.me();
            String phone = r.getString("phone");
            Long owner = db.phones.get(phone);
            if (owner != null && owner != u.uid) throw new Fail(400, "该手机号已绑定其他账号");
            checkCode(db, phone, r.getString("code"));
            if (u.phone != null) db.phones.remove(u.phone);
            u.phone = phone;
            u.isBindPhone = true;
            db.phones.put(phone, u.uid);
            return "绑定成功";
        });
        s.on("user/paymentPasswd/reset", r -> {
            User u = r.me();
            if (!u.isBindPhone) throw new Fail(403, "请先绑定手机");
            u.payPwd = r.getString("newPasswd");
            u.isBindPaymentPwd = true;
            return "设置成功";
        });
        s.on("user/paymentPasswd/modify", r -> {
            User u = r.me();
            u.checkPayPwd(r.optString("oldPasswd"));
            u.payPwd = r.getString("newPasswd");
            return "修改成功";
        });

        // user info
        s.on("user/get", r -> db.user(r.getLong("uid")));
        s.on("user/list", r -> {
            List<User> out = new ArrayList<>();
            for (String id : r.all("uids")) if (db.users.containsKey(Long.parseLong(id))) out.add(db.users.get(Long.parseLong(id)));
            return out;
        });
        s.on("user/v2/update", r -> {
            User u = r.me();
            if (r.optString("nick") != null) u.nick = r.optString("nick");
            if (r.optString("avatar") != null) u.avatar = r.optString("avatar");
            if (r.optString("gender") != null) u.gender = r.getInt("gender");
            if (r.optString("birth") != null) {
                u.birthStr = r.optString("birth");
                try {
                    u.birth = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(u.birthStr).getTime();
                } catch (java.text.ParseException e) {
                    throw new Fail(400, "参数错误: birth");
                }
            }
            if (r.optString("signture") != null) u.signture = r.optString("signture");
            if (r.optString("userVoice") != null) u.userVoice = r.optString("userVoice");
            if (r.optString("voiceDura") != null) u.voiceDura = r.getInt("voiceDura");
            if (r.optString("region") != null) u.region = r.optString("region");
            if (r.params.containsKey("userDesc")) u.userDesc = r.optString("userDesc");
            NimServer.updateUserInfo(String.valueOf(u.uid), u.nick, u.avatar, u.gender == 1 ? GenderEnum.MALE : u.gender == 2 ? GenderEnum.FEMALE : null);
            if (r.optString("shareUid") != null && u.invitedBy == 0 && r.getLong("shareUid") != u.uid && db.users.containsKey(r.getLong("shareUid")))
                u.invitedBy = r.getLong("shareUid");
            return u;
        });
        s.on("search/user", r -> {
            String key = r.getString("key");
            for (User u : db.users.values())
                if (key.equals(String.valueOf(u.erbanNo)) || (u.nick != null && u.nick.contains(key))) return u;
            throw new Fail(404, "没有找到该用户");
        });
        s.on("user/list/new", r -> {
            List<User> all = new ArrayList<>(db.users.values());
            java.util.Collections.reverse(all);
            all.removeIf(u -> u.nick == null);
            return r.page(all);
        });
        s.on("user/recommend/room", r -> {
            Room best = null;
            for (Room room : db.rooms.values())
                if (room.valid && room.uid != r.getLong("uid") && (best == null || room.onlineNum > best.onlineNum)) best = room;
            return map("recommendRoomUid", best == null ? 0 : best.uid);
        });
        s.on("photo/upload", r -> {
            User u = r.me();
            u.privatePhoto.add(map("pid", db.nextId(), "photoUrl", r.getString("photoStr")));
            return null;
        });
        s.on("photo/delPhoto", r -> {
            User u = r.me();
            long pid = r.getLong("pid");
            if (!u.privatePhoto.removeIf(p -> ((Number) p.get("pid")).longValue() == pid)) throw new Fail(404, "照片不存在");
            return null;
        });

        // fans and following
        s.on("fans/like", r -> {
            User u = r.me(), t = r.user("likedUid");
            if (t.uid == u.uid) throw new Fail(400, "不能关注自己");
            follow(u, t, "1".equals(r.getString("type")));
            return null;
        });
        s.on("fans/islike", r -> db.user(r.getLong("uid")).following.contains(r.getLong("isLikeUid")));
        s.on("fans/following", r -> r.page(list(db.user(r.getLong("uid")).following, id -> attention(db, db.user(id)))));
        s.on("fans/fanslist", r -> {
            long uid = r.getLong("uid");
            return map("fansList", r.page(list(db.users.values(), f -> f.following.contains(uid) ? attention(db, f) : null)));
        });
        s.on("fans/search/fans", r -> {
            User me = db.user(r.getLong("uid"));
            String key = r.getString("searchKey");
            return list(db.users.values(), f -> me.following.contains(f.uid) || f.following.contains(me.uid) ? RoomApi.searchRow(db, f, key) : null);
        });

        // returning users, sharing and invitations
        s.on("user/checkLostUser", r -> {
            User u = db.user(r.getLong("uid"));
            return map("lostUser", u.lastLogin - u.prevLogin > 7 * 86400000L, "claimedAward", u.recallClaimed);
        });
        s.on("user/goback", r -> {
            User u = db.user(r.getLong("uid")), inviter = null;
            if (u.recallClaimed) throw new Fail(8005, "你已领取过回归礼");
            if (u.lastLogin - u.prevLogin <= 7 * 86400000L) throw new Fail(8006, "你不是回归用户");
            for (User x : db.users.values()) if (String.valueOf(x.erbanNo).equals(r.optString("inviteCode")) && x != u) inviter = x;
            // a mistyped code is a plain error (400) the user may correct; 8005/8006 are final outcomes
            if (r.optString("inviteCode") != null && inviter == null) throw new Fail(400, "邀请码错误，请重新输入");
            u.recallClaimed = true;
            u.cars.merge(1, System.currentTimeMillis() + 7 * 86400000L, Math::max);
            if (inviter != null) {
                inviter.packetNum = Store.cents(inviter.packetNum + 1);
                db.redBill(inviter.uid, "召回好友奖励", 1);
            }
            return map("message", "回归礼已发放至我的装扮");
        });
        s.on("file/upload", r -> {
            r.me();
            String path = "file/" + db.nextId();
            db.files.put(path, r.part("file"));
            return db.baseUrl + "/" + path;
        });
        s.on("usershare/save", r -> {
            User u = r.me();
            u.packetNum = Store.cents(u.packetNum + 0.1);
            db.redBill(u.uid, "分享红包", 0.1);
            return redPacket(db, u);
        });
        s.on("statpacket/get", r -> redPacket(db, db.user(r.getLong("uid"))));

        // app settings
        // status 2: this app version is in app-store review (the app then hides some entries)
        s.on("version/get", r -> map("status", r.optString("appVersion", "").equals(db.reviewVersion) ? 2 : 1, "versionDesc", "当前已是最新版本"));
        s.on("version/get/tips", r -> "登录即表示同意用户协议");
        s.on("feedback", r -> {
            User u = r.me();
            db.feedback.add(map("uid", u.uid, "feedbackDesc", r.getString("feedbackDesc"), "contact", r.optString("contact")));
            return null;
        });
        s.on("noble/users/get", r -> db.user(r.getLong("uid")).nobleUsers);
        s.on("noble/record/get", r -> db.bills(r, db.user(r.getLong("uid")).uid, 8));
        s.on("user/shareCode", r -> String.valueOf(db.user(r.getLong("uid")).erbanNo));
        // short-lived log upload credentials, issued per request
        s.on("aliyun/log/gettoken", r -> map("accessKeyId", "STS." + db.token(), "accessKeySecret", db.token(), "securityToken", db.token()));
        // the public chat hall's history on the IM side: messages that @ the user (type 1) or that he sent (type 2)
        s.on("public/chatroom/getMsg", r -> {
            String uid = String.valueOf(r.getLong("uid"));
            int type = r.getInt("type");
            long roomId = RoomApi.hall(db).roomId;
            List<Object> out = new ArrayList<>();
            Rooms.INSTANCE.pullMessageHistoryExType(String.valueOf(roomId), 0, 1000, QueryDirectionEnum.QUERY_OLD, null)
                    .setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
                        @Override
                        public void onResult(int code, List<ChatRoomMessage> msgs, Throwable e) {
                            for (ChatRoomMessage msg : msgs == null ? new ArrayList<ChatRoomMessage>() : msgs) {
                                boolean custom = msg.getMsgType() == MsgTypeEnum.custom;
                                String attach = custom ? msg.getAttachment().toJson(false) : msg.getContent();
                                boolean mine = uid.equals(msg.getFromAccount());
                                java.util.regex.Matcher at = java.util.regex.Pattern.compile("\"atUids\"\\s*:\\s*\\[([^\\]]*)]").matcher(custom ? attach : "");
                                boolean aitMe = at.find() && java.util.Arrays.asList(at.group(1).replaceAll("[\"\\s]", "").split(",")).contains(uid);
                                if (type == 2 ? mine : aitMe)
                                    out.add(map("msgidClient", msg.getUuid(), "roomId", roomId, "fromAccount", msg.getFromAccount(), "msgType", custom ? "CUSTOM" : "TEXT",
                                            "attach", attach, "fromExt", db.gson.toJson(msg.getRemoteExtension()), "msgTimestamp", msg.getTime()));
                            }
                        }
                    });
            return r.page(out);
        });
    }

    /** Follows or unfollows; two users who follow each other are friends on the IM side (the app's 好友, 互相关注). */
    static void follow(User u, User t, boolean follow) {
        if (follow ? u.following.add(t.uid) : u.following.remove(t.uid)) {
            u.followNum += follow ? 1 : -1;
            t.fansNum += follow ? 1 : -1;
        }
        NimServer.setFriends(String.valueOf(u.uid), String.valueOf(t.uid), u.following.contains(t.uid) && t.following.contains(u.uid));
    }

    /** A new account, registered with the IM stand-in under its uid and an IM token. */
    static User newUser(Store db) {
        User u = new User(db.nextId());
        u.db = db;
        u.imToken = db.token();
        db.users.put(u.uid, u);
        NimServer.createAccount(String.valueOf(u.uid), u.imToken, null, null);
        return u;
    }

    static Object account(Store db, User u) {
        String token = db.token();
        db.tokens.put(token, u.uid);
        return map("uid", u.uid, "access_token", token, "netEaseToken", u.imToken, "token_type", "bearer");
    }

    static void checkCode(Store db, String phone, String code) {
        if (code == null || !code.equals(db.sms.get(phone))) throw new Fail(400, "验证码错误");
        db.sms.remove(phone);
    }

    /** A user as AttentionInfo / FansInfo: the user and the room he is in. */
    static Object attention(Store db, User u) {
        JsonObject o = db.json(u);
        o.addProperty("valid", true);
        for (Room room : db.rooms.values()) if (room.valid && room.online.contains(u.uid)) o.add("userInRoom", db.json(room));
        return o;
    }

    static Map<String, Object> redPacket(Store db, User u) {
        int invited = 0;
        for (User x : db.users.values()) if (x.invitedBy == u.uid) invited++;
        return map("packetNum", u.packetNum, "registerCout", invited, "chargeBonus", u.invitedBonus);
    }
}
