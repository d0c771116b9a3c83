package com.melviren.roleplayinggame.utils;

/**
 * A countdown held in whole seconds and read as minutes and seconds (MM:SS), so the minutes part
 * is not capped at 59. It never goes below zero.
 */
public class CustomTime {

	private int timeInSeconds;

	public void setTimeInSeconds(int seconds) {
		timeInSeconds = Math.max(0, seconds);
	}

	/**
	 * Adds the given seconds; a negative value counts down.
	 */
	public void addTime(int seconds) {
		setTimeInSeconds(timeInSeconds + seconds);
	}

	/**
	 * MINUTES gives the whole minutes left; SECONDS gives the seconds part shown after the minutes.
	 */
	public int getTime(Enums.Time unit) {
		return unit == Enums.Time.MINUTES ? timeInSeconds / 60 : timeInSeconds % 60;
	}
}
