/*
 * Reads and writes booleans in one private SharedPreferences file named after the package, so
 * every caller in the app shares the same keys.
 */
package com.pellanex.cuo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储
 */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but the next getBoolean already sees the new
        // value.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
