/*
 * Drives DeviceUtils through the Result helper against a CloudStub, with a fresh phone number
 * registered before each test. The tests switch a plug, catch a pushed press, set, disable and
 * remove a timer, see an unplugged plug go offline, and find and bind a plug over Wi-Fi. Result.ok
 * makes each asynchronous call, waits for its callback and fails the test on an error, so the
 * steps run strictly one after another. Result.call is used where an error is the expected
 * outcome. PLUG serves switching, pushes and timers, UNPLUGGED the offline case and FOUND the
 * Wi-Fi search.
 */
package com.solbevio.code.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradalin.service.ACPushReceive;
import com.solbevio.mode.entity.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cloud.CloudStub;
import solbevio.wifiplug.lib.model.CmdGenerator;
import solbevio.wifiplug.lib.model.ControlCmdEnum;
import solbevio.wifiplug.lib.model.RunningStatus;
import solbevio.wifiplug.lib.model.TimerSetting;
import support.CloudSupport;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    private static final String PLUG = "PLUG000000000005";
    private static final String UNPLUGGED = "PLUG000000000006";
    private static final String FOUND = "PLUG000000000007";

    private CloudStub cloud;
    private long userId;

    @Before
    public void setUp() throws Exception {
        cloud = CloudSupport.cloud();
        // The number is 138 followed by nanoTime modulo 10^8. For example, a nanoTime ending in
        // 12345678 gives 13812345678, and smaller remainders give shorter numbers, since no
        // leading zeros are kept. The binding test compares the returned id with the bound
        // device's owner.
        userId = CloudSupport.register("138" + System.nanoTime() % 100000000);
    }

    @Test
    public void switchesThePlugAndReadsItsState() {
        // Each switch waits for its reply before the state is read, so the read sees the command's
        // effect.
        Result.ok(r -> DeviceUtils.openOrClosePlug(PLUG, (byte) 1, true, r));
        assertTrue(Result.<RunningStatus>ok(r -> DeviceUtils.queryRunningState(PLUG, r)).currentState);
        Result.ok(r -> DeviceUtils.openOrClosePlug(PLUG, (byte) 1, false, r));
        assertFalse(Result.<RunningStatus>ok(r -> DeviceUtils.queryRunningState(PLUG, r)).currentState);
    }

    @Test
    public void aPressOnThePlugIsPushedToTheSubscriber() {
        // The state is read before the press, because the push must report the opposite of it.
        boolean before = Result.<RunningStatus>ok(r -> DeviceUtils.queryRunningState(PLUG, r)).currentState;
        Result.ok(r -> DeviceUtils.subscribe(PLUG, r));
        ACPushReceive pushed = Result.ok(r -> {
            // receive hands r to the push listener before the press, so the push that the press
            // sets off finds someone listening.
            DeviceUtils.receive(r);
            cloud.press(PLUG);
        });
        assertEquals(!before, pushed.getPayload().getBoolean("currentState"));
    }

    @Test
    public void setsListsDisablesAndRemovesATimer() {
        TimerSetting timer = new TimerSetting();
        timer.indexId = 3;
        timer.isOpen = true;
        timer.year = 2030;
        timer.month = 6;
        timer.day = 1;
        timer.hour = 7;
        timer.minute = 30;
        CmdGenerator generator = new CmdGenerator();
        generator.addCmd((byte) 1, ControlCmdEnum.Open);
        timer.cmdReturn = generator.generate();
        Result.ok(r -> DeviceUtils.setTimer(PLUG, timer, r));
        // The timer is read back from the device rather than from the local object, so these
        // checks see what was stored.
        TimerSetting listed = timer(3);
        assertTrue(listed.isOpen);
        assertEquals(7, listed.hour);
        assertEquals(30, listed.minute);

        // Index 3 with 0 keeps the timer stored but not open, as the next read shows.
        Result.ok(r -> DeviceUtils.openOrCloseTimer(PLUG, (byte) 3, (byte) 0, r));
        assertFalse(timer(3).isOpen);

        Result.ok(r -> DeviceUtils.removeTimer(PLUG, (byte) 3, r));
        assertNull(timer(3));
    }

    /**
     * Scans the list that queryTimer returns for index 0 and gives the entry with the wanted
     * indexId, or null when none has it; the removal check relies on that null.
     */
    private TimerSetting timer(int indexId) {
        for (TimerSetting timer : Result.<List<TimerSetting>>ok(r -> DeviceUtils.queryTimer(PLUG, (byte) 0, r))) {
            if (timer.indexId == indexId) {
                return timer;
            }
        }
        return null;
    }

    @Test
    public void anUnpluggedPlugIsOfflineAndFailsCommands() {
        assertEquals(DeviceUtils.ONLINE, (int) Result.<Integer>ok(r -> DeviceUtils.queryDeviceStatus(UNPLUGGED, r)));
        cloud.unplug(UNPLUGGED);
        // The finally puts UNPLUGGED back online even when an assertion fails.
        try {
            assertEquals(DeviceUtils.OFFLINE, (int) Result.<Integer>ok(r -> DeviceUtils.queryDeviceStatus(UNPLUGGED, r)));
            // call is used rather than ok, because the error is the expected outcome here and ok
            // would fail on it.
            assertNotNull(Result.<RunningStatus>call(r -> DeviceUtils.queryRunningState(UNPLUGGED, r)).error);
        } finally {
            cloud.plugIn(UNPLUGGED);
        }
    }

    @Test
    public void findsAndBindsAPlugOnTheWifi() {
        // The device is put on Wi-Fi before the search starts.
        TestSupport.onWifi();
        List<String> found = Result.ok(r -> DeviceUtils.startAbleLink("home", "wifi-pass", r));
        // The search is stopped before the asserts run, and the found list goes into the message
        // so that a miss shows what was seen.
        DeviceUtils.stopAbleLink();
        assertTrue(found.toString(), found.contains(FOUND));

        DeviceInfo device = Result.ok(r -> DeviceUtils.bindDevice(FOUND, r));
        assertEquals(FOUND, device.physicalDeviceId);
        // The owner is the account registered in setUp.
        assertEquals(userId, device.owner);
        assertEquals(DeviceUtils.ONLINE, device.status);
    }
}
