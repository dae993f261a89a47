/*
 * Drives the settings screen against CloudStub with a freshly registered phone. It checks that the
 * device button opens a screen showing the plug saved in preferences. It then checks that the
 * agreement button ends in an "OK" toast, after which that phone's login is expected to fail.
 */
package com.solbevio.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bradalin.cloudservice.AC;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.entity.DeviceInfo;
import com.solbevio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.CloudSupport;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsTheStoredPlugAndRemovesAllAccounts() throws Exception {
        CloudSupport.cloud();
        // register asserts that no error came back, so this number must not already be registered
        // in the cloud it talks to.
        CloudSupport.register("13900000005");
        SettingActivity setting = Screens.open(SettingActivity.class, null);
        DeviceInfo plug = new DeviceInfo();
        plug.physicalDeviceId = "PLUG000000000003";
        plug.name = "Desk";
        // The plug is stored only after the screen is open, yet the assertions below expect the
        // device screen to show it.
        PrefsUtil.getInstance(setting).setDeviceInfo(plug);

        setting.findViewById(R.id.deviceRb).performClick();
        DeviceConnectSuccessActivity device = Screens.open(DeviceConnectSuccessActivity.class,
                Screens.started(setting, DeviceConnectSuccessActivity.class));
        assertEquals(device.getString(R.string.deviceNameLabel, "Desk"),
                ((TextView) device.findViewById(R.id.deviceName)).getText().toString());
        assertEquals(device.getString(R.string.deviceIdLabel, "PLUG000000000003"),
                ((TextView) device.findViewById(R.id.deviceId)).getText().toString());

        setting.findViewById(R.id.agreementRb).performClick();
        TestSupport.await(() -> "OK".equals(ShadowToast.getTextOfLatestToast()));
        CloudSupport.Reply<Long> login = new CloudSupport.Reply<>();
        // register set the password to "secret", so this is a login with the right phone and
        // password that the test expects to fail.
        AC.accountMgr().login("13900000005", "secret", login);
        login.failure();
    }
}
