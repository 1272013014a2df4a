/*
 * Holds the hosting screen's listener; setListener replaces any earlier one, so only the latest
 * screen is kept.
 */
package com.telvotra.carthami.util;

/**
 * The object the in-app browser exposes to its pages' JavaScript as "JavaInterface". Its listener
 * is the hosting screen.
 */
public class JsBridge {

    /** Implemented by the screen that hosts the page. */
    public interface JsBridgeListener {
    }

    private JsBridgeListener listener;

    public void setListener(JsBridgeListener listener) {
        this.listener = listener;
    }
}
