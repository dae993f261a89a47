/*
 * Each method reopens the private preferences file named ACConfiguration.KEY_HEAD and reads or
 * writes one key. Writes use commit, so they reach disk before the method returns.
 */
package com.bradalin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradalin.common.ACConfiguration;

/**
 * The SDK's own stored values (user id, token), in one private preferences file.
 */
public class PreferencesUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(ACConfiguration.KEY_HEAD, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        // Returns defaultValue when the key is absent; a key stored under another type makes
        // SharedPreferences throw ClassCastException.
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
