/*
 * A focusable popup at full width holds a title and two NumberPickers. The constructor takes every
 * input at once, so the popup is ready to show as soon as it is built. Both buttons dismiss it,
 * and only confirm reads the pickers.
 */
package com.solbevio.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbevio.code.listener.SetTimingCallback;
import com.solbevio.ui.R;

/**
 * Picks an hour (0 to 23) and a minute (0 to 59) under a title, starting at the given values.
 * Confirm passes them to the callback's timeResult.
 */
public class SetTimingDialog extends PopupWindow implements View.OnClickListener {

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    /**
     * Called without a null check on confirm, so a caller must pass a callback.
     */
    private SetTimingCallback mCallback;

    public SetTimingDialog(Context context, int hour, int minute, String title, SetTimingCallback callback) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_set_timing, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCallback = callback;
        View view = getContentView();
        ((TextView) view.findViewById(R.id.titleText)).setText(title);
        hourPicker = view.findViewById(R.id.hourPicker);
        // The maximum is set before the value because NumberPicker limits setValue to its current
        // range. With the default maximum of 0, a start hour of 17 would come out as 0.
        hourPicker.setMaxValue(23);
        hourPicker.setValue(hour);
        minutePicker = view.findViewById(R.id.minutePicker);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minute);
        view.findViewById(R.id.cancelBto).setOnClickListener(this);
        view.findViewById(R.id.confirmBto).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.confirmBto) {
            // The values are read when confirm is pressed, so the callback gets what the user
            // scrolled to, not the starting values.
            mCallback.timeResult(hourPicker.getValue(), minutePicker.getValue());
        }
    }
}
