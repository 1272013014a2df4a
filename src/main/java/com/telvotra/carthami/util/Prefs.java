/*
 * A process-wide wrapper around one private SharedPreferences file named "carthami". init must run
 * first: until then every getter returns its default and every putter does nothing. Each put
 * commits synchronously through the single shared editor. clear has no readiness check, so it
 * needs init to have run.
 */
package com.telvotra.carthami.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private static Prefs instance = null;
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;


    /**
     * Only the first call counts; the Context passed then is kept for the instance's lifetime.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new Prefs(context);
        }
    }

    private Prefs(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("carthami", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    /**
     * Gate used by every getter and putter; a null key is treated the same way as not being ready.
     */
    private static boolean isReady() {
        return instance != null && instance.prefs != null && instance.editor != null;
    }

    public static void clear() {
        instance.editor.clear();
        instance.editor.commit();
    }

    public static String getString(String key, String defValue) {
        if (isReady() && key != null) {
            return instance.prefs.getString(key, defValue);
        }
        return defValue;
    }

    public static void putString(String key, String value) {
        if (isReady() && key != null) {
            // commit writes to disk before returning, so the value is persisted once this call
            // ends.
            instance.editor.putString(key, value).commit();
        }
    }

    public static int getInt(String key, int defValue) {
        if (isReady() && key != null) {
            return instance.prefs.getInt(key, defValue);
        }
        return defValue;
    }

    public static void putInt(String key, int value) {
        if (isReady() && key != null) {
            instance.editor.putInt(key, value).commit();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (isReady() && key != null) {
            return instance.prefs.getBoolean(key, defValue);
        }
        return defValue;
    }

    public static void putBoolean(String key, boolean value) {
        if (isReady() && key != null) {
            instance.editor.putBoolean(key, value).commit();
        }
    }
}
