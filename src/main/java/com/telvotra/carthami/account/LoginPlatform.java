/*
 * Maps each third-party sign-in to the integer that storeLogin passes to CookieInfo.parse as the
 * login type.
 */
package com.telvotra.carthami.account;

/**
 * The third-party accounts a user can sign in with. The value is the stored login type; 0 is a
 * phone and password login.
 */
public enum LoginPlatform {
    QQ(1), WECHAT(2);

    private final int value;

    LoginPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
