/*
 * Shows the device connection screen and opens WLANConnectActivity when the next button is
 * pressed.
 */
package com.solbevio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solbevio.ui.R;
import com.solbevio.view.text.CustomTextView;

public class DeviceConnectActivity extends CommonActivity implements View.OnClickListener {

	private static final String TAG = "DeviceConnectActivity";
	private CustomTextView nextBto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentSub(R.layout.activity_device_connect, R.string.settingDeviceConnect);
		
		nextBto = findViewById(R.id.nextBto);
		nextBto.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == nextBto){
			startActivity(new Intent(this, WLANConnectActivity.class));
		}
	}

}
