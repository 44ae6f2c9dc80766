// Stand-in for the app's backend servers (test/dev only; the real servers can't be had here).
// A small plain HTTP server (JDK com.sun.net.httpserver) on loopback that answers every path the
// app calls, by path alone (host ignored, a leading "/svr" optional), with the reply shapes the
// app's code reads, checks the "sign" header like app/json/RequestSigner, keeps likes, counters,
// uploads, posted videos, feedback, skin reports and plain phone+code sign-in in memory, and
// serves the files under stubs/server/files at /files/... . Lists come from stubs/server/seed.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class ContentServer {

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    // Reply codes; every refusal is HTTP 200 with one of these (> 0) in "code".
    public static final int BAD_SIGN = 10001;
    public static final int NOT_LOGGED_IN = 10002;
    public static final int BAD_PARAM = 10003;
    public static final int WRONG_CODE = 10004;
    public static final int NOT_FOUND = 10005;
    public static final int NOT_ALLOWED = 10006;
    public static final int UNKNOWN_PATH = 10404;
    public static final int SERVER_ERROR = 10500;

    /** Cache keys the app stores value-wrapper lists under; all get the same version. */
    private static final String[] CACHE_KEYS = {"SystemConfig", "HomeBanner", "ProductBanner", "ProductCategory",
            "HomeHotTags", "HomeVideoConfig", "HotstylesTags", "VideoCategories", "LiveSuits", "PhotoSuits",
            "LiveFilters", "PhotoFilters", "LiveMakeups", "PhotoMakeups", "Backgrounds"};

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Path filesDir;
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final String version;
    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> failing = new LinkedHashSet<>(); // API paths that answer SERVER_ERROR (tests)

    // Seed data (read-only).
    private final JsonObject config;
    private final JsonObject banners;
    private final JsonObject hot;
    private final JsonObject library;
    private final JsonObject brands;
    private final JsonObject videoSeed;
    private final JsonObject makeup;

    // State, guarded by lock.
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, JsonObject> hotLooks = new LinkedHashMap<>();
    private final Map<Integer, LinkedHashSet<Integer>> likes = new HashMap<>();
    private final List<JsonObject> videos = new ArrayList<>(); // newest first
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<Integer, List<JsonObject>> skinReports = new HashMap<>();
    private final Map<String, JsonObject> uploadInfo = new LinkedHashMap<>();
    private final Map<String, byte[]> uploadData = new HashMap<>();
    private int nextUserId = 1000;
    private int nextVideoId = 5000;
    private int nextSkinId = 1;
    private int nextFeedbackId = 1;
    private int nextUploadId = 1;

    private interface Route {
        JsonElement handle(Req r);
    }

    /** A refusal: sent as {code, msg} with HTTP 200. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One signed call: its sysPara / bizPara, multipart parts if any, and the checked session. */
    private static final class Req {
        final JsonObject sys;
        final JsonObject biz;
        final Map<String, Multipart.Part> parts;
        final Integer userId; // only when userId + token in sysPara name a live session
        final String token;
        final boolean tokenSent;

        Req(JsonObject sys, JsonObject biz, Map<String, Multipart.Part> parts, Integer userId, String token,
            boolean tokenSent) {
            this.sys = sys;
            this.biz = biz;
            this.parts = parts;
            this.userId = userId;
            this.token = token;
            this.tokenSent = tokenSent;
        }

        int requireUser() {
            if (userId == null) {
                throw new ApiError(NOT_LOGGED_IN, tokenSent ? "token invalid or ended, please log in again"
                        : "please log in first");
            }
            return userId;
        }
    }

    // ------------------------------------------------------------------ start / stop

    /** Starts on 127.0.0.1:port (0 = any free port), seed and files from the default root. */
    public static ContentServer start(int port) throws IOException {
        return start(port, findRoot());
    }

    /** Starts with root = the stubs/server folder (holding seed/ and files/). */
    public static ContentServer start(int port, Path root) throws IOException {
        return new ContentServer(port, root);
    }

    private ContentServer(int port, Path root) throws IOException {
        Path seedDir = root.resolve("seed");
        filesDir = root.resolve("files").toAbsolutePath().normalize();
        config = readSeed(seedDir, "config.json");
        banners = readSeed(seedDir, "banners.json");
        hot = readSeed(seedDir, "hot.json");
        library = readSeed(seedDir, "library.json");
        brands = readSeed(seedDir, "brands.json");
        videoSeed = readSeed(seedDir, "videos.json");
        makeup = readSeed(seedDir, "makeup.json");
        for (JsonElement e : readSeed(seedDir, "users.json").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(u.get("userId").getAsInt(), u);
        }
        for (JsonElement e : hot.getAsJsonArray("looks")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            hotLooks.put(l.get("id").getAsInt(), l);
        }
        for (JsonElement e : videoSeed.getAsJsonArray("videos")) {
            videos.add(e.getAsJsonObject().deepCopy());
        }
        registerRoutes();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } finally {
                ex.close();
            }
        });
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        version = str(config, "configVersion") + "-" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ContentServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Backend stand-in listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    /** stubs/server: -Dcontentserver.root, env CONTENT_SERVER_ROOT, else searched upward from the cwd. */
    static Path findRoot() {
        String given = System.getProperty("contentserver.root", System.getenv("CONTENT_SERVER_ROOT"));
        if (given != null && !given.isEmpty()) {
            return Paths.get(given);
        }
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.isDirectory(d.resolve("stubs/server/seed"))) {
                return d.resolve("stubs/server");
            }
            if (Files.isDirectory(d.resolve("seed")) && Files.isDirectory(d.resolve("files"))) {
                return d;
            }
        }
        throw new IllegalStateException("stubs/server (seed/, files/) not found; set -Dcontentserver.root");
    }

    private static JsonObject readSeed(Path dir, String name) throws IOException {
        String text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    // ------------------------------------------------------------------ signing helpers (also for tests)

    /** Like RequestSigner.sign: Base64 of the ASCII lower-case hex MD5 of appKey + appSecret + s. */
    public static String sign(String s) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((APP_KEY + APP_SECRET + s).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A sysPara in the app's format; with userId + token when both are given. */
    public static String sysPara(Integer userId, String token) {
        String head = " { \"clientOs\":\"aphone\",\"osVersion\":\"13\",\"appKey\":\"" + APP_KEY
                + "\",\"clientVersion\":\"1.7.7\",\"country\":\"cn\",\"language\":\"zh\",\"imei\":\"test-device\","
                + "\"model\":\"test\",\"channel\":\"china\",\"apiVer\":\"V1\",\"timeStamp\":" + (System.currentTimeMillis() / 1000);
        if (userId != null && token != null) {
            return head + ", \"userId\": " + userId + ", \"token\": \"" + token + "\" }";
        }
        return head + "}";
    }

    /** The body the app posts: {"sysPara":..., "bizPara": ...} with its spaces; sign it with {@link #sign}. */
    public static String envelope(String sysPara, String bizPara) {
        return " {\"sysPara\":" + sysPara + ", \"bizPara\": " + bizPara + " } ";
    }

    // ------------------------------------------------------------------ getters for tests

    public String smsCode(String phone) {
        synchronized (lock) {
            return smsCodes.get(phone);
        }
    }

    /** Stored feedback: {id, userId?, contact, description, files[], time}. */
    public List<JsonObject> feedbacks() {
        synchronized (lock) {
            return copies(feedbacks);
        }
    }

    /** Skin reports of a user as listed: {id, content{...}, testTime}. */
    public List<JsonObject> skinReports(int userId) {
        synchronized (lock) {
            return copies(skinReports.getOrDefault(userId, Collections.emptyList()));
        }
    }

    /** The stored user (with phone), or null. */
    public JsonObject user(int userId) {
        synchronized (lock) {
            JsonObject u = users.get(userId);
            return u == null ? null : u.deepCopy();
        }
    }

    /** User id a live token belongs to, or null. */
    public Integer userIdOfToken(String token) {
        synchronized (lock) {
            return tokens.get(token);
        }
    }

    /** Makes calls to an API path (e.g. "/home/getHotTags") answer SERVER_ERROR from now on. */
    public void fail(String apiPath) {
        synchronized (lock) {
            failing.add(apiPath);
        }
    }

    /** Ids of the hot looks a user likes, in the order liked. */
    public List<Integer> likedBy(int userId) {
        synchronized (lock) {
            return new ArrayList<>(likes.getOrDefault(userId, new LinkedHashSet<>()));
        }
    }

    public int upTotal(int lookId) {
        synchronized (lock) {
            return intOr(hotLooks.get(lookId), "upTotal", -1);
        }
    }

    /** The "tried" count of a hot look (/home/style/tryIt). */
    public int hitTotal(int lookId) {
        synchronized (lock) {
            return intOr(hotLooks.get(lookId), "hitTotal", -1);
        }
    }

    public int viewCount(int videoId) {
        synchronized (lock) {
            JsonObject v = findVideo(videoId);
            return v == null ? -1 : v.get("viewCount").getAsInt();
        }
    }

    /** All videos, newest first, as stored (with categoryIds). */
    public List<JsonObject> videos() {
        synchronized (lock) {
            return copies(videos);
        }
    }

    /** Uploads: {name, url, type, userId?, contentType, size}. */
    public List<JsonObject> uploads() {
        synchronized (lock) {
            return copies(uploadInfo.values());
        }
    }

    /** Bytes of an upload by its URL or name, or null. */
    public byte[] uploadedFile(String urlOrName) {
        String name = urlOrName.substring(urlOrName.lastIndexOf('/') + 1);
        synchronized (lock) {
            byte[] b = uploadData.get(name);
            return b == null ? null : b.clone();
        }
    }

    private static List<JsonObject> copies(Iterable<JsonObject> src) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : src) {
            out.add(o.deepCopy());
        }
        return out;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.endsWith("privacy-policy.html")) {
                send(ex, 200, "text/html; charset=utf-8", page("Privacy policy",
                        "This test build stores nothing about you beyond what the test server keeps in memory."));
                return;
            }
            if (path.endsWith("terms-of-service.html")) {
                send(ex, 200, "text/html; charset=utf-8", page("Terms of service",
                        "This is a test server. It offers no service and makes no promises."));
                return;
            }
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            String api = path.startsWith("/svr/") ? path.substring(4) : path;
            Route route = routes.get(api);
            if (route == null) {
                String m = ex.getRequestMethod();
                if (m.equals("GET") || m.equals("HEAD")) {
                    send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(ex, error(UNKNOWN_PATH, "unknown path " + path));
                }
                return;
            }
            JsonObject reply;
            try {
                Req req = parse(ex, body);
                JsonElement data;
                synchronized (lock) {
                    if (failing.contains(api)) throw new ApiError(SERVER_ERROR, "failing " + api);
                    data = route.handle(req);
                }
                reply = new JsonObject();
                reply.addProperty("code", 0);
                reply.addProperty("msg", "");
                reply.add("data", data);
            } catch (ApiError e) {
                reply = error(e.code, e.getMessage());
            }
            sendJson(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, error(SERVER_ERROR, "server error: " + e));
            } catch (Exception ignored) {
                // response already started
            }
        }
    }

    private Req parse(HttpExchange ex, byte[] body) {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String sign = ex.getRequestHeaders().getFirst("sign");
        Map<String, Multipart.Part> parts = null;
        String sysText = null;
        String bizText = null;
        String signed;
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            try {
                parts = Multipart.parse(body, contentType);
            } catch (IllegalArgumentException e) {
                throw new ApiError(BAD_PARAM, e.getMessage());
            }
            sysText = parts.containsKey("sysPara") ? parts.get("sysPara").text() : "";
            bizText = parts.containsKey("bizPara") ? parts.get("bizPara").text() : "";
            signed = sysText + bizText;
        } else {
            signed = new String(body, StandardCharsets.UTF_8);
        }
        if (sign == null || sign.trim().isEmpty()) {
            throw new ApiError(BAD_SIGN, "missing sign");
        }
        if (!sign.trim().equals(sign(signed))) {
            throw new ApiError(BAD_SIGN, "invalid sign");
        }
        JsonObject sys;
        JsonObject biz;
        try {
            if (parts != null) {
                sys = objectOf(sysText.isEmpty() ? null : JsonParser.parseString(sysText));
                biz = objectOf(bizText.isEmpty() ? null : JsonParser.parseString(bizText));
            } else {
                JsonObject env = signed.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(signed).getAsJsonObject();
                sys = objectOf(env.get("sysPara"));
                biz = objectOf(env.get("bizPara"));
            }
        } catch (RuntimeException e) {
            throw new ApiError(BAD_PARAM, "body is not the {sysPara, bizPara} JSON envelope");
        }
        Integer uid = intOf(sys, "userId");
        String token = str(sys, "token");
        boolean tokenSent = token != null && !token.isEmpty();
        Integer valid = null;
        synchronized (lock) {
            if (tokenSent && uid != null && uid.equals(tokens.get(token)) && users.containsKey(uid)) {
                valid = uid;
            }
        }
        return new Req(sys, biz, parts, valid, valid == null ? null : token, tokenSent);
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        byte[] data = null;
        String type = null;
        if (rel.startsWith("uploads/")) {
            String name = rel.substring("uploads/".length());
            synchronized (lock) {
                data = uploadData.get(name);
                JsonObject info = uploadInfo.get(name);
                type = info == null ? null : str(info, "contentType");
            }
        } else {
            Path p = filesDir.resolve(rel).normalize();
            if (p.startsWith(filesDir) && Files.isRegularFile(p)) {
                data = Files.readAllBytes(p);
                type = typeOf(rel);
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: /files/" + rel).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, data);
        }
    }

    private static String typeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".json") || n.endsWith(".mba")) return "application/json; charset=utf-8";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private void sendJson(HttpExchange ex, JsonObject reply) throws IOException {
        String text = GSON.toJson(reply).replace("{base}", baseUrl);
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : (data.length == 0 ? -1 : data.length));
        if (!head && data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] page(String title, String text) {
        return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1>\n<p>" + text + "</p>\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", new JsonObject());
        return o;
    }

    // ------------------------------------------------------------------ JSON helpers

    private static JsonObject objectOf(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return new JsonObject();
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            JsonElement inner = JsonParser.parseString(e.getAsString()); // bizPara sent as JSON text
            return inner.isJsonObject() ? inner.getAsJsonObject() : new JsonObject();
        }
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A field as text (numbers/booleans as text, objects/arrays as JSON), or null. */
    private static String str(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String strOr(JsonObject o, String k) {
        String s = str(o, k);
        return s == null ? "" : s;
    }

    /** A field as int (number or numeric text), or null. */
    private static Integer intOf(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                throw new ApiError(BAD_PARAM, k + " is not a number: " + s);
            }
        }
    }

    private static int intOr(JsonObject o, String k, int def) {
        if (o == null) return def;
        Integer v = intOf(o, k);
        return v == null ? def : v;
    }

    private static boolean containsInt(JsonObject o, String arrayKey, int value) {
        JsonArray a = o.getAsJsonArray(arrayKey);
        if (a == null) return false;
        for (JsonElement e : a) {
            if (e.getAsInt() == value) return true;
        }
        return false;
    }

    private static JsonObject pick(JsonObject src, String[] strings, String[] ints) {
        JsonObject o = new JsonObject();
        for (String k : ints) o.addProperty(k, intOr(src, k, 0));
        for (String k : strings) o.addProperty(k, strOr(src, k));
        return o;
    }

    private JsonObject wrapped(JsonElement value) {
        JsonObject d = new JsonObject();
        d.addProperty("configVersion", version);
        d.add("value", value);
        return d;
    }

    /** PagedAbstractData: {hasNext, items} for pageSize / currentPage (1-based). */
    private static JsonObject paged(List<JsonObject> all, JsonObject biz) {
        int size = intOr(biz, "pageSize", 20);
        if (size <= 0) size = 20;
        size = Math.min(size, 100);
        int page = Math.max(1, intOr(biz, "currentPage", 1));
        int from = (page - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            items.add(all.get(i));
        }
        JsonObject d = new JsonObject();
        d.addProperty("hasNext", from + size < all.size());
        d.add("items", items);
        return d;
    }

    private static List<JsonObject> filter(JsonArray src, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : src) {
            if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    // ------------------------------------------------------------------ routes

    private void registerRoutes() {
        routes.put("/system/configVersion", r -> {
            JsonObject m = new JsonObject();
            for (String k : CACHE_KEYS) m.addProperty(k, version);
            return m;
        });
        routes.put("/system/getConfig", r -> {
            JsonObject v = new JsonObject();
            v.addProperty("templateUrl", strOr(config, "templateUrl"));
            return wrapped(v);
        });
        routes.put("/banner/home", r -> wrapped(banners.get("home")));
        routes.put("/banner/product", r -> wrapped(banners.get("product")));
        routes.put("/product/getCategories", r -> wrapped(brands.get("groups")));
        routes.put("/product/getProductList", this::productList);
        routes.put("/product/getSeries", this::series);
        routes.put("/home/getHotTags", r -> wrapped(hot.get("tags")));
        routes.put("/video/getAllCategories", r -> wrapped(videoSeed.get("categories")));
        routes.put("/video/getCategories", r -> wrapped(videoSeed.get("categories")));
        routes.put("/home/getHotstyleList", this::hotList);
        routes.put("/user/getUpVoteList", this::likedList);
        routes.put("/video/getListByCategory", r -> videoList(r, "categoryId"));
        routes.put("/video/getListByAuthor", r -> videoList(r, "authorId"));
        routes.put("/hotstyles/getTags", r -> wrapped(library.get("tags")));
        routes.put("/hotstyles/getList", this::libraryList);
        routes.put("/home/style/upVote", this::upVote);
        routes.put("/home/style/tryIt", this::tryIt);
        routes.put("/video/addView", this::addView);
        routes.put("/video/del", this::deleteVideo);
        routes.put("/video/infoUpload", this::postVideo);
        routes.put("/upload", this::upload);
        routes.put("/feedback", this::feedback);
        routes.put("/skinReport/save", this::saveSkin);
        routes.put("/skinReport/list", this::listSkin);
        routes.put("/makeup/getLiveSuitList", r -> wrapped(makeup.get("suits")));
        routes.put("/makeup/getPhotoSuitList", r -> wrapped(makeup.get("suits")));
        routes.put("/makeup/getLiveFilterList", r -> wrapped(makeup.get("filters")));
        routes.put("/makeup/getPhotoFilterList", r -> wrapped(makeup.get("filters")));
        routes.put("/makeup/getLiveMakeupList", r -> wrapped(makeup.get("makeups")));
        routes.put("/makeup/getPhotoMakeupList", r -> wrapped(makeup.get("makeups")));
        routes.put("/makeup/getBackgroundList", r -> wrapped(makeup.get("backgrounds")));
        routes.put("/recommend/hotstyles", this::recommend);
        routes.put("/account/sendCode", this::sendCode);
        routes.put("/account/login", this::login);
        routes.put("/account/getUser", this::getUser);
        routes.put("/account/updateBaseInfo", this::updateBaseInfo);
        routes.put("/account/loginOut", this::loginOut);
        routes.put("/account/delete", this::deleteAccount);
    }

    // --- lists

    private JsonObject lookOut(JsonObject l, Integer viewer) {
        JsonObject o = pick(l, new String[]{"name"}, new String[]{"id", "upTotal", "hitTotal"});
        o.addProperty("imageUrl", strOr(l, "imageUrl"));
        o.addProperty("fileUrl", strOr(l, "fileUrl"));
        o.addProperty("description", strOr(l, "description"));
        Set<Integer> liked = viewer == null ? null : likes.get(viewer);
        o.addProperty("isVote", liked != null && liked.contains(l.get("id").getAsInt()));
        o.addProperty("isInvalid", l.has("isInvalid") && l.get("isInvalid").getAsBoolean());
        return o;
    }

    private JsonElement hotList(Req r) {
        Integer tagId = intOf(r.biz, "tagId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : hotLooks.values()) {
            if (tagId == null || tagId <= 0 || containsInt(l, "tagIds", tagId)) out.add(lookOut(l, r.userId));
        }
        return paged(out, r.biz);
    }

    private JsonElement likedList(Req r) {
        Integer who = intOf(r.biz, "authorId");
        if (who == null) who = intOf(r.biz, "userId");
        if (who == null) who = r.userId;
        List<JsonObject> out = new ArrayList<>();
        if (who != null && likes.containsKey(who)) {
            List<Integer> ids = new ArrayList<>(likes.get(who));
            Collections.reverse(ids); // most recently liked first
            for (int id : ids) {
                JsonObject l = hotLooks.get(id);
                if (l != null) out.add(lookOut(l, r.userId));
            }
        }
        return paged(out, r.biz);
    }

    private JsonElement libraryList(Req r) {
        Integer tagId = intOf(r.biz, "tagId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : filter(library.getAsJsonArray("looks"),
                l -> tagId == null || tagId <= 0 || containsInt(l, "tagIds", tagId))) {
            out.add(pick(l, new String[]{"name", "imageUrl", "thumbUrl", "fileUrl"}, new String[]{"id"}));
        }
        return paged(out, r.biz);
    }

    private JsonElement productList(Req r) {
        Integer key = intOf(r.biz, "brandId");
        if (key == null) key = intOf(r.biz, "tagId");
        if (key == null) key = intOf(r.biz, "id");
        if (key == null) key = intOf(r.biz, "categoryId"); // the "全部" tab of a brand group
        Set<Integer> brandIds = new LinkedHashSet<>();
        if (key != null && key > 0) {
            for (JsonElement g : brands.getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject();
                for (JsonElement b : group.getAsJsonArray("brands")) {
                    int id = b.getAsJsonObject().get("id").getAsInt();
                    if (id == key || group.get("id").getAsInt() == key) brandIds.add(id); // a brand, or a whole group
                }
            }
        }
        final Integer k = key;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : filter(brands.getAsJsonArray("products"),
                p -> k == null || k <= 0 || brandIds.contains(p.get("brandId").getAsInt()))) {
            out.add(pick(p, new String[]{"brandName", "seriesName", "skuName", "imageUrl"}, new String[]{"id", "seriesId"}));
        }
        return paged(out, r.biz);
    }

    private JsonElement series(Req r) {
        Integer id = intOf(r.biz, "id");
        if (id == null) id = intOf(r.biz, "seriesId");
        if (id == null) throw new ApiError(BAD_PARAM, "id required");
        for (JsonElement s : brands.getAsJsonArray("series")) {
            if (s.getAsJsonObject().get("id").getAsInt() == id) return s.getAsJsonObject().get("items");
        }
        throw new ApiError(NOT_FOUND, "no series " + id);
    }

    // --- videos

    private JsonObject findVideo(int id) {
        for (JsonObject v : videos) {
            if (v.get("id").getAsInt() == id) return v;
        }
        return null;
    }

    private JsonObject videoOut(JsonObject v) {
        JsonObject o = pick(v, new String[]{}, new String[]{"id", "authorId"});
        JsonObject author = users.get(v.get("authorId").getAsInt());
        o.addProperty("authorName", author != null ? strOr(author, "nickname") : strOr(v, "authorName"));
        o.addProperty("authorPicUrl", author != null ? strOr(author, "photoUrl") : strOr(v, "authorPicUrl"));
        for (String k : new String[]{"title", "fileUrl", "description", "picUrl"}) o.addProperty(k, strOr(v, k));
        o.addProperty("viewCount", intOr(v, "viewCount", 0));
        return o;
    }

    private JsonElement videoList(Req r, String key) {
        Integer value = intOf(r.biz, key);
        if (value == null) throw new ApiError(BAD_PARAM, key + " required");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos) {
            boolean match = key.equals("authorId") ? v.get("authorId").getAsInt() == value : containsInt(v, "categoryIds", value);
            if (match) out.add(videoOut(v));
        }
        return paged(out, r.biz);
    }

    private JsonElement addView(Req r) {
        Integer id = intOf(r.biz, "videoId");
        JsonObject v = id == null ? null : findVideo(id);
        if (v == null) throw new ApiError(NOT_FOUND, "no video " + id);
        v.addProperty("viewCount", v.get("viewCount").getAsInt() + 1);
        JsonObject d = new JsonObject();
        d.addProperty("videoId", id);
        d.addProperty("viewCount", v.get("viewCount").getAsInt());
        return d;
    }

    private JsonElement deleteVideo(Req r) {
        int uid = r.requireUser();
        Integer id = intOf(r.biz, "videoId");
        JsonObject v = id == null ? null : findVideo(id);
        if (v == null) throw new ApiError(NOT_FOUND, "no video " + id);
        if (v.get("authorId").getAsInt() != uid) throw new ApiError(NOT_ALLOWED, "only the author may delete this video");
        videos.remove(v);
        JsonObject d = new JsonObject();
        d.addProperty("videoId", id);
        return d;
    }

    private JsonElement postVideo(Req r) {
        int uid = r.requireUser();
        JsonObject user = users.get(uid);
        if (intOr(user, "isVideo", 0) != 1) throw new ApiError(NOT_ALLOWED, "this user may not post videos");
        String fileUrl = strOr(r.biz, "fileUrl").trim();
        if (fileUrl.isEmpty()) throw new ApiError(BAD_PARAM, "fileUrl required");
        JsonArray cats = new JsonArray();
        JsonElement given = r.biz.get("categoryIds");
        List<String> pieces = new ArrayList<>();
        if (given != null && given.isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray()) pieces.add(e.getAsString());
        } else if (given != null && !given.isJsonNull()) {
            Collections.addAll(pieces, given.getAsString().split(","));
        }
        for (String p : pieces) {
            p = p.trim();
            if (p.isEmpty()) continue;
            int c;
            try {
                c = Integer.parseInt(p);
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "bad category id " + p);
            }
            for (JsonElement k : videoSeed.getAsJsonArray("categories")) {
                if (k.getAsJsonObject().get("id").getAsInt() == c && !cats.contains(new JsonPrimitive(c))) cats.add(c);
            }
        }
        if (cats.size() == 0) throw new ApiError(BAD_PARAM, "categoryIds must name at least one known category");
        JsonObject v = new JsonObject();
        v.addProperty("id", nextVideoId++);
        v.addProperty("authorId", uid);
        v.addProperty("authorName", strOr(user, "nickname"));
        v.addProperty("authorPicUrl", strOr(user, "photoUrl"));
        v.addProperty("title", strOr(r.biz, "title"));
        v.addProperty("fileUrl", fileUrl);
        v.addProperty("description", strOr(r.biz, "description"));
        v.addProperty("picUrl", strOr(r.biz, "picUrl"));
        v.addProperty("viewCount", 0);
        v.add("categoryIds", cats);
        videos.add(0, v);
        return videoOut(v);
    }

    // --- likes and counters

    private JsonElement upVote(Req r) {
        int uid = r.requireUser();
        Integer id = intOf(r.biz, "id");
        JsonObject l = id == null ? null : hotLooks.get(id);
        if (l == null) throw new ApiError(NOT_FOUND, "no look " + id);
        String action = strOr(r.biz, "action").trim();
        LinkedHashSet<Integer> mine = likes.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        if (action.equals("1")) {
            if (mine.add(id)) l.addProperty("upTotal", l.get("upTotal").getAsInt() + 1);
        } else if (action.equals("0")) {
            if (mine.remove(id)) l.addProperty("upTotal", Math.max(0, l.get("upTotal").getAsInt() - 1));
        } else {
            throw new ApiError(BAD_PARAM, "action must be 1 (like) or 0 (unlike)");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("isVote", mine.contains(id));
        d.addProperty("upTotal", l.get("upTotal").getAsInt());
        return d;
    }

    private JsonElement tryIt(Req r) {
        Integer id = intOf(r.biz, "id");
        JsonObject l = id == null ? null : hotLooks.get(id);
        if (l == null) throw new ApiError(NOT_FOUND, "no look " + id);
        l.addProperty("hitTotal", l.get("hitTotal").getAsInt() + 1);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("hitTotal", l.get("hitTotal").getAsInt());
        return d;
    }

    // --- uploads, feedback, skin reports

    private JsonElement upload(Req r) {
        if (r.parts == null) throw new ApiError(BAD_PARAM, "multipart/form-data expected");
        Integer type = intOf(r.biz, "type");
        if (type == null) throw new ApiError(BAD_PARAM, "bizPara type required");
        Integer uid = type == 11 ? r.userId : Integer.valueOf(r.requireUser()); // feedback files need no login
        Multipart.Part file = r.parts.get("file");
        if (file == null || file.data.length == 0) throw new ApiError(BAD_PARAM, "file part required");
        String original = file.fileName == null || file.fileName.isEmpty() ? "file" : file.fileName;
        String name = "u" + (nextUploadId++) + "_" + original.replaceAll("[^A-Za-z0-9._-]", "_");
        String contentType = file.contentType;
        if (contentType == null || contentType.contains("*") || !contentType.contains("/")) {
            String guessed = typeOf(name);
            contentType = !guessed.equals("application/octet-stream") ? guessed
                    : (type == 4 || type == 6 || type == 11) ? "image/jpeg" : type == 5 ? "video/mp4" : guessed;
        }
        String url = baseUrl + "/files/uploads/" + name;
        JsonObject info = new JsonObject();
        info.addProperty("name", name);
        info.addProperty("url", url);
        info.addProperty("type", type);
        if (uid != null) info.addProperty("userId", uid);
        info.addProperty("contentType", contentType);
        info.addProperty("size", file.data.length);
        uploadInfo.put(name, info);
        uploadData.put(name, file.data);
        return new JsonPrimitive(url);
    }

    private JsonElement feedback(Req r) {
        JsonArray files = new JsonArray();
        JsonElement given = r.biz.get("files");
        if (given != null && given.isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray()) {
                if (e != null && !e.isJsonNull() && !e.getAsString().isEmpty()) files.add(e.getAsString());
            }
        }
        String description = strOr(r.biz, "description");
        String contact = strOr(r.biz, "contact");
        if (description.trim().isEmpty() && files.size() == 0) throw new ApiError(BAD_PARAM, "empty feedback");
        JsonObject f = new JsonObject();
        f.addProperty("id", nextFeedbackId++);
        if (r.userId != null) f.addProperty("userId", r.userId);
        f.addProperty("contact", contact);
        f.addProperty("description", description);
        f.add("files", files);
        f.addProperty("time", System.currentTimeMillis());
        feedbacks.add(f);
        JsonObject d = new JsonObject();
        d.addProperty("id", f.get("id").getAsInt());
        return d;
    }

    private JsonElement saveSkin(Req r) {
        int uid = r.requireUser();
        JsonObject content = pick(r.biz, new String[]{"suggestion", "picUrl"},
                new String[]{"score", "winkle", "pore", "darkEye", "spotDensity", "spot", "skinAge"});
        JsonObject rec = new JsonObject();
        rec.addProperty("id", nextSkinId++);
        rec.add("content", content);
        rec.addProperty("testTime", System.currentTimeMillis());
        skinReports.computeIfAbsent(uid, k -> new ArrayList<>()).add(rec);
        JsonObject d = new JsonObject();
        d.addProperty("id", rec.get("id").getAsInt());
        return d;
    }

    private JsonElement listSkin(Req r) {
        int uid = r.requireUser();
        JsonArray out = new JsonArray();
        for (JsonObject rec : skinReports.getOrDefault(uid, Collections.emptyList())) out.add(rec);
        return out;
    }

    // --- photo colour match

    private JsonElement recommend(Req r) {
        JsonObject style = new JsonObject();
        String lip = colour(r.biz, "lipstick");
        String shadow = colour(r.biz, "shadow");
        String brow = colour(r.biz, "brow");
        String foundation = colour(r.biz, "foundation");
        if (lip == null && shadow == null && brow == null && foundation == null) {
            throw new ApiError(BAD_PARAM, "send at least one of lipstick, shadow, brow, foundation");
        }
        if (lip != null) {
            JsonObject o = new JsonObject();
            o.addProperty("Enable", true);
            o.addProperty("Intensity", 60);
            o.addProperty("Color", lip);
            style.add("Lipstick", o);
        }
        if (shadow != null) style.add("Shadow", visual("cn_shadow_upper01", shadow, 50));
        if (brow != null) style.add("Eyebrow", visual("brows_01", brow, 50));
        if (foundation != null) style.add("Foundation", visual(null, foundation, 30));
        return new JsonPrimitive(GSON.toJson(style));
    }

    private static JsonObject visual(String template, String colour, int intensity) {
        JsonObject o = new JsonObject();
        o.addProperty("Enable", true);
        if (template != null) o.addProperty("Template", template);
        JsonObject v = new JsonObject();
        v.addProperty("Intensity", intensity);
        v.addProperty("Color", colour);
        JsonArray a = new JsonArray();
        a.add(v);
        o.add("Visual", a);
        return o;
    }

    /** "#<hex>" (unpadded, maybe with alpha) as "#rrggbb", or null when absent. */
    private static String colour(JsonObject biz, String key) {
        String s = str(biz, key);
        if (s == null || s.trim().isEmpty()) return null;
        String hex = s.trim().startsWith("#") ? s.trim().substring(1) : s.trim();
        if (!hex.matches("[0-9a-fA-F]{1,8}")) throw new ApiError(BAD_PARAM, key + " is not a colour: " + s);
        long value = Long.parseLong(hex, 16);
        return String.format("#%06x", value & 0xffffff);
    }

    // --- accounts

    private JsonObject findUserByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone.equals(str(u, "phone"))) return u;
        }
        return null;
    }

    /** User as the app reads it; token (and phone) only for the user's own session. */
    private static JsonObject userOut(JsonObject u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.get("userId").getAsInt());
        o.addProperty("token", token == null ? "" : token);
        for (String k : new String[]{"nickname", "photoUrl"}) o.addProperty(k, strOr(u, k));
        o.addProperty("gender", intOr(u, "gender", 0));
        for (String k : new String[]{"birthday", "country", "province", "city"}) o.addProperty(k, strOr(u, k));
        o.addProperty("isVideo", intOr(u, "isVideo", 0));
        if (token != null) o.addProperty("phone", strOr(u, "phone"));
        return o;
    }

    private JsonElement sendCode(Req r) {
        String phone = strOr(r.biz, "phone").trim();
        if (!phone.matches("\\+?[0-9]{3,20}")) throw new ApiError(BAD_PARAM, "phone number required");
        String code;
        do code = String.format("%04d", random.nextInt(10000)); while (code.equals(smsCodes.get(phone))); // a new code each time
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        System.out.flush();
        JsonObject d = new JsonObject();
        d.addProperty("phone", phone);
        return d;
    }

    private JsonElement login(Req r) {
        String phone = strOr(r.biz, "phone").trim();
        String code = strOr(r.biz, "phoneCode").trim();
        String expected = smsCodes.get(phone);
        if (phone.isEmpty() || expected == null || !expected.equals(code)) {
            throw new ApiError(WRONG_CODE, "wrong or expired verification code");
        }
        smsCodes.remove(phone);
        JsonObject u = findUserByPhone(phone);
        if (u == null) {
            int id = nextUserId++;
            u = new JsonObject();
            u.addProperty("userId", id);
            u.addProperty("phone", phone);
            u.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            u.addProperty("photoUrl", strOr(config, "newUserPhotoUrl"));
            u.addProperty("gender", 0);
            u.addProperty("birthday", "");
            u.addProperty("country", "");
            u.addProperty("province", "");
            u.addProperty("city", "");
            u.addProperty("isVideo", intOr(config, "newUserIsVideo", 1));
            users.put(id, u);
        }
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) token.append(String.format("%02x", b & 0xff));
        tokens.put(token.toString(), u.get("userId").getAsInt());
        return userOut(u, token.toString());
    }

    private JsonElement getUser(Req r) {
        Integer id = intOf(r.biz, "userId");
        if (id == null) id = intOf(r.biz, "id");
        if (id == null) throw new ApiError(BAD_PARAM, "userId required");
        JsonObject u = users.get(id);
        if (u == null) throw new ApiError(NOT_FOUND, "no user " + id);
        return userOut(u, id.equals(r.userId) ? r.token : null);
    }

    private JsonElement updateBaseInfo(Req r) {
        int uid = r.requireUser();
        JsonObject u = users.get(uid);
        if (r.biz.has("gender") && !r.biz.get("gender").isJsonNull()) {
            Integer g = intOf(r.biz, "gender");
            if (g == null || (g != 0 && g != 1)) throw new ApiError(BAD_PARAM, "gender must be 0 or 1");
        }
        String birthday = str(r.biz, "birthday");
        if (birthday != null && !birthday.isEmpty()) {
            try {
                LocalDate.parse(birthday);
            } catch (RuntimeException e) {
                throw new ApiError(BAD_PARAM, "birthday must be yyyy-MM-dd");
            }
        }
        if (r.biz.has("gender") && !r.biz.get("gender").isJsonNull()) u.addProperty("gender", intOf(r.biz, "gender"));
        for (String k : new String[]{"nickname", "photoUrl", "birthday", "country", "province", "city"}) {
            String v = str(r.biz, k);
            if (v != null) u.addProperty(k, v);
        }
        return userOut(u, r.token);
    }

    private JsonElement loginOut(Req r) {
        r.requireUser();
        tokens.remove(r.token);
        return new JsonObject();
    }

    private JsonElement deleteAccount(Req r) {
        int uid = r.requireUser();
        users.remove(uid);
        tokens.values().removeIf(v -> v == uid);
        LinkedHashSet<Integer> mine = likes.remove(uid);
        if (mine != null) {
            for (int id : mine) {
                JsonObject l = hotLooks.get(id);
                if (l != null) l.addProperty("upTotal", Math.max(0, l.get("upTotal").getAsInt() - 1));
            }
        }
        for (Iterator<JsonObject> it = videos.iterator(); it.hasNext(); ) {
            if (it.next().get("authorId").getAsInt() == uid) it.remove();
        }
        skinReports.remove(uid);
        return new JsonObject();
    }
}
