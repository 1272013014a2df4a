/*
 * Keeps one account state for the process: a UserInfo and a CookieInfo loaded through UserDao and
 * CookieDao at init, plus a Random for per-request verify keys. Each account request builds
 * RequestParams, signed through signed() when the endpoint needs the user's token, and goes
 * through send(). send() checks the network, resolves the URL by key from BaseUrlManager and posts
 * with HttpClient. Login, register and third-party login wrap the caller's handler in a Storing
 * handler that calls storeLogin with the response headers. The two WeChat calls skip send and make
 * GET requests instead.
 */
package com.telvotra.carthami.account;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.BaseResponseHandler;
import com.telvotra.carthami.callback.DeleteAccountCallback;
import com.telvotra.carthami.callback.FindPasswordBySmsCallback;
import com.telvotra.carthami.callback.FindPasswordCallback;
import com.telvotra.carthami.callback.LoginHandler;
import com.telvotra.carthami.callback.LogoutHandler;
import com.telvotra.carthami.callback.PasswordChangeHandler;
import com.telvotra.carthami.callback.RegisterHandler;
import com.telvotra.carthami.callback.ThirdPartyLoginHandler;
import com.telvotra.carthami.callback.UploadAvatarHandler;
import com.telvotra.carthami.callback.UserProfileUpdateHandler;
import com.telvotra.carthami.callback.WechatTokenHandler;
import com.telvotra.carthami.callback.WechatUserInfoHandler;
import com.telvotra.carthami.dao.CookieDao;
import com.telvotra.carthami.dao.UserDao;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.CookieInfo;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.po.UserInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.BaseUrlManager;
import com.telvotra.carthami.util.Gender;
import com.telvotra.carthami.util.HttpClient;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;

import net.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Random;

/**
 * Process-wide holder of the logged-in user, its cookie and the request signature, and the sender
 * of the account requests. The user and cookie live in memory and in SQLite, so a login survives a
 * restart; a login or register stores both before its handler hears of it.
 */
public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();
    /** WeChat's OAuth server; the carthami.server setting points it elsewhere, as ApiClient does. */
    private static final String WECHAT_API = "https://api.weixin.qq.com";
    private static final String WECHAT_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    /**
     * Null until init runs; getInstance returns it as is, so a call before init gets null.
     */
    private static AccountManager instance;

    private final Context context;
    private final Random random = new Random();
    private UserInfo userInfo;
    private CookieInfo cookieInfo;

    /**
     * Only the first call takes effect. The user of the stored cookie, if any, is loaded back.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton does not keep the passed-in
            // context, such as an activity, alive.
            instance = new AccountManager(context.getApplicationContext());
        }
    }

    public static AccountManager getInstance() {
        return instance;
    }

    private AccountManager(Context context) {
        this.context = context;
        cookieInfo = new CookieDao(context).getCookie();
        // With no stored cookie, userInfo stays null and the manager starts logged out.
        if (cookieInfo != null) {
            userInfo = new UserDao(context).findByUid(cookieInfo.getUid());
        }
    }

    /** Null when nobody is logged in. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    /** Writes the in-memory user's own fields (not its families) to the database. */
    public void saveUserInfo() {
        if (userInfo != null) {
            new UserDao(context).updateUser(userInfo);
        }
    }

    /** Reloads the user with its families, children and members from the database. */
    public void refreshUserInfo() {
        if (userInfo != null) {
            userInfo = new UserDao(context).findByUid(userInfo.getUid());
        }
    }

    /** Forgets the user and cookie, in memory and in the database. */
    public void clearUserInfo() {
        // The database rows go before the in-memory fields, and both go unconditionally, even when
        // nobody is logged in.
        new UserDao(context).deleteAll();
        new CookieDao(context).deleteAll();
        userInfo = null;
        cookieInfo = null;
    }

    /** The stored access_token cookie, or null when there is none. */
    public CookieStore getCookieStore() {
        if (cookieInfo == null || cookieInfo.getCookieValue() == null) {
            return null;
        }
        // A new store is built on every call, holding only the access_token cookie.
        BasicCookieStore store = new BasicCookieStore();
        store.addCookie(new BasicClientCookie("access_token", cookieInfo.getCookieValue()));
        return store;
    }

    /** A fresh key for each request: the time in milliseconds and six random digits. */
    public String generateVerifyKey() {
        // nextInt(1000000) gives 0 to 999999, and %06d pads it to six digits. For example, a draw
        // of 42 at time 1000 gives the key "1000000042".
        return System.currentTimeMillis() + String.format("%06d", random.nextInt(1000000));
    }

    /** The code the server checks: the MD5 of the key followed by the user's token. */
    public String signVerifyCode(String verifyKey) {
        // When a user is held, the token is appended to the key before hashing, so the code
        // changes with every new key; with no user, only the key is hashed.
        return AppUtils.md5(verifyKey + (userInfo == null ? "" : userInfo.getToken()));
    }

    /** Keeps a user who just logged in or registered, with the cookie from the answer's headers. */
    void storeLogin(Header[] headers, UserInfo user, int loginType) {
        // Clearing first means a new login never leaves the previous account's rows or cookie
        // behind.
        clearUserInfo();
        new UserDao(context).saveUser(user);
        // The cookie is parsed from the response headers with the user's uid and login type (0 for
        // phone, or a LoginPlatform value). When parsing yields null, nothing is saved and
        // cookieInfo becomes null, so getCookieStore then returns null.
        CookieInfo cookie = CookieInfo.parse(headers, user.getUid(), loginType);
        if (cookie != null) {
            FinalDb.create(context).save(cookie);
        }
        cookieInfo = cookie;
        userInfo = user;
        // Runs last because it reads userInfo, which is only set on the line before.
        keepOwnFamilyCurrent();
    }

    /**
     * Keeps the current family when it is one of the user's; otherwise makes the user's first
     * family current with its first child, or none when the user has no family.
     */
    public void keepOwnFamilyCurrent() {
        // Needs a held user, because userInfo is dereferenced with no null check.
        List<FamilyInfo> families = userInfo.getFamilyInfos();
        // 0 is the default when the key was never written, so it matches only a family whose id is
        // 0.
        int current = Prefs.getInt("key_family_id", 0);
        for (FamilyInfo family : families) {
            if (family.getFamilyId() == current) {
                return;
            }
        }
        // For example, families 3 and 7 with key_family_id 7 return above. With key_family_id 5,
        // the family becomes 3 and key_cid becomes family 3's first child id, or 0 when it has
        // none. With no families, both are set to 0.
        FamilyInfo first = families.isEmpty() ? null : families.get(0);
        List<ChildInfo> children = first == null ? null : first.getChildInfos();
        Prefs.putInt("key_family_id", first == null ? 0 : first.getFamilyId());
        Prefs.putInt("key_cid", children == null || children.isEmpty() ? 0
                : children.get(0).getChildId());
    }

    public void register(String phone, String password, String smsCode, RegisterHandler handler) {
        RequestParams params = new RequestParams();
        params.put("username", phone);
        params.put("password", password);
        params.put("smscode", smsCode);
        // The storing wrapper receives the response. The caller's handler is passed separately so
        // that a missing network reaches it directly.
        send("user_reg", params, new StoringRegisterHandler(this, handler), handler);
    }

    /** Phone number and password. */
    public void login(String phone, String password, LoginHandler handler) {
        RequestParams params = new RequestParams();
        params.put("username", phone);
        params.put("password", password);
        send("user_login", params, new StoringLoginHandler(this, handler), handler);
    }

    public void loginWithThirdParty(LoginPlatform platform, String accessToken, String openId,
                                    String nickname, String face, String gender, ThirdPartyLoginHandler handler) {
        RequestParams params = new RequestParams();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("nickname", nickname);
        params.put("face", face);
        params.put("gender", gender);
        // Any platform other than QQ uses the WeChat endpoint. The wrapper stores the login with
        // the platform's value as its login type.
        send(platform == LoginPlatform.QQ ? "user_qqauthlogin" : "user_weixinauthlogin", params,
                new StoringThirdPartyLoginHandler(this, handler, platform), handler);
    }

    /** Trades a WeChat authorisation code for its access token and openid. */
    public void getWechatToken(String code, WechatTokenHandler handler) {
        // Checked here because the WeChat calls bypass send, which does the same check for the
        // account endpoints.
        if (!AppUtils.isNetworkAvailable(context)) {
            handler.onCancel();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("appid", WECHAT_APP_ID);
        params.put("secret", WECHAT_APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        // This is a GET to WeChat's token endpoint rather than a POST through BaseUrlManager; the
        // URL passes through ApiClient.serverUrl first.
        HttpClient.getInstance().get(ApiClient.serverUrl(WECHAT_API + "/sns/oauth2/access_token"), params, handler);
    }

    /** Fetches the WeChat profile of the account that an access token and openid belong to. */
    public void getWechatUserInfo(String accessToken, String openId, WechatUserInfoHandler handler) {
        if (!AppUtils.isNetworkAvailable(context)) {
            handler.onCancel();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        HttpClient.getInstance().get(ApiClient.serverUrl(WECHAT_API + "/sns/userinfo"), params, handler);
    }

    /** Empty values leave that part of the profile unchanged. */
    public void editProfile(String nickname, Gender gender, String birthday, String face,
                            UserProfileUpdateHandler handler) {
        RequestParams params = signed();
        params.put("nickname", nickname);
        // A null gender leaves the field out of the request; the other values are put as given.
        if (gender != null) {
            params.put("gender", gender.getValue());
        }
        params.put("birthday", birthday);
        params.put("face", face);
        send("user_edit", params, handler, handler);
    }

    public void uploadFace(String imagePath, UploadAvatarHandler handler) {
        try {
            RequestParams params = signed();
            // RequestParams.put with a File throws FileNotFoundException when the file is absent.
            // In that case nothing is sent, the network check is never reached, and the handler
            // gets onError instead of onCancel.
            params.put("image", new File(imagePath));
            send("user_uploadface", params, handler, handler);
        } catch (FileNotFoundException e) {
            Logger.logError(e);
            handler.onError();
        }
    }

    /** Gives up an account that was only just registered. */
    public void deleteAccount(DeleteAccountCallback handler) {
        send("user_deleteUser", signed(), handler, handler);
    }

    public void logout(LogoutHandler handler) {
        send("user_logout", signed(), handler, handler);
    }

    public void changePassword(String oldPassword, String newPassword, PasswordChangeHandler handler) {
        RequestParams params = signed();
        params.put("oldpassword", oldPassword);
        params.put("newpassword", newPassword);
        send("user_editPassword", params, handler, handler);
    }

    /** Asks for the SMS code that lets a forgotten password be set anew. */
    public void getPasswordCode(String phone, FindPasswordBySmsCallback handler) {
        // Like register and login, the password recovery calls are unsigned, so they work without
        // a logged-in user.
        RequestParams params = new RequestParams();
        params.put("username", phone);
        send("user_getPasswordCode", params, handler, handler);
    }

    public void setNewPassword(String phone, String smsCode, String password, FindPasswordCallback handler) {
        RequestParams params = new RequestParams();
        params.put("username", phone);
        params.put("smscode", smsCode);
        params.put("password", password);
        send("user_setNewPassword", params, handler, handler);
    }

    /** The token with a fresh verifyKey and its verifyCode, as every signed request carries. */
    private RequestParams signed() {
        // A new key is drawn per call, and verifyCode is computed from that same key, so the pair
        // always matches.
        String verifyKey = generateVerifyKey();
        RequestParams params = new RequestParams();
        // Throws NullPointerException when nobody is logged in, since userInfo is read without a
        // check; every signed request therefore needs a login.
        params.put("token", userInfo.getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", signVerifyCode(verifyKey));
        return params;
    }

    /** Posts to the named endpoint; without a network only the caller's handler hears onCancel. */
    private void send(String key, RequestParams params, BaseResponseHandler response, BaseResponseHandler caller) {
        if (!AppUtils.isNetworkAvailable(context)) {
            caller.onCancel();
            return;
        }
        // BaseUrlManager maps the key to the full URL. The response handler, whether a wrapper or
        // the caller's own, gets the HTTP result.
        String url = BaseUrlManager.getInstance().getUrl(key);
        HttpClient.getInstance().post(url, params, response);
        // Written after the post is queued, joining the URL and the parameters' string form.
        Logger.log(TAG, "url = " + url + "?" + params);
    }
}
