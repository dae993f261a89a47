/*
 * Follows the connect flow from DeviceConnectActivity through WLANConnectActivity to
 * MyDeviceActivity. An empty network name is refused with a toast, while a named network leads to
 * the search screen. There the plug is picked from the found list and confirmed, after which the
 * app goes on to MainActivity. The test then checks that the device stored in PrefsUtil is the
 * plug, owned by the registered user.
 */
package com.solbevio.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.entity.DeviceInfo;
import com.solbevio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import support.CloudSupport;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectActivityTest {

    private static final String PLUG = "PLUG000000000002";

    @Test
    public void takesTheWifiFindsThePlugAndBindsIt() throws Exception {
        CloudSupport.cloud();
        long userId = CloudSupport.register("13900000002");
        TestSupport.onWifi();

        DeviceConnectActivity connect = Screens.open(DeviceConnectActivity.class, null);
        connect.findViewById(R.id.nextBto).performClick();
        WLANConnectActivity wlan = Screens.open(WLANConnectActivity.class,
                Screens.started(connect, WLANConnectActivity.class));
        wlan.findViewById(R.id.nextBto).performClick();
        assertEquals(wlan.getString(R.string.wlanSsidEmpty), ShadowToast.getTextOfLatestToast());

        ((EditText) wlan.findViewById(R.id.ssidEdit)).setText("home");
        ((EditText) wlan.findViewById(R.id.pwdEdit)).setText("wifi-pass");
        wlan.findViewById(R.id.nextBto).performClick();
        MyDeviceActivity devices = Screens.open(MyDeviceActivity.class, Screens.started(wlan, MyDeviceActivity.class));
        // One second of main looper time lets the screen start its search before the list is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = devices.findViewById(R.id.listview);
        TestSupport.await(() -> list.getCount() > 1);
        // Row 0 is skipped, and the scan goes down from row 1 until it meets the plug's id.
        int row = 1;
        while (!PLUG.equals(list.getItemAtPosition(row))) {
            row++;
        }
        list.performItemClick(null, row, row);
        // Confirming this dialog binds the chosen plug and leads on to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBto).performClick();

        Screens.started(devices, MainActivity.class);
        DeviceInfo stored = PrefsUtil.getInstance(devices).getDeviceInfo();
        assertEquals(PLUG, stored.physicalDeviceId);
        assertEquals(userId, stored.owner);
    }
}
