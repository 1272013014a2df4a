/*
 * Robolectric tests of how AccountManager keeps a login. A signup through TestBackend stores the
 * user, and restart rebuilds only the AccountManager singleton through init so that it reloads
 * what was stored. The first test checks the reloaded user and cookie, then clearUserInfo. The
 * second test records the Cookie header the app sends to a small JDK HttpServer, before and after
 * the login is cleared.
 */
package com.telvotra.carthami.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.TestBackend;
import com.telvotra.carthami.callback.ApiListCallback;
import com.telvotra.carthami.po.UserInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the account rests on: the login is kept across a restart until it is cleared, and its
 * cookie goes out with every request until then.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @After
    public void tearDown() throws Exception {
        // Also resets every singleton, so the next test starts with no login.
        TestBackend.stop();
    }

    /** A restart: the process-wide manager is made anew from what the database holds. */
    private static AccountManager restart() throws Exception {
        // Only AccountManager is reset; the database and other singletons stay, as they would
        // across a process restart that reloads from storage.
        java.lang.reflect.Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AccountManager.init(RuntimeEnvironment.getApplication());
        return AccountManager.getInstance();
    }

    @Test
    public void aLoginSurvivesARestartAndIsGoneOnceCleared() throws Exception {
        TestBackend.start();
        UserInfo user = TestBackend.signUp("13800000002", "secret2");

        AccountManager restarted = restart();
        assertTrue(restarted.isLoggedIn());
        assertEquals(user.getUid(), restarted.getUserInfo().getUid());
        assertEquals(user.getToken(), restarted.getUserInfo().getToken());
        // The rebuilt cookie store's first cookie carries the stored token as its value.
        assertEquals(user.getToken(), restarted.getCookieStore().getCookies().get(0).getValue());

        restarted.clearUserInfo();
        assertFalse(restart().isLoggedIn());
        // Once cleared, the cookie store is null, not merely empty.
        assertNull(AccountManager.getInstance().getCookieStore());
    }

    @Test
    public void theStoredCookieGoesOutAsAccessToken() throws Exception {
        TestBackend.start();
        UserInfo user = TestBackend.signUp("13800000003", "secret3");
        final List<String> cookies = new ArrayList<String>();
        // A second server on a free loopback port replaces BackendServer for these two requests.
        // It answers getAPI with an empty JSON object, because only the incoming headers matter.
        HttpServer peer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        peer.createContext("/base/getAPI", exchange -> {
            cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] body = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        peer.start();
        try {
            // Switching the property mid-test sends ApiClient's next requests to the peer;
            // TestBackend.stop clears it afterwards.
            System.setProperty("carthami.server", "http://127.0.0.1:" + peer.getAddress().getPort());
            ApiListCallback callback = new ApiListCallback() {
                @Override public void onApiListLoaded() { }
                @Override public void onError() { }
                @Override public void onErrorMessage(String m) { }
                @Override public void onCancel() { }
            };
            ApiClient.getInstance().getApi("carthami", callback);
            // Waiting for the first request before clearing keeps the two recorded headers in
            // order.
            TestBackend.await(() -> !cookies.isEmpty());
            AccountManager.getInstance().clearUserInfo();
            ApiClient.getInstance().getApi("carthami", callback);
            TestBackend.await(() -> cookies.size() == 2);
        } finally {
            peer.stop(0);
        }
        assertEquals("access_token=" + user.getToken(), cookies.get(0));
        // Null means the second request carried no Cookie header at all.
        assertNull(cookies.get(1));
    }
}
