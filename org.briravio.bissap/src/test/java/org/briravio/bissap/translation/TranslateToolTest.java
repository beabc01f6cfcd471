package org.briravio.bissap.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Arrays;

import org.briravio.bissap.exceptions.TranslationException;
import org.briravio.bissap.model.exceptions.LocationMergingException;
import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.FeatureLocation;
import org.briravio.bissap.model.sequence.Qualifier;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.model.util.location.LocationTool;
import org.briravio.bissap.testing.EquinoxRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The translation of CDS features that the CDS search of the ST.25 reader compares with the next
 * sequence, and the merging of several CDS locations it does first.
 */
@RunWith(EquinoxRunner.class)
public class TranslateToolTest
{

	private static String translate(String residues, String location, String... qualifiers) throws Exception
	{
		Sequence coding = new Sequence();
		coding.setSequence(residues);
		Feature cds = new Feature();
		cds.setKey("CDS");
		cds.setLocation(new FeatureLocation(location));
		for (String qualifier : qualifiers)
		{
			cds.addQualifier(Qualifier.getInstance(qualifier, false));
		}
		Sequence protein = TranslateTool.translateSequence(coding, cds);
		assertEquals("PRT", protein.getMoleculeType());
		assertEquals(protein.getSequence().length(), protein.getLength().intValue());
		return protein.getSequence();
	}

	@Test
	public void forwardStrandDropsTheFinalStopAndResolvesAmbiguousCodons() throws Exception
	{
		// ctn is always Leu, nnn may be anything
		assertEquals("MLX", translate("ccatgctnnnntaagg", "3..14"));
		assertEquals("MLX", translate("CCATGCTNNNNTAAGG", "<3..>14"));
		// reading starts at /codon_start; /transl_table=2 reads tga as Trp
		assertEquals("M*", translate("catgtgataa", "1..10", "/codon_start=2"));
		assertEquals("MW", translate("catgtgataa", "1..10", "/codon_start=2", "/transl_table=2"));
	}

	@Test
	public void complementAndJoinFollowTheReadingOrder() throws Exception
	{
		// atgaaatga (Met Lys stop) on the other strand
		assertEquals("MK", translate("ggtcatttcatc", "complement(3..11)"));
		// exons atga and aatga around the intron ggg
		assertEquals("MK", translate("atgagggaatga", "join(1..4,8..12)"));
		// the same gene on the other strand: the exon at 9..12 is read first
		assertEquals("MK", translate("tcattccctcat", "complement(join(1..5,9..12))"));
		assertEquals("MK", translate("tcattccctcat", "join(complement(9..12),complement(1..5))"));
	}

	@Test
	public void unusableLocationsFailOrGiveNoTranslation() throws Exception
	{
		String[] bad = {"1..13", "join(1..4,8..12", "12..1", "X12345:1..4"};
		for (String location : bad)
		{
			try
			{
				translate("atgagggaatga", location);
				fail(location);
			}
			catch (TranslationException e)
			{
			}
		}
		Sequence coding = new Sequence();
		coding.setSequence("atgtaa");
		assertNull(TranslateTool.translateSequence(coding, new Feature()));
	}

	@Test
	public void cdsPartsMergeIntoOneJoinedLocation() throws Exception
	{
		assertEquals("1..30", LocationTool.getMergedLocation(Arrays.asList("1..30")));
		assertEquals("join(<1..4,8..12,20..>30)",
				LocationTool.getMergedLocation(Arrays.asList("8..12", "20..>30", "<1..4")));
		String merged = LocationTool.getMergedLocation(Arrays.asList("complement(9..12)", "complement(1..5)"));
		assertEquals("complement(join(1..5,9..12))", merged);
		assertEquals("MK", translate("tcattccctcat", merged));
		try
		{
			LocationTool.getMergedLocation(Arrays.asList("1..4", "complement(8..12)"));
			fail();
		}
		catch (LocationMergingException e)
		{
		}
		try
		{
			LocationTool.getMergedLocation(Arrays.asList("1..4", "8..x"));
			fail();
		}
		catch (ParseException e)
		{
		}
	}

}
