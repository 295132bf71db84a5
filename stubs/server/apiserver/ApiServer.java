/*
 * Stand-in for the app's back end (which cannot be had here): a small HTTP server that speaks the
 * app's protocol (any path, form POST field "para" = AES text of the request JSON, reply = AES text
 * of the reply JSON) from state kept in memory and seed data in api-data.json
 * (read from the class path beside this class). Codes it "sends" are printed on the console (SMS
 * stand-in), Wpay orders stay unpaid (billing stand-in), Activation always refuses (licence
 * stand-in), WxLogin takes the auth code as the WeChat identity (sign-in stand-in). It also serves
 * what its replies point at: /audio/<id>.wav, /download/app.apk, /page, and a generated image at
 * any path that ends in .png or .jpg (the app's fixed image addresses come here too).
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvibex.zyh.utils.AES;
import com.ralvibex.zyh.utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final Set<String> USER_ACTIONS = Set.of("Course", "PlayHistory", "PlayHistoryList",
            "GetUserType", "Personal", "Edit", "ShareList", "LoginOut", "Wpay", "Activation");
    private static final byte[] WAV = wav();
    private static final String PAGE = "<html><head><meta charset=\"utf-8\"><title>活动详情</title></head>"
            + "<body><h2>活动详情</h2><p>邀请好友一起收听，双方都免费获赠7天VIP会期。</p></body></html>";

    private static class User {
        String id, phone, name, cityId, device = "", openid = "", lastCourse = "";
        long memberEnd;
        final Map<String, long[]> history = new HashMap<>(); // course id -> {position s, order}
        JSONArray invites = new JSONArray();
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>(); // out_trade_no -> user id, all unpaid
    private final Map<String, Integer> playNums = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId = 1001;
    private long historyOrder;
    private String versionName, versionIsDownload;

    public ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("api-data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
        }
        versionName = data.getJSONObject("version").getString("version_name");
        versionIsDownload = data.getJSONObject("version").getString("version_is_download");
        for (Object o : data.getJSONArray("users")) {
            JSONObject j = (JSONObject) o;
            User u = newUser(j.getString("user_id"), j.getString("phone"), j.getString("name"), j.getString("city_id"));
            u.invites = j.getJSONArray("invites");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code "sent" to the phone (tests read it instead of an SMS). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** For tests only: the member state changes nowhere else. */
    public synchronized void setMemberEnd(String userId, long unixSeconds) {
        users.get(userId).memberEnd = unixSeconds;
    }

    public synchronized void setVersion(String versionName, boolean isForce) {
        this.versionName = versionName;
        this.versionIsDownload = isForce ? "1" : "0";
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("API server stand-in at " + s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                String para = "";
                for (String kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                    if (kv.startsWith("para=")) {
                        para = URLDecoder.decode(kv.substring(5), UTF_8);
                    }
                }
                send(ex, 200, "text/plain; charset=utf-8", AES.encrypt(api(para).toJSONString()).getBytes(UTF_8));
            } else if (path.startsWith("/audio/") && path.endsWith(".wav")) {
                sendFile(ex, "audio/wav", WAV);
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image(path));
            } else if ("/download/app.apk".equals(path)) {
                byte[] apk = new byte[200 * 1024];
                new Random(7).nextBytes(apk);
                sendFile(ex, "application/vnd.android.package-archive", apk);
            } else if ("/page".equals(path)) {
                send(ex, 200, "text/html; charset=utf-8", PAGE.getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject api(String para) {
        JSONObject req;
        try {
            req = JSON.parseObject(AES.decrypt(para));
        } catch (Exception e) {
            return reply("1", "参数错误");
        }
        String action = str(req, "action");
        String device = str(req, "device_num");
        String uid = str(req, "user_id");
        String phone = str(req, "phone");
        User u = users.get(uid);
        if (USER_ACTIONS.contains(action)) {
            if (uid.isEmpty() && !"Course".equals(action)) {
                return reply("1", "请先登录");
            }
            if (!uid.isEmpty() && (u == null || !u.device.equals(device))) {
                return reply("6", "登录已失效");
            }
        }
        JSONObject out = reply("0", "成功");
        switch (action) {
            case "Code": {
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(phone, code);
                System.out.println("[ApiServer] SMS to " + phone + ": 您的验证码是 " + code);
                return reply("0", "验证码已发送");
            }
            case "Sign":
                if (!codeOk(phone, str(req, "code"))) {
                    return reply("1", "验证码错误");
                }
                if (byPhone(phone) != null) {
                    return reply("1", "该手机号已注册，请直接登录");
                }
                u = newUser(String.valueOf(nextUserId++), phone, str(req, "name"), str(req, "city_id"));
                u.device = device;
                return out.fluentPut("user_id", u.id).fluentPut("message", "注册成功");
            case "Login":
                if (!codeOk(phone, str(req, "code"))) {
                    return reply("1", "验证码错误");
                }
                u = byPhone(phone);
                if (u == null) {
                    return reply("1", "该手机号未注册，请先注册");
                }
                u.device = device;
                return out.fluentPut("user_id", u.id).fluentPut("name", u.name).fluentPut("message", "登录成功");
            case "WxLogin": {
                String openid = str(req, "code");
                for (User w : users.values()) {
                    if (!openid.isEmpty() && openid.equals(w.openid)) {
                        w.device = device;
                        return out.fluentPut("user_id", w.id).fluentPut("name", w.name).fluentPut("message", "登录成功");
                    }
                }
                return reply("2", "请绑定手机号").fluentPut("openid", openid);
            }
            case "BindPhone":
                if (!codeOk(phone, str(req, "code"))) {
                    return reply("1", "验证码错误");
                }
                u = byPhone(phone);
                if (u == null) {
                    u = newUser(String.valueOf(nextUserId++), phone, str(req, "name"), str(req, "city_id"));
                }
                u.openid = str(req, "openid");
                u.device = device;
                return out.fluentPut("user_id", u.id).fluentPut("name", u.name).fluentPut("message", "绑定成功");
            case "Main": {
                JSONArray course = new JSONArray();
                for (Object o : data.getJSONArray("courses")) {
                    JSONObject c = (JSONObject) o;
                    course.add(obj("id", c.getString("id"), "title", c.getString("title"),
                            "description", c.getString("description"), "play_num", playNum(c),
                            "book_img", url(c.getString("book_img"))));
                }
                JSONArray wcourse = new JSONArray();
                for (Object o : data.getJSONArray("coming")) {
                    JSONObject c = (JSONObject) o;
                    wcourse.add(obj("title", c.getString("title"), "description", c.getString("description"),
                            "up_date", c.getString("up_date"), "book_img", url(c.getString("book_img"))));
                }
                JSONObject last = u == null ? null : course(u.lastCourse);
                return out.fluentPut("course", course).fluentPut("wcourse", wcourse)
                        .fluentPut("title", last == null ? "" : last.getString("title"))
                        .fluentPut("course_id", last == null ? "" : last.getString("id"));
            }
            case "Image": {
                JSONArray image = new JSONArray();
                for (Object o : data.getJSONArray("banners")) {
                    JSONObject b = (JSONObject) o;
                    image.add(obj("click_type", b.getString("click_type"), "click_url", url(b.getString("click_url")),
                            "image_url", url(b.getString("image_url")), "course_title", b.getString("course_title")));
                }
                return out.fluentPut("image", image);
            }
            case "Course": {
                JSONObject c = course(str(req, "course_id"));
                if (c == null) {
                    return reply("1", "课程不存在");
                }
                playNums.merge(c.getString("id"), 1, Integer::sum);
                long[] h = u == null ? null : u.history.get(c.getString("id"));
                return out.fluentPut("course", obj("title", c.getString("title"),
                        "introduction", c.getString("introduction"), "text_app", c.getString("text_app"),
                        "play_num", playNum(c), "book_img", url(c.getString("book_img")),
                        "share_bg", url(c.getString("share_bg")),
                        "audio_url", baseUrl() + "/audio/" + c.getString("id") + ".wav",
                        "time", mmss(c.getIntValue("length"))))
                        .fluentPut("play_time", h == null ? "" : String.valueOf(h[0]));
            }
            case "PlayHistory": {
                JSONObject c = course(str(req, "course_id"));
                if (c == null) {
                    return reply("1", "课程不存在");
                }
                long position;
                try {
                    position = Long.parseLong(str(req, "play_time"));
                } catch (NumberFormatException e) {
                    position = 0;
                }
                u.history.put(c.getString("id"), new long[]{position, ++historyOrder});
                u.lastCourse = c.getString("id");
                return reply("0", "保存成功");
            }
            case "PlayHistoryList": {
                List<Map.Entry<String, long[]>> entries = new ArrayList<>(u.history.entrySet());
                entries.sort((a, b) -> Long.compare(b.getValue()[1], a.getValue()[1]));
                JSONArray list = new JSONArray();
                for (Map.Entry<String, long[]> e : entries) {
                    JSONObject c = course(e.getKey());
                    list.add(obj("course_id", e.getKey(), "title", c.getString("title"),
                            "book_img", url(c.getString("book_img")), "play_time", mmss(e.getValue()[0]),
                            "time", mmss(c.getIntValue("length"))));
                }
                return list.isEmpty() ? reply("1", "暂无收听记录") : out.fluentPut("list", list);
            }
            case "GetUserType":
                if (u.memberEnd > System.currentTimeMillis() / 1000) {
                    return out.fluentPut("course", String.valueOf(u.memberEnd));
                }
                return reply("1", "暂无会员权益");
            case "Personal":
                return out.fluentPut("course", obj("name", u.name, "phone", u.phone,
                        "head_url", u.openid.isEmpty() ? "" : baseUrl() + "/img/head.png"))
                        .fluentPut("city", str(data.getJSONObject("cities"), u.cityId));
            case "Edit":
                if (!"1".equals(str(req, "type"))) {
                    return reply("1", "不支持的修改");
                }
                u.name = str(req, "name");
                return reply("0", "修改成功");
            case "ShareList":
                return u.invites.isEmpty() ? reply("1", "暂无邀请记录") : out.fluentPut("list", u.invites);
            case "LoginOut":
                users.remove(u.id);
                return reply("0", "注销成功").fluentPut("msg", "注销成功");
            case "version": {
                JSONObject v = data.getJSONObject("version");
                return out.fluentPut("msg", obj("version_name", versionName,
                        "version_url", baseUrl() + "/download/app.apk",
                        "version_desc", v.getString("version_desc"), "version_is_download", versionIsDownload));
            }
            case "Wpay": {
                String tradeNo = "ZYH" + System.currentTimeMillis() + (100 + random.nextInt(900));
                orders.put(tradeNo, u.id);
                String nonce = Long.toHexString(random.nextLong());
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                String prepayId = "wx" + Long.toHexString(random.nextLong());
                String partnerId = "1230000109";
                // WeChat Pay's MD5 signing also joins the fields in ASCII key order and
                // upper-cases the digest, but it appends "&key=" and the merchant's API key before
                // hashing. This stub hashes the fields without any key, and its partner id is a
                // fixed value and its prepay id is random. The payment service would therefore not
                // take these parameters as a real order.
                String sign = md5("appid=" + Constants.WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay"
                        + "&partnerid=" + partnerId + "&prepayid=" + prepayId + "&timestamp=" + timestamp);
                JSONObject params = obj("appid", Constants.WX_APP_ID, "partnerid", partnerId, "prepayid", prepayId,
                        "noncestr", nonce, "timestamp", timestamp, "package", "Sign=WXPay", "sign", sign);
                return reply("0", "下单成功").fluentPut("msg", "下单成功")
                        .fluentPut("data", obj("out_trade_no", tradeNo, "appApiParameters", params));
            }
            case "Activation":
                return reply("1", "激活码无效或已被使用");
            default:
                return reply("1", "未知请求");
        }
    }

    private User newUser(String id, String phone, String name, String cityId) {
        User u = new User();
        u.id = id;
        u.phone = phone;
        u.name = name;
        u.cityId = cityId;
        users.put(u.id, u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    private JSONObject course(String id) {
        for (Object o : data.getJSONArray("courses")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private String playNum(JSONObject course) {
        return String.valueOf(playNums.getOrDefault(course.getString("id"), 0));
    }

    private String url(String s) {
        return s.startsWith("/") ? baseUrl() + s : s;
    }

    private static String str(JSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    private static JSONObject reply(String result, String message) {
        return obj("result", result, "message", message);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String mmss(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 2 s of a quiet 440 Hz tone: 8 kHz, 16-bit mono PCM in a RIFF/WAVE file. */
    private static byte[] wav() {
        int rate = 8000, samples = rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(UTF_8)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(UTF_8)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (3000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return b.array();
    }

    /**
     * A small plain image whose colour follows its path, a PNG or a JPEG as the path ends; the
     * membership page's long image (/vip/) is three times as tall as it is wide.
     */
    private static byte[] image(String path) throws IOException {
        int height = path.startsWith("/vip/") ? 480 : 160;
        BufferedImage img = new BufferedImage(160, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f)));
        g.fillRect(0, 0, 160, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /** Whole file, or from the offset of a "Range: bytes=N-" header (a resumed download). */
    private static void sendFile(HttpExchange ex, String type, byte[] bytes) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from > 0 && from < bytes.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                send(ex, 206, type, Arrays.copyOfRange(bytes, from, bytes.length));
                return;
            }
        }
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
