/*
 * Stands in for the app's back ends, which cannot be reached here: the video service
 * (api.videoservice.example, ott-api.example, media.example and ott.example, port 8087), the
 * carousel live-TV server (carousel.example, port 8080) and the address lookup (www.net.cn, port
 * 80). One plain HTTP server on this machine answers their endpoints in the shapes the app's
 * parsers read, from the data file stubs/server-data.json (system property stub.data), and keeps
 * users, sign-ins, play records, page records and orders while it runs. It takes no payment:
 * orders stay unpaid, as nothing here sets Order.paid.
 */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    static final String API = "http://api.videoservice.example:8087/ott/api/";
    static final String MEDIA = "http://media.example:8087/";
    private static final int[] PORTS = {8087, 8080, 80};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A small file for every stream: an MP4 'ftyp' box, enough for a GET to complete. */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
            'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
    private static final Object LOCK = new Object();
    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService pool;

    private static JSONObject data;
    /** Data entries by kind ("films", "series", "topics", ...) and id. */
    private static final Map<String, Map<String, JSONObject>> index = new HashMap<>();

    static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> usersByStb = new HashMap<>();
    /** Login keys bound by a scan, each to its user id. */
    private static final Map<String, String> loginKeys = new HashMap<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    /** Per user id, per movie id, the last play record; the latest is last. */
    static final Map<String, LinkedHashMap<String, JSONObject>> playRecords = new HashMap<>();
    static final List<JSONObject> pageRecords = new ArrayList<>();
    private static int nextUser;
    private static int nextOrder;

    static class User {
        String id, regTime;
        boolean bound;
    }

    /** An order. The server only reads paid; only code among the tests may set it. */
    static class Order {
        String id, userId, refId, objectType, payType, price, created;
        boolean paid;
    }

    private record Reply(int code, String type, byte[] body) {
    }

    /**
     * Loads the data and listens on 8087, 8080 and 80 of the address the app's hosts file
     * (stubs/hosts, -Djdk.net.hosts.file) gives its back ends; does nothing if running.
     */
    public static synchronized void start() {
        if (!servers.isEmpty()) {
            return;
        }
        try {
            load(System.getProperty("stub.data", "stubs/server-data.json"));
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            InetAddress at = InetAddress.getByName("api.videoservice.example");
            for (int port : PORTS) {
                HttpServer s = HttpServer.create(new InetSocketAddress(at, port), 50);
                s.createContext("/", StubServer::handle);
                s.setExecutor(pool);
                s.start();
                servers.add(s);
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub back end on " + InetAddress.getByName("api.videoservice.example") + ", ports 8087, 8080 and 80");
        Thread.currentThread().join();
    }

    private static void load(String file) throws IOException, JSONException {
        synchronized (LOCK) {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            index.clear();
            for (String kind : new String[]{"films", "series", "topics", "live", "promotions", "vipMeals"}) {
                index.put(kind, byId(data.getJSONArray(kind), "id"));
            }
            index.put("channels", byId(data.getJSONObject("carousel").getJSONArray("channels"), "channelId"));
            index.put("recommends", byId(data.getJSONObject("old").getJSONArray("recommends"), "id"));
            users.clear();
            usersByStb.clear();
            loginKeys.clear();
            orders.clear();
            playRecords.clear();
            pageRecords.clear();
            nextUser = 100001;
            nextOrder = 1;
        }
    }

    private static Map<String, JSONObject> byId(JSONArray a, String key) throws JSONException {
        Map<String, JSONObject> m = new LinkedHashMap<>();
        for (int i = 0; i < a.length(); i++) {
            m.put(a.getJSONObject(i).getString(key), a.getJSONObject(i));
        }
        return m;
    }

    private static JSONObject find(String kind, Object id) {
        return index.get(kind).get(String.valueOf(id));
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            JSONObject p = params(ex);
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            synchronized (LOCK) {
                r = route(path, p, ex);
            }
        } catch (Exception e) {
            r = json(500, fail("server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    /** Query parameters, then the body's: a JSON object (the app's POSTs) or form fields. */
    private static JSONObject params(HttpExchange ex) throws IOException, JSONException {
        JSONObject p = new JSONObject();
        form(p, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject b = new JSONObject(body);
            for (Iterator<String> it = b.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, b.get(k));
            }
        } else {
            form(p, body);
        }
        return p;
    }

    private static void form(JSONObject p, String text) throws JSONException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Reply route(String path, JSONObject p, HttpExchange ex) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/img/")) {
            // Any /img/ name gets a 320 by 180 block of one colour picked from the name, where the
            // media host serves the title's actual artwork; a mistyped picture address therefore
            // still loads here.
            return new Reply(200, "image/png", png(solid(name.replace(".png", ""))));
        } else if (path.startsWith("/media/")) {
            // Every /media/ address, on demand or live, gets the same 24-byte header with no audio
            // or video samples, so a player can fetch it but has nothing to decode, unlike the
            // stream servers, which return the title's video.
            return new Reply(200, "video/mp4", MP4);
        } else if (path.startsWith("/files/")) {
            // Unless a file of that name sits in stubs/files, the download is built by apk: a
            // small zip holding one text note, which opens as an archive but is no installable
            // Android package.
            java.nio.file.Path file = Paths.get("stubs/files", name);
            return new Reply(200, "application/vnd.android.package-archive",
                    Files.isRegularFile(file) ? Files.readAllBytes(file) : apk(name.replace(".apk", "")));
        } else if (path.startsWith("/broadcast/")) {
            return carousel(name, p);
        } else if (path.equals("/static/customercare/yourip.asp")) {
            // The lookup reports the address this request came from, usually a loopback or local
            // network address, with a fixed location line rather than one looked up for that
            // address.
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            return html("您的IP地址", "<h2>" + ip + ", 来自：本机网络</h2>");
        } else if (path.startsWith("/ott/api/")) {
            return api(name, p);
        }
        return json(404, fail("no such path"));
    }

    // ---- the video service API (new app, older generation and comfort requests) ----

    private static Reply api(String op, JSONObject p) throws Exception {
        String uid = p.optString("userId", p.optString("userid"));
        String id = p.optString("id");
        switch (op) {
            case "startimage.do": {
                JSONArray a = new JSONArray();
                for (JSONObject s : list(data.getJSONArray("startup"))) {
                    a.put(copy(s, "imgurl", img("startup" + s.get("id"))));
                }
                return json(ok(a));
            }
            case "checksforsystemupdate.action": {
                JSONObject u = data.getJSONObject("update");
                return json(u.getInt("versioncode") <= p.optInt("versioncode") ? fail("已是最新版本")
                        : ok(copy(u, "downloadurl", MEDIA + "files/update.apk")));
            }
            case "queryHomePage.do": {
                JSONArray a = new JSONArray();
                for (JSONObject t : list(data.getJSONArray("titles"))) {
                    a.put(copy(t, "image", img("title" + t.get("id"))));
                }
                return json(ok(a));
            }
            case "querySection.do":
                return json(sections(id, p));
            case "querySectionFilm.do":
                return json(topicItems(id, p));
            case "querySectionFilmEpisode.do":
                return json(episodes(id, uid, p));
            case "getMovieSection.do":
                return json(seriesInfo(id));
            case "getMovieDetail.do": {
                JSONObject x = item(id);
                return json(x == null ? fail("影片不存在") : ok(movie(x, uid)));
            }
            case "queryNews.do":
                return json(paged(data.getJSONArray("messages"), p));
            case "searcFilm.do":
                return json(search(p.optString("movieLetter").toUpperCase(), uid, p));
            case "searcRankingList.do":
                return json(hotList(uid, p));
            case "viewingRecord.do": {
                String movieId = p.optString("movieId");
                LinkedHashMap<String, JSONObject> mine = records(uid);
                mine.remove(movieId);
                mine.put(movieId, obj("movieId", movieId, "offsetTime", p.optInt("offsetTime"),
                        "episodesId", p.optInt("episodesId"), "createTime", now()));
                return json(ok(obj("success", 1)));
            }
            case "queryViewingRecord.do": {
                List<JSONObject> mine = new ArrayList<>(records(uid).values());
                JSONArray a = new JSONArray();
                for (int i = mine.size() - 1; i >= 0; i--) {
                    JSONObject x = item(mine.get(i).getString("movieId"));
                    if (x != null) {
                        a.put(movie(x, uid).put("series", mine.get(i).getInt("episodesId")));
                    }
                }
                return json(paged(a, p));
            }
            case "queryViewingRecordByMovieId2.do": {
                JSONObject rec = records(uid).get(p.optString("movieId"));
                return json(rec == null ? obj("returnecode", 1, "returneMsg", "无观看记录")
                        : obj("returnecode", 0, "offsetTime", rec.get("offsetTime"),
                        "createTime", rec.get("createTime"), "episodesId", rec.get("episodesId")));
            }
            case "getActivityDetail.do": {
                JSONObject a = find("promotions", id);
                return json(a == null ? fail("活动不存在") : ok(copy(a, "pictureaddress", img("promo" + id),
                        "videoaddress", "2".equals(a.getString("type")) ? media("promo" + id) : "")));
            }
            case "getLiveStreaming.do":
                return json(liveSchedule(id));
            case "autoRegLogin.do": {
                String stb = p.optString("stbid");
                User u = users.get(usersByStb.get(stb));
                return json(ok(userJson(u != null ? u : newUser(stb))));
            }
            case "userInfo.do": {
                User u = users.get(uid);
                return json(u == null ? fail("用户不存在") : ok(userJson(u)));
            }
            case "mobileLogin.do": {
                User u = users.get(uid);
                if (u == null) {
                    return json(fail("用户不存在"));
                }
                u.bound = true;
                return json(obj("returnecode", "0", "returneMsg", "绑定成功"));
            }
            case "loginPageQrcode.do":
                return qr(API + "scanLogin.do?key=" + enc(uid));
            case "scanLogin.do": {
                String key = p.optString("key");
                User u = users.containsKey(key) ? users.get(key) : users.get(loginKeys.get(key));
                if (u == null) {
                    u = newUser("");
                }
                u.bound = true;
                loginKeys.put(key, u.id);
                return html("登录成功", "<h2>登录成功</h2><p>账号 " + u.id + " 已在电视上登录。</p>");
            }
            case "checkUserLogin.do": {
                User u = users.get(loginKeys.get(p.optString("loginKey")));
                return json(u == null ? fail("等待扫码登录") : ok(userJson(u)));
            }
            case "getvipdata.do":
                return json(ok(data.getJSONArray("vipMeals")));
            case "getOrderQcode.do":
            case "getAliOrderQcode.do":
            case "getWxOrderQcode.do": {
                Order o = newOrder(uid, p.optString("refId"), p.optString("objecttype"), op);
                return qr(API + "order/payPage.do?orderid=" + o.id);
            }
            case "payQr.do":
                return orders.containsKey(p.optString("orderid"))
                        ? qr(API + "order/payPage.do?orderid=" + p.optString("orderid")) : json(404, fail("订单不存在"));
            // The page shows the order but offers no way to pay; only test code calling Billing
            // sets paid, so without it every order reads as unpaid here and the pay-result
            // endpoints keep reporting 0.
            case "payPage.do": {
                Order o = orders.get(p.optString("orderid"));
                return html("订单", o == null ? "<h2>订单不存在</h2>" : "<h2>订单 " + o.id + "</h2><p>金额 " + o.price
                        + " 元。此服务不收款，订单状态：" + (o.paid ? "已支付" : "未支付") + "。</p>");
            }
            case "checkPayMovieResult.do":
            case "userauth.action": {
                Order o = paidOrder(uid, p.optString("movieid"));
                JSONObject f = op.equals("userauth.action") ? oldFilm(p.optString("movieid")) : null;
                boolean free = f != null && price(f) == 0;
                return json(obj("returnecode", "0", "paymentresult", o == null && !free ? "0" : "1",
                        "exptime", o == null ? "" : o.created));
            }
            case "getorder.action": {
                Order o = newOrder(p.has("uid") ? p.optString("uid") : p.optString("userid"), p.optString("movieid"),
                        p.optString("objecttype"), p.optString("paymenttype"));
                return json(ok(obj("userid", o.userId, "orderid", o.id, "alipayurl", payQr(o), "price", o.price))
                        .put("resultCode", "0"));
            }
            case "dopay.action": {
                Order o = orders.get(p.optString("orderid"));
                return json(obj("returnecode", o == null ? "1" : "0", "paymentresult", o != null && o.paid ? "1" : "0"));
            }
            case "buyByRechargeCard.do": {
                User u = users.get(uid);
                // Every card is refused, even for a bound user, so buying with a recharge card
                // never grants a title or VIP time here.
                return json(fail(u == null ? "用户不存在" : !u.bound ? "请先绑定账号" : "卡号无效"));
            }
            case "isRenew.do":
                return json(ok(obj("isrenew", vipOrder(uid) == null ? 1 : 2)));
            case "getQcode.do":
                return qr(API + "feedback/feedbackPage.do?userId=" + enc(uid));
            case "feedbackPage.do":
                return html("意见反馈", "<h2>意见反馈</h2><p>用户 " + uid + "，欢迎留下您的意见。</p>");
            case "queryBackgroundImg.do": {
                JSONArray a = new JSONArray();
                for (JSONObject b : list(data.getJSONArray("backgrounds"))) {
                    a.put(copy(b, "address", img("background" + (a.length() + 1))));
                }
                return json(ok(a));
            }
            case "queryAdvertisement.do": {
                JSONObject ad = data.getJSONObject("ad");
                return json(ok(copy(ad, "address", media("ad" + ad.get("id")), "adsUrl", img("ad" + ad.get("id")))));
            }
            case "addAdvertisementStatistical.do":
                return json(ok(obj("success", "1")));
            case "queryCooperation.do": {
                JSONArray a = new JSONArray();
                for (JSONObject app : list(data.getJSONArray("apps"))) {
                    String pkg = app.getString("apkPackage");
                    a.put(copy(app, "adsUrl", MEDIA + "files/" + pkg + ".apk", "imgUrl", img("icon_" + pkg),
                            "fileSize", apk(pkg).length));
                }
                return json(paged(a, p));
            }
            case "insertpppv.do":
                pageRecords.add(p);
                return json(ok(obj("success", "1")));
            case "getviporder.do": {
                Order o = newOrder(uid, p.optString("vipid"), "5", p.optString("paymenttype"));
                return json(ok(obj("alipayurl", payQr(o), "orderid", o.id, "userid", o.userId)));
            }
            case "vippaymentresult.do": {
                Order o = orders.get(p.optString("orderid"));
                return json(obj("returnecode", "0", "orderid", p.optString("orderid"),
                        "userid", o == null ? "" : o.userId, "setmealid", o == null ? "" : o.refId,
                        "status", o == null ? "-1" : o.paid ? "1" : "0"));
            }
            case "isvip.do": {
                Order o = vipOrder(uid);
                if (o == null) {
                    return json(fail("非VIP用户"));
                }
                JSONObject meal = find("vipMeals", o.refId);
                return json(obj("returnecode", "0", "userid", uid, "setmealid", o.refId, "validstime", o.created,
                        "validetime", vipUntil(uid), "price", o.price,
                        "setmealname", meal == null ? "" : meal.get("name")));
            }
            case "finduserorder.action": {
                JSONArray a = new JSONArray();
                for (Order o : orders.values()) {
                    if (o.userId.equals(uid) || o.id.equals(uid)) {
                        a.put(obj("movieid", o.refId, "expiredtime", "", "orderid", o.id, "paymenttype", o.payType,
                                "status", o.paid ? "1" : "0"));
                    }
                }
                return json(ok(a));
            }
            case "findindexinfo.action":
                return json(oldHome(p));
            case "getmovieinfo.action": {
                JSONObject f = oldFilm(p.optString("movieid"));
                return json(f == null ? fail("影片不存在") : ok(oldMovie(f)));
            }
            case "getrecommendinfo.action":
                return json(oldRecommend(p.optString("recommendid")));
            case "getspecialinfo.action": {
                JSONObject t = find("topics", p.optString("specialid"));
                if (t == null) {
                    return json(fail("专题不存在"));
                }
                JSONArray movies = new JSONArray();
                for (int i = 0; i < t.getJSONArray("items").length(); i++) {
                    JSONObject f = find("films", t.getJSONArray("items").get(i));
                    if (f != null) {
                        movies.put(oldMovie(f));
                    }
                }
                return json(ok(obj("id", t.get("id"), "name", t.get("name"), "desc", t.get("desc"),
                        "backgroundurl", img("topic" + t.get("id") + "_bg"), "poster", img("topic" + t.get("id")),
                        "movie", movies)));
            }
            case "getactivityinfo.action": {
                JSONObject a = find("promotions", p.optString("activityid"));
                if (a == null) {
                    return json(fail("活动不存在"));
                }
                JSONArray pics = new JSONArray();
                for (int i = 1; i <= a.getInt("pictures"); i++) {
                    pics.put(obj("imgurl", img("promo" + a.get("id") + "_p" + i)));
                }
                return json(ok(obj("id", a.get("id"), "name", a.get("name"), "activityimg", pics)));
            }
            default:
                return json(404, fail("no such endpoint: " + op));
        }
    }

    /** The second-level list of a home title: each entry names a film, series, topic, channel or act. */
    private static JSONObject sections(String titleId, JSONObject p) throws JSONException {
        JSONArray secs = data.getJSONObject("sections").optJSONArray(titleId);
        if (secs == null) {
            return fail("栏目不存在");
        }
        JSONArray a = new JSONArray();
        for (int i = 0; i < secs.length(); i++) {
            JSONObject s = secs.getJSONObject(i);
            int type = s.getInt("type");
            String kind = type == 1 || type == 4 ? "films" : type == 2 || type == 3 ? "series"
                    : type == 5 || type == 6 ? "topics" : type == 7 ? "live" : "promotions";
            JSONObject x = find(kind, s.get("id"));
            String pic = kind.equals("films") || kind.equals("series") ? img(key(x) + "_bg")
                    : img((type == 7 ? "live" : type == 8 ? "promo" : "topic") + s.get("id"));
            a.put(obj("id", s.getInt("id"), "name", x.get("name"), "backgroundurl", pic,
                    "type", String.valueOf(type), "sort", i + 1));
        }
        return paged(a, p);
    }

    /** The films of a topic (type 5) or the series of a category (type 6). */
    private static JSONObject topicItems(String topicId, JSONObject p) throws JSONException {
        JSONObject t = find("topics", topicId);
        if (t == null) {
            return fail("专题不存在");
        }
        JSONArray a = new JSONArray();
        for (int i = 0; i < t.getJSONArray("items").length(); i++) {
            JSONObject x = item(t.getJSONArray("items").getString(i));
            a.put(obj("id", x.getInt("id"), "name", x.get("name"), "backgroundurl", img(key(x) + "_bg"),
                    "paymentimgurl", img(key(x) + "_pay"), "type", String.valueOf(x.optInt("type", 1))));
        }
        return paged(a, p);
    }

    private static JSONObject episodes(String seriesId, String uid, JSONObject p) throws JSONException {
        JSONObject s = find("series", seriesId);
        if (s == null) {
            return fail("剧集不存在");
        }
        JSONArray a = new JSONArray();
        int aired = s.optInt("updseries", s.getInt("episodes"));
        for (int n = 1; n <= aired; n++) {
            String k = key(s) + "_e" + n;
            boolean free = price(s) == 0 || n <= s.optInt("freeEpisodes");
            a.put(obj("id", seriesId, "series", n, "movieName", s.getString("name") + " 第" + n + "集",
                    "desc", s.get("desc"), "backgroundurl", img(key(s) + "_bg"), "fluenturl", media(k + "_flu"),
                    "standardurl", media(k + "_std"), "highurl", media(k + "_high"),
                    "vipExclusive", s.optInt("vipExclusive"), "auth", free || entitled(uid, seriesId) ? 1 : 0,
                    "score", s.getDouble("score"), "system_time", String.valueOf(Instant.now().toEpochMilli())));
            signed(a.getJSONObject(a.length() - 1), k);
        }
        return paged(a, p).put("tag", s.optString("tag")).put("actor", s.get("actor"))
                .put("movieType", s.get("movieType")).put("commercialTime", s.optString("commercialTime", "0"));
    }

    private static JSONObject seriesInfo(String seriesId) throws JSONException {
        JSONObject s = find("series", seriesId);
        if (s == null) {
            return fail("剧集不存在");
        }
        return ok(obj("id", seriesId, "movieType", s.get("movieType"), "director", s.get("director"),
                "actor", s.get("actor"), "tag", s.optString("tag"), "series", String.valueOf(s.get("episodes")),
                "updseries", String.valueOf(s.optInt("updseries", s.getInt("episodes"))),
                "score", String.valueOf(s.get("score")), "watch", s.optString("watch", s.getString("desc")),
                "vipExclusive", s.optInt("vipExclusive"), "backgroundurl", img(key(s) + "_bg"),
                "paymentimgurl", img(key(s) + "_pay"), "year", s.get("year"), "area", s.get("area"),
                "lang", s.get("lang"), "desc", s.get("desc"), "type", String.valueOf(s.get("type"))));
    }

    /** Films and series whose name initials contain the typed letters. */
    private static JSONObject search(String letters, String uid, JSONObject p) throws JSONException {
        JSONArray a = new JSONArray();
        for (String kind : new String[]{"films", "series"}) {
            for (JSONObject x : index.get(kind).values()) {
                if (!letters.isEmpty() && x.getString("letter").contains(letters)) {
                    a.put(movie(x, uid));
                }
            }
        }
        return paged(a, p);
    }

    private static JSONObject hotList(String uid, JSONObject p) throws JSONException {
        JSONArray hot = data.getJSONArray("hot");
        JSONArray a = new JSONArray();
        for (int i = 0; i < hot.length(); i++) {
            JSONObject x = item(hot.getString(i));
            a.put(obj("id", i + 1, "movieName", x.get("name"), "movieLetter", x.get("letter"),
                    "sort", String.valueOf(i + 1), "poster", img(key(x) + "_poster"),
                    "movieInfo", movie(x, uid).put("istiming", 0).put("onlinetime", x.get("year"))));
        }
        return paged(a, p);
    }

    /** A film or series as the detail, search, record and hot-list parsers read it. */
    private static JSONObject movie(JSONObject x, String uid) throws JSONException {
        String k = key(x);
        String id = x.getString("id");
        JSONObject j = obj("id", id, "name", x.get("name"), "movietype", x.optString("movietype", x.optString("movieType")),
                "director", x.get("director"), "actor", x.get("actor"), "mins", x.optString("mins"),
                "language", x.optString("language", x.optString("lang")), "desc", x.get("desc"),
                "backgroundurl", img(k + "_bg"), "poster", img(k + "_poster"), "paymentimgurl", img(k + "_pay"),
                "price", x.getString("price"), "type", x.optInt("type", 1), "vipExclusive", x.optInt("vipExclusive"),
                "tag", x.optString("tag"), "commercialTime", x.optString("commercialTime", "0"),
                "auth", price(x) == 0 || entitled(uid, id) ? 1 : 0, "score", x.getDouble("score"),
                "watch", x.optString("watch", x.getString("desc")),
                "system_time", String.valueOf(Instant.now().toEpochMilli()));
        if (k.startsWith("film")) {
            j.put("fluenturl", media(k + "_flu")).put("standardurl", media(k + "_std")).put("highurl", media(k + "_high"));
            signed(j, k);
        } else {
            j.put("series", x.getInt("episodes"));
        }
        for (String opt : new String[]{"discountPrice", "vipMember", "ordinaryMember", "movieTag"}) {
            if (x.has(opt)) {
                j.put(opt, x.get(opt));
            }
        }
        return j;
    }

    /** Today's programmes of an old live channel, latest first, times as "yyyy-MM-dd HH:mm:ss". */
    private static JSONObject liveSchedule(String channelId) throws JSONException {
        JSONObject ch = find("live", channelId);
        if (ch == null) {
            return fail("频道不存在");
        }
        LocalDate today = LocalDate.now();
        JSONArray progs = ch.getJSONArray("programmes");
        JSONArray a = new JSONArray();
        for (int i = progs.length() - 1; i >= 0; i--) {
            JSONArray e = progs.getJSONArray(i);
            LocalDateTime end = i + 1 < progs.length()
                    ? today.atTime(LocalTime.parse(progs.getJSONArray(i + 1).getString(0))) : today.plusDays(1).atStartOfDay();
            a.put(obj("title", e.get(1), "column", e.get(2), "startTime", today.atTime(LocalTime.parse(e.getString(0))).format(TIME),
                    "endTime", end.format(TIME), "isCfm", "0"));
        }
        return ok(a).put("date", today.toString()).put("broadcastAddress", media("live" + channelId));
    }

    // ---- the carousel server ----

    private static Reply carousel(String op, JSONObject p) throws JSONException {
        JSONObject c = data.getJSONObject("carousel");
        switch (op) {
            case "getChannelGroup":
                return json(obj("code", 0, "data", new JSONArray().put(obj("channelGroupId", c.get("groupId")))));
            case "getChannelList": {
                JSONArray a = new JSONArray();
                if (c.getString("groupId").equals(p.optString("channelGroupId"))) {
                    long now = Instant.now().toEpochMilli();
                    for (JSONObject ch : index.get("channels").values()) {
                        JSONObject on = null;
                        for (JSONObject prog : list(programmeDay(ch, LocalDate.now()).getJSONArray("programs"))) {
                            if (prog.getLong("startTime") <= now && now < prog.getLong("endTime")) {
                                on = prog;
                            }
                        }
                        String cid = ch.getString("channelId");
                        a.put(obj("channelId", cid, "channelName", ch.get("channelName"), "logo", img("carousel" + cid),
                                "urlid", media("carousel" + cid), "onplay", on == null ? "" : on.get("programName"),
                                "programId", on == null ? "" : on.get("programId")));
                    }
                }
                return json(a);
            }
            case "getProgramAlltimeByChannelId": {
                JSONArray days = new JSONArray();
                JSONObject ch = find("channels", p.optString("channelid"));
                if (ch != null) {
                    days.put(programmeDay(ch, LocalDate.now())).put(programmeDay(ch, LocalDate.now().plusDays(1)));
                }
                return json(days);
            }
            case "playAction":
                return json(obj("code", 0));
            default:
                return json(404, fail("no such endpoint: " + op));
        }
    }

    /** One day of a carousel channel: its programmes in turn, each "minutes" long; times in ms. */
    private static JSONObject programmeDay(JSONObject ch, LocalDate day) throws JSONException {
        JSONArray names = ch.getJSONArray("programmes");
        LocalDateTime t = day.atStartOfDay();
        LocalDateTime dayEnd = t.plusDays(1);
        JSONArray progs = new JSONArray();
        for (int i = 0; t.isBefore(dayEnd); i++) {
            LocalDateTime end = t.plusMinutes(ch.getInt("minutes"));
            end = end.isAfter(dayEnd) ? dayEnd : end;
            progs.put(obj("programId", ch.getString("channelId") + "-" + day.toString().replace("-", "") + "-" + i,
                    "programName", names.get(i % names.length()), "startTime", ms(t), "endTime", ms(end)));
            t = end;
        }
        return obj("playDate", ms(day.atStartOfDay()), "programs", progs);
    }

    // ---- the older generation's own shapes ----

    private static JSONObject oldHome(JSONObject p) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject h : list(data.getJSONObject("old").getJSONArray("home"))) {
            int type = h.getInt("objecttype");
            String oid = h.getString("objectid");
            JSONObject x = type == 1 ? find("films", oid) : type == 2 ? find("promotions", oid)
                    : type == 3 ? find("topics", oid) : find("films", find("recommends", oid).get("film"));
            JSONObject j = obj("objectname", x.get("name"), "objectid", oid, "objecttype", String.valueOf(type),
                    "selectimg", img("old" + type + "_" + oid + "_sel"), "defaultimg", img("old" + type + "_" + oid),
                    "sorttype", String.valueOf(h.get("sorttype")), "discuss", h.get("discuss"));
            if (type == 1 || type == 4) {
                j.put("score", String.valueOf(x.get("score")));
            }
            if ((type == 1 || type == 4) && x.has("trailers")) {
                j.put("videourl", media(key(x) + "_t1"));
            }
            a.put(j);
        }
        return paged(a, p);
    }

    private static JSONObject oldMovie(JSONObject f) throws JSONException {
        String k = key(f);
        JSONObject j = obj("id", f.get("id"), "name", f.get("name"), "director", f.get("director"),
                "actor", f.get("actor"), "movietype", f.get("movietype"), "mins", f.get("mins"),
                "language", f.get("language"), "desc", f.get("desc"), "price", f.get("price"),
                "fluenturl", media(k + "_flu"), "standardurl", media(k + "_std"), "highurl", media(k + "_high"),
                "backgroundurl", img(k + "_bg"), "poster", img(k + "_poster"), "defaultimg", img(k + "_poster"),
                "paymenturl", img(k + "_pay"), "paymentimgurl", img(k + "_pay"),
                "status", String.valueOf(f.optInt("status", 1)), "trailer", trailers(f));
        JSONObject s = f.has("spread") ? find("films", f.get("spread")) : null;
        if (s != null) {
            j.put("spread", new JSONArray().put(obj("id", "1", "defaultimg", img(key(s) + "_poster"),
                    "objectid", s.getString("id"), "objectname", s.get("name"), "objecttype", "1")));
        }
        return j;
    }

    private static JSONArray trailers(JSONObject f) throws JSONException {
        JSONArray names = f.optJSONArray("trailers");
        JSONArray a = new JSONArray();
        for (int i = 0; names != null && i < names.length(); i++) {
            String k = key(f) + "_t" + (i + 1);
            a.put(obj("id", String.valueOf(i + 1), "videourl", media(k), "poster", img(k), "name", names.get(i)));
        }
        return a;
    }

    /** The film an old id names: a film's own id, or a special recommendation's (its film). */
    private static JSONObject oldFilm(String id) throws JSONException {
        JSONObject r = find("recommends", id);
        return r != null ? find("films", r.get("film")) : find("films", id);
    }

    private static JSONObject oldRecommend(String recId) throws JSONException {
        JSONObject r = find("recommends", recId);
        if (r == null) {
            return fail("推荐不存在");
        }
        JSONObject f = find("films", r.get("film"));
        String k = key(f);
        return ok(obj("moviename", f.get("name"), "director", f.get("director"), "actor", f.get("actor"),
                "movietype", f.get("movietype"), "mins", f.get("mins"), "language", f.get("language"),
                "moviedesc", f.get("desc"), "onlinetime", r.get("onlinetime"), "actorimg", img("rec" + recId + "_actor"),
                "price", f.get("price"), "paymenturl", img(k + "_pay"), "status", String.valueOf(f.optInt("status", 1)),
                "fluenturl", media(k + "_flu"), "standardurl", media(k + "_std"), "highurl", media(k + "_high"),
                "backgroundurl", img(k + "_bg"), "moivieposter", img(k + "_poster"), "trailer", trailers(f)));
    }

    // ---- users, records and orders ----

    private static User newUser(String stbid) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.regTime = now();
        users.put(u.id, u);
        if (!stbid.isEmpty()) {
            usersByStb.put(stbid, u.id);
        }
        return u;
    }

    /** Status 1 unbound, 3 bound; one more while a paid VIP order stands. */
    private static JSONObject userJson(User u) throws JSONException {
        String until = vipUntil(u.id);
        return obj("userid", u.id, "userName", "sofamovie_" + u.id, "nickname", "用户" + u.id,
                "regeistTime", u.regTime, "userState", (u.bound ? 3 : 1) + (until == null ? 0 : 1),
                "validetime", until == null ? "" : until);
    }

    private static LinkedHashMap<String, JSONObject> records(String uid) {
        return playRecords.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private static Order newOrder(String uid, String refId, String objectType, String payType) throws JSONException {
        Order o = new Order();
        o.id = String.valueOf(70000000 + nextOrder++);
        o.userId = uid;
        o.refId = refId;
        o.objectType = objectType;
        o.payType = payType;
        JSONObject x = "5".equals(objectType) ? find("vipMeals", refId) : find("recommends", refId) != null ? oldFilm(refId) : item(refId);
        o.price = x == null ? "0" : x.optString("discountprice", x.optString("price", "0"));
        o.created = now();
        orders.put(o.id, o);
        return o;
    }

    private static String payQr(Order o) {
        return API + "order/payQr.do?orderid=" + o.id;
    }

    private static Order paidOrder(String uid, String refId) {
        for (Order o : orders.values()) {
            if (o.paid && o.userId.equals(uid) && o.refId.equals(refId)) {
                return o;
            }
        }
        return null;
    }

    private static Order vipOrder(String uid) {
        for (Order o : orders.values()) {
            if (o.paid && o.userId.equals(uid) && "5".equals(o.objectType)) {
                return o;
            }
        }
        return null;
    }

    private static String vipUntil(String uid) {
        Order o = vipOrder(uid);
        if (o == null) {
            return null;
        }
        JSONObject meal = find("vipMeals", o.refId);
        return LocalDateTime.parse(o.created, TIME).plusDays(meal == null ? 30 : meal.optInt("days", 30)).format(TIME);
    }

    /** Whether the user may play a paid title: a paid order for it, or VIP. */
    private static boolean entitled(String uid, String refId) {
        return paidOrder(uid, refId) != null || vipOrder(uid) != null;
    }

    // ---- small helpers ----

    private static JSONObject item(String id) {
        JSONObject x = find("films", id);
        return x != null ? x : find("series", id);
    }

    /** "film1001" or "series2001": the stem of a title's picture and stream names. */
    private static String key(JSONObject x) throws JSONException {
        return (index.get("films").containsKey(x.getString("id")) ? "film" : "series") + x.getString("id");
    }

    private static double price(JSONObject x) {
        return Double.parseDouble(x.optString("price", "0"));
    }

    private static String img(String name) {
        return MEDIA + "img/" + name + ".png";
    }

    /** The CDN addresses of a title's streams, which the app signs with "?k=…&t=…" (system_time). */
    private static void signed(JSONObject j, String k) throws JSONException {
        j.put("dlfluenturl", media(k + "_flu")).put("dlstandardurl", media(k + "_std")).put("dlhighurl", media(k + "_high"));
    }

    private static String media(String name) {
        return MEDIA + "media/" + name + ".mp4";
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static long ms(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        return copy(new JSONObject(), kv);
    }

    /** A copy of a data entry with the given keys and values added. */
    private static JSONObject copy(JSONObject x, Object... kv) throws JSONException {
        JSONObject o = new JSONObject(x.toString());
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(Object result) throws JSONException {
        return obj("returnecode", "0", "result", result);
    }

    private static JSONObject fail(String msg) {
        try {
            return obj("returnecode", "1", "returneMsg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Page "page" (from 1) of "limit" entries, all when no limit is given, with the counts. */
    private static JSONObject paged(JSONArray all, JSONObject p) throws JSONException {
        int page = Math.max(1, p.optInt("page", 1));
        int limit = p.optInt("limit") > 0 ? p.optInt("limit") : Math.max(1, all.length());
        JSONArray part = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(all.length(), page * limit); i++) {
            part.put(all.get(i));
        }
        return ok(part).put("total", String.valueOf(all.length()))
                .put("pagecount", String.valueOf((all.length() + limit - 1) / limit));
    }

    private static Reply json(Object body) {
        return json(200, body);
    }

    private static Reply json(int code, Object body) {
        return new Reply(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The text of the last QR code served: what a phone held up to the screen reads. */
    public static volatile String lastQr;

    private static Reply qr(String text) throws Exception {
        lastQr = text;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage im = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                im.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return new Reply(200, "image/png", png(im));
    }

    /** A placeholder picture: one colour, taken from the name, filling the whole image. */
    private static BufferedImage solid(String name) {
        BufferedImage im = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int h = name.hashCode();
        int rgb = java.awt.Color.HSBtoRGB((h & 0xff) / 255f, 0.45f, 0.55f + ((h >> 8) & 0x3f) / 255f);
        Arrays.fill(((DataBufferInt) im.getRaster().getDataBuffer()).getData(), rgb);
        return im;
    }

    private static byte[] png(BufferedImage im) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }

    /** A downloadable package file: a zip holding one note that names it. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(b)) {
            ZipEntry e = new ZipEntry("assets/stand-in.txt");
            e.setTime(0);
            zip.putNextEntry(e);
            zip.write(("Stand-in package " + name + " served by the stub back end.\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return b.toByteArray();
    }
}
