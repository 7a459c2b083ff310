// Stand-in for the app's REST backend, for tests and the start command: frame, envelope, session, state, seed.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The backend stand-in. {@link #start()} binds 127.0.0.1 on a free port; {@link #baseUrl()} is its
 * root. Every path of the app's Retrofit interfaces is matched on its last segment, case ignored
 * (the app spells openService/openservice both ways). innerService paths need the session cookie
 * (tokenKey) that login sets; without it they answer HTTP 401, as the app expects.
 * Codes "sent" by SMS or e-mail land in the outbox: {@link #lastCode(String)}.
 */
public class Backend {
    /** The seeded account (see seed.json). Log in by name or phone with the password. */
    public static final String USER_NAME = "demo";
    public static final String USER_GLOBAL_CODE = "63";
    public static final String USER_PHONE = "9171234567";
    public static final String USER_PASSWORD = "loong123";
    public static final String USER_PAY_PASSWORD = "123456";
    public static final String USER_MAIL = "demo@loong.test";
    /** A second seeded account, the receiver in transfer tests; it has set no pay password yet. */
    public static final String OTHER_PHONE = "9177654321";

    /** Reply codes the app reads (success is 1; 1590 asks to set or retry the pay password). */
    static final int OK = 1, ERROR = 1001, BAD_CODE = 1002, BAD_CAPTCHA = 1003, NOT_FOUND = 1404,
            PAY_PASSWORD = 1590, OUT_OF_RANGE = 716;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** One handler a path; it returns the data to wrap in the envelope, a Reply, or PNG bytes. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failed call: the envelope carries success false with this code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A full reply: envelope or raw JSON body, HTTP status, optional cookie. */
    static final class Reply {
        JsonElement body;
        int status = 200;
        String cookie;
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Random random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    // State, all guarded by this object's lock (one request at a time).
    JsonObject seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> outbox = new LinkedHashMap<>();
    final Map<String, Integer> codeSends = new HashMap<>();
    final Map<String, String[]> certificates = new HashMap<>();
    final Map<String, JsonObject> pendingBinds = new HashMap<>();
    final Map<Integer, JsonObject> sellers = new LinkedHashMap<>();
    final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    final Map<String, JsonObject> payOrders = new LinkedHashMap<>();
    final List<JsonObject> errands = new ArrayList<>();
    final List<JsonObject> bills = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> complaints = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> sellerEntries = new ArrayList<>();
    final List<JsonObject> riders = new ArrayList<>();
    final List<JsonObject> shares = new ArrayList<>();
    private int nextId = 5000;

    /** A registered user and everything the server keeps for them. */
    static final class User {
        int id;
        String name, globalCode, phone, password, payPassword, mail, photo, wechat, facebook;
        String language = "en", deviceToken;
        boolean nameChanged;
        long phoneChanged;
        double balance;
        /** Cart rows keyed "seller:goods:specs:attribute:label". */
        final Map<String, JsonObject> cart = new LinkedHashMap<>();
        final Set<Integer> favourites = new LinkedHashSet<>();
        final Set<Integer> browsed = new LinkedHashSet<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> coupons = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> balanceLog = new ArrayList<>();
    }

    /** A code sent by SMS or e-mail, for one address and purpose. */
    static final class Code {
        final String value;
        final long expires;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    /** One request: its query (and form body) parameters and the session's user, if any. */
    static final class Req {
        final Backend b;
        final HttpExchange ex;
        final String path;
        final Map<String, String> q = new HashMap<>();
        /** The raw request body (a multipart upload is read from it). */
        final byte[] body;
        User user;
        String token;

        Req(Backend b, HttpExchange ex) throws IOException {
            this.b = b;
            this.ex = ex;
            this.path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            body = ex.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    for (String part : header.split(";")) {
                        part = part.trim();
                        if (part.startsWith("tokenKey=")) {
                            token = part.substring("tokenKey=".length());
                            user = b.sessions.get(token);
                        }
                    }
                }
            }
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                q.put(k, v);
            }
        }

        /** The parameter, or null when the app left it out. */
        String p(String k) {
            return q.get(k);
        }

        /** The parameter, or "" when absent. */
        String s(String k) {
            String v = q.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !s(k).isEmpty() && !s(k).equals("null");
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A parameter that must be present; its absence fails the call. */
        String need(String k) {
            if (!has(k)) {
                throw new Fail(ERROR, "Missing " + k);
            }
            return s(k);
        }

        /** The session's user; only innerService paths (which are guarded) call this. */
        User user() {
            if (user == null) {
                throw new Fail(401, "Not logged in");
            }
            return user;
        }

    }

    // ---- start, stop, public reads ----

    /** Starts a stand-in on 127.0.0.1 and a free port, seeded from server/seed.json. */
    public static Backend start() {
        try {
            Backend b = new Backend();
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            b.baseUrl = "http://127.0.0.1:" + b.server.getAddress().getPort();
            b.load();
            b.server.createContext("/", b::serve);
            b.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            b.server.setExecutor(b.executor);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** http://127.0.0.1:PORT (no trailing slash). */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Opens a session for this user as a login would; returns its tokenKey cookie value. */
    public synchronized String newSession(String phone) {
        String token = token();
        sessions.put(token, userByPhone(USER_GLOBAL_CODE, phone));
        return token;
    }

    /** The last code sent to this phone (as typed, or with its country code) or e-mail address. */
    public synchronized String lastCode(String phoneOrMail) {
        return outbox.get(phoneOrMail);
    }

    /** The text of the captcha image last served for this vCodeId (the app uses its device id). */
    public synchronized String lastCaptcha(String vCodeId) {
        return captchas.get(vCodeId);
    }

    /** Everything the outbox holds, address to last code. */
    public synchronized Map<String, String> outbox() {
        return new LinkedHashMap<>(outbox);
    }

    /** The merchant applications received, for tests. */
    public synchronized List<JsonObject> sellerEntries() {
        return new ArrayList<>(sellerEntries);
    }

    /** The state of one user, as JSON, for tests (balance, cart, orders...). */
    public synchronized JsonObject userState(String phone) {
        User u = userByPhone(null, phone);
        if (u == null) {
            return null;
        }
        JsonObject o = obj("id", u.id, "userName", u.name, "globalCode", u.globalCode, "tel", u.phone,
                "mail", u.mail, "accountBalance", u.balance, "hasPassword", u.password != null,
                "hasPayPassword", u.payPassword != null);
        o.add("cart", gson.toJsonTree(u.cart.values()));
        o.add("addresses", gson.toJsonTree(u.addresses));
        o.add("coupons", gson.toJsonTree(u.coupons));
        o.add("messages", gson.toJsonTree(u.messages));
        o.add("favourites", gson.toJsonTree(u.favourites));
        o.add("balanceLog", gson.toJsonTree(u.balanceLog));
        o.add("orders", ofUser(orders, u));
        o.add("complaints", ofUser(complaints, u));
        o.add("feedback", ofUser(feedback, u));
        return o;
    }

    /** The entries of a list that belong to the user (by their userId). */
    private static JsonArray ofUser(List<JsonObject> entries, User u) {
        JsonArray mine = new JsonArray();
        for (JsonObject entry : entries) {
            if (entry.get("userId").getAsInt() == u.id) {
                mine.add(entry);
            }
        }
        return mine;
    }

    /**
     * Acts as the shop and rider on a food order: one step on (paid, accepted, rider assigned, on
     * its way, delivered; a pick-up order becomes ready). Returns the new status.
     */
    public synchronized int advanceOrder(String orderId) {
        for (JsonObject o : orders) {
            if (str(o, "id").equals(orderId)) {
                return num(Orders.advance(this, o), "status");
            }
        }
        throw new IllegalArgumentException("no order " + orderId);
    }

    /** Acts as the shop (or rider, for an errand) on a pending refund or cash-on-delivery cancellation. */
    public synchronized void decideRefund(String orderId, boolean approve) {
        for (JsonObject o : orders) {
            if (str(o, "id").equals(orderId) && num(o, "refundStatus") == 1) {
                Orders.decide(this, o, approve);
                return;
            }
        }
        if (!Errands.decide(this, orderId, approve)) {
            throw new IllegalArgumentException("no pending refund for " + orderId);
        }
    }

    /** Acts as the rider on an errand: one step on (taken, picked up, delivered). Returns the new status. */
    public synchronized int advanceErrand(String orderId) {
        return Errands.advance(this, orderId);
    }

    // ---- routing ----

    /** Registers a handler for a path as the interface declares it (e.g. "openService/login"). */
    void on(String path, Handler h) {
        routes.put(key(path), h);
    }

    /** The match key: the last path segment in lower case ("geocode/json" for the map paths). */
    static String key(String path) {
        String[] seg = path.replaceAll("/+$", "").split("/");
        String last = seg[seg.length - 1].toLowerCase();
        if (last.equals("json") && seg.length > 1) {
            last = seg[seg.length - 2].toLowerCase() + "/" + last;
        }
        return last;
    }

    private Backend() {
        Accounts.register(this);
        Shops.register(this);
        Orders.register(this);
        Mine.register(this);
        Errands.register(this);
        Bills.register(this);
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            Object out;
            try {
                String path = ex.getRequestURI().getPath();
                if (path.contains("/img/")) {
                    out = picture(path.substring(path.lastIndexOf('/') + 1), 96, 96);
                } else {
                    synchronized (this) {
                        Req r = new Req(this, ex);
                        Handler h = routes.get(key(path));
                        if (h == null) {
                            out = reply(404, envelope(false, NOT_FOUND, "No such path: " + path, null));
                        } else if (path.toLowerCase().contains("/innerservice/") && r.user == null) {
                            out = reply(401, envelope(false, 401, "Not logged in", null));
                        } else {
                            out = h.handle(r);
                        }
                    }
                }
            } catch (Fail f) {
                out = reply(f.code == 401 ? 401 : 200, envelope(false, f.code, f.getMessage(), null));
            } catch (Exception e) {
                e.printStackTrace();
                out = reply(500, envelope(false, 500, String.valueOf(e), null));
            }
            byte[] bytes;
            String type = "application/json; charset=utf-8";
            int status = 200;
            if (out instanceof byte[]) {
                bytes = (byte[]) out;
                type = "image/png";
            } else {
                Reply rep = out instanceof Reply ? (Reply) out : ok(out);
                status = rep.status;
                if (rep.cookie != null) {
                    ex.getResponseHeaders().add("Set-Cookie", rep.cookie);
                }
                bytes = gson.toJson(rep.body).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    // ---- envelope ----

    JsonObject envelope(boolean success, int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
        return o;
    }

    /** Success with data and no message (the app shows any message it gets, even on success). */
    Reply ok(Object data) {
        return ok(data, null);
    }

    Reply ok(Object data, String message) {
        return reply(200, envelope(true, OK, message, data));
    }

    /** A body sent as it is, without the envelope (map look-ups). */
    Reply raw(JsonElement body) {
        return reply(200, body);
    }

    static Reply reply(int status, JsonElement body) {
        Reply r = new Reply();
        r.status = status;
        r.body = body;
        return r;
    }

    static Fail fail(String message) {
        return new Fail(ERROR, message);
    }

    static Fail fail(int code, String message) {
        return new Fail(code, message);
    }

    // ---- JSON helpers ----

    /** A JSON object from key, value pairs; null values are left out. */
    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static long lng(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** Rounded to cents. */
    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** "12.5" or "12" as the app prints amounts. */
    static String amount(double v) {
        double m = money(v);
        return m == Math.rint(m) ? String.valueOf((long) m) : String.valueOf(m);
    }

    /** The page (1-based) of a list, and the page count. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) {
            size = 10;
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int pages(int count, int size) {
        return size <= 0 ? 1 : Math.max(1, (count + size - 1) / size);
    }

    synchronized int id() {
        return nextId++;
    }

    long now() {
        return System.currentTimeMillis();
    }

    /** A number like an order number: a prefix, the time and a serial. */
    String number(String prefix) {
        return prefix + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id();
    }

    String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    /** Distance in km between two points. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- users, codes, captcha ----

    User userByPhone(String globalCode, String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone) && (globalCode == null || globalCode.isEmpty() || globalCode.equals(u.globalCode))) {
                return u;
            }
        }
        return null;
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (name != null && name.equals(u.name)) {
                return u;
            }
        }
        return null;
    }

    User userByMail(String mail) {
        for (User u : users.values()) {
            if (mail != null && mail.equalsIgnoreCase(u.mail)) {
                return u;
            }
        }
        return null;
    }

    /** Creates a user with a phone; the name is unique, password as given (null: none yet). */
    User createUser(String globalCode, String phone, String password) {
        User u = new User();
        u.id = id();
        u.globalCode = globalCode == null || globalCode.isEmpty() ? USER_GLOBAL_CODE : globalCode;
        u.phone = phone;
        u.password = password;
        u.name = "user" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        while (userByName(u.name) != null) {
            u.name = u.name + random.nextInt(10);
        }
        users.put(u.id, u);
        welcome(u);
        return u;
    }

    /** A new session for the user: the reply carries the tokenKey cookie and the token. */
    Reply login(User u, String message) {
        String token = token();
        sessions.put(token, u);
        Reply r = ok(obj("token", token), message);
        r.cookie = "tokenKey=" + token + "; Path=/; HttpOnly";
        return r;
    }

    /** Records a code for an address and purpose and puts it in the outbox. */
    String sendCode(String purpose, String address, String... alsoAs) {
        String code = String.format("%04d", random.nextInt(10_000));
        codes.put(purpose + "|" + address, new Code(code, now() + 10 * 60_000L));
        outbox.put(address, code);
        for (String a : alsoAs) {
            outbox.put(a, code);
        }
        codeSends.merge(address, 1, Integer::sum);
        return code;
    }

    /** Checks (and on success spends) a code sent for this purpose and address. */
    void checkCode(String purpose, String address, String given) {
        Code c = codes.get(purpose + "|" + address);
        if (c == null || c.expires < now()) {
            throw fail(BAD_CODE, "The verification code has expired, please get a new one");
        }
        if (!c.value.equals(given == null ? "" : given.trim())) {
            throw fail(BAD_CODE, "Wrong verification code");
        }
        codes.remove(purpose + "|" + address);
    }

    /** A certificate for the next step of a flow (register, reset, rider sign-up). */
    String certificate(String purpose, String globalCode, String address) {
        String cert = token();
        certificates.put(cert, new String[]{purpose, globalCode, address});
        return cert;
    }

    String[] spendCertificate(String cert, String purpose) {
        String[] c = cert == null ? null : certificates.get(cert);
        if (c == null || !c[0].equals(purpose)) {
            throw fail("The verification has expired, please verify again");
        }
        certificates.remove(cert);
        return c;
    }

    /** Checks and spends the captcha shown for vCodeId (case ignored). */
    void checkCaptcha(String vCodeId, String given) {
        String expected = vCodeId == null ? null : captchas.remove(vCodeId);
        if (expected == null || given == null || !expected.equalsIgnoreCase(given.trim())) {
            throw fail(BAD_CAPTCHA, "Wrong image code");
        }
    }

    /** A new captcha code for vCodeId, drawn as a PNG. */
    byte[] captcha(String vCodeId) throws IOException {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        captchas.put(vCodeId == null ? "" : vCodeId, sb.toString());
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(240, 240, 235));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(sb.charAt(i)), 10 + i * 21, 28 + random.nextInt(6) - 3);
        }
        g.dispose();
        return png(img);
    }

    /** A plain picture for an image path: a colour from its name, with its initial. */
    static byte[] picture(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 2));
        g.drawString(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), w / 3, h * 2 / 3);
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * A message in the user's inbox (MsgInfo): notifyType 1 order, 3 notice, 4 invitation, 11
     * voucher, 12 coupon, 13 balance; params a JSON string the app opens.
     */
    JsonObject message(User u, String title, String text, int notifyType, String params) {
        JsonObject m = obj("taskId", String.valueOf(id()), "userId", u.id, "title", title, "text", text, "notifyType", notifyType,
                "params", params, "isRead", 0, "broadcastType", "1", "createTime", now());
        u.messages.add(0, m);
        return m;
    }

    private void welcome(User u) {
        message(u, "Welcome", "Welcome to Loong delivery. Enjoy your first order!", 3, null);
    }

    /** The words the app shows for a balance movement's type (accountType). */
    static final String[] BALANCE_TYPES = {"", "Top-up", "Payment", "Refund", "Transfer out", "Transfer in"};
    static final String[] BALANCE_TYPES_ZH = {"", "充值", "支付", "退款", "转出", "转入"};

    /** A balance movement as the user reads it: its type in the language the user chose (changeLanguage). */
    static JsonObject balanceRow(User u, JsonObject l) {
        if (!"zh".equals(u.language)) {
            return l;
        }
        JsonObject row = l.deepCopy();
        row.addProperty("accountType", BALANCE_TYPES_ZH[Arrays.asList(BALANCE_TYPES).indexOf(str(l, "accountType"))]);
        return row;
    }

    /**
     * A balance movement in the user's log (BalanceDetail.BalanceLogBean); money is signed; type
     * 1 top-up, 2 payment, 3 refund, 4 transfer out, 5 transfer in.
     */
    JsonObject logBalance(User u, int type, double money, String title, String orderId) {
        JsonObject l = obj("id", String.valueOf(id()), "accountType", BALANCE_TYPES[type], "money", money(money), "afterMoney", money(u.balance),
                "name", title, "remark", title, "orderId", orderId, "orderNo", orderId, "createTime", now());
        u.balanceLog.add(0, l);
        if (u.balanceLog.size() > 1 || type != 1) {
            message(u, "Balance changed", title + ": " + amount(money) + " PHP", 13, obj("balanceId", str(l, "id")).toString());
        }
        return l;
    }

    // ---- seed ----

    private void load() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) {
                throw new IOException("server/seed.json is not on the classpath");
            }
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        seed = (JsonObject) images(seed);
        for (JsonObject s : list(arr(seed, "sellers"))) {
            sellers.put(num(s, "id"), s);
            for (JsonObject cat : list(arr(s, "categories"))) {
                for (JsonObject g : list(arr(cat, "goods"))) {
                    g.addProperty("sellerId", num(s, "id"));
                    g.addProperty("catId", num(cat, "id"));
                    goods.put(num(g, "id"), g);
                }
            }
            for (JsonObject c : list(arr(s, "comments"))) {
                c.addProperty("sellerId", num(s, "id"));
                comments.add(c);
            }
        }
        for (JsonObject su : list(arr(seed, "users"))) {
            User u = new User();
            u.id = num(su, "id");
            u.name = str(su, "userName");
            u.globalCode = str(su, "globalCode");
            u.phone = str(su, "tel");
            u.password = str(su, "password");
            u.payPassword = str(su, "payPassword");
            u.mail = str(su, "mail");
            u.balance = dbl(su, "accountBalance");
            users.put(u.id, u);
            for (JsonObject a : list(arr(su, "addresses"))) {
                u.addresses.add(a);
            }
            for (JsonElement c : arr(su, "coupons")) {
                Mine.giveCoupon(this, u, c.getAsInt(), "seed");
            }
            for (JsonElement f : arr(su, "favourites")) {
                u.favourites.add(f.getAsInt());
            }
            welcome(u);
            if (u.balance > 0) {
                logBalance(u, 1, u.balance, "Opening balance", null);
            }
        }
    }

    /** Image paths in the seed ("/img/...") become URLs of this server. */
    private JsonElement images(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(images(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, images(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/img/")) {
            return new JsonPrimitive(baseUrl + e.getAsString());
        }
        return e;
    }
}
