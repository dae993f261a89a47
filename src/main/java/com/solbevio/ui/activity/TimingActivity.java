/*
 * Lists a plug's timers and the countdown, and opens the editors for them. Each resume reloads
 * every timer through DeviceUtils.queryTimer. Entries with an index below TIMMER_MAX fill the list
 * adapter and are taken out of the pool of free indices. The entry whose index equals
 * CountDownIndexId becomes the countdown shown in the list header. Adding a timer uses the lowest
 * free index, editing passes the tapped TimerSetting, and removals and switch changes go straight
 * to the device.
 */
package com.solbevio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import solbevio.wifiplug.lib.model.TimerSetting;

import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.listener.WIFIVoidCallback;
import com.solbevio.code.util.DeviceUtils;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.entity.DeviceInfo;
import com.solbevio.mode.entity.TimerListener;
import com.solbevio.ui.R;
import com.solbevio.ui.adapter.TimingListAdapter;
import com.solbevio.view.SwitchButton;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.text.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimingActivity extends CommonActivity implements AdapterView.OnItemClickListener, TimerListener, View.OnClickListener {

    private static final String TAG = "TimingActivity";
    /**
     * Index that marks the countdown entry in the query result; it is at or above TIMMER_MAX, so
     * refreshData never counts it as a free slot.
     */
    public static byte CountDownIndexId = 25;
    /**
     * Exclusive upper bound for regular timer indices: refreshData seeds indices 1 through 20 as
     * free.
     */
    private int TIMMER_MAX = 21;
    private DeviceInfo mCurDevice;
    private PrefsUtil mPrefsUtil;
    private StandardUtil mStandardUtil;

    private ListView listView;
    private TimingListAdapter adapter;
    /**
     * Regular timers in the order the device returned them; list position p maps to
     * mSettings.get(p - 1) because the header takes position 0.
     */
    private List<TimerSetting> mSettings;
    /**
     * Null when the last successful query held no countdown entry; it decides both the header text
     * and which mode onClick opens.
     */
    private TimerSetting mCountDown;
    private CustomTextView  countDownTitle;
    private View headView;
    /**
     * Free regular indices in ascending order, rebuilt on every refresh.
     */
    private ArrayList<Byte> unUsedTimerIndex;
    private LoadDialog mLoadDialog;
    LinearLayout countDownLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSub(R.layout.activity_timing, R.string.timingSetting);
        setRightText(R.string.timingAdd);
        ActivityBusiness.getInstance().addActivity(this);
        mPrefsUtil = PrefsUtil.getInstance(this);
        mStandardUtil = StandardUtil.getInstance(this);
        mCurDevice = mPrefsUtil.getDeviceInfo();
        headView = LayoutInflater.from(this).inflate(R.layout.timing_list_countdown_layout,null,false);
        countDownTitle = headView.findViewById(R.id.countDownTitle);
        countDownLayout = headView.findViewById(R.id.countDownLayout);
        countDownLayout.setOnClickListener(this);
        listView = findViewById(R.id.listview);
        adapter = new TimingListAdapter(this);
        adapter.setTimerRemoveListener(this);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * A parse failure is only printed, so the header keeps whatever text it showed before.
     */
    private void RefreshCountDown(){
        if(mCountDown == null) {
            countDownTitle.setText(getString(R.string.timingAdd));
        }else{
            long nm = 1000 * 60;//一分钟的毫秒数
            // The year field is stored as an offset from 2000, and unpadded fields such as a
            // single-digit month still parse with this pattern.
            String sDate = (mCountDown.year +2000) + "-" + mCountDown.month + "-" + mCountDown.day + " "+mCountDown.hour+":"+mCountDown.minute+":00";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date startDate = sdf.parse(sDate);
                // The device time is read in the phone's default time zone. Integer division
                // truncates toward zero, so a countdown under a minute away shows 0 and one
                // already past shows 0 or a negative number.
                long diff = startDate.getTime() - System.currentTimeMillis();
                // Whole minutes left: a diff of 5,400,000 ms (90 min) reads 90.
                long min = diff / nm;
                countDownTitle.setText(min+getString(R.string.timingAfterClose));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
    private void refreshData(){
        // The pool is reseeded before the query so that an index freed by a removal becomes
        // available again.
        unUsedTimerIndex = new ArrayList<>();
        for (byte i = 1; i < TIMMER_MAX; i++) {
            unUsedTimerIndex.add(i);
        }

        // The dialog is created once and then reused on every refresh.
        if (mLoadDialog == null){
            mLoadDialog = LoadDialog.getShowDialog(this);
        }
        mLoadDialog.show();
        DeviceUtils.queryTimer(mCurDevice.physicalDeviceId, (byte) 0, new WIFICallback<List<TimerSetting>>() {
            @Override
            public void onSuccess(List<TimerSetting> data) {
                // A fresh list and a cleared countdown drop stale entries. Both are set only on
                // success, so a failed query keeps the previous state.
                mSettings = new ArrayList<TimerSetting>();
                mCountDown = null;
                for(TimerSetting set : data) {
                    // Indices at or above TIMMER_MAX, other than CountDownIndexId, are ignored.
                    if (set.indexId < TIMMER_MAX) {
                        //移除被占用的定时器
                        removeTimerIndex(set.indexId);
                        mSettings.add(set);
                    } else {
                        if (set.indexId == CountDownIndexId) {
                            mCountDown = set;
                        }
                    }
                }
                adapter.setData(mSettings);
                RefreshCountDown();
                mLoadDialog.dismiss();
            }

            @Override
            public void onFailure(String msg, int code) {
                mLoadDialog.dismiss();
                showToast(mStandardUtil.getMessage(code, msg));
            }
        });
    }

    /**
     * 移除被占用的定时器索引
     */
    private void removeTimerIndex(byte indexId){
        // Only the first match is removed. An index that is not in the pool leaves the pool
        // unchanged.
        for (int i = 0; i < unUsedTimerIndex.size(); i++) {
            if (unUsedTimerIndex.get(i) == indexId){
                unUsedTimerIndex.remove(i);
                return;
            }
        }

    }
    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        callAddTimerActivity();
    }

    private void callAddTimerActivity() {
        // Empty means all twenty regular slots were reported as in use.
        if (unUsedTimerIndex.isEmpty()) {
            showToast(R.string.timingFull);
            return;
        }
        Intent intent = new Intent(this, AddTimingActivity.class);
        intent.putExtra(AddTimingActivity.TIMING_MODE, 0);
        // get(0) is the lowest free index, because the pool is filled in ascending order and
        // removal keeps that order.
        intent.putExtra(AddTimingActivity.TIMING_INDEXID, unUsedTimerIndex.get(0));
        startCommonActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, and taps on it are handled by onClick.
        if (position > 0) {
            TimerSetting set = mSettings.get(position - 1);
            Intent intent = new Intent(this, AddTimingActivity.class);
            intent.putExtra(AddTimingActivity.TIMING_MODE, 1);
            intent.putExtra(AddTimingActivity.TIMING_OBJECT, set);
            startCommonActivity(intent);
        }
    }

    @Override
    public void onRemove(byte indexId) {
        DeviceUtils.removeTimer(mCurDevice.physicalDeviceId, indexId, new WIFIVoidCallback() {
            @Override
            public void onSuccess() {
                // A full reload, not a local removal, keeps the list and the free indices in line
                // with the device.
                refreshData();
            }

            @Override
            public void onFailure(String msg, int code) {
                showToast(mStandardUtil.getMessage(code, msg));
            }
        });
    }

    @Override
    public void onAdd() {
        callAddTimerActivity();
    }

    @Override
    public void switchOnChanged(View switchButton, boolean checkState, byte indexId) {
        final SwitchButton swichBto = (SwitchButton) switchButton;
        // The switch has already changed state when this runs; the device receives 1 for on and 0
        // for off.
        DeviceUtils.openOrCloseTimer(mCurDevice.physicalDeviceId, indexId, (byte) (checkState ? 1 : 0), new WIFIVoidCallback() {
            @Override
            public void onSuccess() {
                showToast("On OK");
            }

            @Override
            public void onFailure(String msg, int code) {
                // The switch is set back to its earlier state so that it matches the device after
                // a failed change.
                swichBto.setChecked(!checkState);
                showToast(mStandardUtil.getMessage(code, msg));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Mode 0 opens the countdown screen to create a countdown, and mode 1 opens it to edit the
        // current one, which is passed as TIMING_OBJECT.
        if (v == countDownLayout) {
            if (mCountDown == null) {
                Intent intent = new Intent(this, CountDownActivity.class);
                intent.putExtra(AddTimingActivity.TIMING_MODE, 0);
                startCommonActivity(intent);
            } else {
                Intent intent = new Intent(this, CountDownActivity.class);
                intent.putExtra(AddTimingActivity.TIMING_MODE, 1);
                intent.putExtra(AddTimingActivity.TIMING_OBJECT, mCountDown);
                startCommonActivity(intent);
            }
        }
    }
}
