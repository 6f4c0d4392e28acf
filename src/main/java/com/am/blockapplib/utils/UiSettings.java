package com.am.blockapplib.utils;

import com.am.ashamidlet.Settings;

import javax.microedition.lcdui.Font;

/**
 * Texts and fonts of the blocker form from the application descriptor.
 */
public class UiSettings {

	public static String getString(String key) {
		return Settings.get(key);
	}

	/**
	 * @return the font written as "face,style,size" (the Font constants), the
	 *         default font when it is not set
	 */
	public static Font getFont(String key) {
		String value = getString(key);
		if (value == null)
			return Font.getDefaultFont();
		int first = value.indexOf(',');
		int second = value.indexOf(',', first + 1);
		return Font.getFont(
				Integer.parseInt(value.substring(0, first).trim()),
				Integer.parseInt(value.substring(first + 1, second).trim()),
				Integer.parseInt(value.substring(second + 1).trim()));
	}
}
