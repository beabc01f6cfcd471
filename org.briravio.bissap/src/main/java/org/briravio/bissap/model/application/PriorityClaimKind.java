package org.briravio.bissap.model.application;

/**
 * The kind of an earlier application whose priority is claimed (ST.26: national, regional or
 * international). The text is the constant's name, which getInstance reads back.
 */
public enum PriorityClaimKind
{
	NATIONAL, REGIONAL, INTERNATIONAL;

	/**
	 * Reads the text toString() writes, in any letter case; blank or unknown text gives null.
	 */
	public static PriorityClaimKind getInstance(String kind)
	{
		if (kind == null)
			return null;
		for (PriorityClaimKind k : values())
		{
			if (k.name().equalsIgnoreCase(kind.trim()))
				return k;
		}
		return null;
	}

	public boolean equal(PriorityClaimKind kind)
	{
		return this == kind;
	}
}
