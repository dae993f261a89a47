/*
 * One statistics row: a time string paired with an integer power consumption value.
 */
package com.solbevio.mode.entity;

public class StatDetailEntity {
	public String Time;
	public int powerConsumption;
}
