/*
 * Sets a one-shot countdown timer that goes off a chosen number of minutes from now. A positive
 * mode extra makes onCreate take the TimerSetting from the intent. Otherwise it builds a
 * non-looping one in the countdown slot, with a port 1 command of 0. List rows pick a length from
 * COUNT_DOWN_MINUTES, and the last row opens a time dialog whose hours and minutes become
 * mCustomMinutes. Saving turns the chosen length into a date and time and sends the setting to the
 * stored device.
 */
package com.solbevio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import solbevio.wifiplug.lib.model.CmdReturn;
import solbevio.wifiplug.lib.model.TimerSetting;

import com.solbevio.code.listener.SetTimingCallback;
import com.solbevio.code.listener.WIFIVoidCallback;
import com.solbevio.code.util.Constant;
import com.solbevio.code.util.DeviceUtils;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.ui.R;
import com.solbevio.ui.adapter.AddTimingAdapter;
import com.solbevio.ui.dialog.SetTimingDialog;

import java.util.Calendar;

public class CountDownActivity extends CommonActivity implements AdapterView.OnItemClickListener, SetTimingCallback {

	private static final String TAG = "CountDownActivity";

	private ListView listView;
	private View headView;
	private SetTimingDialog timingDialog;
	private AddTimingAdapter adapter;
	/**
	 * The selected adapter row. It starts at 3, the same row the adapter highlights, so saving
	 * without a tap uses 30 minutes.
	 */
	private int index = 3;
	private int mMode = 0;
	private TimerSetting mCountDown;
	/**
	 * Minutes of each row of Constant.getCountDownData but the last, whose length comes from the
	 * dialog.
	 */
	private static final int[] COUNT_DOWN_MINUTES = {1, 5, 10, 30, 60, 120};
	/**
	 * Custom length in minutes, set by timeResult. It stays 0 until the dialog reports.
	 */
	private int mCustomMinutes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentSub(R.layout.activity_timing, R.string.timingCountDonw);
		setRightText(R.string.timingSave);
		
		Intent intent = getIntent();
		mMode = intent.getIntExtra(AddTimingActivity.TIMING_MODE, 0);
		if (mMode > 0) {
			mCountDown = (TimerSetting) intent.getSerializableExtra(AddTimingActivity.TIMING_OBJECT);
		} else {
			mCountDown = new TimerSetting();
			mCountDown.indexId = TimingActivity.CountDownIndexId;
			mCountDown.isOpen = true;
			mCountDown.cmdReturn = new CmdReturn();
			mCountDown.cmdReturn.port = 1;
			mCountDown.cmdReturn.cmd = 0;
			mCountDown.isLoop = false;
		}

		listView = findViewById(R.id.listview);
		headView = LayoutInflater.from(this).inflate(R.layout.count_down_top_layout, null);
		adapter = new AddTimingAdapter(this, Constant.getCountDownData(this));
		adapter.setSelectIndex(3);
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so the adapter row is position - 1. Position getCount() is
		// therefore the last row, which also opens the dialog.
		if (position > 0) {
			index = position - 1;
			adapter.setSelectIndex(index);
			adapter.notifyDataSetChanged();
		}
		if (position == adapter.getCount()) {
			showCustomDialog();
		}
	}

	private void showCustomDialog() {
		if (timingDialog == null) {
			// The dialog is built once, starting at 0:00, and reused on later taps.
			timingDialog = new SetTimingDialog(this, 0, 0, getResources().getString(R.string.timingEditTime), this);
		}
		timingDialog.showAtLocation(headView, Gravity.TOP, 0, 0);
	}

	@Override
	public void timeResult(int hourValue, int minValue) {
		// Example: 1 hour and 30 minutes gives 90.
		mCustomMinutes = hourValue * 60 + minValue;
	}

	@Override
	protected void onRightTextClick(View v) {
		super.onRightTextClick(v);
		// Goes off the chosen length from now; the date and time are stamped as AddTimingActivity
		// stamps a timer.
		Calendar calendar = Calendar.getInstance();
		// Example: at 14:50 with row 3 selected, the timer is set for 15:20; a length that crosses
		// midnight moves the date as well.
		calendar.add(Calendar.MINUTE, index == adapter.getCount() - 1 ? mCustomMinutes : COUNT_DOWN_MINUTES[index]);
		mCountDown.year = calendar.get(Calendar.YEAR);
		mCountDown.month = (byte) (calendar.get(Calendar.MONTH) + 1);
		mCountDown.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
		mCountDown.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		mCountDown.minute = (byte) calendar.get(Calendar.MINUTE);
		// The screen closes only on success; on failure it stays with a toast.
		DeviceUtils.setTimer(PrefsUtil.getInstance(this).getDeviceInfo().physicalDeviceId, mCountDown, new WIFIVoidCallback() {
			@Override
			public void onSuccess() {
				finish();
			}

			@Override
			public void onFailure(String msg, int code) {
				showToast(StandardUtil.getInstance(CountDownActivity.this).getMessage(code, msg));
			}
		});
	}

}
