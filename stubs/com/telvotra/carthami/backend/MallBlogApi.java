/*
 * Stand-in for the carthami app's backend server: everything is kept in memory and the server
 * listens on loopback only. This file: rewards (products), the exchange H5 pages, orders and the
 * family blog.
 */
package com.telvotra.carthami.backend;

import com.telvotra.carthami.backend.BackendServer.ApiError;
import com.telvotra.carthami.backend.BackendServer.Raw;
import com.telvotra.carthami.backend.BackendServer.Req;
import com.telvotra.carthami.backend.Store.Blog;
import com.telvotra.carthami.backend.Store.Child;
import com.telvotra.carthami.backend.Store.Family;
import com.telvotra.carthami.backend.Store.Order;
import com.telvotra.carthami.backend.Store.Product;
import com.telvotra.carthami.backend.Store.Upload;
import com.telvotra.carthami.backend.Store.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import static com.telvotra.carthami.backend.BackendServer.esc;
import static com.telvotra.carthami.backend.Store.arr;
import static com.telvotra.carthami.backend.Store.obj;

/**
 * The platform's reward catalogue plus each family's own rewards, exchanging flowers for them in
 * the product's H5 page, the orders this makes, and the family blog with its pictures.
 */
final class MallBlogApi {
    private static final int PAGE = 15;
    /** Platform catalogue: title|flowers|money|intro|colour. */
    private static final String[] CATALOGUE = {
        "彩色绘本|40|29.9|精选儿童绘本一本|f4a261", "儿童水彩笔|30|19.9|二十四色水彩笔一盒|2a9d8f",
        "拼图|50|39.0|一百片动物拼图|e9c46a", "积木套装|80|99.0|彩色大颗粒积木|e76f51",
        "遥控小汽车|120|159.0|可充电遥控小汽车|457b9d", "动物园门票|150|120.0|全家动物园一日游|8ab17d",
    };

    private final Store s;

    MallBlogApi(Store s) {
        this.s = s;
        for (String line : CATALOGUE) {
            String[] f = line.split("\\|");
            Product p = new Product();
            p.id = s.next("product");
            p.title = f[0];
            p.flowers = Integer.parseInt(f[1]);
            p.money = Double.parseDouble(f[2]);
            p.intro = f[3];
            p.pic = "/img/" + f[4] + "_720x450.png";
            p.width = 720;
            p.height = 450;
            p.nums = 100;
            s.products.put(p.id, p);
        }
    }

    // ---- rewards

    /** The child (balance) and one page (0-based, 15) of its rewards; ret 4 past the end. */
    Object productList(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        List<Product> all = s.available(c);
        int from = Math.max(0, r.num("page", 0)) * PAGE;
        List<JSONObject> page = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + PAGE); i++) {
            page.add(s.productJson(all.get(i), c.cid));
        }
        if (page.isEmpty()) {
            throw new ApiError(4, "没有更多奖励");
        }
        return obj("childInfo", s.childJson(c, u), "products", arr(page));
    }

    /** A family reward (ptype 1); resources = the picture's upload string or "". */
    Object createProduct(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        s.childAdmin(u, c);
        Product p = new Product();
        p.title = r.str("title");
        p.flowers = r.num("flowers", 0);
        if (p.title.isEmpty()) {
            throw new ApiError(3, "请填写奖励名称");
        }
        if (p.flowers <= 0) {
            throw new ApiError(3, "小红花数量必须大于0");
        }
        Upload up = s.uploadByUrl(r.str("resources"));
        p.pic = r.str("resources").isEmpty() ? s.img("f7b267", 720, 450) : r.str("resources");
        p.width = up == null ? 720 : up.width;
        p.height = up == null ? 450 : up.height;
        p.ptype = 1;
        p.familyId = c.familyId;
        p.id = s.next("product");
        s.products.put(p.id, p);
        return null;
    }

    Object deleteProduct(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        s.childAdmin(u, c);
        Product p = s.products.get(r.num("id", 0));
        if (p == null || p.deleted || p.ptype != 1 || p.familyId != c.familyId) {
            throw new ApiError(3, "只能删除自己家庭的奖励");
        }
        p.deleted = true;
        return null;
    }

    /** The H5 page at a product's url: the reward, the child's balance and the exchange form. */
    Object productPage(Req r) {
        try {
            User u = s.session(r);
            Child c = s.child(u, r.num("cid", 0));
            Product p = product(c, r.num("id", 0));
            return Raw.html(p.title, "<img src=\"" + esc(s.pic(p)) + "\" style=\"width:100%\"><h2>" + esc(p.title)
                    + "</h2><p>" + esc(p.intro) + "</p><p>所需小红花：" + p.flowers + " 朵</p><p>"
                    + esc(c.nickname) + "现有小红花：" + s.balance(c) + " 朵</p>"
                    + "<form method=\"post\" action=\"/mall/exchange\">"
                    + "<input type=\"hidden\" name=\"id\" value=\"" + p.id + "\">"
                    + "<input type=\"hidden\" name=\"cid\" value=\"" + c.cid + "\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + esc(Store.token(r)) + "\">"
                    + "<button type=\"submit\">立即兑换</button></form>");
        } catch (ApiError e) {
            return Raw.html("出错了", "<p class=\"error\">" + esc(e.getMessage()) + "</p>");
        }
    }

    /** The exchange form's action: spends the child's flowers and makes an order. */
    Object exchange(Req r) {
        try {
            User u = s.session(r);
            Child c = s.child(u, r.num("cid", 0));
            Product p = product(c, r.num("id", 0));
            if (p.ptype != 1 && p.nums <= 0) {
                throw new ApiError(3, "该奖励已兑完");
            }
            if (s.balance(c) < p.flowers) {
                throw new ApiError(3, "小红花不足，无法兑换");
            }
            Order o = new Order();
            o.id = s.next("order");
            o.cid = c.cid;
            o.uid = u.uid;
            o.flowers = p.flowers;
            o.money = p.money;
            o.time = Store.now();
            o.item = Store.put(s.productJson(p, 0), "nums", 1);
            s.orders.put(o.id, o);
            if (p.ptype != 1) {
                p.nums--;
            }
            return Raw.html("兑换成功", "<h2>兑换成功</h2><p>订单号：" + o.id + "</p><p>" + esc(p.title)
                    + "，花费小红花 " + p.flowers + " 朵，" + esc(c.nickname) + "还剩 " + s.balance(c) + " 朵。</p>");
        } catch (ApiError e) {
            return Raw.html("兑换失败", "<h2>兑换失败</h2><p class=\"error\">" + esc(e.getMessage()) + "</p>");
        }
    }

    private Product product(Child c, int id) {
        for (Product p : s.available(c)) {
            if (p.id == id) {
                return p;
            }
        }
        throw new ApiError(3, "奖励不存在");
    }

    Object orderDetail(Req r) {
        User u = s.auth(r);
        Order o = s.orders.get(r.num("oid", 0));
        if (o == null) {
            throw new ApiError(3, "订单不存在");
        }
        s.child(u, o.cid);
        return obj("orderInfo", Store.orderJson(o));
    }

    /** The child's orders, newest first, older than order id `id` (0 = newest), `limit` (15) a page. */
    Object buyLog(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        int cursor = r.num("id", 0);
        int limit = Math.max(1, r.num("limit", PAGE));
        List<JSONObject> list = new ArrayList<>();
        List<Order> all = new ArrayList<>(s.orders.values());
        for (int i = all.size() - 1; i >= 0 && list.size() < limit; i--) {
            Order o = all.get(i);
            if (o.cid == c.cid && (cursor <= 0 || o.id < cursor)) {
                list.add(Store.orderJson(o));
            }
        }
        if (list.isEmpty()) {
            throw new ApiError(4, "暂无兑换记录");
        }
        return obj("orderList", arr(list));
    }

    // ---- blog

    /** resources = upload strings joined by '|' (trailing '|' allowed). */
    Object addBlog(Req r) {
        User u = s.auth(r);
        Family f = s.family(u, r.num("family_id", 0));
        Blog b = new Blog();
        for (String url : r.str("resources").split("\\|")) {
            if (!url.trim().isEmpty()) {
                Upload up = s.uploadByUrl(url.trim());
                if (up == null) {
                    up = new Upload();
                    up.url = url.trim();
                }
                b.pics.add(up);
            }
        }
        b.content = r.str("content");
        if (b.content.isEmpty() && b.pics.isEmpty()) {
            throw new ApiError(3, "内容不能为空");
        }
        b.id = s.next("blog");
        b.familyId = f.id;
        b.cid = r.num("cid", 0);
        b.uid = u.uid;
        b.time = Store.now();
        s.blogs.put(b.id, b);
        return null;
    }

    /**
     * Up to 15 blogs, newest first. direction 0 (position): blogid 0 = newest, else id <= blogid;
     * 2 (down): id < blogid; 1 (up): the 15 just newer than blogid. blogType 1 = with pictures, 0 = text only.
     */
    Object blogBlock(Req r) {
        User u = s.auth(r);
        Family f = s.family(u, r.num("family_id", 0));
        int id = r.num("blogid", 0);
        int direction = r.num("direction", 0);
        String type = r.str("blogType");
        List<JSONObject> list = new ArrayList<>();
        List<Blog> all = new ArrayList<>(s.blogs.values());
        for (int k = 0; k < all.size() && list.size() < PAGE; k++) {
            Blog b = all.get(direction == 1 ? k : all.size() - 1 - k);
            boolean pics = !b.pics.isEmpty();
            boolean at = direction == 1 ? b.id > id : direction == 2 ? b.id < id : id <= 0 || b.id <= id;
            if (b.familyId == f.id && at && (type.isEmpty() || type.equals(pics ? "1" : "0"))) {
                list.add(direction == 1 ? 0 : list.size(), s.blogJson(b));
            }
        }
        if (list.isEmpty()) {
            throw new ApiError(4, "暂无动态");
        }
        return obj("blogList", arr(list));
    }

    /** Page (1-based, 15) of blogs, newest first, matching keywords or created on/before start_time. */
    Object blogPage(Req r) {
        User u = s.auth(r);
        Family f = s.family(u, r.num("family_id", 0));
        String keywords = r.str("keywords");
        long before = r.str("start_time").isEmpty() ? Long.MAX_VALUE
                : Store.sec(Store.parseDay(r.str("start_time")).plusDays(1));
        List<Blog> matches = new ArrayList<>();
        for (Blog b : s.blogs.values()) {
            if (b.familyId == f.id && b.time < before && (keywords.isEmpty() || contains(b.content, keywords))) {
                matches.add(0, b);
            }
        }
        int from = (Math.max(1, r.num("page", 1)) - 1) * PAGE;
        List<JSONObject> list = new ArrayList<>();
        for (int i = from; i < Math.min(matches.size(), from + PAGE); i++) {
            list.add(s.blogJson(matches.get(i)));
        }
        if (list.isEmpty()) {
            throw new ApiError(4, "暂无动态");
        }
        return obj("blogList", arr(list));
    }

    /** Every whitespace-separated keyword occurs in the text. */
    private static boolean contains(String text, String keywords) {
        for (String k : keywords.split("\\s+")) {
            if (!k.isEmpty() && !text.contains(k)) {
                return false;
            }
        }
        return true;
    }
}
