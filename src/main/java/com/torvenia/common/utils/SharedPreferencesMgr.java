/*
 * Wraps one app-wide private SharedPreferences file behind static getters and setters. init or the
 * constructor must run first to open the named file into the shared prefs field, and a later call
 * switches every method to the new file. Writes use commit, so each one blocks until the value is
 * saved.
 */
package com.torvenia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesMgr {
    public static SharedPreferences prefs;

    public SharedPreferencesMgr(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void init(Context context, String name) {
        new SharedPreferencesMgr(context, name);
    }

    /**
     * The int, long and boolean methods do not check prefs, so using them before init throws
     * NullPointerException.
     */
    public static void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public static void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long value) {
        return prefs.getLong(key, value);
    }

    public static void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    public static void putString2(String key, String value) {
        // Only the string methods tolerate a missing init: the write is skipped and the read
        // returns def.
        if (prefs == null) {
            return;
        }
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(String key, String def) {
        if (prefs == null) {
            return def;
        }
        return prefs.getString(key, def);
    }

    public static void putInt(String key, int value) {
        putInt2(key, value);
    }

    public static void setInt(String key, int value) {
        putInt2(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public static void putString(String key, String value) {
        putString2(key, value);
    }
}
