package org.briravio.bissap.plugins.io.common;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.briravio.bissap.model.sequence.Feature;

/**
 * The order features are written in: source features first, then by the first position of the
 * location. Features without a position come last; equal ones keep their order.
 */
public class FeatureComparator implements Comparator<Feature> {

	private static final Pattern NUMBER = Pattern.compile("\\d+");

	@Override
	public int compare(Feature f1, Feature f2) {
		if (f1.isSource() != f2.isSource()) {
			return f1.isSource() ? -1 : 1;
		}
		return Long.compare(getStart(f1), getStart(f2));
	}

	private static long getStart(Feature feature) {
		String location = feature.getLocation() == null ? null : feature.getLocation().getLocation();
		Matcher matcher = NUMBER.matcher(location == null ? "" : location);
		return matcher.find() ? Long.parseLong(matcher.group()) : Long.MAX_VALUE;
	}

}
