/*
 * Wraps the caller's RegisterHandler. onSuccess keeps the response headers, and onRegistered
 * stores the new user through AccountManager.storeLogin with login type 0, then forwards it. onOk
 * and each failure callback are passed straight to the caller.
 */
package com.telvotra.carthami.account;

import com.telvotra.carthami.callback.RegisterHandler;
import com.telvotra.carthami.po.UserInfo;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Stores the newly registered user and its cookie, then hands every outcome to the caller's
 * handler.
 */
class StoringRegisterHandler extends RegisterHandler {
    private final AccountManager manager;
    private final RegisterHandler delegate;
    private Header[] headers;

    StoringRegisterHandler(AccountManager manager, RegisterHandler delegate) {
        this.manager = manager;
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Kept before the parent's handling runs, because onRegistered receives only the user and
        // storeLogin needs the headers to parse the cookie.
        this.headers = headers;
        super.onSuccess(statusCode, headers, response);
    }

    @Override
    public void onRegistered(UserInfo user) {
        // A new registration is stored like a phone login, type 0, so the account is already
        // logged in when the caller hears of it.
        manager.storeLogin(headers, user, 0);
        delegate.onRegistered(user);
    }

    @Override
    public void onOk() {
        delegate.onOk();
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
