package org.briravio.bissap.plugins.io.st25.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One publication of a sequence: the fields of tags <301> to <313>.
 */
public class SequenceReferenceData {
	final Map<Integer, String> fields = new HashMap<Integer, String>();

	public String getField(int tag) {
		return fields.get(tag);
	}
}
