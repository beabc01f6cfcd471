package org.briravio.bissap.plugins.io.st25.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;
import org.briravio.bissap.utils.StringUtils;

/**
 * The tag fields of one sequence of a listing, its features and its publications. A line without a
 * tag continues the value of the latest tag.
 */
public class SequenceData {
	private final Map<Integer, String> fields = new HashMap<Integer, String>();
	private final List<FeatureData> featuresData = new ArrayList<FeatureData>();
	private final List<SequenceReferenceData> referenceData = new ArrayList<SequenceReferenceData>();
	private int lastTag;

	/**
	 * Reads a line such as "<210>  1". A <300> opens a new publication, to which <301> to <313> belong.
	 */
	public void addField(String tagLine) {
		int tag = getTag(tagLine);
		String value = (tag < 0) ? tagLine.trim() : getValue(tagLine);
		if (tag < 0) {
			tag = lastTag;
			if (tag == 0 || StringUtils.isBlank(value)) {
				return;
			}
		} else if (tag == 300) {
			referenceData.add(new SequenceReferenceData());
		}
		lastTag = tag;
		if (tag > 300 && tag < 400) {
			if (referenceData.isEmpty()) {
				referenceData.add(new SequenceReferenceData());
			}
			append(referenceData.get(referenceData.size() - 1).fields, tag, value);
		} else if (tag != 300) {
			append(fields, tag, value);
		}
	}

	public void addField(int tag, String value) {
		append(fields, tag, value);
	}

	public String getField(int tag) {
		return fields.get(tag);
	}

	/**
	 * Splits the <220> to <223> text read from the given line on into features, one for each <220>.
	 */
	public void setFeaturesData(String text, Long line) {
		String[] lines = StringUtils.splitByWholeSeparatorPreserveAllTokens(text, SystemUtils.LINE_SEPARATOR);
		FeatureData feature = null;
		for (int i = 0; i < lines.length; i++) {
			String featureLine = lines[i].trim();
			Long lineNumber = Long.valueOf(line.longValue() + i);
			while (featureLine.startsWith("<220>")) {
				feature = new FeatureData(lineNumber);
				featuresData.add(feature);
				featureLine = featureLine.substring(5).trim();
			}
			if (featureLine.length() > 0 && feature != null) {
				feature.addLine(featureLine, lineNumber);
			}
		}
	}

	public List<FeatureData> getFeaturesData() {
		return featuresData;
	}

	public List<SequenceReferenceData> getReferenceData() {
		return referenceData;
	}

	/**
	 * The number of the tag the line starts with, or -1.
	 */
	static int getTag(String line) {
		String tag = StringUtils.substringBetween(line.trim(), "<", ">");
		if (line.trim().startsWith("<") && tag != null && tag.length() == 3 && StringUtils.isNumeric(tag)) {
			return Integer.parseInt(tag);
		}
		return -1;
	}

	static String getValue(String line) {
		return StringUtils.substringAfter(line, ">").replace((char) 160, ' ').trim();
	}

	/**
	 * Authors (301) and cross references (308) are kept one a line; other values continue with a
	 * space.
	 */
	static void append(Map<Integer, String> fields, int tag, String value) {
		String old = fields.get(tag);
		if (StringUtils.isBlank(old)) {
			fields.put(tag, value);
		} else if (StringUtils.isNotBlank(value)) {
			fields.put(tag, old + ((tag == 301 || tag == 308) ? SystemUtils.LINE_SEPARATOR : " ") + value);
		}
	}
}
