package org.briravio.bissap.plugins.io.st25.utils;

import org.briravio.bissap.utils.StringUtils;

/**
 * Brings a read qualifier value into the form the listing stores.
 */
public final class QualifierValueFormatter {

	/** The INSDC mol_type terms, in their own spelling. */
	private static final String[] MOL_TYPES = { "genomic DNA", "genomic RNA", "mRNA", "tRNA", "rRNA", "other RNA",
			"other DNA", "transcribed RNA", "viral cRNA", "unassigned DNA", "unassigned RNA", "protein" };

	private QualifierValueFormatter() {
	}

	/**
	 * A mol_type value matching a term whatever its case, quotes, blanks or underscores, becomes the
	 * quoted term, e.g. "Genomic_dna" gives "\"genomic DNA\"". Other values are returned unchanged.
	 */
	public static String formatQualifierValue(String name, String value) {
		if ("mol_type".equals(name) && value != null) {
			String term = StringUtils.stripStringAround(value.trim(), "\"").replace('_', ' ').trim().replaceAll("\\s+", " ");
			for (String molType : MOL_TYPES) {
				if (molType.equalsIgnoreCase(term)) {
					return StringUtils.wrapStringAround(molType, "\"");
				}
			}
		}
		return value;
	}

}
