package com.am.ashamidlet;

/**
 * User defined attributes of the application descriptor.
 */
public class Settings {

	private static final String IN_APP_CLASS = "inApp";

	public static String get(String key) {
		return AshaMidlet.getInstance().getAppProperty(key);
	}

	/**
	 * @return name of the Payment class to use for in-app purchases
	 */
	public static String getInAppClass() {
		return get(IN_APP_CLASS);
	}
}
