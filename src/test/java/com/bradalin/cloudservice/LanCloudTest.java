package com.bradalin.cloudservice;

import static org.junit.Assert.assertTrue;

import com.bradalin.service.ACDeviceBind;
import com.bradalin.service.ACDeviceFind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import solbevio.wifiplug.lib.util.Config;
import support.CloudSupport;
import support.CloudSupport.Reply;
import support.TestSupport;

/**
 * Activates a plug over a simulated Wi-Fi in an 8000 ms window. It then checks that the plug is in
 * the activation result and that a 1000 ms local search finds it at loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class LanCloudTest {
    private static final String PLUG = "PLUG000000000009";

    @Test
    public void activatedPlugIsFoundOnTheLan() throws Exception {
        CloudSupport.cloud();
        TestSupport.onWifi();
        Reply<List<ACDeviceBind>> linked = new Reply<>();
        AC.deviceActivator().startAbleLink("home", "secret", 8000, linked);
        List<String> ids = new ArrayList<>();
        for (ACDeviceBind bind : linked.get()) {
            ids.add(bind.getPhysicalDeviceId());
        }
        // The list of ids is the failure message, so a miss shows what was activated instead.
        assertTrue(ids.toString(), ids.contains(PLUG));

        Reply<List<ACDeviceFind>> found = new Reply<>();
        AC.findLocalDevice(1000, found);
        // contains depends on ACDeviceFind equality over the sub domain id, the IP and the
        // physical id.
        assertTrue(found.get().contains(new ACDeviceFind(Config.SUBDOMAINID, "127.0.0.1", PLUG)));
    }
}
