/*
 * Answers network questions from the active network reported by ConnectivityManager, reached
 * through AC.context, which must be set before either check runs.
 */
package com.bradalin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bradalin.cloudservice.AC;

public class ACUtils {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AC.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both give null, and both checks read
        // null as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
