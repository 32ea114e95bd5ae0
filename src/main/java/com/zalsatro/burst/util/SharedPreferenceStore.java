/*
 * Reads and writes string values in the private preferences file "burst", used for the best score,
 * the installation id and the push token.
 */
package com.zalsatro.burst.util;

import android.content.Context;

/**
 * Values that the app keeps on the device.
 */
public class SharedPreferenceStore {
    private static final String PREFS = "burst";

    public static String getValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void storeValue(Context context, String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // getValue right after sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
