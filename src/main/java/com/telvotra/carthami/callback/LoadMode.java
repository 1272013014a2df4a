/*
 * Four load-mode constants. The enum has no fields or behaviour of its own.
 */
package com.telvotra.carthami.callback;

public enum LoadMode {
    CACHE,
    PULL,
    SCROLL_DOWN,
    SCROLL_UP
}
