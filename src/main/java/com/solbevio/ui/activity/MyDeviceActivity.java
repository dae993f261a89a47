/*
 * Searches for plugs using the Wi-Fi SSID and password passed in the starting intent and lists the
 * device IDs it finds. The search starts one second after creation with the adapter's spinner
 * running; a result stops the search and replaces the list, and a failure stops the spinner and
 * shows a message. Tapping a found device opens a connect dialog for its ID, and onOtherClick
 * moves on to the main screen.
 */
package com.solbevio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.util.DeviceUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.ui.R;
import com.solbevio.ui.adapter.DeviceListAdapter;
import com.solbevio.ui.dialog.DeviceConnectDialog;

import java.util.List;

/**
 * 自动发现设备并连接
 */
public class MyDeviceActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "MyDeviceActivity";
    /**
     * Intent extra keys callers must set; a missing extra leaves the field null and it is passed
     * to startAbleLink as is.
     */
    public static String WLAN_SSID = "device_conn_ssid";
    public static String WLAN_PWD = "device_conn_pwd";

    private DeviceListAdapter adapter;
    private ListView listView;
    private StandardUtil mStandardUtil;

    private String mWlanSSID;
    private String mWlanPwd;

    private DeviceConnectDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSub(R.layout.activity_my_device, R.string.myDeviceFind);

        ActivityBusiness.getInstance().addActivity(this);

        mStandardUtil = StandardUtil.getInstance(this);

        mWlanSSID = getIntent().getStringExtra(WLAN_SSID);
        mWlanPwd = getIntent().getStringExtra(WLAN_PWD);

        listView = findViewById(R.id.listview);
        adapter = new DeviceListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        /**延迟一秒开始寻找设备*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findDevice();
            }
        }, 1000);
    }

    private void findDevice() {

        /**播放旋转动画*/
        if (adapter.scanningView != null)
            adapter.scanningView.start();

        // Runs with the SSID and password from the intent; on success the search is stopped at
        // once, so one result list is taken per search.
        DeviceUtils.startAbleLink(mWlanSSID, mWlanPwd, new WIFICallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {

                /**停止寻找*/
                DeviceUtils.stopAbleLink();

                /**停止旋转动画*/
                adapter.scanningView.stop();

                // Replaces the whole list rather than adding to it; onItemClick indexes into this
                // list.
                adapter.smartDevices = data;
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String msg, int code) {

                /**停止旋转动画*/
                adapter.scanningView.stop();
                showToast(mStandardUtil.getMessage(code, msg));
            }
        });
    }

    @Override
    public void onOtherClick(View v) {
        // Opens the main screen, then finishes every activity registered with ActivityBusiness,
        // this one included.
        startCommonActivity(new Intent(this, MainActivity.class));
        ActivityBusiness.getInstance().finishAllActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row 0 is not a device; row n maps to smartDevices entry n - 1, so row 1 gives entry 0.
        if (position > 0) {

            // One dialog is built lazily and reused; its listener and device ID are reset on every
            // tap before it is shown.
            if (mDialog == null) {
                mDialog = new DeviceConnectDialog(this);
            }

            mDialog.setOnClickListener(this);
            mDialog.PhysicalDeviceId = adapter.smartDevices.get(position - 1);

            mDialog.showDialog();
        }
    }
}
