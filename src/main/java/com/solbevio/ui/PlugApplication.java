package com.solbevio.ui;

import android.app.Application;

import com.bradalin.cloudservice.AC;
import com.bradalin.common.ACConstant;

import solbevio.wifiplug.lib.util.Config;

/**
 * The program's start. The system property wifiplug.router names the host that serves the cloud
 * and answers on the LAN (for a run or a test on this machine); without it the SDK starts as on
 * a phone.
 */
public class PlugApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String host = System.getProperty("wifiplug.router");
        if (host == null) {
            AC.init(this, Config.MAJORDOAMIN, Config.MAJORDOMAINID);
        } else {
            AC.setRouterAddress(host);
            ACConstant.LAN_HOST = host;
            AC.init(this, Config.MAJORDOAMIN, Config.MAJORDOMAINID, AC.TEST_MODE);
        }
    }
}
