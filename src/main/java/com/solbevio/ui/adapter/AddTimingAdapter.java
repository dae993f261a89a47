/*
 * Lists text choices as single-choice rows and checks the row whose position equals the select
 * index.
 */
package com.solbevio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * One choice per row; the row at the select index is shown checked.
 */
public class AddTimingAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;
    /**
     * Starts at 0, so the first row shows checked until another index is set.
     */
    private int mSelectIndex;

    public AddTimingAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Only stores the index; the list redraws after the caller calls notifyDataSetChanged. An
     * index outside the rows, such as -1, leaves every row unchecked.
     */
    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView text = convertView.findViewById(android.R.id.text1);
        text.setText(mData.get(position));
        // Set on each bind, so a recycled row drops the check it had for its earlier position.
        text.setChecked(position == mSelectIndex);
        return convertView;
    }
}
