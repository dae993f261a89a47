package com.solbevio.code.listener;

/**
 * The hour and minute chosen in a SetTimingDialog.
 */
public interface SetTimingCallback {
    void timeResult(int hour, int min);
}
