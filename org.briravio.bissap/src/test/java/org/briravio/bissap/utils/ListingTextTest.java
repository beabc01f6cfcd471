package org.briravio.bissap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.briravio.bissap.io.utils.MixedModeReader;
import org.briravio.bissap.plugins.verification.reportEntries.sequence.SequenceIncorrectMoleculeError;
import org.briravio.bissap.testing.EquinoxRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * How the listing reader sees the text of a listing: its charset, its residue lines and the
 * quoting of qualifier values.
 */
@RunWith(EquinoxRunner.class)
public class ListingTextTest
{

	@Test
	public void charsetIsUtf8OnlyWhenTheBytesAreValidUtf8() throws Exception
	{
		File file = File.createTempFile("listing", ".txt");
		try
		{
			Files.write(file.toPath(), "<213> Homo sapiens".getBytes("US-ASCII"));
			assertEquals("UTF-8", FileUtils.getCharsetName(file));
			Files.write(file.toPath(), "<120> Proth\u00e8se".getBytes("UTF-8"));
			assertEquals("UTF-8", FileUtils.getCharsetName(file));
			Files.write(file.toPath(), "<120> Proth\u00e8se".getBytes("ISO-8859-1"));
			assertEquals("ISO-8859-1", FileUtils.getCharsetName(file));
			Files.write(file.toPath(), "<120> Proth\u00e8se".getBytes("UTF-16"));
			assertEquals("UTF-16", FileUtils.getCharsetName(file));
		}
		finally
		{
			file.delete();
		}
	}

	@Test
	public void mixedModeKeepsOnlyTheNucleotideLines()
	{
		String nl = System.lineSeparator();
		String text = "atg gcc acc aaa                                         12" + nl
				+ "Met Ala Thr Lys" + nl
				+ "1" + nl
				+ nl
				+ "taa ggatcc                                               21" + nl;
		assertEquals("atggccaccaaa" + nl + "taaggatcc" + nl, MixedModeReader.getDNA(text));
	}

	@Test
	public void qualifierQuotesAndResidueCountsAreRecognised()
	{
		assertEquals("\"a\"", StringUtils.wrapStringAround("a", "\""));
		assertEquals("\"a\"", StringUtils.wrapStringAround("\"a\"", "\""));
		assertEquals("\"a\"", StringUtils.wrapStringAround("\"a", "\""));
		assertEquals("\"\"", StringUtils.wrapStringAround("\"", "\""));
		assertEquals("a", StringUtils.stripStringAround("[a]", "[", "]"));
		assertEquals("\"a", StringUtils.stripStringAround("\"a", "\""));
		assertTrue(StringUtils.endsWithNumeric("acgt   60 \u00a0"));
		assertFalse(StringUtils.endsWithNumeric("Met Ala"));
		assertEquals("acgt  ", StringUtils.removeNumbers("ac1gt 60 "));
		assertTrue(StringUtils.containsAny("join(1..3,5..9)", new String[]{"join", "complement"}));
	}

	@Test
	public void incorrectMoleculeErrorReadsItsTextsFromTheMessageFiles()
	{
		SequenceIncorrectMoleculeError error = new SequenceIncorrectMoleculeError(null, 7L, 12L, "PRT", 3L);
		assertEquals("SEQ ID NO: 3: the residues do not match the declared molecule type PRT.", error.getMessage());
		assertEquals("<212> Type (mandatory)", error.getLocation());
		assertTrue(error.getHint().startsWith("Declare PRT"));
	}

}
