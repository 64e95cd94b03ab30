// Stands in for the app's backend server (the HTTP API that the models reach through
// UriProvider.JAVA_WEB_URL / IM_SERVER_URL, and its web pages): a small working replacement on a free
// loopback port, in memory, on the JDK's com.sun.net.httpserver. Every answer is the app's
// ServiceResult JSON {"code":200,"message":"success","data":...}; errors carry the codes the models
// handle (2103 not enough gold, 8000 gift/magic gone, 1500 room already open, 6202 off the shelf).
// Start: String url = new ErbanServer().start(); then Env.instance().init(url).
package erbanserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ErbanServer {
    final Store db = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().create();
    private HttpServer http;

    interface Handler {
        Object handle(Req r);
    }

    /** A failed request: the code and message go back in the ServiceResult. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public ErbanServer() {
        AccountApi.register(this);
        WalletApi.register(this);
        RoomApi.register(this);
        FamilyApi.register(this);
    }

    /** Serves one or more comma-separated paths (no leading slash; a trailing "*" matches a path prefix). */
    void on(String paths, Handler h) {
        for (String p : paths.split(",")) routes.put(p.trim(), h);
    }

    /** Starts on a free loopback port and returns the base url the app's setting points at. */
    public String start() {
        return start(0);
    }

    public synchronized String start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "erbanserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        db.baseUrl = "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
        return db.baseUrl;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The last SMS code sent to the phone (this server is also the SMS gateway), or null. */
    public String smsCode(String phone) {
        synchronized (db) {
            return db.sms.get(phone);
        }
    }

    /** Marks a charge order paid, for a test's own call only: the billing side never pays by itself. */
    public void payCharge(String orderId) {
        synchronized (db) {
            WalletApi.pay(db, orderId);
        }
    }

    /**
     * Test-only: the monster announced (or a new one) appears in the room in that many seconds (0:
     * now), where the schedule makes one appear a minute after its announcement in the busiest room.
     */
    public void monsterAppears(long roomUid, int seconds) {
        synchronized (db) {
            RoomApi.spawn(db, roomUid, seconds * 1000L);
        }
    }

    /** Test-only: the id of the user's newest charge order (the one a payment would come for), or null. */
    public String lastOrder(long uid) {
        synchronized (db) {
            String last = null;
            for (Map.Entry<String, Object[]> o : db.orders.entrySet())
                if ((long) o.getValue()[0] == uid && (last == null || Long.parseLong(o.getKey().substring(1)) > Long.parseLong(last.substring(1)))) last = o.getKey();
            return last;
        }
    }

    /** Issues a redeem code (CD key) worth the gold, as the operator would. */
    public void addRedeemCode(String code, double gold) {
        synchronized (db) {
            db.redeemCodes.put(code, gold);
        }
    }

    /** Marks an app version as in app-store review (version/get answers status 2 to it), as the operator would; null ends it. */
    public void reviewVersion(String appVersion) {
        synchronized (db) {
            db.reviewVersion = appVersion;
        }
    }

    /** Test-only: the user's last login was the given days ago (the next login makes him a returning user). */
    public void lastLoginDaysAgo(long uid, int days) {
        synchronized (db) {
            db.user(uid).lastLogin = System.currentTimeMillis() - days * 86400000L;
        }
    }

    /** Test-only: another person follows a user, as fans/like does for the logged-in one. */
    public void follow(long fan, long target) {
        synchronized (db) {
            AccountApi.follow(db.user(fan), db.user(target), true);
        }
    }

    /** Test-only: a user joins a family (as family/apply does for an open family). */
    public void joinFamily(long uid, String familyId) {
        synchronized (db) {
            FamilyApi.join(db, FamilyApi.family(db, familyId), db.user(uid), FamilyApi.MEMBER);
        }
    }

    /** Test-only: a family member holds family coins (as the leader's family/money/trade gives; the leader's are the family's). */
    public void giveFamilyCoins(long uid, double amount) {
        synchronized (db) {
            FamilyApi.addCoins(FamilyApi.mine(db, db.user(uid)), uid, amount);
        }
    }

    /** Test-only: another person's account (with its IM account), without logging the app into it; returns its uid. */
    public long addUser(String nick) {
        synchronized (db) {
            Store.User u = AccountApi.newUser(db);
            u.nick = nick;
            com.netease.nimlib.impl.NimServer.updateUserInfo(String.valueOf(u.uid), nick, null, null);
            return u.uid;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", ""), type = "application/json; charset=utf-8";
        Handler h = routes.get(path);
        for (int i = path.lastIndexOf('/'); h == null && i > 0; i = path.lastIndexOf('/', i - 1)) h = routes.get(path.substring(0, i) + "/*");
        Map<String, Object> res = new LinkedHashMap<>();
        byte[] out;
        synchronized (db) {
            out = db.files.get(path);
        }
        if (out != null) {
            type = "application/octet-stream";
        } else if (path.startsWith("res/face/") && path.endsWith(".zip")) {
            out = RoomApi.facePackage();
        } else if (path.startsWith("res/") && path.endsWith(".zip")) {
            // the noble art package holds no files here: an empty archive
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            new java.util.zip.ZipOutputStream(zip).close();
            out = zip.toByteArray();
        } else if (path.startsWith("res/") && path.endsWith(".png")) {
            // pictures (banners, tags, icons, covers) have no art here: one small plain picture
            type = "image/png";
            out = picture(0x9e9e9e, 0);
        } else if (h == null && (path.startsWith("modules/") || path.startsWith("activity/"))) {
            type = "text/html; charset=utf-8";
            out = ("<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (h == null) {
            res.put("code", 404);
            res.put("message", "not found: " + path);
        } else {
            try {
                Req r = new Req(ex, path);
                synchronized (db) {
                    res.put("data", h.handle(r));
                    res.put("code", 200);
                    res.put("message", "success");
                    out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
                }
            } catch (RuntimeException e) {
                if (!(e instanceof Fail)) e.printStackTrace();
                res.remove("data");
                res.put("code", e instanceof Fail ? ((Fail) e).code : 500);
                res.put("message", e instanceof Fail ? e.getMessage() : "服务器错误: " + e);
            }
        }
        if (out == null) out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(h == null && res.containsKey("code") ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request: its query and form params, and the headers the app's interceptor adds. */
    final class Req {
        final String path, type;
        final Map<String, List<String>> params = new HashMap<>();
        private final HttpExchange ex;
        private final byte[] body;

        Req(HttpExchange ex, String path) throws IOException {
            this.ex = ex;
            this.path = path;
            parse(ex.getRequestURI().getRawQuery());
            type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            body = buf.toByteArray();
            if (type.contains("x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8));
        }

        private void parse(String s) throws IOException {
            for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
                int i = kv.indexOf('=');
                params.computeIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), x -> new ArrayList<>())
                        .add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        /** The bytes of a multipart/form-data part, or 400 when the request has none of that name. */
        byte[] part(String name) {
            String all = new String(body, StandardCharsets.ISO_8859_1), boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            int at = all.indexOf("name=\"" + name + "\""), from = all.indexOf("\r\n\r\n", Math.max(at, 0)) + 4;
            int to = all.indexOf("\r\n" + boundary, from);
            if (!type.contains("multipart/") || at < 0 || to < 0) throw new Fail(400, "缺少文件: " + name);
            return java.util.Arrays.copyOfRange(body, from, to);
        }

        /** The param, or null (def) when absent or empty; getString, getLong, getInt, getDouble fail with 400 instead. */
        String optString(String k) {
            List<String> v = params.get(k);
            return v == null || v.get(0).isEmpty() ? null : v.get(0);
        }

        String optString(String k, String def) {
            return optString(k) == null ? def : optString(k);
        }

        String getString(String k) {
            if (optString(k) == null) throw new Fail(400, "缺少参数: " + k);
            return optString(k);
        }

        long getLong(String k) {
            return (long) getDouble(k);
        }

        long optLong(String k, long def) {
            return optString(k) == null ? def : getLong(k);
        }

        int getInt(String k) {
            return (int) getLong(k);
        }

        int optInt(String k, int def) {
            return (int) optLong(k, def);
        }

        double getDouble(String k) {
            try {
                return Double.parseDouble(getString(k).trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数错误: " + k);
            }
        }

        boolean getBoolean(String k) {
            return "true".equals(optString(k)) || "1".equals(optString(k));
        }

        /** A repeated or comma-separated param as a list of values. */
        List<String> all(String k) {
            List<String> out = new ArrayList<>();
            for (String v : params.getOrDefault(k, Collections.emptyList())) for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
            return out;
        }

        /** A user named by a param (uid, targetUid...). */
        Store.User user(String k) {
            return db.user(getLong(k));
        }

        /**
         * The caller, by the ticket /oauth/ticket issued (the ticket param, or the pub_ticket header
         * the app's ParamsInterceptor adds); a uid param, where sent, must be the ticket's own.
         */
        Store.User me() {
            Long uid = db.tickets.get(optString("ticket", String.valueOf(ex.getRequestHeaders().getFirst("pub_ticket"))));
            if (uid == null) throw new Fail(401, "登录已过期，请重新登录");
            if (optString("uid") != null && getLong("uid") != uid) throw new Fail(401, "登录信息不一致，请重新登录");
            return db.user(uid);
        }

        /** A page of a list: page/pageNo/pageNum from 1, pageSize (default 20). */
        <T> List<T> page(List<T> all) {
            int size = optInt("pageSize", 20), from = Math.max(0, ((int) optLong("page", optLong("pageNo", optLong("pageNum", 1))) - 1) * size);
            return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    /** Each item mapped (null results left out). */
    static <T> List<Object> list(Iterable<T> items, java.util.function.Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : items) {
            Object o = f.apply(t);
            if (o != null) out.add(o);
        }
        return out;
    }

    static <T> List<Object> list(T[] items, java.util.function.Function<T, Object> f) {
        return list(java.util.Arrays.asList(items), f);
    }

    /** A plain 64x64 picture for missing art: one solid shape (0 a square, 1 a circle, 2 a diamond) in one colour. */
    static byte[] picture(int rgb, int shape) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        if (shape == 0) g.fillRect(0, 0, 64, 64);
        else if (shape == 1) g.fillOval(4, 4, 56, 56);
        else g.fillPolygon(new int[]{32, 60, 32, 4}, new int[]{4, 32, 60, 32}, 4);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** A JSON object from key/value pairs (nulls are left out when written). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}
