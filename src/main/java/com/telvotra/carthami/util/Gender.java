/*
 * MALE is 1 and FEMALE is 2. No constant has 0, the value UserInfo.parse stores when the reply has
 * no gender.
 */
package com.telvotra.carthami.util;

/**
 * A person's gender with the server's code. getValue and getCode give the same number; callers use both.
 */
public enum Gender {
    MALE(1), FEMALE(2);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }
}
