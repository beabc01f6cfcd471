package org.briravio.bissap.plugins.io.st25.utils;

import org.briravio.bissap.utils.StringUtils;

/**
 * Turns an ST.25 location such as "(1)..(10)" into the INSDC form "1..10"; "(5)..(5)" becomes "5".
 */
public final class FeatureLocationFormatter {
	private FeatureLocationFormatter() {
	}

	/**
	 * @return the INSDC location, or null when the location needs no change
	 */
	public static String formatLocation(String location) {
		if (location == null) {
			return null;
		}
		String formatted = StringUtils.deleteWhitespace(location).replaceAll("\\(([<>]?\\d+)\\)", "$1")
				.replaceAll("^(\\d+)\\.\\.\\1$", "$1");
		return formatted.equals(location) ? null : formatted;
	}
}
