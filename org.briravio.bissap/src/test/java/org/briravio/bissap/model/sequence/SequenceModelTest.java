/*
 * Checks how Qualifier reads a qualifier line into a name and a value and writes it back, and how
 * ProteinName converts between 3-letter and 1-letter amino acid codes, running inside the Equinox
 * platform.
 */
package org.briravio.bissap.model.sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.briravio.bissap.testing.EquinoxRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules of the model that reading and writing listings rest on.
 */
@RunWith(EquinoxRunner.class)
public class SequenceModelTest
{

	@Test
	public void qualifierLineIsParsedAndWrittenBack()
	{
		// Spaces around the line and around '=' are dropped; the value keeps its quotes,
		// getStrippedValue removes them, and toString writes the line compactly.
		Qualifier note = Qualifier.getInstance("  /note = \"a b\" ", false);
		assertEquals("note", note.getName());
		assertEquals("\"a b\"", note.getValue());
		assertEquals("a b", note.getStrippedValue());
		assertEquals("/note=\"a b\"", note.toString());

		Qualifier flag = Qualifier.getInstance("/pseudo", false);
		assertEquals("pseudo", flag.getName());
		assertNull(flag.getValue());
		assertEquals("/pseudo", flag.toString());

		// a value may itself hold '=' and stays unquoted when written so
		Qualifier plain = Qualifier.getInstance("/label=x=y", true);
		assertEquals("x=y", plain.getStrippedValue());
		assertEquals("/label=x=y", plain.toString());

		// A line without a leading slash gives an empty name, and toString returns the text
		// unchanged.
		Qualifier text = Qualifier.getInstance("synthetic construct", false);
		assertEquals("", text.getName());
		assertEquals("synthetic construct", text.toString());
	}

	@Test
	public void proteinCodesTranslate()
	{
		// 3-letter codes in any case, separated by any run of whitespace including CRLF, give one
		// letter each: Xaa gives X, Sec gives U, asx gives B and GLX gives Z.
		assertEquals("MAXGUBZ", ProteinName.translateTo1LetterCode("Met Ala  Xaa\r\nGly Sec\nasx GLX "));
		assertTrue(ProteinName.is3LetterCode("Trp"));
		assertFalse(ProteinName.is3LetterCode("acg"));
		// For every constant, the 3-letter code goes to the 1-letter code and then, lowercased,
		// back to the same constant.
		for (ProteinName p : ProteinName.values())
		{
			String one = ProteinName.translateTo1LetterCode(p.get3LetterCode());
			assertEquals(p, ProteinName.get1LetterCodeInstance(one.toLowerCase()));
		}
		assertNull(ProteinName.get1LetterCodeInstance("J"));
	}

}
