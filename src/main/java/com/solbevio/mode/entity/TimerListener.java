package com.solbevio.mode.entity;

import android.view.View;

/**
 * 定时器的监听
 * 
 */
public abstract interface TimerListener
{
	public abstract void onAdd();
	/**
	 * Timers are addressed by their byte position in each callback.
	 */
	public abstract void onRemove(byte timerPosition);
	public abstract void switchOnChanged(View view, boolean flag, byte timerPosition);
}
