/*
 * Carries the number sent for each direction: 0 for the page at the id, 1 for newer pages and 2
 * for older ones.
 */
package com.telvotra.carthami.util;

/**
 * Which page of the family blog to load around a blog id: the page at it, newer ones or older ones.
 */
public enum BlogDirection {
    POSITION(0), UP(1), DOWN(2);

    private final int value;

    BlogDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
