package com.bradalin.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradalin.service.ACDeviceMsg;
import com.bradalin.service.ACUserDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solbevio.wifiplug.lib.model.RunningStatusParser;
import solbevio.wifiplug.lib.util.Config;
import support.CloudSupport;
import support.CloudSupport.Reply;

/**
 * Each test starts from the cloud stub with a freshly registered account. The plug is bound to
 * that account, checked as online, and then switched through the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class BindCloudTest {
    private static final String PLUG = "PLUG000000000007";

    @Before
    public void setUp() throws Exception {
        CloudSupport.cloud();
        CloudSupport.register("15500000701");
    }

    @Test
    public void boundPlugIsOnlineAndSwitchesOn() {
        Reply<ACUserDevice> bound = new Reply<>();
        AC.bindMgr().bindDevice("wifiplug", PLUG, "", bound);
        ACUserDevice device = bound.get();
        assertEquals(PLUG, device.getPhysicalDeviceId());

        Reply<Boolean> online = new Reply<>();
        // isDeviceOnline takes the cloud's device id as a string, together with the sub domain and
        // the physical id.
        AC.bindMgr().isDeviceOnline(String.valueOf(device.getDeviceId()), Config.SUBDOMAINID, PLUG, online);
        assertTrue(online.get());

        Reply<ACDeviceMsg> switched = new Reply<>();
        // The device's reply content is read by RunningStatusParser, and the first entry's
        // currentState must be true.
        AC.bindMgr().sendToDeviceWithOption("wifiplug", PLUG, new ACDeviceMsg(65, new byte[]{1, 1}), 5000, switched);
        assertTrue(RunningStatusParser.parse(switched.get().getContent()).get(0).currentState);
    }
}
