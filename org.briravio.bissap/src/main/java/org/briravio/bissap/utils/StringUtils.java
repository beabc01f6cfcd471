package org.briravio.bissap.utils;

/**
 * commons-lang's StringUtils plus the few helpers the listing readers and writers need.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils
{

	/**
	 * Puts wrap before and after s, at the ends that do not carry it already: "a" and a wrapped
	 * "\"a\"" both give "\"a\"". Null stays null.
	 */
	public static String wrapStringAround(String s, String wrap)
	{
		if (s == null)
		{
			return null;
		}
		if (s.length() < 2 * wrap.length() || !s.startsWith(wrap))
		{
			s = wrap + s;
		}
		if (!s.endsWith(wrap))
		{
			s = s + wrap;
		}
		return s;
	}

	public static String stripStringAround(String s, String wrap)
	{
		return stripStringAround(s, wrap, wrap);
	}

	/**
	 * Removes open and close when s both starts with open and ends with close; otherwise s is
	 * returned as it is.
	 */
	public static String stripStringAround(String s, String open, String close)
	{
		if (s != null && s.length() >= open.length() + close.length() && s.startsWith(open)
				&& s.endsWith(close))
		{
			return s.substring(open.length(), s.length() - close.length());
		}
		return s;
	}

	/**
	 * Removes every digit.
	 */
	public static String removeNumbers(String s)
	{
		if (s == null)
		{
			return null;
		}
		StringBuffer result = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (!Character.isDigit(c))
			{
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Whether the last character that is not whitespace is a digit.
	 */
	public static boolean endsWithNumeric(String s)
	{
		if (s == null)
		{
			return false;
		}
		String trimmed = stripEnd(s.replace((char) 160, ' '), null);
		return trimmed.length() > 0 && Character.isDigit(trimmed.charAt(trimmed.length() - 1));
	}

	/**
	 * Whether s contains at least one of the strings.
	 */
	public static boolean containsAny(String s, String[] searchStrings)
	{
		return indexOfAny(s, searchStrings) >= 0;
	}

}
