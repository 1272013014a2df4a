/*
 * Stand-in for the carthami app's backend server, for WeChat's OAuth server (/sns/...) and for the
 * push service's delivery (/push/pull): it keeps everything in memory and listens on loopback
 * (127.0.0.1) only. Run it beside the app with
 * `java ... com.telvotra.carthami.backend.BackendServer [port [versionName versionCode notes]]`
 * and point the app's `carthami.server` setting at the address it prints. The release it
 * publishes (base/version) defaults to the app's own, 1.0 (code 1).
 */
package com.telvotra.carthami.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvotra.carthami.backend.Store.Family;
import com.telvotra.carthami.backend.Store.Upload;
import com.telvotra.carthami.backend.Store.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.telvotra.carthami.backend.Store.obj;

/**
 * HTTP front of the stand-in server: parses every request (query, urlencoded form and multipart
 * merged), routes it by path and answers HTTP 200 with the {ret, msg, result} envelope. Also serves
 * the uploaded files, generated pictures, the family QR code, the base endpoints, WeChat's OAuth and
 * the push payloads that the push stand-in fetches.
 */
public class BackendServer {
    private static final Pattern IMG = Pattern.compile("/img/([0-9a-fA-F]{6})_(\\d{1,4})x(\\d{1,4})\\.png");
    private static final String WX_OPENID = "oLocalWechatUser0001";

    private final Store store = new Store();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final List<String> apiKeys = new ArrayList<>();
    private final JSONObject apiList = new JSONObject();
    private final Set<String> usedWxCodes = new HashSet<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private HttpServer server;
    private String releaseName = "1.0";
    private int releaseCode = 1;
    private String releaseNotes = "小红花首个版本";

    /** One endpoint: returns the result object (null = {}), or a Raw answer that skips the envelope. */
    interface Endpoint {
        Object call(Req r) throws Exception;
    }

    /** A business answer other than ret 0: 2 session invalid, 3 message, 4 empty, 7 wrong SMS code. */
    static final class ApiError extends RuntimeException {
        final int ret;

        ApiError(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /** An answer sent as is (HTML, PNG, or WeChat's bare JSON). */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Raw html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>"
                    + body + "</body></html>";
            return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: path, merged parameters, file parts, cookies, and the cookies to set. */
    static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final List<String> setCookies = new ArrayList<>();

        Req(String path) {
            this.path = path;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key) {
            String v = str(key);
            if (v.isEmpty()) {
                throw new ApiError(3, "缺少参数：" + key);
            }
            return v;
        }

        /** The file part `name` (ret 3 when absent or empty). */
        byte[] file(String name) {
            byte[] data = files.get(name);
            if (data == null || data.length == 0) {
                throw new ApiError(3, "请选择图片");
            }
            return data;
        }

        int num(String key, int def) {
            String v = str(key);
            try {
                return v.isEmpty() ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiError(3, "参数错误：" + key);
            }
        }
    }

    public BackendServer() {
        AccountApi account = new AccountApi(store);
        MissionApi mission = new MissionApi(store);
        MallBlogApi mall = new MallBlogApi(store);
        on("base_getAPI", r -> obj("apiList", apiList));
        on("base_version", this::version);
        on("base_feedback", this::feedback);
        on("base_crashlog", r -> null);
        on("base_aboutApp", r -> Raw.html("关于小红花", "<h2>小红花</h2><p>版本 " + esc(r.str("version"))
                + "</p><p>家长给孩子布置任务，孩子完成任务获得小红花，用小红花兑换奖励。</p>"));
        on("user_checkreg", account::checkReg);
        on("user_reg", account::register);
        on("user_login", account::login);
        on("user_qqauthlogin", r -> account.thirdLogin(r, "qq"));
        on("user_weixinauthlogin", r -> account.thirdLogin(r, "wx"));
        on("user_logout", account::logout);
        on("user_deleteUser", account::deleteUser);
        on("user_edit", account::edit);
        on("user_editPassword", account::editPassword);
        on("user_uploadface", account::uploadFace);
        on("user_updatepushid", account::updatePushId);
        on("user_getPasswordCode", account::passwordCode);
        on("user_setNewPassword", account::newPassword);
        on("child_createNewFamily", account::createFamily);
        on("child_regNewChild", account::registerChild);
        on("child_preview", account::preview);
        on("child_edit", account::editChild);
        on("child_uploadface", account::childFace);
        on("child_createInviteCode", account::inviteCode);
        on("family_myFamily", account::myFamilies);
        on("family_familyDetail", account::familyDetail);
        on("family_joinFamily", account::joinByCode);
        on("family_scanJoinFamily", account::scanJoin);
        on("family_changeAdmin", account::changeAdmin);
        on("family_deleteMenber", account::deleteMember);
        on("task_classifyList", mission::classifyList);
        on("task_recommendTask", mission::recommend);
        on("task_recommendMore", mission::recommendMore);
        on("task_todayTask", mission::today);
        on("task_createTask", mission::create);
        on("task_editTask", mission::edit);
        on("task_deleteTask", mission::delete);
        on("task_fulfilTask", mission::fulfil);
        on("task_weeklyTask", mission::weekly);
        on("task_weeklyTaskStat", mission::weeklyStat);
        on("task_taskStat", mission::taskStat);
        on("task_upload", r -> Store.uploadJson(store.saveUpload(file(r, "image"))));
        on("mall_productList", mall::productList);
        on("mall_createProduct", mall::createProduct);
        on("mall_deleteProduct", mall::deleteProduct);
        on("mall_orderDetail", mall::orderDetail);
        on("mall_getChildBuyLog", mall::buyLog);
        on("blog_upload", r -> Store.uploadJson(store.saveUpload(file(r, "file"))));
        on("blog_addFamilyBlog", mall::addBlog);
        on("blog_getFamilyBlogBlock", mall::blogBlock);
        on("blog_getFamilyBlog", mall::blogPage);
        routes.put("/family/getFamilyRelatives", r -> obj("data", relatives()));
        routes.put("/family/qrcode", this::qrCode);
        routes.put("/mall/product", mall::productPage);
        routes.put("/mall/exchange", mall::exchange);
        routes.put("/sns/oauth2/access_token", this::wxAccessToken);
        routes.put("/sns/userinfo", this::wxUserInfo);
        routes.put("/push/pull", this::pushPull);
        routes.put("/download", r -> Raw.html("小红花 " + releaseName, "<h2>小红花 " + esc(releaseName)
                + "</h2><p>版本号 " + releaseCode + "</p><p>" + esc(releaseNotes) + "</p>"));
    }

    /** Sets the release that base/version publishes. */
    public BackendServer publish(String versionName, int versionCode, String notes) {
        releaseName = versionName;
        releaseCode = versionCode;
        releaseNotes = notes;
        return this;
    }

    /** Binds 127.0.0.1:port (0 = a free port) and starts serving. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        store.base = "http://127.0.0.1:" + getPort();
        for (String key : apiKeys) {
            Store.put(apiList, key, store.base + "/" + key.replaceFirst("_", "/"));
        }
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer();
        if (args.length > 3) {
            s.publish(args[1], Integer.parseInt(args[2]), args[3]);
        }
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("carthami backend stand-in: http://127.0.0.1:" + s.getPort());
    }

    /** Registers an apiList key at its path /group/name. */
    private void on(String key, Endpoint e) {
        apiKeys.add(key);
        routes.put("/" + key.replaceFirst("_", "/"), e);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Endpoint e = routes.get(r.path);
            Object out;
            if (e != null) {
                try {
                    Object result = e.call(r);
                    out = result instanceof Raw ? result : envelope(0, "成功", result == null ? new JSONObject() : result);
                } catch (ApiError err) {
                    out = envelope(err.ret, err.getMessage(), new JSONObject());
                } catch (Exception err) {
                    err.printStackTrace();
                    out = envelope(3, "服务器处理失败", new JSONObject());
                }
            } else {
                out = staticFile(r.path);
            }
            if (out == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (String c : r.setCookies) {
                ex.getResponseHeaders().add("Set-Cookie", c);
            }
            if (out instanceof Raw) {
                send(ex, 200, ((Raw) out).type, ((Raw) out).body);
            } else {
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject envelope(int ret, String msg, Object result) {
        return obj("ret", ret, "msg", msg, "result", result);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- request parsing

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestURI().getPath());
        String query = ex.getRequestURI().getRawQuery();
        // a query typed with raw UTF-8 arrives as ISO-8859-1 characters
        form(query == null ? null : new String(query.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                multipart(body, m.group(1), r);
            }
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) {
                    r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text parts become parameters, file parts files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null && filename != null) {
                r.files.put(name, content);
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The signed caller's file part `name`. */
    private byte[] file(Req r, String name) {
        store.auth(r);
        return r.file(name);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- files and pictures

    private Object staticFile(String path) throws IOException {
        if (path.startsWith("/files/")) {
            Upload up = store.uploads.get(path.substring(7));
            return up == null ? null : new Raw(up.type, up.data);
        }
        Matcher m = IMG.matcher(path);
        if (!m.matches()) {
            return null;
        }
        int w = Math.max(1, Integer.parseInt(m.group(2)));
        int h = Math.max(1, Integer.parseInt(m.group(3)));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(m.group(1), 16);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return png(img);
    }

    private static Raw png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }

    /** The family's QR code: JSON {"family_id","family_name","create_uid"} as a PNG. */
    private Object qrCode(Req r) throws Exception {
        Family f = store.families.get(r.num("family_id", 0));
        if (f == null) {
            throw new ApiError(3, "家庭不存在");
        }
        String text = obj("family_id", f.id, "family_name", f.name, "create_uid", f.createUid).toString();
        Map<EncodeHintType, Object> hints = new LinkedHashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        return png(img);
    }

    // ---- base endpoints

    /** The published release; its download link leads to a page naming it. */
    private Object version(Req r) {
        return obj("version", releaseName, "versionCode", releaseCode, "wsnew", releaseNotes,
                "url", store.base + "/download");
    }

    private Object feedback(Req r) {
        User u = store.auth(r);
        String contents = r.need("contents");
        store.feedback.add(obj("uid", u.uid, "contents", contents, "contacts", r.str("contacts"),
                "deviceinfo", r.str("deviceinfo"), "time", Store.now()));
        return null;
    }

    /** Relation picker tree; leaves carry the Relation codes 1..8 and no children key. */
    private static JSONArray relatives() {
        String[] groups = {"父母", "祖父母", "外祖父母", "兄弟姐妹"};
        JSONArray tree = new JSONArray();
        for (int g = 0; g < groups.length; g++) {
            JSONArray leaves = new JSONArray();
            for (int code = g * 2 + 1; code <= g * 2 + 2; code++) {
                leaves.put(obj("name", Store.RELATIONS[code], "value", code));
            }
            tree.put(obj("name", groups[g], "value", 0, "children", leaves));
        }
        return tree;
    }

    /** The push stand-in's fetch: the payloads queued for ?clientid=, each handed out once. */
    private Object pushPull(Req r) {
        List<JSONObject> queued = store.pushes.remove(r.str("clientid"));
        return new Raw("application/json; charset=utf-8",
                Store.arr(queued == null ? List.of() : queued).toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- WeChat OAuth stand-in: every code is an approval by the one local WeChat account

    private Object wxAccessToken(Req r) {
        JSONObject out;
        // Any non-empty appid and secret pass in this stub, whereas WeChat's access_token endpoint
        // rejects an appid or secret that does not match a registered app; each non-empty code is
        // accepted once, as an approval by the one fixed account.
        if (r.str("appid").isEmpty() || r.str("secret").isEmpty() || r.str("code").isEmpty()
                || !"authorization_code".equals(r.str("grant_type"))) {
            out = obj("errcode", 40029, "errmsg", "invalid code");
        } else if (!usedWxCodes.add(r.str("code"))) {
            out = obj("errcode", 40163, "errmsg", "code been used");
        } else {
            String token = store.hex(16);
            // In this stub the token never lapses despite the expires_in of 7200 it reports,
            // unlike WeChat, where an access token expires after that many seconds; the
            // refresh_token below is not stored either.
            wxTokens.put(token, WX_OPENID);
            out = obj("access_token", token, "expires_in", 7200, "refresh_token", store.hex(16),
                    "openid", WX_OPENID, "scope", "snsapi_userinfo");
        }
        return new Raw("application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object wxUserInfo(Req r) {
        String openid = wxTokens.get(r.str("access_token"));
        // This stub returns one fixed profile for every valid token, whereas WeChat returns the
        // profile of the user who authorized the code.
        JSONObject out = openid == null || !openid.equals(r.str("openid"))
                ? obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid")
                : obj("openid", openid, "nickname", "微信用户", "sex", 1, "province", "广东", "city", "深圳",
                        "country", "中国", "headimgurl", store.img("07c160", 132, 132),
                        "unionid", "uLocalWechatUnion0001");
        return new Raw("application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
