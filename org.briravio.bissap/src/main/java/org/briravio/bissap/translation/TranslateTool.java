/*
 * Builds the protein of a CDS feature. LocationTool splits the location into segments in reading
 * order, and translateSequence cuts each segment out of the lowercased residues,
 * reverse-complements those on the complementary strand and joins them. It then reads codons from
 * /codon_start with the table that /transl_table picks. Each codon is expanded by expand into its
 * plain-base readings and looked up by translateCodon. The class holds only constant tables and
 * keeps no state.
 */
package org.briravio.bissap.translation;

import java.text.ParseException;
import java.util.List;

import org.briravio.bissap.exceptions.TranslationException;
import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.MoleculeType;
import org.briravio.bissap.model.sequence.Qualifier;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.model.util.location.LocationTool;
import org.briravio.bissap.model.util.location.LocationTool.Segment;
import org.briravio.bissap.utils.StringUtils;

/**
 * Translates coding regions into proteins with the genetic codes of the INSDC feature tables.
 */
public class TranslateTool
{

	/**
	 * Gives the base order of the table index: codon xyz sits at 16*x + 4*y + z, with each base
	 * counted by its place in this string.
	 */
	private static final String BASES = "tcag";
	/**
	 * COMPLEMENTS holds, at each index, the complement of the CODES character at that index, e.g.
	 * a to t, r to y and n to n.
	 */
	private static final String CODES = "acgturykmbvdhswn";
	private static final String COMPLEMENTS = "tgcaayrmkvbhdswn";

	/**
	 * The genetic codes by their /transl_table number: the amino acid of each codon, codons in the
	 * order ttt, ttc, tta, ttg, tct ... ggg.
	 */
	private static final String[] TABLES = new String[15];
	/**
	 * Entries 0, 7 and 8 stay null, so /transl_table=7 or 8 ends in the unknown-table exception;
	 * table 11 reuses the string of table 1.
	 */
	static
	{
		TABLES[1] = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
		TABLES[2] = "FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIMMTTTTNNKKSS**VVVVAAAADDEEGGGG";
		TABLES[3] = "FFLLSSSSYY**CCWWTTTTPPPPHHQQRRRRIIMMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
		TABLES[4] = "FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
		TABLES[5] = "FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIMMTTTTNNKKSSSSVVVVAAAADDEEGGGG";
		TABLES[6] = "FFLLSSSSYYQQCC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
		TABLES[9] = "FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIIMTTTTNNNKSSSSVVVVAAAADDEEGGGG";
		TABLES[10] = "FFLLSSSSYY**CCCWLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
		TABLES[11] = TABLES[1];
		TABLES[12] = "FFLLSSSSYY**CC*WLLLSPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
		TABLES[13] = "FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIMMTTTTNNKKSSGGVVVVAAAADDEEGGGG";
		TABLES[14] = "FFLLSSSSYYY*CCWWLLLLPPPPHHQQRRRRIIIMTTTTNNNKSSSSVVVVAAAADDEEGGGG";
	}

	/**
	 * The protein coded by the location of the CDS in the coding sequence, in 1-letter codes and
	 * without its final stop codon. The CDS qualifiers /codon_start and /transl_table are followed;
	 * without them reading starts at the first base with the standard code (table 1). Null when the
	 * CDS has no location or the sequence no residues.
	 */
	public static Sequence translateSequence(Sequence coding, Feature cds) throws TranslationException
	{
		// A CDS without a location, or a blank sequence, gives null rather than an exception.
		if (cds.getLocation() == null || cds.getLocation().getLocation() == null
				|| StringUtils.isBlank(coding.getSequence()))
		{
			return null;
		}
		// Lowercased so that the lookups in CODES, BASES and expand match; upper-case residues
		// translate the same way.
		String residues = coding.getSequence().toLowerCase();
		List<Segment> segments;
		try
		{
			segments = LocationTool.getSegments(cds.getLocation().getLocation());
		}
		catch (ParseException e)
		{
			throw new TranslationException(e);
		}
		StringBuffer dna = new StringBuffer();
		// Segments arrive in reading order, with complement ones already reversed by LocationTool;
		// each is cut at 1-based inclusive positions, e.g. 3..5 becomes substring(2, 5).
		for (Segment segment : segments)
		{
			// Checked before substring so that an out-of-range location gives a
			// TranslationException rather than an index error.
			if (segment.start < 1 || segment.end > residues.length())
			{
				throw new TranslationException("Location " + segment.range + " lies outside the "
						+ residues.length() + " residues of SEQ ID NO: " + coding.getSequenceNumber());
			}
			String part = residues.substring(segment.start - 1, segment.end);
			// Complement segments are reversed and complemented here, e.g. atg becomes cat.
			dna.append(segment.complement ? reverseComplement(part) : part);
		}
		// The upper bound is the last table index, 14.
		int tableNumber = getNumber(cds, "transl_table", 1, TABLES.length - 1);
		String table = TABLES[tableNumber];
		if (table == null)
		{
			throw new TranslationException("Unknown translation table " + tableNumber);
		}
		StringBuffer protein = new StringBuffer();
		// Reading starts at /codon_start minus 1 and stops before a trailing partial codon: 10
		// bases read from codon_start 2 give codons at 1, 4 and 7.
		for (int i = getNumber(cds, "codon_start", 1, 3) - 1; i + 3 <= dna.length(); i += 3)
		{
			protein.append(translateCodon(dna.substring(i, i + 3), table));
		}
		// Only one final stop is removed: catgtgataa read from codon_start 2 gives atg, tga and
		// taa, so M** becomes M*.
		if (protein.length() > 0 && protein.charAt(protein.length() - 1) == '*')
		{
			protein.setLength(protein.length() - 1);
		}
		Sequence translated = new Sequence();
		translated.setMoleculeType(MoleculeType.PRT.toString());
		translated.setSequence(protein.toString());
		// Set from the protein string so that the length and the residues agree.
		translated.setLength(Long.valueOf(protein.length()));
		return translated;
	}

	private static int getNumber(Feature cds, String qualifierName, int defaultValue, int max) throws TranslationException
	{
		// Only the first qualifier of that name counts.
		List<Qualifier> qualifiers = cds.getQualifiers(qualifierName);
		if (qualifiers.isEmpty())
		{
			return defaultValue;
		}
		String value = StringUtils.trim(qualifiers.get(0).getStrippedValue());
		// isEmpty is checked too because commons-lang isNumeric accepts an empty string; any value
		// outside 1..max is refused.
		if (!StringUtils.isNumeric(value) || StringUtils.isEmpty(value) || Integer.parseInt(value) < 1
				|| Integer.parseInt(value) > max)
		{
			throw new TranslationException("Unknown /" + qualifierName + "=" + value);
		}
		return Integer.parseInt(value);
	}

	/**
	 * Walks the bases from the end; characters missing from CODES are kept unchanged.
	 */
	private static String reverseComplement(String bases)
	{
		StringBuffer result = new StringBuffer(bases.length());
		for (int i = bases.length() - 1; i >= 0; i--)
		{
			char c = bases.charAt(i);
			int index = CODES.indexOf(c);
			result.append(index >= 0 ? COMPLEMENTS.charAt(index) : c);
		}
		return result.toString();
	}

	/**
	 * The amino acid of a codon. A codon with ambiguity codes gives the amino acid all its
	 * readings share, or X.
	 */
	private static char translateCodon(String codon, String table)
	{
		char aminoAcid = 0;
		for (String first : expand(codon.charAt(0)))
		{
			for (String second : expand(codon.charAt(1)))
			{
				for (String third : expand(codon.charAt(2)))
				{
					// For atg, a is 2, t is 0 and g is 3 in BASES, which gives index 16*2 + 0 + 3
					// = 35.
					char c = table.charAt(16 * BASES.indexOf(first) + 4 * BASES.indexOf(second) + BASES.indexOf(third));
					// The first reading sets aminoAcid; any later reading that differs, a stop
					// included, gives X.
					if (aminoAcid != 0 && aminoAcid != c)
					{
						return 'X';
					}
					aminoAcid = c;
				}
			}
		}
		// aminoAcid stays 0 when some base expands to nothing, so unknown characters give X.
		return aminoAcid != 0 ? aminoAcid : 'X';
	}

	private static String[] expand(char base)
	{
		switch (base)
		{
			// u reads as t; each ambiguity code lists the plain bases it stands for.
			case 'u': return new String[]{"t"};
			case 'r': return new String[]{"a", "g"};
			case 'y': return new String[]{"c", "t"};
			case 'k': return new String[]{"g", "t"};
			case 'm': return new String[]{"a", "c"};
			case 's': return new String[]{"c", "g"};
			case 'w': return new String[]{"a", "t"};
			case 'b': return new String[]{"c", "g", "t"};
			case 'd': return new String[]{"a", "g", "t"};
			case 'h': return new String[]{"a", "c", "t"};
			case 'v': return new String[]{"a", "c", "g"};
			case 'n': return new String[]{"a", "c", "g", "t"};
			// Plain bases stand for themselves; anything else expands to nothing, which makes the
			// codon X.
			default: return BASES.indexOf(base) >= 0 ? new String[]{String.valueOf(base)} : new String[0];
		}
	}

}
