/*
 * Creates or edits one plug timer and sends it to the device saved in preferences. A positive mode
 * extra means the screen edits the TimerSetting passed in the intent. Otherwise it builds a new
 * setting that turns port 1 on every day. initData copies the setting into the header and the
 * repeat list. After that, the time dialog, the open and close buttons, the repeat rows and the
 * week dialog each write straight into mTimerSetting. Pressing the right-hand text sends that
 * object with DeviceUtils.setTimer and closes the screen once the device confirms.
 */
package com.solbevio.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import solbevio.wifiplug.lib.model.CmdGenerator;
import solbevio.wifiplug.lib.model.ControlCmdEnum;
import solbevio.wifiplug.lib.model.TimerSetting;
import solbevio.wifiplug.lib.model.TimerSettingParser;

import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.listener.SetTimingCallback;
import com.solbevio.code.listener.WIFIVoidCallback;
import com.solbevio.code.util.Constant;
import com.solbevio.code.util.DeviceUtils;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.entity.DeviceInfo;
import com.solbevio.mode.entity.WeekSelectChangeListener;
import com.solbevio.ui.R;
import com.solbevio.ui.adapter.AddTimingAdapter;
import com.solbevio.ui.dialog.SelectWeekDialog;
import com.solbevio.ui.dialog.SetTimingDialog;
import com.solbevio.view.text.CustomTextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AddTimingActivity extends CommonActivity implements View.OnClickListener, SetTimingCallback, AdapterView.OnItemClickListener, WeekSelectChangeListener {

	private static final String TAG = "AddTimingActivity";
	private ListView listView;
	private LinearLayout timingLayout;
	private SetTimingDialog timingDialog;
	private SelectWeekDialog customDialog;
	private AddTimingAdapter adapter;
	private View headView;
	private CustomTextView openBto, closeBto;
	private CustomTextView timeText;

	private TimerSetting mTimerSetting;
	private DeviceInfo mDeviceInfo;
	private Context mContext;

	/** index */
	private int checkIndex = 1;
	/**
	 * Read from TIMING_MODE. Above zero means the intent carries an existing setting to edit; zero
	 * or less means a new timer.
	 */
	private int mMode = 0;

	/**
	 * Intent extra keys, also read by CountDownActivity for the mode and the object.
	 * TIMING_INDEXID is read only when a new timer is built.
	 */
	public static String TIMING_MODE = "timing_mode";
	public static String TIMING_INDEXID = "timing_newidnexid";
	public static String TIMING_OBJECT = "timing_object";
	/**
	 * The chosen hour and minute. timeResult keeps them in step with the header text, and they
	 * seed the time dialog when it is first built.
	 */
	private int mCurHour;
	private int mCurMinute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentSub(R.layout.activity_timing, R.string.timingSetting);
		setRightText(R.string.timingSave);
		setContentSub(R.layout.activity_timing, R.string.timingAddTiming);
		// Registers the screen so that onRightTextClick can close it through
		// ActivityBusiness.finishActivity.
		ActivityBusiness.getInstance().addActivity(this);
		mContext = this;

		mDeviceInfo = PrefsUtil.getInstance(this).getDeviceInfo();
		Intent intent = getIntent();
		mMode = intent.getIntExtra(TIMING_MODE, 0);
		if (mMode > 0) {
			mTimerSetting = (TimerSetting) intent
					.getSerializableExtra(TIMING_OBJECT);
		} else {
			mTimerSetting = new TimerSetting();
			// A new timer takes its slot from TIMING_INDEXID, or 0 if the extra is absent. By
			// default it turns port 1 on with every day flag set, which matches repeat row 1,
			// where checkIndex starts.
			mTimerSetting.indexId = intent.getByteExtra(TIMING_INDEXID, (byte) 0);
			CmdGenerator cmdGenerator = new CmdGenerator();
			cmdGenerator.addCmd((byte) 1, ControlCmdEnum.Open);
			mTimerSetting.cmdReturn = cmdGenerator.generate();
			mTimerSetting.isLoop = true;
			mTimerSetting.isMon = true;
			mTimerSetting.isTue = true;
			mTimerSetting.isWed = true;
			mTimerSetting.isThurs = true;
			mTimerSetting.isFri = true;
			mTimerSetting.isSat = true;
			mTimerSetting.isSun = true;
		}

		listView = findViewById(R.id.listview);
		headView = LayoutInflater.from(this).inflate(R.layout.add_timing_top_layout, null);
		openBto = headView.findViewById(R.id.openBto);
		closeBto = headView.findViewById(R.id.closeBto);
		timingLayout = headView.findViewById(R.id.timingLayout);
		timeText = headView.findViewById(R.id.timeText);
		adapter = new AddTimingAdapter(this, Constant.getAddTimingType(this));
		adapter.setSelectIndex(checkIndex);

		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		timingLayout.setOnClickListener(this);
		openBto.setOnClickListener(this);
		closeBto.setOnClickListener(this);

		initData();
	}

	private void initData() {
		if (mMode > 0) {
			mCurHour = mTimerSetting.hour;
			mCurMinute = mTimerSetting.minute;
			timeResult(mCurHour, mCurMinute);

			// In edit mode the button style follows the port 1 command. Close highlights the close
			// button and any other command the open button; with no port 1 entry, neither style is
			// set here.
			HashMap<Byte, ControlCmdEnum> dicPort = TimerSettingParser.cmdReturn2Map(mTimerSetting.cmdReturn);
			if (dicPort.containsKey((byte) 1)) {
				ControlCmdEnum state = dicPort.get((byte) 1);
				if (state == ControlCmdEnum.Close)
					setOpenCloseStyle(true);
				else
					setOpenCloseStyle(false);
			}

			// A looping setting picks its repeat row from loopSetting: -1 gives row 1, 63 row 2,
			// -63 row 3 and any other value row 4 (custom). A non-looping setting gives row 0.
			if (mTimerSetting.isLoop) {
				if (mTimerSetting.loopSetting == -1)
					adapter.setSelectIndex(1);
				else if (mTimerSetting.loopSetting == -63)
					adapter.setSelectIndex(3);
				else if (mTimerSetting.loopSetting == 63)
					adapter.setSelectIndex(2);
				else
					adapter.setSelectIndex(4);
			} else
				adapter.setSelectIndex(0);

			adapter.notifyDataSetChanged();
		} else {
			// default to five minutes from now
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, 5);
			// Example: at 23:57 the default becomes 00:02. timeResult then sees 00:02 today as
			// already past and dates it tomorrow.
			mCurHour = calendar.get(Calendar.HOUR_OF_DAY);
			mCurMinute = calendar.get(Calendar.MINUTE);
			timeResult(mCurHour, mCurMinute);
		}
	}

	@Override
	protected void onRightTextClick(View v) {
		super.onRightTextClick(v);
		mTimerSetting.isOpen = true;
		// The screen closes only when the device confirms. On failure it stays open and shows the
		// message StandardUtil builds from the code and text.
		DeviceUtils.setTimer(mDeviceInfo.physicalDeviceId, mTimerSetting, new WIFIVoidCallback() {

			@Override
			public void onSuccess() {
				ActivityBusiness.getInstance().finishActivity(AddTimingActivity.this);
			}

			@Override
			public void onFailure(String msg, int code) {
				showToast(StandardUtil.getInstance(AddTimingActivity.this).getMessage(code, msg));
			}
		});
	}

	/**
	 * The chosen side gets the filled rounded background and white text; the other side gets a
	 * transparent background and the check colour.
	 */
	private void setOpenCloseStyle(boolean isClose) {
		if (isClose) {
			openBto.setBackgroundResource(R.color.transparent);
			openBto.setTextColor(getResources().getColor(R.color.login_checkColor));
			closeBto.setBackgroundResource(R.drawable.checkcolor_right_corners_50);
			closeBto.setTextColor(getResources().getColor(R.color.white));
		} else {
			openBto.setBackgroundResource(R.drawable.checkcolor_left_corners_50);
			openBto.setTextColor(getResources().getColor(R.color.white));
			closeBto.setBackgroundResource(R.color.transparent);
			closeBto.setTextColor(getResources().getColor(R.color.login_checkColor));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == timingLayout) {
			// The dialog is built on the first tap, using the hour and minute at that moment, and
			// is reused on later taps. It reports back through timeResult.
			if (timingDialog == null) {
				timingDialog = new SetTimingDialog(this, 
						mCurHour, 
						mCurMinute,
						getResources().getString(R.string.timingEditTime), this);
			}
			timingDialog.showAtLocation(timingLayout, Gravity.TOP, 0, 0);
		} else if (v == openBto) {
			// Each button replaces the whole command with a single port 1 command; the close
			// button also clears isOpen.
			CmdGenerator cmdGenerator = new CmdGenerator();
			cmdGenerator.addCmd((byte) 1, ControlCmdEnum.Open);
			mTimerSetting.cmdReturn = cmdGenerator.generate();
			setOpenCloseStyle(false);
		} else if (v == closeBto) {
			CmdGenerator cmdGenerator = new CmdGenerator();
			cmdGenerator.addCmd((byte) 1, ControlCmdEnum.Close);
			mTimerSetting.cmdReturn = cmdGenerator.generate();
			mTimerSetting.isOpen = false;
			setOpenCloseStyle(true);
		}
	}

	@Override
	public void timeResult(int hourValue, int minValue) {
		mCurHour = hourValue;
		mCurMinute = minValue;
		Calendar calendar = Calendar.getInstance();
		String hour = null, min = null;
		// Pads to two digits, so 9 and 5 show as 09:05.
		if (mCurHour < 10)
			hour = "0" + mCurHour;
		else
			hour = mCurHour + "";
		if (mCurMinute < 10)
			min = "0" + mCurMinute;
		else
			min = mCurMinute + "";
		timeText.setText(hour + ":" + min);

		// A time already past today is meant for tomorrow. The timer goes off at second 0, so
		// the current minute has passed too.
		calendar.set(Calendar.HOUR_OF_DAY, mCurHour);
		calendar.set(Calendar.MINUTE, mCurMinute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.before(Calendar.getInstance()))
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		// Example: at 14:30:20, choosing 14:30 gives 14:30:00 today, which is before now, so the
		// date moves to tomorrow; choosing 14:31 keeps today. Month is stored as 1 to 12 because
		// Calendar counts months from 0.
		mTimerSetting.year = calendar.get(Calendar.YEAR);
		mTimerSetting.month = (byte) (calendar.get(Calendar.MONTH) + 1);
		mTimerSetting.day = (byte) (calendar.get(Calendar.DAY_OF_MONTH));
		mTimerSetting.hour = (byte) mCurHour;
		mTimerSetting.minute = (byte) mCurMinute;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so taps on it are ignored and position - 1 is the adapter row.
		if (position > 0) {
			checkIndex = position - 1;
			adapter.setSelectIndex(checkIndex);
			adapter.notifyDataSetChanged();

			switch (checkIndex) {
			// Stamps the chosen time's next date, as timeResult does, and leaves the week flags as
			// they were.
			case 0: // this time
				timeResult(mCurHour, mCurMinute);
				mTimerSetting.isLoop = false;
				break;
			case 1: // everyday
				mTimerSetting.isLoop = true;
				mTimerSetting.isMon = true;
				mTimerSetting.isTue = true;
				mTimerSetting.isWed = true;
				mTimerSetting.isThurs = true;
				mTimerSetting.isFri = true;
				mTimerSetting.isSat = true;
				mTimerSetting.isSun = true;
				break;
			case 2: // work day
				mTimerSetting.isLoop = true;
				mTimerSetting.isMon = true;
				mTimerSetting.isTue = true;
				mTimerSetting.isWed = true;
				mTimerSetting.isThurs = true;
				mTimerSetting.isFri = true;
				mTimerSetting.isSat = false;
				mTimerSetting.isSun = false;
				break;
			case 3: // rest day
				mTimerSetting.isLoop = true;
				mTimerSetting.isMon = false;
				mTimerSetting.isTue = false;
				mTimerSetting.isWed = false;
				mTimerSetting.isThurs = false;
				mTimerSetting.isFri = false;
				mTimerSetting.isSat = true;
				mTimerSetting.isSun = true;
				break;
			case 4: // custom
				// The custom row only opens the dialog. The day flags change only when the dialog
				// calls onChanged.
				showCustomDialog();
				break;
			default:
				break;
			}
		}
	}

	private void showCustomDialog() {
		// The dialog is built once and reused, and the listener is set again before each show.
		if (customDialog == null) {
			customDialog = new SelectWeekDialog(this);
		}
		customDialog.setWeekChangeListener(this);
		customDialog.showAtLocation(timingLayout, Gravity.TOP, 0, 0);
	}

	@Override
	public void onChanged(List<String> week) {
		// All day flags are cleared first so that only the returned names end up set; an empty
		// list leaves a looping timer with no day. Names are compared case-insensitively with the
		// day string resources, and a name that matches none is ignored.
		mTimerSetting.isLoop = true;
		mTimerSetting.isMon = false;
		mTimerSetting.isTue = false;
		mTimerSetting.isWed = false;
		mTimerSetting.isThurs = false;
		mTimerSetting.isFri = false;
		mTimerSetting.isSat = false;
		mTimerSetting.isSun = false;

		for (String sDay : week) {
			if (sDay.equalsIgnoreCase(mContext.getResources().getString(R.string.timingMonday)))
				mTimerSetting.isMon = true;
			else if (sDay.equalsIgnoreCase(mContext.getResources().getString(R.string.timingTuesday)))
				mTimerSetting.isTue = true;
			else if (sDay.equalsIgnoreCase(mContext.getResources().getString(R.string.timingWednesday)))
				mTimerSetting.isWed = true;
			else if (sDay.equalsIgnoreCase(mContext.getResources().getString(R.string.timingThursday)))
				mTimerSetting.isThurs = true;
			else if (sDay.equalsIgnoreCase(mContext.getResources().getString(R.string.timingFriday)))
				mTimerSetting.isFri = true;
			else if (sDay.equalsIgnoreCase(mContext.getResources().getString(R.string.timingSaturday)))
				mTimerSetting.isSat = true;
			else if (sDay.equalsIgnoreCase(mContext.getResources().getString(R.string.timingWeekday)))
				mTimerSetting.isSun = true;
		}
	}
}
