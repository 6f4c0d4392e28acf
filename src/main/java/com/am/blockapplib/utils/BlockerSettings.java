package com.am.blockapplib.utils;

import com.am.ashamidlet.Settings;

/**
 * Blocker settings from the application descriptor.
 */
public class BlockerSettings {

	public static String getString(String key) {
		return Settings.get(key);
	}

	/**
	 * @return the "h:m:s" attribute, 0:0:0 when it is not set
	 */
	public static BlTime getTime(String key) {
		String value = getString(key);
		return new BlTime(value == null ? "0:0:0" : value);
	}
}
