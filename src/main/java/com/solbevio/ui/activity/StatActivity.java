/*
 * Shows the stored plug's power history for relay 1 as a list. onCreate sets up the list and its
 * adapter, then queryHistory shows a load dialog and asks DeviceUtils for the records. On success
 * each record's report time is formatted and paired with its consumption into mStats, and the
 * adapter is told to redraw. StatAdapter reads mStats on every call, so replacing the list is
 * enough for the new rows to show.
 */
package com.solbevio.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import solbevio.wifiplug.lib.model.RunningStatus;

import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.util.DeviceUtils;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.entity.DeviceInfo;
import com.solbevio.mode.entity.StatDetailEntity;
import com.solbevio.ui.R;
import com.solbevio.view.dialog.LoadDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Power statistics: the stored plug's history on relay 1, one row per record with its time and
 * consumption, in the order the plug reports them.
 */
public class StatActivity extends CommonActivity {

    private static final String TAG = "StatActivity";

    private DeviceInfo mCurDevice;
    private StandardUtil mStandardUtil;
    private LoadDialog mLoadDialog;
    private ListView listView;
    private StatAdapter adapter;
    /**
     * Starts empty so the list draws no rows before the reply arrives.
     */
    private List<StatDetailEntity> mStats = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSub(R.layout.activity_stat, R.string.mainStat);
        ActivityBusiness.getInstance().addActivity(this);
        mStandardUtil = StandardUtil.getInstance(this);
        mCurDevice = PrefsUtil.getInstance(this).getDeviceInfo();

        listView = findViewById(R.id.listview);
        adapter = new StatAdapter();
        listView.setAdapter(adapter);

        queryHistory();
    }

    private void queryHistory() {
        // A new load dialog is made for each query and dismissed by either callback.
        mLoadDialog = LoadDialog.getShowDialog(this);
        mLoadDialog.show();
        // The history is asked for relay 1 only, as a byte.
        DeviceUtils.queryHistory(mCurDevice.physicalDeviceId, (byte) 1, new WIFICallback<List<RunningStatus>>() {
            @Override
            public void onSuccess(List<RunningStatus> data) {
                mLoadDialog.dismiss();
                // The pattern uses the phone's default time zone and gives minutes, not seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The list is replaced, not cleared, so the adapter sees the new records through
                // the field.
                mStats = new ArrayList<>();
                for (RunningStatus status : data) {
                    StatDetailEntity entity = new StatDetailEntity();
                    // reportTime is read as milliseconds since the epoch; 0 would show as
                    // "1970-01-01 00:00" in a UTC time zone.
                    entity.Time = sdf.format(new Date(status.reportTime));
                    entity.powerConsumption = status.powerConsumption;
                    mStats.add(entity);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg, int code) {
                mLoadDialog.dismiss();
                // A failure leaves the earlier rows, if any, in place.
                showToast(mStandardUtil.getMessage(code, msg));
            }
        });
    }

    /**
     * One two-line row per record: the time above its consumption.
     */
    private class StatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field at each call, so it follows the list that queryHistory put in place.
            return mStats.size();
        }

        @Override
        public Object getItem(int position) {
            return mStats.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the rows have no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused as they are; both texts are set again below.
                convertView = LayoutInflater.from(StatActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            StatDetailEntity entity = mStats.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(entity.Time);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(getString(R.string.statConsumption, entity.powerConsumption));
            // The second line formats the consumption with the statConsumption string.
            return convertView;
        }
    }
}
