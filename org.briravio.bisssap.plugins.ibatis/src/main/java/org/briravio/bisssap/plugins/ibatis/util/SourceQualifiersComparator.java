/*
 * Orders qualifiers with names starting with organism first, then mol_type, then the rest, each
 * group sorted by String.compareTo.
 */
package org.briravio.bisssap.plugins.ibatis.util;

import java.util.Comparator;

import org.briravio.bissap.model.sequence.Qualifier;

/**
 * Ordre les qualifiers
 * "organism" > "mol_type" > tout le reste
 * 
 */
public class SourceQualifiersComparator implements Comparator<Qualifier>
{
	public int compare(Qualifier q1, Qualifier q2) {
		String q1Name = q1.getName();
		String q2Name = q2.getName();
		
		// The organism test ignores case but the mol_type test is case-sensitive: mol_type vs note
		// gives -1, while Mol_type vs note falls through to compareTo.
		if (q1Name.toLowerCase().startsWith("organism") && !q2Name.toLowerCase().startsWith("organism")) {
			return -1;
		} else if (!q1Name.toLowerCase().startsWith("organism") && q2Name.toLowerCase().startsWith("organism")) {
			return +1;
		} else if (q1Name.startsWith("mol_type") && !q2Name.startsWith("mol_type")) {
			return -1;
		} else if (!q1Name.startsWith("mol_type") && q2Name.startsWith("mol_type")) {
			return +1;
			
		} else {
			return q1Name.compareTo(q2Name);
		}
		
	
	}
}
