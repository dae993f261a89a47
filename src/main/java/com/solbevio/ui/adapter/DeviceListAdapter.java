package com.solbevio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbevio.ui.R;
import com.solbevio.view.ScanningView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 is the scanning row holding scanningView; row n shows the plug id smartDevices[n - 1].
 */
public class DeviceListAdapter extends BaseAdapter {

    /** Ids of the plugs found. */
    public List<String> smartDevices = new ArrayList<>();
    /** Turns while the search runs; made with the adapter, so it exists before the list is drawn. */
    public ScanningView scanningView;

    private Context mContext;
    private View scanRow;

    public DeviceListAdapter(Context context) {
        mContext = context;
        scanRow = LayoutInflater.from(context).inflate(R.layout.device_list_scan_item, null);
        scanningView = scanRow.findViewById(R.id.scanningView);
    }

    @Override
    public int getCount() {
        return smartDevices.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : smartDevices.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The scanning row is its own type, so the list never recycles it as a plug row. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return scanRow;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(smartDevices.get(position - 1));
        return convertView;
    }
}
