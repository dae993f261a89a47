package com.solbevio.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solbevio.mode.entity.WeekSelectChangeListener;
import com.solbevio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the days of a custom week: one box per day, Monday first. Confirm hands the names of the
 * checked days to the listener; the boxes keep their state for the next show.
 */
public class SelectWeekDialog extends PopupWindow implements View.OnClickListener {

    /** The day names, Monday to Sunday (timingWeekday is Sunday). */
    public static final int[] WEEK_DAYS = {R.string.timingMonday, R.string.timingTuesday, R.string.timingWednesday,
            R.string.timingThursday, R.string.timingFriday, R.string.timingSaturday, R.string.timingWeekday};

    private List<CheckBox> mDayBoxes = new ArrayList<>();
    private WeekSelectChangeListener mListener;

    public SelectWeekDialog(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_select_week, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        LinearLayout weekLayout = view.findViewById(R.id.weekLayout);
        for (int day : WEEK_DAYS) {
            CheckBox dayBox = new CheckBox(context);
            dayBox.setText(day);
            weekLayout.addView(dayBox);
            mDayBoxes.add(dayBox);
        }
        view.findViewById(R.id.cancelBto).setOnClickListener(this);
        view.findViewById(R.id.confirmBto).setOnClickListener(this);
    }

    public void setWeekChangeListener(WeekSelectChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.confirmBto && mListener != null) {
            List<String> week = new ArrayList<>();
            for (CheckBox dayBox : mDayBoxes) {
                if (dayBox.isChecked()) {
                    week.add(dayBox.getText().toString());
                }
            }
            mListener.onChanged(week);
        }
    }
}
