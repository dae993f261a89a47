/*
 * Receives the complete new week selection as a list of strings.
 */
package com.solbevio.mode.entity;

import java.util.List;

/**
 * 定时器的周选择监听
 * 
 */
public interface WeekSelectChangeListener
{
	public void onChanged(List<String> newWeek);
}
