/*
 * Writes debug and error lines to android.util.Log, using a fixed default tag when none is given.
 * The debug flag starts true and init replaces it with the app's FLAG_DEBUGGABLE bit. Debug output
 * is therefore written before init in every build, and after init only in debuggable ones. Errors
 * are written no matter what the flag is.
 */
package com.telvotra.carthami.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Static logging over android.util.Log. Debug lines are written only by a debuggable build (or
 * before init); errors are always written. The several names of each level are all in use.
 */
public class Logger {

    private static final String DEFAULT_TAG = "carthami";

    /**
     * Static and unsynchronised; only init writes it.
     */
    private static boolean debug = true;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            // A null tag falls back to DEFAULT_TAG, and String.valueOf turns a null message into
            // the text "null".
            Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        log(tag, msg);
    }

    /** The throwable may be null, as some failure callbacks hand one on. */
    public static void log(Throwable throwable) {
        // A null throwable logs the message "null" with no stack trace.
        Log.e(DEFAULT_TAG, String.valueOf(throwable), throwable);
    }

    public static void e(Throwable throwable) {
        log(throwable);
    }

    public static void error(Throwable throwable) {
        log(throwable);
    }

    public static void logError(Throwable throwable) {
        log(throwable);
    }

    public static void logException(Throwable throwable) {
        log(throwable);
    }
}
