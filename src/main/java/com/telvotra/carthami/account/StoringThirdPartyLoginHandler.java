/*
 * Wraps the caller's ThirdPartyLoginHandler for one QQ or WeChat login, with the platform fixed at
 * construction. The overload that takes headers stores the login, then goes through the
 * one-argument overload, which alone talks to the caller.
 */
package com.telvotra.carthami.account;

import com.telvotra.carthami.callback.ThirdPartyLoginHandler;
import com.telvotra.carthami.po.UserInfo;

import org.apache.http.Header;

/**
 * Fills ThirdPartyLoginHandler's success hook: stores the QQ or WeChat user and its cookie, then tells the
 * caller's handler. Every other outcome goes straight to that handler.
 */
class StoringThirdPartyLoginHandler extends ThirdPartyLoginHandler {
    private final AccountManager manager;
    private final ThirdPartyLoginHandler delegate;
    /**
     * Its value, 1 or 2, becomes the login type stored with the cookie.
     */
    private final LoginPlatform platform;

    StoringThirdPartyLoginHandler(AccountManager manager, ThirdPartyLoginHandler delegate, LoginPlatform platform) {
        this.manager = manager;
        this.delegate = delegate;
        this.platform = platform;
    }

    @Override
    public void onLoginSuccess(Header[] headers, UserInfo userInfo) {
        manager.storeLogin(headers, userInfo, platform.getValue());
        // Calls this object's own one-argument overload, so a subclass that overrides it still
        // runs after storing.
        onLoginSuccess(userInfo);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        delegate.onLoginSuccess(userInfo);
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
