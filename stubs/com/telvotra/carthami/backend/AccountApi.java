/*
 * Stand-in for the carthami app's backend server: everything is kept in memory and the server
 * listens on loopback only. This file: users, families and children.
 */
package com.telvotra.carthami.backend;

import com.telvotra.carthami.backend.BackendServer.ApiError;
import com.telvotra.carthami.backend.BackendServer.Req;
import com.telvotra.carthami.backend.Store.Child;
import com.telvotra.carthami.backend.Store.Family;
import com.telvotra.carthami.backend.Store.Product;
import com.telvotra.carthami.backend.Store.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import static com.telvotra.carthami.backend.Store.arr;
import static com.telvotra.carthami.backend.Store.obj;

/**
 * Accounts (phone + password with SMS codes returned in the answer, QQ/WeChat by openid), profile,
 * families with their members and invite codes, and children. Joins, removals and a new push
 * client id queue the push payloads (newmember, deletemember, forceout) for the installs concerned.
 */
final class AccountApi {
    private final Store s;

    AccountApi(Store s) {
        this.s = s;
    }

    // ---- users

    Object checkReg(Req r) {
        String phone = r.need("username");
        boolean registered = s.userByPhone(phone) != null;
        String code = registered ? "" : s.digits(6);
        if (!registered) {
            s.smsCodes.put("reg:" + phone, code);
        }
        return obj("isreg", registered ? 1 : 0, "smscode", code);
    }

    Object register(Req r) {
        String phone = r.need("username");
        if (s.userByPhone(phone) != null) {
            throw new ApiError(3, "该手机已经被注册");
        }
        if (!r.str("smscode").equals(s.smsCodes.get("reg:" + phone))) {
            throw new ApiError(7, "验证码不正确");
        }
        if (r.str("password").isEmpty()) {
            throw new ApiError(3, "密码不能为空");
        }
        s.smsCodes.remove("reg:" + phone);
        User u = newUser(phone);
        u.username = phone;
        u.password = hash(u, r.str("password"));
        return s.login(r, u);
    }

    Object login(Req r) {
        User u = s.userByPhone(r.str("username"));
        if (u == null || !u.password.equals(hash(u, r.str("password")))) {
            throw new ApiError(2, "帐号或密码不正确");
        }
        return s.login(r, u);
    }

    /** QQ ("qq") or WeChat ("wx") login; the first login with an openid creates its user. */
    Object thirdLogin(Req r, String platform) {
        r.need("access_token");
        String openid = platform + ":" + r.need("openid");
        for (User u : s.users.values()) {
            if (openid.equals(u.openid)) {
                return s.login(r, u);
            }
        }
        User u = newUser(r.str("nickname"));
        u.openid = openid;
        u.face = r.str("face");
        String g = r.str("gender");
        u.gender = g.equals("男") || g.equals("1") ? 1 : g.equals("女") || g.equals("2") ? 2 : 0;
        return s.login(r, u);
    }

    Object logout(Req r) {
        s.auth(r);
        s.tokens.remove(Store.token(r));
        return null;
    }

    /** Removes the account, its sessions and memberships; an admin's family passes to the next member. */
    Object deleteUser(Req r) {
        User u = s.auth(r);
        s.tokens.values().removeIf(uid -> uid == u.uid);
        for (Iterator<Family> it = s.families.values().iterator(); it.hasNext(); ) {
            Family f = it.next();
            f.members.remove(u.uid);
            if (f.members.isEmpty()) {
                it.remove();
            } else if (f.adminUid == u.uid) {
                f.adminUid = f.members.keySet().iterator().next();
            }
        }
        s.users.remove(u.uid);
        return null;
    }

    /** nickname, gender, birthday (yyyy-MM-dd), face: empty or absent = unchanged. */
    Object edit(Req r) {
        User u = s.auth(r);
        long birthday = r.str("birthday").isEmpty() ? u.birthday : Store.sec(Store.parseDay(r.str("birthday")));
        u.nickname = r.str("nickname").isEmpty() ? u.nickname : r.str("nickname");
        u.gender = r.num("gender", u.gender);
        u.birthday = birthday;
        u.face = r.str("face").isEmpty() ? u.face : r.str("face");
        return null;
    }

    Object editPassword(Req r) {
        User u = s.auth(r);
        if (!u.password.equals(hash(u, r.str("oldpassword")))) {
            throw new ApiError(3, "原密码不正确");
        }
        u.password = hash(u, r.need("newpassword"));
        return null;
    }

    Object uploadFace(Req r) {
        User u = s.auth(r);
        u.face = s.saveUpload(r.file("image")).url;
        return obj("face", u.face);
    }

    /**
     * An install belongs to the account that registered its client id last; a different id for
     * the account signs out the install that held the old one (forceout).
     */
    Object updatePushId(Req r) {
        User u = s.auth(r);
        String pushId = r.str("pushid");
        if (!pushId.equals(u.pushId)) {
            s.push(u.pushId, obj("type", "forceout"));
        }
        for (User other : s.users.values()) {
            if (other.pushId.equals(pushId)) {
                other.pushId = "";
            }
        }
        u.pushId = pushId;
        return null;
    }

    Object passwordCode(Req r) {
        String phone = r.need("username");
        if (s.userByPhone(phone) == null) {
            throw new ApiError(3, "该手机未注册");
        }
        String code = s.digits(6);
        s.smsCodes.put("pwd:" + phone, code);
        return obj("smscode", code);
    }

    Object newPassword(Req r) {
        String phone = r.need("username");
        User u = s.userByPhone(phone);
        if (u == null || !r.str("smscode").equals(s.smsCodes.get("pwd:" + phone))) {
            throw new ApiError(3, "验证码不正确");
        }
        s.smsCodes.remove("pwd:" + phone);
        u.password = hash(u, r.need("password"));
        return null;
    }

    private User newUser(String nickname) {
        User u = new User();
        u.uid = s.next("user");
        u.nickname = nickname.isEmpty() ? "用户" + u.uid : nickname;
        s.users.put(u.uid, u);
        return u;
    }

    private static String hash(User u, String password) {
        return Store.md5(u.uid + ":" + password);
    }

    // ---- families and children

    /** Creates a family with the caller as its admin member; answers the FamilyInfo itself. */
    Object createFamily(Req r) {
        User u = s.auth(r);
        Family f = new Family();
        f.name = r.str("familyName");
        if (f.name.isEmpty()) {
            throw new ApiError(3, "请填写家庭名称");
        }
        f.id = s.next("family");
        f.createUid = f.adminUid = u.uid;
        f.createTime = Store.now();
        f.members.put(u.uid, 0);
        s.families.put(f.id, f);
        return s.familyJson(f, u);
    }

    /** Adds a child to a family of the caller, who also names their relation to it. */
    Object registerChild(Req r) {
        User u = s.auth(r);
        Family f = s.family(u, r.num("family_id", 0));
        Child c = new Child();
        c.nickname = r.str("nickname");
        if (c.nickname.isEmpty()) {
            throw new ApiError(3, "请填写孩子昵称");
        }
        c.birthday = r.str("birthday").isEmpty() ? 0 : Store.sec(Store.parseDay(r.str("birthday")));
        c.gender = r.num("gender", 0);
        c.edu = r.num("edu", 0);
        if (r.files.containsKey("image")) {
            c.face = s.saveUpload(r.file("image")).url;
        }
        int relation = r.num("relation", 0);
        if (relation >= 1 && relation <= 8) {
            f.members.put(u.uid, relation);
        }
        c.cid = s.next("child");
        c.familyId = f.id;
        c.createrUid = u.uid;
        c.createTime = Store.now();
        s.children.put(c.cid, c);
        return s.childJson(c, u);
    }

    /** Home screen: all the caller's children (family by family), four rewards, a sound. */
    Object preview(Req r) {
        User u = s.auth(r);
        List<JSONObject> kids = new ArrayList<>();
        for (Family f : s.familiesOf(u)) {
            for (Child c : s.children.values()) {
                if (c.familyId == f.id) {
                    kids.add(s.childJson(c, u));
                }
            }
        }
        if (kids.isEmpty()) {
            throw new ApiError(4, "暂无孩子");
        }
        Child first = s.children.get(kids.get(0).optInt("cid"));
        List<JSONObject> products = new ArrayList<>();
        for (Product p : s.available(first)) {
            if (products.size() < 4) {
                products.add(s.productJson(p, first.cid));
            }
        }
        return obj("childs", arr(kids), "products", arr(products), "sound", "");
    }

    Object editChild(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        s.childAdmin(u, c);
        c.birthday = r.str("birthday").isEmpty() ? c.birthday : Store.sec(Store.parseDay(r.str("birthday")));
        c.nickname = r.str("nickname").isEmpty() ? c.nickname : r.str("nickname");
        c.gender = r.num("gender", c.gender);
        return null;
    }

    Object childFace(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        s.childAdmin(u, c);
        c.face = s.saveUpload(r.file("image")).url;
        return obj("face", c.face);
    }

    /** A single-use 6-digit code that joins its holder to the family with the given relation. */
    Object inviteCode(Req r) {
        User u = s.auth(r);
        Family f = s.family(u, r.num("family_id", 0));
        Store.admin(f, u);
        String code;
        do {
            code = s.digits(6);
        } while (s.invites.containsKey(code));
        s.invites.put(code, new int[] {f.id, r.num("relation", 0)});
        return obj("inviteCode", code, "inviteQRcode", s.qrUrl(f));
    }

    Object joinByCode(Req r) {
        User u = s.auth(r);
        int[] invite = s.invites.get(r.str("code"));
        if (invite == null || !s.families.containsKey(invite[0])) {
            throw new ApiError(3, "邀请码无效");
        }
        Object info = join(u, s.families.get(invite[0]), invite[1]);
        s.invites.remove(r.str("code"));
        return info;
    }

    Object scanJoin(Req r) {
        User u = s.auth(r);
        Family f = s.families.get(r.num("family_id", 0));
        if (f == null) {
            throw new ApiError(3, "家庭不存在");
        }
        return join(u, f, r.num("relation", 0));
    }

    private Object join(User u, Family f, int relation) {
        if (f.members.containsKey(u.uid)) {
            throw new ApiError(3, "您已经是该家庭成员");
        }
        int code = relation >= 1 && relation <= 8 ? relation : 0;
        f.members.put(u.uid, code);
        String content = (code > 0 ? Store.RELATIONS[code] : u.nickname) + "加入了" + f.name;
        for (int uid : f.members.keySet()) {
            if (uid != u.uid) {
                s.push(s.users.get(uid).pushId, obj("type", "newmember", "title", "新成员", "content", content,
                        "familyName", f.name, "familyId", f.id));
            }
        }
        return obj("family_info", s.familyJson(f, u));
    }

    Object myFamilies(Req r) {
        User u = s.auth(r);
        List<JSONObject> list = new ArrayList<>();
        for (Family f : s.familiesOf(u)) {
            list.add(s.familyJson(f, u));
        }
        if (list.isEmpty()) {
            throw new ApiError(4, "暂无家庭");
        }
        return obj("familyList", arr(list));
    }

    Object familyDetail(Req r) {
        User u = s.auth(r);
        Family f = s.family(u, r.num("family_id", 0));
        return obj("familyList", arr(List.of(s.familyJson(f, u))));
    }

    Object changeAdmin(Req r) {
        User u = s.auth(r);
        Family f = s.family(u, r.num("family_id", 0));
        Store.admin(f, u);
        int uid = r.num("uid", 0);
        if (!f.members.containsKey(uid)) {
            throw new ApiError(3, "该用户不是家庭成员");
        }
        f.adminUid = uid;
        return null;
    }

    Object deleteMember(Req r) {
        User u = s.auth(r);
        Family f = s.family(u, r.num("family_id", 0));
        Store.admin(f, u);
        int uid = r.num("uid", 0);
        if (uid == u.uid) {
            throw new ApiError(3, "不能删除自己");
        }
        if (f.members.remove(uid) == null) {
            throw new ApiError(3, "该用户不是家庭成员");
        }
        s.push(s.users.get(uid).pushId, obj("type", "deletemember", "familyId", f.id));
        return null;
    }
}
