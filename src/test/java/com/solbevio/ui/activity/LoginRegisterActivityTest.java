/*
 * Takes the login screen from a fresh install, with an account that is registered but logged out.
 * An empty password gives the loginEmpty toast. A correct login with no plug stored leads to
 * DeviceConnectActivity and saves the account in PrefsUtil. Once a plug is stored, opening the
 * screen again goes straight to MainActivity.
 */
package com.solbevio.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.UserUtils;
import com.solbevio.mode.entity.DeviceInfo;
import com.solbevio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import support.CloudSupport;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

    @Test
    public void logsInAndGoesOnToConnectingAPlugThenToThePlug() throws Exception {
        CloudSupport.cloud();
        // PrefsUtil keeps an earlier test's preferences: drop it, so the app starts as newly installed, with no plug.
        Field prefs = PrefsUtil.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a new one.
        prefs.set(null, null);
        String phone = "13900000001";
        CloudSupport.register(phone);
        // Logging out makes the screen show its login form instead of going straight on.
        UserUtils.logout();

        LoginRegisterActivity login = Screens.open(LoginRegisterActivity.class, null);
        ((EditText) login.findViewById(R.id.loginPhone)).setText(phone);
        login.findViewById(R.id.loginBto).performClick();
        // Only the phone is filled, so this click is refused.
        assertEquals(login.getString(R.string.loginEmpty), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.loginPassword)).setText("secret");
        login.findViewById(R.id.loginBto).performClick();
        Screens.started(login, DeviceConnectActivity.class);
        // The phone comes from the account that the login saved.
        assertEquals(phone, PrefsUtil.getInstance(login).getAccountInfo().getPhone());

        DeviceInfo plug = new DeviceInfo();
        plug.physicalDeviceId = "PLUG000000000003";
        PrefsUtil.getInstance(login).setDeviceInfo(plug);
        // Opened again while still logged in, it goes straight on, now to the plug's screen.
        Screens.started(Screens.open(LoginRegisterActivity.class, null), MainActivity.class);
    }
}
