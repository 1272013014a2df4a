/*
 * HAVE_NOT_GO_TO_SCHOOL is the only level, and getValue gives its code 0.
 */
package com.telvotra.carthami.util;

/**
 * A child's schooling, sent to the server as the edu code.
 */
public enum EducationLevel {
    HAVE_NOT_GO_TO_SCHOOL(0);

    private final int value;

    EducationLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
