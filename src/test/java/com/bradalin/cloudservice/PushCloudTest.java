/*
 * The first test connects the push manager, watches updates of the currentState column of
 * plug_status for one plug, presses that plug on the cloud stub, checks the push that arrives, and
 * then unwatches. The second test checks that in production mode every region's app gateway is its
 * router address with port 5000 replaced by 9001.
 */
package com.bradalin.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradalin.common.ACConfiguration;
import com.bradalin.service.ACObject;
import com.bradalin.service.ACPushReceive;
import com.bradalin.service.ACPushTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudStub;
import support.CloudSupport;
import support.CloudSupport.Reply;

@RunWith(RobolectricTestRunner.class)
public class PushCloudTest {
    private static final String PLUG = "PLUG000000000008";

    @Test
    public void pressedButtonReachesTheWatcher() throws Exception {
        CloudStub cloud = CloudSupport.cloud();
        CloudSupport.register("15500000801");
        Reply<Void> connected = new Reply<>();
        AC.pushMgr().connect(connected);
        // The connection has to be established before watch is called.
        connected.get();
        Reply<Void> watched = new Reply<>();
        ACPushTable table = new ACPushTable("plug_status", new String[]{"currentState"},
                new ACObject().put("physicalDeviceId", PLUG), ACPushTable.OPTYPE_UPDATE);
        AC.pushMgr().watch(table, watched);
        watched.get();
        Reply<ACPushReceive> received = new Reply<>();
        AC.pushMgr().onReceive(received);

        // Pressing the plug on the stub produces the plug_status update that the watch subscribed
        // to.
        cloud.press(PLUG);
        ACPushReceive push = received.get();
        assertEquals("plug_status", push.getClassName());
        assertEquals(PLUG, push.getPayload().getString("physicalDeviceId"));
        assertTrue(push.getPayload().getBoolean("currentState"));

        Reply<Void> unwatched = new Reply<>();
        // The unwatch table has no columns and no op type, yet the assertion requires the original
        // table to be gone from pushTables.
        AC.pushMgr().unwatch(new ACPushTable("plug_status", new ACObject().put("physicalDeviceId", PLUG)), unwatched);
        unwatched.get();
        assertFalse("an equal table is watched no more", ACPushManager.pushTables.contains(table));
    }

    @Test
    public void theGatewayIsOnTheRegionsRouter() {
        ACConfiguration.setMode(AC.PRODUCTION_MODE);
        try {
            // Covers regions 0 to 4 in turn.
            for (int region = 0; region <= 4; region++) {
                ACConfiguration.setRegional(region);
                assertEquals(ACConfiguration.getRouterAddr().replace(":5000", ":9001"), ACConfiguration.getAppGatewayAddr());
            }
        } finally {
            // Mode and region are set through static calls, so both are restored for the tests
            // that follow.
            ACConfiguration.setRegional(AC.REGIONAL_CHINA);
            ACConfiguration.setMode(AC.TEST_MODE);
        }
    }
}
