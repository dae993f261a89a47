package com.solbevio.code.util;

import android.content.Context;

import com.solbevio.ui.R;

import java.util.Arrays;
import java.util.List;

/**
 * The fixed choices of the timer screens.
 */
public class Constant {

    /**
     * This time, every day, work days, rest days, custom: the rows AddTimingActivity reads by index.
     */
    public static List<String> getAddTimingType(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.timingTypes));
    }

    /**
     * The countdown lengths, custom last.
     */
    public static List<String> getCountDownData(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.countDownTimes));
    }
}
