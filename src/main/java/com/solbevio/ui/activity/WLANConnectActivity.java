/*
 * Takes the SSID and password of the Wi-Fi network the plug is to join and passes them to
 * MyDeviceActivity as intent extras. Only the SSID is checked; the password may be empty.
 */
package com.solbevio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.ui.R;

/**
 * Setup step that takes the Wi-Fi the plug is to join, then opens MyDeviceActivity to find it
 * there. An empty SSID is refused.
 */
public class WLANConnectActivity extends CommonActivity {

    private static final String TAG = "WLANConnectActivity";
    private EditText ssidEdit;
    private EditText pwdEdit;
    private View nextBto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSub(R.layout.activity_wlan_connect, R.string.settingDeviceConnect);
        ActivityBusiness.getInstance().addActivity(this);

        ssidEdit = findViewById(R.id.ssidEdit);
        pwdEdit = findViewById(R.id.pwdEdit);
        nextBto = findViewById(R.id.nextBto);
        nextBto.setOnClickListener(this);
    }

    @Override
    public void onOtherClick(View v) {
        if (v == nextBto) {
            // Not trimmed, so an SSID of only spaces passes the check and is sent as typed.
            String ssid = ssidEdit.getText().toString();
            if (ssid.length() == 0) {
                showToast(R.string.wlanSsidEmpty);
                return;
            }
            Intent intent = new Intent(this, MyDeviceActivity.class);
            // The extra keys are the ones MyDeviceActivity defines, so both screens agree on the
            // names.
            intent.putExtra(MyDeviceActivity.WLAN_SSID, ssid);
            // An empty password is passed on as "".
            intent.putExtra(MyDeviceActivity.WLAN_PWD, pwdEdit.getText().toString());
            startCommonActivity(intent);
        }
    }
}
