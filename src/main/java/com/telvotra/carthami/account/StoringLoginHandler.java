/*
 * Wraps the caller's LoginHandler for a phone and password login. onSuccess keeps the response
 * headers, and onUserInfo then stores the user through AccountManager.storeLogin with login type 0
 * before forwarding it. Every failure callback is forwarded unchanged.
 */
package com.telvotra.carthami.account;

import com.telvotra.carthami.callback.LoginHandler;
import com.telvotra.carthami.po.UserInfo;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Stores the user of a phone and password login and its cookie, then hands every outcome to the
 * caller's handler.
 */
class StoringLoginHandler extends LoginHandler {
    private final AccountManager manager;
    private final LoginHandler delegate;
    /**
     * Null until onSuccess runs; onUserInfo passes whatever is held here to storeLogin for cookie
     * parsing.
     */
    private Header[] headers;

    StoringLoginHandler(AccountManager manager, LoginHandler delegate) {
        this.manager = manager;
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        this.headers = headers;
        super.onSuccess(statusCode, headers, response);
    }

    @Override
    public void onUserInfo(UserInfo user) {
        // Stored first, so the caller's handler already sees the new user and cookie in
        // AccountManager.
        manager.storeLogin(headers, user, 0);
        delegate.onUserInfo(user);
    }

    @Override
    public void onError() {
        delegate.onError();
    }

    @Override
    public void onRejected() {
        delegate.onRejected();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        delegate.onErrorMessage(errorMessage);
    }

    @Override
    public void onCancel() {
        delegate.onCancel();
    }

    @Override
    public void onSessionInvalid() {
        delegate.onSessionInvalid();
    }
}
