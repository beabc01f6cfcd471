package org.briravio.bissap.plugins.io.st26.utils;

import org.briravio.bissap.utils.StringUtils;

public final class PropertyUtils
{

	private PropertyUtils()
	{
	}

	/**
	 * An empty string becomes null, so XStream leaves the element out.
	 */
	public static String getNullIfEmpty(String value)
	{
		return StringUtils.isEmpty(value) ? null : value;
	}

}
