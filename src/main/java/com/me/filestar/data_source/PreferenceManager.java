/*
 * Each call opens the one file named by PREFERENCES_NAME, so the class holds no state and any
 * Context of the app reaches the same values.
 */
package com.me.filestar.data_source;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String storage in the app's private SharedPreferences; a key never set reads as "".
 */
public class PreferenceManager {

    private static final String PREFERENCES_NAME = "preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }
}
