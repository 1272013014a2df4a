/*
 * Stand-in for the carthami app's backend server: everything is kept in memory and the server
 * listens on loopback only. This file holds the server's state and the JSON shapes the app reads.
 */
package com.telvotra.carthami.backend;

import com.telvotra.carthami.backend.BackendServer.ApiError;
import com.telvotra.carthami.backend.BackendServer.Req;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's in-memory state (users, sessions, SMS codes, families, children, missions,
 * products, orders, blogs, uploads) with the lookups, checks and JSON views shared by the APIs.
 */
final class Store {
    static final String[] RELATIONS = {"", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "哥哥", "姐姐"};
    static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-M-d");

    final SecureRandom random = new SecureRandom();
    String base;
    private final Map<String, Integer> seq = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Integer, Family> families = new LinkedHashMap<>();
    final Map<String, int[]> invites = new HashMap<>();
    final Map<Integer, Child> children = new LinkedHashMap<>();
    final Map<Integer, Task> tasks = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Blog> blogs = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();
    /** Push client id -> the payloads queued for that install until the push stand-in fetches them. */
    final Map<String, List<JSONObject>> pushes = new HashMap<>();

    static final class User {
        int uid, gender;
        long birthday;
        String username = "", password = "", nickname = "", face = "", pushId = "", openid = "";
    }

    static final class Family {
        int id, createUid, adminUid;
        String name;
        long createTime;
        /** uid -> relation code (0 until the member names one). */
        final Map<Integer, Integer> members = new LinkedHashMap<>();
    }

    static final class Child {
        int cid, familyId, gender, edu, createrUid;
        String nickname, face = "";
        long birthday, createTime;
    }

    static final class Task {
        int id, cid, uid, recommendId, classify, thisWeek, autoRepeat, tstatus;
        String name, notes, icon, color;
        LocalDate startWeek, created;
        long createTime, endTime;
        /** Monday of the week a day set starts applying -> weekdays 1..7. */
        final TreeMap<LocalDate, TreeSet<Integer>> schedule = new TreeMap<>();
        /** Day -> fulfilment {flowers, uid, time}. */
        final TreeMap<LocalDate, long[]> done = new TreeMap<>();

        boolean scheduled(LocalDate d) {
            LocalDate week = monday(d);
            // thisWeek 1 or autoRepeat 1 (once): the start week alone
            if (week.isBefore(startWeek) || ((thisWeek == 1 || autoRepeat == 1) && !week.equals(startWeek))) {
                return false;
            }
            if (tstatus == 1 && d.isAfter(day(endTime))) {
                return false;
            }
            return schedule.floorEntry(week).getValue().contains(d.getDayOfWeek().getValue());
        }
    }

    static final class Product {
        int id, ptype, familyId, flowers, nums, width, height;
        String title, pic, intro = "";
        double money;
        boolean deleted;
    }

    static final class Order {
        int id, cid, uid, flowers;
        double money;
        long time;
        JSONObject item;
    }

    static final class Blog {
        int id, familyId, cid, uid;
        String content;
        List<Upload> pics = new ArrayList<>();
        long time;
    }

    static final class Upload {
        String url, type;
        int width, height;
        byte[] data;
    }

    /** Queues a push payload for the install with the client id; none for an empty id. */
    void push(String clientId, JSONObject payload) {
        if (!clientId.isEmpty()) {
            pushes.computeIfAbsent(clientId, k -> new ArrayList<>()).add(payload);
        }
    }

    int next(String kind) {
        return seq.merge(kind, 1, Integer::sum);
    }

    // ---- time: epoch seconds, weekday 1 = Monday .. 7 = Sunday, days in the server's zone

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    static LocalDate monday(LocalDate d) {
        return d.with(DayOfWeek.MONDAY);
    }

    static long sec(LocalDate d) {
        return d.atStartOfDay(ZONE).toEpochSecond();
    }

    static LocalDate day(long sec) {
        return Instant.ofEpochSecond(sec).atZone(ZONE).toLocalDate();
    }

    /** Parses "yyyy-M-d" (zero padding optional). */
    static LocalDate parseDay(String s) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (RuntimeException e) {
            throw new ApiError(3, "日期格式不正确");
        }
    }

    // ---- small helpers

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** JSONObject from key/value pairs. */
    static JSONObject obj(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** o.put(key, value), returning o. */
    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray arr(Collection<?> items) {
        return new JSONArray(items);
    }

    /** URL of a generated one-colour PNG (colour without '#'). */
    String img(String color, int w, int h) {
        return base + "/img/" + color + "_" + w + "x" + h + ".png";
    }

    // ---- sessions

    /** The signed caller: token (or the access_token cookie) plus verifyCode = md5(verifyKey + token). */
    User auth(Req r) {
        User u = session(r);
        String key = r.str("verifyKey");
        if (key.isEmpty() || !md5(key + token(r)).equals(r.str("verifyCode"))) {
            throw new ApiError(2, "签名错误，请重新登录");
        }
        return u;
    }

    /** The caller by token alone (H5 pages get only ?token=). */
    User session(Req r) {
        Integer uid = tokens.get(token(r));
        if (uid == null || !users.containsKey(uid)) {
            throw new ApiError(2, "登录已失效，请重新登录");
        }
        return users.get(uid);
    }

    static String token(Req r) {
        String t = r.str("token");
        return t.isEmpty() ? r.cookies.getOrDefault("access_token", "") : t;
    }

    /** Opens a session for u: a new token, sent back as the access_token cookie too. */
    JSONObject login(Req r, User u) {
        String token = hex(16);
        tokens.put(token, u.uid);
        r.setCookies.add("access_token=" + token + "; Path=/");
        JSONObject o = obj("uid", u.uid, "token", token, "username", u.username, "nickname", u.nickname,
                "face", u.face, "gender", u.gender, "birthday", u.birthday);
        return withFamilies(o, u);
    }

    JSONObject withFamilies(JSONObject o, User u) {
        List<JSONObject> list = new ArrayList<>();
        for (Family f : familiesOf(u)) {
            list.add(familyJson(f, u));
        }
        return put(o, "family_list", arr(list));
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    // ---- membership checks

    List<Family> familiesOf(User u) {
        List<Family> list = new ArrayList<>();
        for (Family f : families.values()) {
            if (f.members.containsKey(u.uid)) {
                list.add(f);
            }
        }
        return list;
    }

    Family family(User u, int familyId) {
        Family f = families.get(familyId);
        if (f == null) {
            throw new ApiError(3, "家庭不存在");
        }
        if (!f.members.containsKey(u.uid)) {
            throw new ApiError(3, "您不是该家庭成员");
        }
        return f;
    }

    Child child(User u, int cid) {
        Child c = children.get(cid);
        if (c == null || !families.containsKey(c.familyId)) {
            throw new ApiError(3, "孩子不存在");
        }
        family(u, c.familyId);
        return c;
    }

    static void admin(Family f, User u) {
        if (f.adminUid != u.uid) {
            throw new ApiError(3, "无权限");
        }
    }

    void childAdmin(User u, Child c) {
        admin(families.get(c.familyId), u);
    }

    // ---- flowers

    int earned(Child c, LocalDate onlyDay) {
        int sum = 0;
        for (Task t : tasks.values()) {
            if (t.cid == c.cid) {
                for (Map.Entry<LocalDate, long[]> e : t.done.entrySet()) {
                    if (onlyDay == null || onlyDay.equals(e.getKey())) {
                        sum += e.getValue()[0];
                    }
                }
            }
        }
        return sum;
    }

    int balance(Child c) {
        int spent = 0;
        for (Order o : orders.values()) {
            if (o.cid == c.cid) {
                spent += o.flowers;
            }
        }
        return earned(c, null) - spent;
    }

    /** Rewards open to a child: its family's own (ptype 1, newest first), then the platform's. */
    List<Product> available(Child c) {
        List<Product> own = new ArrayList<>();
        List<Product> platform = new ArrayList<>();
        for (Product p : products.values()) {
            if (!p.deleted && p.ptype == 1 && p.familyId == c.familyId) {
                own.add(0, p);
            } else if (!p.deleted && p.ptype != 1) {
                platform.add(p);
            }
        }
        own.addAll(platform);
        return own;
    }

    // ---- uploads

    Upload saveUpload(byte[] data) {
        Upload up = new Upload();
        boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        up.type = png ? "image/png" : "image/jpeg";
        up.data = data;
        String name = next("upload") + (png ? ".png" : ".jpg");
        up.url = base + "/files/" + name;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) {
                up.width = img.getWidth();
                up.height = img.getHeight();
            }
        } catch (Exception e) {
            // not a picture ImageIO reads: kept with size 0x0
        }
        uploads.put(name, up);
        return up;
    }

    Upload uploadByUrl(String url) {
        String prefix = base + "/files/";
        return url.startsWith(prefix) ? uploads.get(url.substring(prefix.length())) : null;
    }

    static JSONObject uploadJson(Upload up) {
        return obj("url", up.url, "upload_string", up.url, "width", up.width, "height", up.height);
    }

    // ---- JSON views (viewer-dependent keys: is_admin, relation)

    JSONObject familyJson(Family f, User viewer) {
        List<JSONObject> kids = new ArrayList<>();
        for (Child c : children.values()) {
            if (c.familyId == f.id) {
                kids.add(childJson(c, viewer));
            }
        }
        List<JSONObject> members = new ArrayList<>();
        for (Map.Entry<Integer, Integer> m : f.members.entrySet()) {
            User u = users.get(m.getKey());
            members.add(obj("uid", u.uid, "nickname", u.nickname, "face", u.face, "relation", m.getValue(),
                    "relation_name", RELATIONS[m.getValue()], "is_admin", f.adminUid == u.uid ? 1 : 0));
        }
        return obj("family_id", f.id, "family_name", f.name, "is_admin", f.adminUid == viewer.uid ? 1 : 0,
                "qrcode", qrUrl(f), "create_uid", f.createUid, "create_time", f.createTime,
                "child_list", arr(kids), "member_list", arr(members));
    }

    String qrUrl(Family f) {
        return base + "/family/qrcode?family_id=" + f.id;
    }

    JSONObject childJson(Child c, User viewer) {
        Family f = families.get(c.familyId);
        int admin = f.adminUid == viewer.uid ? 1 : 0;
        return obj("cid", c.cid, "nickname", c.nickname, "gender", c.gender, "birthday", c.birthday,
                "edu", c.edu, "face", c.face, "qrcode", qrUrl(f), "family_id", c.familyId,
                "creater_uid", c.createrUid, "create_time", c.createTime,
                "relation", f.members.getOrDefault(viewer.uid, 0), "purview", admin,
                "totalFlowers", balance(c), "todayTotalFlowers", earned(c, today()), "is_admin", admin);
    }

    /** A platform picture is kept as a path until the server knows its address. */
    String pic(Product p) {
        return p.pic.startsWith("/") ? base + p.pic : p.pic;
    }

    /** A product as ExchangeInfo; with cid > 0 its url opens the exchange page for that child. */
    JSONObject productJson(Product p, int cid) {
        JSONObject o = obj("id", p.id, "ptype", p.ptype, "title", p.title, "pic", pic(p), "width", p.width,
                "height", p.height, "flowers", p.flowers, "money", p.money, "short_intro", p.intro,
                "address", "");
        if (p.ptype != 1) {
            put(o, "nums", p.nums);
        }
        return cid > 0 ? put(o, "url", base + "/mall/product?id=" + p.id + "&cid=" + cid) : o;
    }

    static JSONObject orderJson(Order o) {
        return obj("id", String.valueOf(o.id), "cid", o.cid, "uid", o.uid, "total_flower", o.flowers,
                "total_money", o.money, "receiver_address", "", "receiver_phone", "",
                "receiver_contacts", "", "express_id", "", "express_company", "", "express_time", 0,
                "notes", "", "ostatus", 1, "ostatus2text", "已兑换", "create_time", o.time,
                "flower_products_info", new JSONArray().put(o.item));
    }

    JSONObject blogJson(Blog b) {
        User author = users.get(b.uid);
        List<JSONObject> res = new ArrayList<>();
        for (Upload up : b.pics) {
            res.add(obj("url", up.url, "width", up.width, "height", up.height,
                    "thumb", obj("url", up.url, "width", up.width, "height", up.height)));
        }
        return obj("id", b.id, "blogType", b.pics.isEmpty() ? 0 : 1, "cid", b.cid, "uid", b.uid,
                "content", b.content, "face", author == null ? "" : author.face,
                "gender", author == null ? 0 : author.gender,
                "nickname", author == null ? "" : author.nickname, "createtime", b.time,
                "resources", arr(res));
    }
}
