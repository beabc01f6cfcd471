/*
 * Exercises the sequence and feature services on documents saved through
 * ApplicationDocumentServiceTest.project; each test makes its own document, so numbers and counts
 * stay separate. The helpers build a sequence whose organism follows its molecule type, build a
 * feature from a key, a location and name/value pairs, and find a feature by key. The tests cover
 * several things: sequences stored with features and references, the source feature the service
 * adds, the sequence count kept on the document, and numbering with its gaps, shifts and
 * reordering of duplicates. They also cover the link between a CDS and its generated translation,
 * and adding, updating and deleting features and qualifiers.
 */
package org.briravio.bisssap.plugins.ibatis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.FeatureLocation;
import org.briravio.bissap.model.sequence.Qualifier;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.model.sequence.SequenceReference;
import org.briravio.bissap.model.sequence.SequenceReferenceAuthor;
import org.briravio.bissap.model.sequence.SequenceReferenceXREF;
import org.briravio.bissap.testing.EquinoxRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Sequences with their features, qualifiers and references.
 */
@RunWith(EquinoxRunner.class)
public class SequenceServiceTest
{
	private final ServiceFactory factory = ServiceFactory.getInstance();

	private final SequenceService sequences = factory.getSequenceService();

	private final FeatureService features = factory.getFeatureService();

	/**
	 * Saves a new project whose document starts with the given sequence count and returns the
	 * document id.
	 */
	private Long document(long numberOfSequences)
	{
		BissapProject project = ApplicationDocumentServiceTest.project("sequences");
		project.getApplicationDocument().setNumberOfSequences(numberOfSequences);
		factory.getBissapProjectService().addProject(project);
		return project.getApplicationDocument().getId();
	}

	/**
	 * Reads the count stored on the document, which the add and delete calls keep up to date; this
	 * is not the number of sequence rows.
	 */
	private long count(Long document)
	{
		return factory.getApplicationDocumentService().findById(document).getNumberOfSequences().longValue();
	}

	/**
	 * A molecule type brings the organism "Homo sapiens". A sequence built without a type has no
	 * organism and gets no source feature, as findSequencesWithoutSource shows.
	 */
	private static Sequence sequence(Long document, long number, String residues, String moleculeType)
	{
		Sequence sequence = new Sequence();
		sequence.setApplicationDocumentId(document);
		sequence.setSequenceNumber(number);
		sequence.setSequence(residues);
		sequence.setMoleculeType(moleculeType);
		sequence.setOrganism(moleculeType == null ? null : "Homo sapiens");
		return sequence;
	}

	/**
	 * Qualifiers are given as name, value pairs, so an odd number of strings would index past the
	 * end of the array.
	 */
	private static Feature feature(String key, String location, String... qualifiers)
	{
		Feature feature = new Feature();
		feature.setKey(key);
		feature.setLocation(new FeatureLocation(location));
		for (int i = 0; i < qualifiers.length; i += 2)
		{
			Qualifier qualifier = new Qualifier();
			qualifier.setName(qualifiers[i]);
			qualifier.setValue(qualifiers[i + 1]);
			feature.addQualifier(qualifier);
		}
		return feature;
	}

	/**
	 * Keys match exactly, so callers pass the spelling the store writes back, such as "5'UTR" for
	 * "5'utr".
	 */
	private static Feature feature(Sequence sequence, String key)
	{
		for (Feature f : sequence.getFeatureTable())
			if (f.getKey().equals(key))
				return f;
		return null;
	}

	@Test
	public void sequencesWithFeaturesAndReferencesAreStoredFoundUpdatedAndDeleted()
	{
		Long document = document(0);
		Sequence dna = sequence(document, 1, "ATGAAATAG", "DNA");
		dna.addFeature(feature("5'utr", "1..2", "/note", "\"leader\""));
		SequenceReference reference = new SequenceReference();
		reference.setTitle("A study");
		SequenceReferenceAuthor author = new SequenceReferenceAuthor();
		author.setAuthor("Doe, J.");
		reference.addAuthor(author);
		SequenceReferenceXREF xref = new SequenceReferenceXREF();
		xref.setDbName("EMBL");
		xref.setDbId("X00001");
		reference.addXref(xref);
		dna.addReference(reference);
		// Of these two additions only the one with false raises the document's stored count, so
		// count reads 1 while two rows exist.
		sequences.addSequence(dna, false);
		sequences.addSequence(sequence(document, 2, "MK", "PRT"), true);

		assertEquals(1, count(document));
		assertEquals(Long.valueOf(2), sequences.coutSequencesForApplicationDocument(document));
		Sequence found = sequences.findById(dna.getId());
		// Length is derived from the residues: "ATGAAATAG" gives 9.
		assertEquals(Long.valueOf(9), found.getLength());
		assertEquals(Long.valueOf(9), sequences.getSequenceLengthById(dna.getId()));
		// The leading slash of "/note" is dropped on storing, and the key comes back in upper
		// case.
		assertEquals("note", feature(found, "5'UTR").getQualifiers().get(0).getName());
		// Adding a typed sequence also creates a source feature over its whole length, 1..9, with
		// the organism qualifier first and a quoted mol_type; a PRT sequence gets "protein".
		Feature source = feature(found, "source");
		assertEquals("1..9", source.getLocation().getLocation());
		assertEquals("\"Homo sapiens\"", source.getQualifiers().get(0).getValue());
		assertEquals("\"DNA\"", source.getQualifiers("mol_type").get(0).getValue());
		assertEquals("\"protein\"", feature(sequences.findByNumberAndDocumentId(2L, document), "source")
				.getQualifiers("mol_type").get(0).getValue());
		SequenceReference foundReference = found.getReferences().get(0);
		assertEquals("A study", foundReference.getTitle());
		assertEquals("Doe, J.", foundReference.getAuthors().get(0).getAuthor());
		assertEquals("X00001", foundReference.getXrefs().get(0).getDbId());

		// With arguments 1 and 1 the page holds a single sequence, the one numbered 2.
		List<Sequence> page = sequences.findByDocumentId(document, 1, 1);
		assertEquals(Long.valueOf(2), page.get(0).getSequenceNumber());
		// The full form loads feature tables: the 5'UTR given above plus the generated source.
		assertEquals(2, sequences.findFullSequenceByDocumentId(document, 0, 10).get(0).getFeatureTable().size());

		found.setOrganism("Mus musculus");
		// Spaces in the residues are removed on update, and the new organism is written into the
		// source's organism qualifier.
		found.setSequence("ATG AAA TAG");
		sequences.updateSequence(found);
		found = sequences.findById(dna.getId());
		assertEquals("ATGAAATAG", found.getSequence());
		assertEquals("\"Mus musculus\"", feature(found, "source").getQualifiers("organism").get(0).getValue());

		// Only the DNA sequence was counted, so deleting it brings the count back to 0 even though
		// the PRT row remains.
		sequences.deleteSequence(dna.getId());
		assertNull(sequences.findById(dna.getId()));
		assertEquals(0, count(document));
		// no organism on the sequence: its source gets none on update either
		Sequence rna = sequence(document, 3, "AC", "RNA");
		rna.setOrganism(null);
		// Added with false, so the count goes to 1 until deleteSequences removes the document's
		// rows and sets it back to 0.
		sequences.addSequence(rna, false);
		sequences.updateSequence(sequences.findById(rna.getId()));
		assertTrue(feature(sequences.findById(rna.getId()), "source").getQualifiers("organism").isEmpty());
		sequences.deleteSequences(document);
		assertEquals(0, count(document));
		assertEquals(Long.valueOf(0), sequences.coutSequencesForApplicationDocument(document));
	}

	@Test
	public void numbersGapsAvailabilityShiftAndReorder() throws Exception
	{
		Long document = document(0);
		// With no sequences the maximum is 0, not null.
		assertEquals(Long.valueOf(0), sequences.getMaxSequenceNumber(document));
		for (long number : new long[] {1, 2, 5})
			sequences.addSequence(sequence(document, number, "ACGT", null), false);

		// Gaps are the numbers missing between 1 and the maximum: for 1, 2 and 5 they are 3 and 4.
		assertEquals(new HashSet<Long>(Arrays.asList(3L, 4L)), sequences.getGapsInSequenceNumbers(document));
		assertEquals(Long.valueOf(5), sequences.getMaxSequenceNumber(document));
		assertTrue(sequences.sequenceNumberAvailable(3L, document));
		assertFalse(sequences.sequenceNumberAvailable(5L, document));
		assertEquals(3, sequences.findSequencesWithoutSource(document).size());

		// Every number from 2 upward moves up by one, so 1, 2, 5 become 1, 3, 6 and the gaps
		// become 2, 4 and 5.
		sequences.shiftSequencesUp(2L, document);
		assertEquals(new HashSet<Long>(Arrays.asList(2L, 4L, 5L)), sequences.getGapsInSequenceNumbers(document));

		// a duplicate number: the sequence changed last moves up
		Sequence older = sequences.findByNumberAndDocumentId(1L, document);
		// The pause makes the two change times differ, so reordering can tell which duplicate
		// changed last.
		Thread.sleep(10);
		Sequence newer = sequence(document, 1, "ACGT", "DNA");
		sequences.addSequence(newer, false);
		// Reordering returns true when it renumbered something; the second call finds nothing to
		// do and returns false.
		assertTrue(sequences.reorderSequences(document));
		assertEquals(Long.valueOf(1), sequences.findById(older.getId()).getSequenceNumber());
		assertEquals(Long.valueOf(2), sequences.findById(newer.getId()).getSequenceNumber());
		assertFalse(sequences.reorderSequences(document));
		// The newer sequence has a molecule type and therefore a source, so three sequences still
		// lack one.
		assertEquals(3, sequences.findSequencesWithoutSource(document).size());

		newer.setSequenceNumber(9L);
		// Only the number is written, and the maximum follows it to 9.
		sequences.updateSequenceNumber(newer);
		assertEquals(Long.valueOf(9), sequences.getMaxSequenceNumber(document));
	}

	/** A coding sequence whose CDS the listing reader linked by number to the next, generated sequence. */
	private Sequence[] importedPair(Long document, long number)
	{
		Sequence coding = sequence(document, number, "ATGAAATAG", "DNA");
		Feature cds = feature("CDS", "1..9", "/product", "\"peptide\"");
		// The CDS points at its translation by number, one above the coding sequence.
		cds.setTranslatedSequenceNumber(number + 1);
		coding.addFeature(cds);
		Sequence translation = sequence(document, number + 1, "MK", "PRT");
		translation.setGenerated(1L);
		// Both sequences are added with true, so the document's stored count does not change.
		sequences.addSequence(coding, true);
		sequences.addSequence(translation, true);
		return new Sequence[] {coding, translation};
	}

	@Test
	public void cdsOfAnImportedListingLeadsToItsTranslation()
	{
		// The count starts at 4 because the pairs below are added without raising it.
		Long document = document(4);
		Sequence[] pair = importedPair(document, 1);
		// Starting from the translation's id, the service finds the CDS on the coding sequence.
		Feature cds = features.findCorrespondingCDSFeature(pair[1].getId());
		assertEquals("CDS", cds.getKey());
		assertEquals(pair[0].getId(), cds.getSequenceId());

		// a generated sequence keeps its number when another one takes it too, and the link holds
		Sequence duplicate = sequence(document, 2, "ACGT", "DNA");
		sequences.addSequence(duplicate, true);
		// The non-generated duplicate of number 2 is the one moved to 3, and the CDS's stored
		// translation id still points at the generated sequence.
		assertTrue(sequences.reorderSequences(document));
		assertEquals(Long.valueOf(3), sequences.findById(duplicate.getId()).getSequenceNumber());
		assertEquals(pair[1].getId(), features.findById(cds.getId()).getTranslatedSequenceId());

		features.updateFeature(cds);
		// The feature is updated twice, once with the in-memory CDS and once with a fresh copy,
		// and the translation's source still ends up with a single note naming coding sequence 1.
		features.updateFeature(features.findById(cds.getId()));
		List<Qualifier> notes = feature(sequences.findById(pair[1].getId()), "source").getQualifiers("note");
		assertEquals(1, notes.size());
		assertEquals("\"CDS from SEQ ID NO 1\"", notes.get(0).getValue());

		// Deleting the CDS deletes its translation too, and the count drops from 4 to 3.
		features.deleteFeature(cds.getId());
		assertNull(sequences.findById(pair[1].getId()));
		assertEquals(3, count(document));

		pair = importedPair(document, 5);
		// Deleting the translation instead clears the CDS's translation id, and the count drops to
		// 2.
		sequences.deleteSequence(pair[1].getId());
		assertNull(features.findCorrespondingCDSFeature(pair[1].getId()));
		assertNull(feature(sequences.findById(pair[0].getId()), "CDS").getTranslatedSequenceId());
		assertEquals(2, count(document));
	}

	@Test
	public void featuresAndQualifiersAreAddedUpdatedAndDeleted()
	{
		Long document = document(0);
		// Without a molecule type the sequence starts with no source, so the one added below is
		// its only source.
		Sequence sequence = sequence(document, 1, "ACGTACGT", null);
		sequences.addSequence(sequence, false);

		Feature source = feature("SOURCE", "1..8", "/note", "\"n\"", "mol_type", "\"genomic DNA\"", "organism", "\"Homo sapiens\"");
		source.setSequenceId(sequence.getId());
		// The key "SOURCE" is stored as "source".
		features.addFeature(source, false);
		Feature utr = feature("3'utr", "5..8", "/note", "\"tail\"");
		utr.setSequenceId(sequence.getId());
		features.addFeature(utr, false);

		Sequence found = sequences.findById(sequence.getId());
		List<Qualifier> qualifiers = feature(found, "source").getQualifiers();
		// Qualifiers come back as organism, mol_type, note, which is not the order they were added
		// in.
		assertEquals(Arrays.asList("organism", "mol_type", "note"),
				Arrays.asList(qualifiers.get(0).getName(), qualifiers.get(1).getName(), qualifiers.get(2).getName()));
		Feature stored = features.findById(utr.getId());
		assertEquals("3'UTR", stored.getKey());

		stored.getLocation().setLocation("6..8");
		stored.getQualifiers().get(0).setValue("\"end\"");
		// The qualifier is borrowed from a throwaway feature, and the update stores it as a new
		// one next to the changed note.
		stored.addQualifier(feature("x", "1", "function", "\"none\"").getQualifiers().get(0));
		features.updateFeature(stored);
		stored = features.findById(utr.getId());
		assertEquals("6..8", stored.getLocation().getLocation());
		assertEquals("\"end\"", stored.getQualifiers("note").get(0).getValue());
		assertEquals(2, stored.getQualifiers().size());

		// deleteQualifier removes one qualifier by id, deleteFeature removes one feature, and
		// deleteFeatures clears every feature of a sequence.
		features.deleteQualifier(stored.getQualifiers().get(0).getId());
		assertEquals(1, features.findById(utr.getId()).getQualifiers().size());

		features.deleteFeature(source.getId());
		assertNull(features.findById(source.getId()));
		features.deleteFeatures(sequence.getId());
		assertTrue(sequences.findById(sequence.getId()).getFeatureTable().isEmpty());
	}
}
