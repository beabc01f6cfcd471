package org.briravio.bissap.plugins.io.draft.utils;

import java.io.IOException;
import java.io.LineNumberReader;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.SystemUtils;
import org.briravio.bissap.utils.StringUtils;

/**
 * Element lines of the draft XML listing. The indent is a number of spaces.
 */
public final class TagUtils
{

	private TagUtils()
	{
	}

	public static String createTagStart(String name, int indent)
	{
		return StringUtils.repeat(" ", indent) + "<" + name + ">";
	}

	public static String createTagEnd(String name, int indent)
	{
		return StringUtils.repeat(" ", indent) + "</" + name + ">";
	}

	/**
	 * The name of the element the trimmed line starts with, e.g. "a" for "&lt;a&gt;x&lt;/a&gt;".
	 */
	public static String getTagName(String line)
	{
		String tag = StringUtils.substringBefore(StringUtils.substringAfter(line.trim(), "<"), ">");
		return StringUtils.substringBefore(StringUtils.removeEnd(tag, "/"), " ");
	}

	/**
	 * The unescaped text of element key, which starts on line. Lines are read on until the end tag
	 * when the value spans several lines.
	 */
	public static String getTagValue(String line, String key, LineNumberReader reader) throws IOException
	{
		String start = "<" + key + ">";
		String end = "</" + key + ">";
		if (!line.contains(start))
		{
			// <key/>
			return "";
		}
		StringBuilder value = new StringBuilder(StringUtils.substringAfter(line, start));
		while (value.indexOf(end) < 0)
		{
			String next = reader.readLine();
			if (next == null)
			{
				throw new IOException("Missing " + end + " after line " + reader.getLineNumber());
			}
			value.append(SystemUtils.LINE_SEPARATOR).append(next);
		}
		return StringEscapeUtils.unescapeXml(value.substring(0, value.indexOf(end)));
	}

}
