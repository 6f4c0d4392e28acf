package com.am.blockapplib.utils;

/**
 * A period written as "h:m:s".
 */
public class BlTime {
	private int hours;
	private int minutes;
	private int seconds;

	public BlTime(String time) {
		int first = time.indexOf(':');
		int second = time.indexOf(':', first + 1);
		hours = Integer.parseInt(time.substring(0, first).trim());
		minutes = Integer.parseInt(time.substring(first + 1, second).trim());
		seconds = Integer.parseInt(time.substring(second + 1).trim());
	}

	/**
	 * @return the seconds field only
	 */
	public int getSeconds() {
		return seconds;
	}

	/**
	 * @return the whole period in seconds
	 */
	public long toSeconds() {
		return hours * 3600L + minutes * 60L + seconds;
	}
}
