package org.briravio.bissap.plugins.io.st25.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.briravio.bissap.utils.StringUtils;

/**
 * One feature of a sequence: its <221> key, <222> location and the qualifiers of its <223> text, each
 * under the line it starts on.
 */
public class FeatureData {
	private final Long lineNumber;
	private final Map<Integer, String> fields = new HashMap<Integer, String>();
	private final Map<Long, String> qualifiers = new LinkedHashMap<Long, String>();
	private int lastTag;
	private Long lastQualifier;
	private int lastLength;

	FeatureData(Long lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * In the <223> text a line starting with "/" opens a qualifier and other lines continue it: glued
	 * on after a full 65-character line (how ST25FileWriter wraps), after a space otherwise.
	 */
	void addLine(String line, Long number) {
		int tag = SequenceData.getTag(line);
		String value = (tag < 0) ? line : SequenceData.getValue(line);
		if (tag < 0) {
			tag = lastTag;
		} else {
			lastTag = tag;
			lastQualifier = null;
		}
		if (tag == 223) {
			if (StringUtils.isBlank(value)) {
				return;
			}
			String previous = (lastQualifier == null) ? null : qualifiers.get(lastQualifier);
			if (previous == null || value.startsWith("/")) {
				lastQualifier = number;
				qualifiers.put(number, value);
			} else {
				qualifiers.put(lastQualifier, previous + (lastLength >= 65 ? "" : " ") + value);
			}
			lastLength = value.length();
		} else if (tag > 0) {
			String old = fields.get(tag);
			fields.put(tag, (old == null) ? value : old + value);
		}
	}

	public Long getLineNumber() {
		return lineNumber;
	}

	public String getField(int tag) {
		return fields.get(tag);
	}

	public Map<Long, String> getQualifiers() {
		return qualifiers;
	}
}
