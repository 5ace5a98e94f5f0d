/*
 * Stand-in for the app's backend server (the host behind R.string.new_url), which is not available.
 * It serves the contract of shared/inventory/api.md on 127.0.0.1 with the JDK's HTTP server and Gson:
 * envelope {code,msg,data}, parameters read from the query string, routes matched case-insensitively.
 * Every answer is computed from the request and an in-memory JSON state loaded from seed.json.
 * This file holds the server, the request parsing, the state and the shared helpers; the routes live
 * in AccountApi, ShopApi, StockApi and Pages.
 */
package standin.backend;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StandInServer {

    /** One route: returns a JsonElement (sent as JSON) or a String (sent as an HTML page). */
    interface Api {
        Object call(Req r) throws Exception;
    }

    /** Thrown by a handler to answer {code:0,msg}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    static final Object LOCK = new Object();
    static final SecureRandom RND = new SecureRandom();
    private static final String JVM_KEY = "standin.backend.server.";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, Api> ROUTES = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    static final Map<String, String> SMS_LAST = new HashMap<>();
    private static byte[] placeholderPng;

    /** The whole server state, seeded from seed.json. */
    static JsonObject S;
    /** Scheme, host and port of this server; every URL handed out starts with it. */
    static String base = "http://127.0.0.1:8089";
    private static StandInServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;

    static {
        AccountApi.routes();
        ShopApi.routes();
        StockApi.routes();
        Pages.routes();
        reset();
    }

    private StandInServer(int port) throws IOException {
        this.port = port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stand-in-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("stand-in backend listening on " + base);
    }

    /**
     * Starts the server on 127.0.0.1:port; a second call for the same port returns the running one,
     * unless a copy of this class in another class loader has taken the port over since.
     */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running != null) {
            if (running.port == port && System.getProperties().get(JVM_KEY + port) == running.http) {
                return running;
            }
            running.stop();
        }
        // A copy of this class from another class loader (another Robolectric sandbox) may hold the
        // port: the newest copy takes over.
        Object other = System.getProperties().get(JVM_KEY + port);
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        StandInServer server = new StandInServer(port);
        server.http.start();
        System.getProperties().put(JVM_KEY + port, server.http);
        base = "http://127.0.0.1:" + port;
        running = server;
        return server;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            pool.shutdownNow();
            System.getProperties().remove(JVM_KEY + port, http);
            if (running == this) {
                running = null;
            }
        }
    }

    /** The last code /api/sms/send generated for this mobile (any event), or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (LOCK) {
            return SMS_LAST.get(mobile);
        }
    }

    /** A copy of the whole state (users, orders, ledger, requests, messages, ...). */
    public static JsonObject state() {
        synchronized (LOCK) {
            return S.deepCopy();
        }
    }

    /** Applies a change to the live state under the server's lock (e.g. set config.window.is_show, ship an order). */
    public static void change(java.util.function.Consumer<JsonObject> edit) {
        synchronized (LOCK) {
            edit.accept(S);
        }
    }

    /** Reloads the seed: forgets every change, session, SMS code and upload. */
    public static void reset() {
        synchronized (LOCK) {
            InputStream in = StandInServer.class.getResourceAsStream("seed.json");
            if (in == null) {
                throw new IllegalStateException("standin/backend/seed.json is not on the class path");
            }
            try {
                JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
                in.close();
                S = (JsonObject) relativeTimes(seed, now());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            UPLOADS.clear();
            SMS_LAST.clear();
        }
    }

    /** Seed strings "@+N" / "@-N" are times N seconds from now. */
    private static JsonElement relativeTimes(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(relativeTimes(m.getValue(), now));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, relativeTimes(a.get(i), now));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.matches("@[+-]\\d+")) {
                return new JsonPrimitive(now + Long.parseLong(v.substring(1).replace("+", "")));
            }
        }
        return e;
    }

    static void on(String path, Api api) {
        ROUTES.put(path.toLowerCase(), api);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = Req.parse(ex);
            if (r.path.startsWith("/uploads/")) {
                serveUpload(ex, r.path);
                return;
            }
            Api api = ROUTES.get(r.path.toLowerCase());
            Object out;
            int status = 200;
            if (api == null) {
                status = 404;
                out = fail("接口不存在: " + r.path);
            } else {
                synchronized (LOCK) {
                    try {
                        out = api.call(r);
                    } catch (Fail f) {
                        out = fail(f.getMessage());
                    }
                }
            }
            if (out instanceof String) {
                send(ex, status, "text/html; charset=utf-8", ((String) out).getBytes(UTF8));
            } else {
                String json = GSON.toJson(absolute((JsonElement) out));
                send(ex, status, "application/json; charset=utf-8", json.getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail("服务器错误: " + e)).getBytes(UTF8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        if (!head) {
            os.write(body);
        }
        os.close();
    }

    private static void serveUpload(HttpExchange ex, String path) throws IOException {
        byte[] stored;
        synchronized (LOCK) {
            stored = UPLOADS.get(path);
        }
        String p = path.toLowerCase();
        if (stored != null) {
            send(ex, 200, p.endsWith(".png") ? "image/png" : "image/jpeg", stored);
        } else if (p.endsWith(".mp4")) {
            // Every .mp4, .mp3 or .apk path that was never uploaded gets a fixed short text body
            // under a media content type, so a player or package installer receives bytes it
            // cannot decode, unlike a server holding the real file.
            send(ex, 200, "video/mp4", "stand-in video".getBytes(UTF8));
        } else if (p.endsWith(".mp3")) {
            send(ex, 200, "audio/mpeg", "stand-in audio".getBytes(UTF8));
        } else if (p.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", "stand-in apk".getBytes(UTF8));
        } else {
            send(ex, 200, "image/png", placeholderPng());
        }
    }

    /** Keeps an uploaded file in memory; returns its path under /uploads/ (made absolute on output). */
    static String storeUpload(Req.Part part) {
        String ext = part.filename != null && part.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String path = "/uploads/u" + System.nanoTime() + ext;
        UPLOADS.put(path, part.data);
        return path;
    }

    /** The uploaded file part of a multipart request (the first of the given names). */
    static Req.Part filePart(Req r, String... names) {
        for (String n : names) {
            Req.Part p = r.files.get(n);
            if (p != null && p.data.length > 0) {
                return p;
            }
        }
        throw new Fail("请选择要上传的图片");
    }

    /** A 48x48 light-grey PNG, built once. */
    static synchronized byte[] placeholderPng() {
        if (placeholderPng == null) {
            try {
                int w = 48;
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                for (int y = 0; y < w; y++) {
                    raw.write(0);
                    for (int x = 0; x < w; x++) {
                        raw.write(0xDD);
                        raw.write(0xDD);
                        raw.write(0xDD);
                    }
                }
                Deflater def = new Deflater();
                def.setInput(raw.toByteArray());
                def.finish();
                byte[] buf = new byte[8192];
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                while (!def.finished()) {
                    z.write(buf, 0, def.deflate(buf));
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
                byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0};
                chunk(png, "IHDR", ihdr);
                chunk(png, "IDAT", z.toByteArray());
                chunk(png, "IEND", new byte[0]);
                placeholderPng = png.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return placeholderPng;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(LATIN1);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** A copy of e where every string starting with /uploads/ becomes an absolute URL on this server. */
    private static JsonElement absolute(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (e.isJsonObject()) {
            JsonObject c = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                c.add(m.getKey(), absolute(m.getValue()));
            }
            return c;
        }
        if (e.isJsonArray()) {
            JsonArray c = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                c.add(absolute(x));
            }
            return c;
        }
        if (e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/uploads/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    /** An absolute URL for a stored path (uploads and pages). */
    static String url(String path) {
        return path.startsWith("/") ? base + path : path;
    }

    // ------------------------------------------------------------------ request

    static final class Req {
        static final class Part {
            String filename;
            String type;
            byte[] data;
        }

        String method;
        String path;
        final Map<String, String> q = new LinkedHashMap<>();
        final Map<String, Part> files = new HashMap<>();

        /** Parameter value, "" when absent. */
        String p(String key) {
            String v = q.get(key);
            return v == null ? "" : v.trim();
        }

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String rawPath = ex.getRequestURI().getRawPath();
            r.path = decode(rawPath == null ? "/" : rawPath, false);
            if (r.path.length() > 1 && r.path.endsWith("/")) {
                r.path = r.path.substring(0, r.path.length() - 1);
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                parseQuery(rawQuery, r.q);
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(r, type, body);
            } else if (body.length > 0) {
                // The body normally repeats "/path?query"; use it only for keys the URL lacks.
                String b = new String(body, LATIN1).trim();
                int qm = b.indexOf('?');
                if (qm >= 0) {
                    parseQuery(b.substring(qm + 1), r.q);
                } else if (b.contains("=")) {
                    parseQuery(b, r.q);
                }
            }
            return r;
        }

        static void parseQuery(String raw, Map<String, String> into) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
                if (!into.containsKey(k)) {
                    into.put(k, v);
                }
            }
        }

        /** Percent/form decoding to UTF-8; raw bytes that reached us as Latin-1 chars are kept as bytes. */
        static String decode(String s, boolean form) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '+' && form) {
                    b.write(' ');
                } else if (c == '%' && i + 2 < s.length()
                        && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                    b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else if (c < 0x100) {
                    b.write(c);
                } else {
                    byte[] u = String.valueOf(c).getBytes(UTF8);
                    if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                        u = s.substring(i, i + 2).getBytes(UTF8);
                        i++;
                    }
                    b.write(u, 0, u.length);
                }
            }
            return new String(b.toByteArray(), UTF8);
        }

        private static void parseMultipart(Req r, String type, byte[] body) {
            String boundary = null;
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("boundary=")) {
                    boundary = part.substring(9).replace("\"", "");
                }
            }
            if (boundary == null) {
                return;
            }
            byte[] delim = ("--" + boundary).getBytes(LATIN1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
                if (headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, UTF8);
                int dataStart = headEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = headerParam(head, "name");
                String filename = headerParam(head, "filename");
                if (name != null) {
                    if (filename != null) {
                        Part p = new Part();
                        p.filename = filename;
                        p.data = data;
                        for (String line : head.split("\r\n")) {
                            if (line.toLowerCase().startsWith("content-type:")) {
                                p.type = line.substring(13).trim();
                            }
                        }
                        r.files.put(name, p);
                    } else if (!r.q.containsKey(name)) {
                        r.q.put(name, new String(data, UTF8));
                    }
                }
                pos = next;
            }
        }

        private static String headerParam(String head, String key) {
            for (String line : head.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) {
                    continue;
                }
                for (String part : line.split(";")) {
                    part = part.trim();
                    if (part.startsWith(key + "=")) {
                        return part.substring(key.length() + 1).replace("\"", "");
                    }
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ------------------------------------------------------------------ JSON helpers

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) {
                a.add(el(x));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** {k1: v1, k2: v2, ...} */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            j.add((String) kv[i], el(kv[i + 1]));
        }
        return j;
    }

    static JsonObject ok(String msg, Object data) {
        return o("code", 1, "msg", msg, "data", data);
    }

    static JsonObject fail(String msg) {
        return o("code", 0, "msg", msg, "data", null);
    }

    static Fail refuse(String msg) {
        return new Fail(msg);
    }

    /** Member as text ("" when absent or null). */
    static String s(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject j, String k) {
        return (int) d(j, k);
    }

    static double d(JsonObject j, String k) {
        return num(s(j, k));
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int toInt(String v) {
        return (int) num(v);
    }

    static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    static JsonArray arr(String name) {
        JsonElement e = S.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            S.add(name, e);
        }
        return e.getAsJsonArray();
    }

    static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    static List<JsonObject> rows(String name) {
        return rows(arr(name));
    }

    static List<JsonObject> where(String name, String key, Object val) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : rows(name)) {
            if (s(x, key).equals(String.valueOf(val))) {
                l.add(x);
            }
        }
        return l;
    }

    static JsonObject row(String name, String key, Object val) {
        List<JsonObject> l = where(name, key, val);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Appends obj to the list, giving it the next free "id". */
    static JsonObject insert(String name, JsonObject obj) {
        int max = 0;
        for (JsonObject x : rows(name)) {
            max = Math.max(max, n(x, "id"));
        }
        JsonObject j = new JsonObject();
        j.addProperty("id", max + 1);
        for (Map.Entry<String, JsonElement> m : obj.entrySet()) {
            if (!"id".equals(m.getKey())) {
                j.add(m.getKey(), m.getValue());
            }
        }
        arr(name).add(j);
        return j;
    }

    static JsonObject cfg() {
        return S.getAsJsonObject("config");
    }

    // ------------------------------------------------------------------ time

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String fmt(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }

    static String today() {
        return fmt(now(), "yyyy-MM-dd");
    }

    static String day(long seconds) {
        return fmt(seconds, "yyyy-MM-dd");
    }

    static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RND.nextInt(256)));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ domain helpers shared by the routes

    static JsonObject user(String userId) {
        return userId == null || userId.isEmpty() || "0".equals(userId) ? null : row("users", "user_id", userId);
    }

    /** The caller: by token when it is a live one, else by the user id under any of its names. */
    static JsonObject me(Req r) {
        String token = r.p("token");
        if (!token.isEmpty() && !"0".equals(token)) {
            for (JsonObject u : rows("users")) {
                for (JsonElement t : u.getAsJsonArray("tokens")) {
                    if (t.getAsString().equals(token)) {
                        return u;
                    }
                }
            }
        }
        for (String k : new String[]{"userid", "user_id", "uid", "sponsor"}) {
            JsonObject u = user(r.p(k));
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    static JsonObject need(Req r) {
        JsonObject u = me(r);
        if (u == null) {
            throw refuse("请先登录");
        }
        return u;
    }

    static int uid(JsonObject u) {
        return n(u, "user_id");
    }

    /** The user's record for brand mid ({mid, group_id, stock, paid}), or null. */
    static JsonObject shopOf(JsonObject u, int mid) {
        for (JsonObject sh : rows(u.getAsJsonArray("shops"))) {
            if (n(sh, "mid") == mid) {
                return sh;
            }
        }
        return null;
    }

    static JsonObject shopOrNew(JsonObject u, int mid) {
        JsonObject sh = shopOf(u, mid);
        if (sh == null) {
            sh = o("mid", mid, "group_id", 1, "stock", 0, "paid", "0.00", "referrer", n(u, "parent"));
            u.getAsJsonArray("shops").add(sh);
        }
        return sh;
    }

    static int level(JsonObject u, int mid) {
        JsonObject sh = u == null ? null : shopOf(u, mid);
        return sh == null ? 1 : Math.max(1, n(sh, "group_id"));
    }

    static int topLevel(JsonObject u) {
        int top = 1;
        for (JsonObject sh : rows(u.getAsJsonArray("shops"))) {
            top = Math.max(top, n(sh, "group_id"));
        }
        return top;
    }

    static String levelName(int id) {
        JsonObject l = row("levels", "id", id);
        return l == null ? "" : s(l, "name");
    }

    static JsonObject brand(int mid) {
        return row("brands", "id", mid);
    }

    static JsonObject goods(String id) {
        return row("goods", "id", id);
    }

    static String displayName(JsonObject u) {
        return s(u, "real_name").isEmpty() ? s(u, "nickname") : s(u, "real_name");
    }

    static String maskMobile(String m) {
        return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
    }

    static void message(int userId, String types, String shopName, String title, String content) {
        insert("messages", o("user_id", userId, "types", types, "shop_name", shopName, "isread", "0",
                "title", title, "createtime", now(), "content", content));
    }

    static void ledger(int userId, String type, int score, String orderId) {
        insert("ledger", o("user_id", userId, "type", type, "score", String.valueOf(score), "createtime", now(),
                "order_id", orderId));
    }

    static int scoreOf(int userId) {
        int sum = 0;
        for (JsonObject x : where("ledger", "user_id", userId)) {
            sum += n(x, "score");
        }
        return sum;
    }

    /** A user action (share_text, share_video, register, buy) advances today's missions and joined activities. */
    static void progress(int userId, String action) {
        JsonObject u = user(String.valueOf(userId));
        if (u == null) {
            return;
        }
        JsonObject mission = missionDay(u);
        for (JsonObject m : rows("missions")) {
            if (s(m, "action").equals(action)) {
                JsonObject p = mission.has(s(m, "id")) ? mission.getAsJsonObject(s(m, "id")) : o("finish_num", 0, "claimed", 0);
                p.addProperty("finish_num", Math.min(n(m, "num"), n(p, "finish_num") + 1));
                mission.add(s(m, "id"), p);
            }
        }
        insert("share_log", o("user_id", userId, "action", action, "time", now()));
    }

    /** Today's mission progress of a user: {mission id: {finish_num, claimed}}; a new day starts empty. */
    static JsonObject missionDay(JsonObject u) {
        if (!today().equals(s(u, "mission_day"))) {
            u.addProperty("mission_day", today());
            u.add("mission", new JsonObject());
        }
        return u.getAsJsonObject("mission");
    }

    /** The WeChat-pay prepay object for a new payment; the payment stays open until /api/pay/notify. */
    static JsonObject prepay(int userId, String kind, String ref, double amount) {
        String prepayId = "wx" + fmt(now(), "yyyyMMddHHmmss") + randomHex(8);
        insert("payments", o("prepayid", prepayId, "user_id", userId, "kind", kind, "ref", ref,
                "amount", money(amount), "paid", "0", "createtime", now()));
        String nonce = randomHex(16);
        String ts = String.valueOf(now());
        // The sign is random hex and is not derived from the other fields. In a real WeChat Pay
        // APP payment, the sign is computed from these fields with the merchant key, and the
        // WeChat SDK checks it.
        String sign = randomHex(16).toUpperCase();
        return o("appid", s(cfg(), "wx_appid"), "partnerid", s(cfg(), "wx_partnerid"), "prepayid", prepayId,
                "noncestr", nonce, "timestamp", ts, "sign", sign);
    }
}
