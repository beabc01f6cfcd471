package org.briravio.bissap.io.utils;

import org.apache.commons.lang.SystemUtils;
import org.briravio.bissap.utils.StringUtils;

/**
 * Reads the residues of a listing in mixed mode, where the nucleotide lines of a coding region
 * alternate with its translation in 3-letter codes and with lines of residue numbers:
 * <pre>
 * atg gcc aag                                    9
 * Met Ala Lys
 * 1
 * </pre>
 */
public class MixedModeReader
{

	private static final String NUCLEOTIDES = "abcdghkmnrstuvwy";

	/**
	 * The nucleotide lines of the residue text, without their counts: lines that end with a number
	 * and whose letters are all nucleotide codes. Protein lines end with no number and number lines
	 * have no letters, so both are left out. The lines kept are joined by line separators.
	 */
	public static String getDNA(String sequenceData)
	{
		if (sequenceData == null)
		{
			return null;
		}
		StringBuffer result = new StringBuffer();
		for (String line : StringUtils.split(sequenceData, "\r\n"))
		{
			if (!StringUtils.endsWithNumeric(line))
			{
				continue;
			}
			String letters = StringUtils.deleteWhitespace(StringUtils.removeNumbers(line.replace((char) 160, ' '))).toLowerCase();
			if (letters.length() > 0 && StringUtils.containsOnly(letters, NUCLEOTIDES))
			{
				result.append(letters).append(SystemUtils.LINE_SEPARATOR);
			}
		}
		return result.toString();
	}

}
