/*
 * Gives the in-app browser's cache directory by passing the "/WebCache" subpath to
 * AppUtils.getAppStoragePath.
 */
package com.telvotra.carthami.util;

import android.content.Context;

/**
 * Where the in-app browser keeps its web cache and databases.
 */
public class StorageUtils {

    public static String getCachePath(Context context) {
        return AppUtils.getAppStoragePath(context, "/WebCache");
    }
}
