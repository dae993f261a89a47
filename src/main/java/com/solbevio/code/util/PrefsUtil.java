/*
 * Keeps the chosen plug and the logged-in account in the app's preferences file named wifiplug,
 * one key per field with the prefixes device_ and account_. A single lazily created instance holds
 * the file, opened through the application context, so no screen's Context is retained. The
 * setters write all fields in one edit and commit it synchronously; the getters build a new object
 * on each call.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbevio.mode.entity.AccountInfo;
import com.solbevio.mode.entity.DeviceInfo;

/**
 * The app's stored state: the chosen plug and the logged-in account, in one preferences file.
 */
public class PrefsUtil {

    private static PrefsUtil instance;

    private final SharedPreferences prefs;

    private PrefsUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wifiplug", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot both create an instance; any context passed after
     * the first call is ignored.
     */
    public static synchronized PrefsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsUtil(context);
        }
        return instance;
    }

    /**
     * The chosen plug, or null when none has been stored.
     */
    public DeviceInfo getDeviceInfo() {
        // Only the physical id's presence decides whether a plug is stored; any other key that is
        // missing falls back to 0 or an empty string.
        if (!prefs.contains("device_physicalDeviceId")) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.deviceId = prefs.getLong("device_deviceId", 0);
        info.physicalDeviceId = prefs.getString("device_physicalDeviceId", "");
        info.name = prefs.getString("device_name", "");
        info.owner = prefs.getLong("device_owner", 0);
        info.status = prefs.getInt("device_status", 0);
        return info;
    }

    public void setDeviceInfo(DeviceInfo info) {
        // All five keys go into one edit and one commit, so a later getDeviceInfo reads a matching
        // set, and any earlier plug is overwritten.
        prefs.edit().putLong("device_deviceId", info.deviceId)
                .putString("device_physicalDeviceId", info.physicalDeviceId)
                .putString("device_name", info.name)
                .putLong("device_owner", info.owner)
                .putInt("device_status", info.status)
                .commit();
    }

    /**
     * The stored account; its id is 0 when none is stored, and its text fields are never null.
     */
    public AccountInfo getAccountInfo() {
        AccountInfo info = new AccountInfo();
        info.setId(prefs.getLong("account_id", 0));
        info.setPhone(prefs.getString("account_phone", ""));
        info.setNickName(prefs.getString("account_nickName", ""));
        info.setQq(prefs.getString("account_qq", ""));
        info.setSina(prefs.getString("account_sina", ""));
        info.setWeixin(prefs.getString("account_weixin", ""));
        // Read as a long, matching the putLong in setAccountInfo; reading it with another type
        // would throw ClassCastException.
        info.setUpdate_ts(prefs.getLong("account_update_ts", 0));
        return info;
    }

    public void setAccountInfo(AccountInfo info) {
        // Writes all seven account fields in one synchronous commit, replacing whatever account
        // was stored before.
        prefs.edit().putLong("account_id", info.getId())
                .putString("account_phone", info.getPhone())
                .putString("account_nickName", info.getNickName())
                .putString("account_qq", info.getQq())
                .putString("account_sina", info.getSina())
                .putString("account_weixin", info.getWeixin())
                .putLong("account_update_ts", info.getUpdate_ts())
                .commit();
    }
}
