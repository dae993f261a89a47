package com.bradalin.utils;

import android.util.Log;

/**
 * The SDK's debug log, on in TEST_MODE only (ACConfiguration.setMode).
 */
public class LogUtil {
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
