package com.solbevio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.entity.DeviceInfo;
import com.solbevio.ui.R;

/**
 * The plug this phone is connected to, by name and id, with a way to connect another one through
 * DeviceConnectActivity.
 */
public class DeviceConnectSuccessActivity extends CommonActivity {

    private static final String TAG = "DeviceConnectSuccessActivity";
    private View connectBto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSub(R.layout.activity_device_connect_success, R.string.settingDevice);
        ActivityBusiness.getInstance().addActivity(this);

        // No plug is stored before the first one is connected; the labels then stay empty.
        DeviceInfo device = PrefsUtil.getInstance(this).getDeviceInfo();
        if (device != null) {
            ((TextView) findViewById(R.id.deviceName)).setText(getString(R.string.deviceNameLabel, device.name));
            ((TextView) findViewById(R.id.deviceId)).setText(getString(R.string.deviceIdLabel, device.physicalDeviceId));
        }
        connectBto = findViewById(R.id.connectBto);
        connectBto.setOnClickListener(this);
    }

    @Override
    public void onOtherClick(View v) {
        if (v == connectBto) {
            startCommonActivity(new Intent(this, DeviceConnectActivity.class));
        }
    }
}
