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
	 * HOURS and MINUTES give the whole hours or minutes left; SECONDS gives the seconds part
	 * shown after the minutes.
	 */
	public int getTime(Enums.Time unit) {
		switch (unit) {
		case HOURS:
			return timeInSeconds / 3600;
		case MINUTES:
			return timeInSeconds / 60;
		default:
			return timeInSeconds % 60;
		}
	}
}
