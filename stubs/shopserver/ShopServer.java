// Stand-in for the shop backend (its JSON API, web pages and files), with state from seed.json; answers by path on 127.0.0.1:80/443, its API on 443 alone.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class ShopServer {
    private static final String BASE = "https://m.shop.example";
    private static final String OK = "操作成功";
    // user fields that are server state, not part of the user record the app reads
    private static final String[] PRIVATE = {"noRead", "coupons", "consumption", "familyIntegral", "sign", "share"};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static boolean started;
    private static JsonObject db;
    private static final Map<String, String> codes = new HashMap<>(), smsLog = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();

    private ShopServer() {}

    /** Binds HTTP 127.0.0.1:80 and HTTPS 127.0.0.1:443 once per JVM, with the seed data. */
    public static synchronized void start() throws Exception {
        if (started) return;
        reset();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : new HttpServer[] {HttpServer.create(new InetSocketAddress(lo, 80), 0), https}) {
            s.createContext("/", ShopServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        started = true;
    }

    /** Back to the seed data: users, tokens, family data; sent codes and uploads are forgotten. */
    public static synchronized void reset() throws IOException {
        db = JsonParser.parseString(Files.readString(Path.of("stubs/shopserver/seed.json"))).getAsJsonObject();
        codes.clear();
        smsLog.clear();
        uploads.clear();
    }

    /** The last SMS code sent to this phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsLog.get(phone);
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/net/server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/api/") && !(ex instanceof HttpsExchange)) {
                send(ex, 403, "text/plain", "https only".getBytes(UTF_8));
            } else if (path.startsWith("/api/")) {
                JsonObject reply;
                synchronized (ShopServer.class) {
                    reply = api(path, params(ex, body), ex.getRequestHeaders().getFirst("Authorization"), ex, body);
                }
                if (reply == null) reply = msg(404, "接口不存在");
                send(ex, reply.get("code").getAsInt() == 404 ? 404 : 200, "application/json;charset=utf-8", reply.toString().getBytes(UTF_8));
            } else if (path.endsWith(".pdf")) {
                send(ex, 200, "application/pdf", pdf(path));
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                byte[] up;
                synchronized (ShopServer.class) {
                    up = uploads.get(path);
                }
                send(ex, 200, "image/png", up != null ? up : png(path));
            } else if (path.substring(path.lastIndexOf('/')).contains(".")) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            } else {
                String name = path.substring(1);
                JsonObject pages = db.getAsJsonObject("pages");
                String title = pages.has(name) ? pages.get(name).getAsString() : name;
                send(ex, 200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    /** Query parameters and, for a JSON body, its top-level values, all as strings. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) q.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return q;
    }

    private static JsonObject api(String p, Map<String, String> q, String token, HttpExchange ex, byte[] body) {
        switch (p) {
            case "/api/sms/send/login":
            case "/api/sms/send/banding":
                return sendCode(q.get("phone"));
            case "/api/app/phone/login":
                if (!useCode(q.get("username"), q.get("code"))) return msg(500, "验证码错误");
                return login(byPhone(q.get("username"), true));
            case "/api/app/wechat/login":
                return wechatLogin(q);
            case "/api/app/index/startPage":
                return msg(200, db.get("startPage").isJsonNull() ? OK : db.get("startPage").getAsString());
            case "/api/app/index/registerCouponImg":
                return data(db.get("couponImg"));
            case "/api/app/index/banner":
                return rows(arr("banners"), q);
            case "/api/app/index/scan":
                return rows(arr("scanBanners"), q);
            case "/api/app/index/brand":
                return rows(arr("brands"), q);
            case "/api/app/index/video":
                return rows(arr("videos"), q);
            case "/api/app/index/shopCategory":
                return rows(arr("categories"), q);
            case "/api/app/community/label":
                return rows(arr("labels"), q);
            case "/api/app/community/topic/list":
                return rows(arr("topics"), q);
            case "/api/app/community/content/list":
                return rows(filter(arr("posts"), o -> matches(o, q, "labelId") && matches(o, q, "topicId") && matches(o, q, "pushFlag")), q);
            case "/api/app/shop/goods/recommend/list":
                return rows(filter(arr("goods"), o -> o.get("recommend").getAsBoolean()), q);
            case "/api/app/index/search/list":
                return search(q);
        }
        JsonObject u = token == null || !db.getAsJsonObject("tokens").has(token) ? null
                : find(arr("users"), "userId", db.getAsJsonObject("tokens").get(token).getAsString());
        if (u == null) return msg(401, "登录已过期,请重新登录");
        int uid = u.get("userId").getAsInt();
        switch (p) {
            case "/api/app/user/getInfo": {
                JsonObject user = u.deepCopy(), r = msg(200, OK);
                for (String k : PRIVATE) user.remove(k);
                r.add("user", user);
                return r;
            }
            case "/api/app/user/update":
                for (String k : new String[] {"nickName", "birthdayTime", "sex"}) {
                    if (q.containsKey(k)) u.addProperty(k, q.get(k));
                }
                return msg(200, OK);
            case "/api/app/user/avatar/upload": {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] file = type == null || !type.contains("boundary=") ? null : filePart(body, type);
                if (file == null || file.length == 0) return msg(500, "请选择图片");
                String path = "/files/avatar/" + uid + "-" + (uploads.size() + 1) + ".png";
                uploads.put(path, file);
                u.addProperty("avatar", BASE + path);
                JsonObject r = msg(200, OK);
                r.addProperty("imgUrl", BASE + path);
                return r;
            }
            case "/api/app/user/bandingPhone": {
                String phone = q.get("phone");
                if (!useCode(phone, q.get("code"))) return msg(500, "验证码错误");
                JsonObject other = byPhone(phone, false);
                if (other != null && other != u) return msg(500, "该手机号已绑定其他账号");
                u.addProperty("phonenumber", phone);
                u.addProperty("userName", phone);
                return msg(200, OK);
            }
            case "/api/app/user/grade":
                return data(find(arr("grades"), "gradeId", u.get("gradeId").getAsString()));
            case "/api/app/user/integral/total":
                return data(u.get("integral"));
            case "/api/app/user/integral/task": {
                JsonObject t = new JsonObject();
                t.add("sign", u.get("sign"));
                t.add("share", u.get("share"));
                return data(t);
            }
            case "/api/app/index/message/noReadNum":
                return data(u.get("noRead"));
            case "/api/app/shop/coupon/getCount":
                return data(u.get("coupons"));
            case "/api/app/shop/coupon/consumption/getCount":
                return data(u.get("consumption"));
            case "/api/app/community/share":
                if (find(arr("posts"), "contentId", q.get("contentId")) == null) return msg(500, "内容不存在");
                u.addProperty("share", true);
                return msg(200, OK);
            case "/api/app/family/integral":
                return data(u.get("familyIntegral"));
            case "/api/app/family/user/list":
                return rows(own("members", uid), q);
            case "/api/app/family/sampler/list":
                return rows(own("samplers", uid), q);
            case "/api/app/family/relation/list":
                return rows(own("relations", uid), q);
            case "/api/app/family/sampler/banding":
                return bindSampler(q, uid);
            case "/api/app/family/user/unBanding": {
                JsonObject m = find(own("members", uid), "familyId", q.get("familyId"));
                if (m == null) return msg(500, "家庭成员不存在");
                arr("members").remove(m);
                JsonObject s = find(own("samplers", uid), "samplerNo", m.get("samplerNo").getAsString());
                if (s != null) arr("samplers").remove(s);
                return msg(200, OK);
            }
            case "/api/app/family/user/update": {
                JsonObject m = find(own("members", uid), "familyId", q.get("familyId"));
                if (m == null) return msg(500, "家庭成员不存在");
                for (String k : new String[] {"relation", "nickName", "sex"}) {
                    if (q.containsKey(k)) m.addProperty(k, q.get(k));
                }
                return msg(200, OK);
            }
            case "/api/app/family/relation/edit": {
                String name = q.get("name");
                if (name == null || name.isEmpty()) return msg(500, "请输入关系标签");
                if (q.containsKey("relationId")) {
                    JsonObject r = find(own("relations", uid), "relationId", q.get("relationId"));
                    if (r == null) return msg(500, "关系不存在");
                    r.addProperty("name", name);
                } else {
                    JsonObject r = new JsonObject();
                    r.addProperty("relationId", nextId("relations", "relationId"));
                    r.addProperty("userId", uid);
                    r.addProperty("name", name);
                    r.addProperty("createDate", q.getOrDefault("createDate", LocalDate.now().toString()));
                    arr("relations").add(r);
                }
                return msg(200, OK);
            }
            case "/api/app/family/relation/delete": {
                JsonObject r = find(own("relations", uid), "relationId", q.get("relationId"));
                if (r == null) return msg(500, "关系不存在");
                arr("relations").remove(r);
                return msg(200, OK);
            }
        }
        return null;
    }

    private static JsonObject sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return msg(500, "手机号格式错误");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        smsLog.put(phone, code);
        // No text message goes out in this stub, unlike the shop backend's SMS endpoint, which
        // sends the code to the phone; here the code is only kept in codes and smsLog and printed
        // to the console, and smsCode hands it back.
        System.out.println("[shop-sms] " + phone + " code " + code);
        return msg(200, "发送成功");
    }

    /** True (and the code is used up) when it is the last code sent to this phone. */
    private static boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private static JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.getAsJsonObject("tokens").add(token, user.get("userId"));
        JsonObject r = msg(200, OK);
        r.addProperty("token", token);
        return r;
    }

    /** The user with this phone; with create, a new one when there is none. */
    private static JsonObject byPhone(String phone, boolean create) {
        JsonObject u = find(arr("users"), "phonenumber", phone);
        if (u != null || !create) return u;
        u = db.getAsJsonObject("newUser").deepCopy();
        u.addProperty("userId", nextId("users", "userId"));
        u.addProperty("userName", phone);
        u.addProperty("phonenumber", phone);
        arr("users").add(u);
        return u;
    }

    private static JsonObject wechatLogin(Map<String, String> q) {
        String openId = q.get("openId"), phone = q.get("phone");
        if (openId == null || openId.isEmpty()) return msg(500, "微信授权失败");
        JsonObject wechat = db.getAsJsonObject("wechat");
        if (wechat.has(openId)) return login(find(arr("users"), "userId", wechat.get(openId).getAsString()));
        if (phone == null || phone.isEmpty()) {
            JsonObject r = msg(200, "请绑定手机号");
            r.addProperty("data", 1);
            return r;
        }
        if (!useCode(phone, q.get("code"))) return msg(500, "验证码错误");
        boolean isNew = find(arr("users"), "phonenumber", phone) == null;
        JsonObject u = byPhone(phone, true);
        if (isNew) {
            u.addProperty("nickName", q.getOrDefault("nickname", ""));
            u.addProperty("avatar", q.getOrDefault("headImgUrl", ""));
        }
        wechat.add(openId, u.get("userId"));
        return login(u);
    }

    private static JsonObject bindSampler(Map<String, String> q, int uid) {
        String no = q.get("samplerNo");
        if (no == null || no.isEmpty()) return msg(500, "请输入采样器编号");
        if (find(arr("samplers"), "samplerNo", no) != null) return msg(500, "该采样器已被绑定");
        JsonObject s = new JsonObject(), m = new JsonObject();
        s.addProperty("samplerId", nextId("samplers", "samplerId"));
        s.addProperty("userId", uid);
        s.addProperty("samplerNo", no);
        for (String k : new String[] {"userName", "phone", "relation", "sex"}) s.addProperty(k, q.get(k));
        int id = nextId("members", "familyId");
        m.addProperty("familyId", id);
        m.addProperty("userId", uid);
        m.addProperty("nickName", q.get("userName"));
        m.addProperty("relation", q.get("relation"));
        m.addProperty("sex", q.get("sex"));
        m.addProperty("avatar", BASE + "/img/120x120/member-" + id + ".png");
        m.addProperty("samplerNo", no);
        arr("samplers").add(s);
        arr("members").add(m);
        return msg(200, OK);
    }

    /** Goods whose name and posts whose title or summary contain the word; type 1 goods only, 2 posts only. */
    private static JsonObject search(Map<String, String> q) {
        String w = q.getOrDefault("name", ""), type = q.getOrDefault("type", "");
        JsonArray goods = filter(arr("goods"), o -> o.get("name").getAsString().contains(w));
        JsonArray posts = filter(arr("posts"), o -> o.get("title").getAsString().contains(w) || o.get("summarize").getAsString().contains(w));
        JsonObject d = new JsonObject();
        int total = 0;
        if (!type.equals("2")) {
            d.add("goodsList", page(goods, q));
            total += goods.size();
        }
        if (!type.equals("1")) {
            d.add("contentList", page(posts, q));
            total += posts.size();
        }
        JsonObject r = data(d);
        r.addProperty("total", total);
        return r;
    }

    /** {code, msg, total, rows}: rows paged by pageNum/pageSize when given, total counted before paging. */
    private static JsonObject rows(JsonArray all, Map<String, String> q) {
        JsonObject r = msg(200, OK);
        r.addProperty("total", all.size());
        r.add("rows", page(all, q));
        return r;
    }

    private static JsonArray page(JsonArray all, Map<String, String> q) {
        if (!q.containsKey("pageSize")) return all;
        long size = Integer.parseInt(q.get("pageSize")), from = (Integer.parseInt(q.getOrDefault("pageNum", "1")) - 1) * size;
        JsonArray out = new JsonArray();
        for (long i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) out.add(all.get((int) i));
        return out;
    }

    private static boolean matches(JsonObject o, Map<String, String> q, String key) {
        return !q.containsKey(key) || o.get(key).getAsString().equals(q.get(key));
    }

    private static JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private static JsonArray own(String name, int uid) {
        return filter(arr(name), o -> o.get("userId").getAsInt() == uid);
    }

    private static JsonArray filter(JsonArray a, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            if (keep.test(e.getAsJsonObject())) out.add(e);
        }
        return out;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static int nextId(String name, String key) {
        int max = 0;
        for (JsonElement e : arr(name)) max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        return max + 1;
    }

    private static JsonObject msg(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject data(JsonElement d) {
        JsonObject r = msg(200, OK);
        r.add("data", d);
        return r;
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] filePart(byte[] body, String type) {
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, ISO_8859_1);
        int i = s.indexOf("name=\"file\"");
        if (i < 0) return null;
        int start = s.indexOf("\r\n\r\n", i) + 4, end = s.indexOf(boundary, start);
        return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }

    /** A solid placeholder; size from a "/WxH/" path part, colour from the name. */
    private static byte[] png(String path) throws IOException {
        Matcher m = Pattern.compile("/(\\d{1,4})x(\\d{1,4})/").matcher(path);
        int w = 200, h = 200;
        if (m.find()) {
            w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(path.hashCode(), 360) / 360f, 0.45f, 0.85f);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A three-page PDF titled with the file name. */
    private static byte[] pdf(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^ -~]", "?");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= 3; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.setNonStrokingColor(0.2f, 0.5f, 0.8f);
                    cs.addRect(50, 740, 495, 60);
                    cs.fill();
                    cs.beginText();
                    cs.setNonStrokingColor(0f, 0f, 0f);
                    cs.setFont(PDType1Font.HELVETICA_BOLD, 20);
                    cs.newLineAtOffset(60, 700);
                    cs.showText(name);
                    cs.setFont(PDType1Font.HELVETICA, 14);
                    cs.newLineAtOffset(0, -30);
                    cs.showText("Page " + i + " of 3");
                    cs.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }
}
