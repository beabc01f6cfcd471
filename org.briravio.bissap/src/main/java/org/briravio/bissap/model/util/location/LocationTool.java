package org.briravio.bissap.model.util.location;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.briravio.bissap.model.exceptions.LocationMergingException;
import org.briravio.bissap.utils.StringUtils;

/**
 * Reads and merges feature locations in INSDC notation: a..b, a, complement(...), join(...) and
 * order(...), with the partial markers &lt; and &gt;.
 */
public class LocationTool
{

	private static final Pattern RANGE = Pattern.compile("[<>]?(\\d{1,9})(\\.\\.[<>]?(\\d{1,9}))?");

	/**
	 * One stretch from start to end (1-based, both included) of a location, read on the
	 * complementary strand when complement is set. range is its text, e.g. "&lt;1..30".
	 */
	public static class Segment
	{
		public final int start;
		public final int end;
		public final boolean complement;
		public final String range;

		Segment(int start, int end, boolean complement, String range)
		{
			this.start = start;
			this.end = end;
			this.complement = complement;
			this.range = range;
		}
	}

	/**
	 * The stretches of a location in reading order: complement(join(1..3,7..9)) gives 7..9 and then
	 * 1..3, both on the complementary strand.
	 */
	public static List<Segment> getSegments(String location) throws ParseException
	{
		List<Segment> segments = new ArrayList<Segment>();
		if (location == null)
		{
			throw new ParseException("No location", 0);
		}
		parse(StringUtils.deleteWhitespace(location), false, segments);
		return segments;
	}

	/**
	 * Merges the locations of one feature given in several parts into one: a single location is
	 * returned as it is, several give join(...) of their stretches in position order, or
	 * complement(join(...)) when all lie on the complementary strand. Null for no location.
	 * Parts on both strands cannot be merged.
	 */
	public static String getMergedLocation(List<String> locations) throws LocationMergingException, ParseException
	{
		if (locations == null || locations.isEmpty())
		{
			return null;
		}
		if (locations.size() == 1)
		{
			return locations.get(0);
		}
		List<Segment> segments = new ArrayList<Segment>();
		for (String location : locations)
		{
			segments.addAll(getSegments(location));
		}
		boolean complement = segments.get(0).complement;
		for (Segment segment : segments)
		{
			if (segment.complement != complement)
			{
				throw new LocationMergingException("Locations " + locations + " lie on both strands");
			}
		}
		Collections.sort(segments, new Comparator<Segment>()
		{
			public int compare(Segment s1, Segment s2)
			{
				return Integer.compare(s1.start, s2.start);
			}
		});
		StringBuffer merged = new StringBuffer("join(");
		for (int i = 0; i < segments.size(); i++)
		{
			merged.append(i > 0 ? "," : "").append(segments.get(i).range);
		}
		merged.append(")");
		return complement ? "complement(" + merged + ")" : merged.toString();
	}

	private static void parse(String location, boolean complement, List<Segment> segments) throws ParseException
	{
		if (location.startsWith("complement(") && location.endsWith(")"))
		{
			List<Segment> inner = new ArrayList<Segment>();
			parse(location.substring("complement(".length(), location.length() - 1), !complement, inner);
			// the complementary strand is read backwards
			Collections.reverse(inner);
			segments.addAll(inner);
		}
		else if ((location.startsWith("join(") || location.startsWith("order(")) && location.endsWith(")"))
		{
			String inner = location.substring(location.indexOf('(') + 1, location.length() - 1);
			int depth = 0;
			int from = 0;
			for (int i = 0; i <= inner.length(); i++)
			{
				char c = i < inner.length() ? inner.charAt(i) : ',';
				if (c == '(')
				{
					depth++;
				}
				else if (c == ')')
				{
					depth--;
				}
				else if (c == ',' && depth == 0)
				{
					parse(inner.substring(from, i), complement, segments);
					from = i + 1;
				}
			}
		}
		else
		{
			Matcher matcher = RANGE.matcher(location);
			if (!matcher.matches())
			{
				throw new ParseException("Location " + location + " cannot be read", 0);
			}
			int start = Integer.parseInt(matcher.group(1));
			int end = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : start;
			if (start > end)
			{
				throw new ParseException("Location " + location + " ends before it starts", 0);
			}
			segments.add(new Segment(start, end, complement, location));
		}
	}

}
