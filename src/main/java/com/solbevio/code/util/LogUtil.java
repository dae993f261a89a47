package com.solbevio.code.util;

import android.util.Log;

/**
 * The app's log, under the caller's tag.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
