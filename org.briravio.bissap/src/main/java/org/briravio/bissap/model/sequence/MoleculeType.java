package org.briravio.bissap.model.sequence;

/**
 * Molecule types of a sequence (ST.25 tag 212). The text of each constant is the value it stands
 * for: DNA, RNA and PRT as tag 212 writes them, and the INSDC mol_type values "unassigned DNA"
 * and "unassigned RNA".
 */
public enum MoleculeType
{
	DNA("DNA"), RNA("RNA"), PRT("PRT"), unassigned_DNA("unassigned DNA"), unassigned_RNA("unassigned RNA");

	private final String text;

	private MoleculeType(String text)
	{
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}

	/**
	 * True for DNA and for the INSDC DNA mol_type values, such as "genomic DNA" or "unassigned
	 * DNA", in any letter case.
	 */
	public static boolean isDNA(String type)
	{
		return type != null && type.trim().toUpperCase().endsWith("DNA");
	}

	/**
	 * True for RNA and for the INSDC RNA mol_type values, such as "mRNA" or "unassigned RNA", in
	 * any letter case.
	 */
	public static boolean isRNA(String type)
	{
		return type != null && type.trim().toUpperCase().endsWith("RNA");
	}

	/**
	 * True for PRT (ST.25), AA (ST.26) and the mol_type value protein, in any letter case.
	 */
	public static boolean isPRT(String type)
	{
		if (type == null)
			return false;
		String t = type.trim();
		return "PRT".equalsIgnoreCase(t) || "AA".equalsIgnoreCase(t) || "protein".equalsIgnoreCase(t);
	}

	public static boolean valid(String type)
	{
		return isDNA(type) || isRNA(type) || isPRT(type);
	}
}
