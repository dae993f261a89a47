/*
 * Callback contract for timer list events: adding a timer, removing one by byte position, and
 * toggling its switch.
 */
package com.solbevio.mode.entity;

import android.view.View;

/**
 * 定时器的监听
 * 
 */
public interface TimerListener
{
	public void onAdd();
	public void onRemove(byte timerPosition);
	public void switchOnChanged(View view, boolean flag, byte timerPosition);
}
