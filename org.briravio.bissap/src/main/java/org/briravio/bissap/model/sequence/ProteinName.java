package org.briravio.bissap.model.sequence;

/**
 * Amino acids in their IUPAC 1-letter and 3-letter codes, with the ambiguity codes Asx (B), Glx
 * (Z) and Xaa (X).
 */
public enum ProteinName
{
	ALA("A", "Ala"), ARG("R", "Arg"), ASN("N", "Asn"), ASP("D", "Asp"), CYS("C", "Cys"),
	GLN("Q", "Gln"), GLU("E", "Glu"), GLY("G", "Gly"), HIS("H", "His"), ILE("I", "Ile"),
	LEU("L", "Leu"), LYS("K", "Lys"), MET("M", "Met"), PHE("F", "Phe"), PRO("P", "Pro"),
	SER("S", "Ser"), THR("T", "Thr"), TRP("W", "Trp"), TYR("Y", "Tyr"), VAL("V", "Val"),
	SEC("U", "Sec"), PYL("O", "Pyl"), ASX("B", "Asx"), GLX("Z", "Glx"), XAA("X", "Xaa");

	private final String oneLetterCode;
	private final String threeLetterCode;

	private ProteinName(String oneLetterCode, String threeLetterCode)
	{
		this.oneLetterCode = oneLetterCode;
		this.threeLetterCode = threeLetterCode;
	}

	public String get3LetterCode()
	{
		return threeLetterCode;
	}

	/**
	 * The amino acid of a 1-letter code in any letter case, or null for an unknown code.
	 */
	public static ProteinName get1LetterCodeInstance(String code)
	{
		for (ProteinName p : values())
		{
			if (p.oneLetterCode.equalsIgnoreCase(code))
				return p;
		}
		return null;
	}

	/**
	 * The amino acid of a 3-letter code in any letter case, or null for an unknown code.
	 */
	private static ProteinName get3LetterCodeInstance(String code)
	{
		for (ProteinName p : values())
		{
			if (p.threeLetterCode.equalsIgnoreCase(code))
				return p;
		}
		return null;
	}

	public static boolean is3LetterCode(String code)
	{
		return get3LetterCodeInstance(code) != null;
	}

	/**
	 * Turns whitespace-separated 3-letter codes, over any number of lines, into one string of
	 * 1-letter codes: "Met Ala\nXaa" gives "MAX". A token that is no 3-letter code is kept as it
	 * is.
	 */
	public static String translateTo1LetterCode(String text)
	{
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder();
		for (String token : text.trim().split("\\s+"))
		{
			ProteinName p = get3LetterCodeInstance(token);
			result.append(p != null ? p.oneLetterCode : token);
		}
		return result.toString();
	}
}
