package com.telvotra.carthami.util;

import com.loopj.android.http.AsyncHttpClient;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import com.telvotra.carthami.account.AccountManager;

/**
 * Shared AsyncHttpClient that sends the current account's access token as a Cookie header.
 */
public class HttpClient extends AsyncHttpClient {
    private static HttpClient instance;
    private static Lock lock = new ReentrantLock();

    public static HttpClient getInstance() {
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
            finally {
                lock.unlock();
            }
        }

        // Runs on every getInstance call, so the header is taken from the account's current cookie
        // store.
        HttpClient.instance.setCookieStore(AccountManager.getInstance().getCookieStore());

        return instance;
    }

    private HttpClient() {
        // 80 is passed as the HTTP port.
        super(80);
        this.setURLEncodingEnabled(false);
    }

    @Override
    public void setCookieStore(CookieStore cookieStore) {
        this.removeHeader("Cookie");
        // The client's own store keeps the access_token of each login reply too. While the account
        // holds no cookie it is emptied, so no earlier user's token goes out.
        if (cookieStore == null || cookieStore.getCookies().isEmpty()) {
            ((DefaultHttpClient) getHttpClient()).getCookieStore().clear();
        }
        if (cookieStore != null) {
            List<Cookie> cookies = cookieStore.getCookies();

            // Only the last cookie's value is sent as access_token. A null or empty store sends
            // no Cookie header.
            if (cookies.size() > 0) {
                this.addHeader("Cookie", "access_token=" + cookies.get(cookies.size() - 1).getValue());
            }
        }
    }
}
