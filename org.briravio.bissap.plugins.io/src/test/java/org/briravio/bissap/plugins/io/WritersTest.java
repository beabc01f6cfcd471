/*
 * Runs the ST.25 reader and the FASTA, ST.25 and ST.26 writers on a listing resource under
 * EquinoxRunner, and checks the written files against what the reader returns. Each test copies
 * the resource into a temporary folder. The sequences helper drains a provider's sequence reader
 * into one list, and the two dump methods turn a document or a sequence into a string, so two
 * reads can be compared with a single assertEquals. The last test works below the writers: it
 * writes a sequence element to memory, reads its qualifiers back, and then sends a priority claim
 * through XStream with the converter.
 */
package org.briravio.bissap.plugins.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDomDriver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SystemUtils;
import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bissap.model.application.ApplicationReference;
import org.briravio.bissap.model.application.PriorityClaim;
import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.FeatureLocation;
import org.briravio.bissap.model.sequence.Qualifier;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.plugins.io.common.BissapFileReaderImpl;
import org.briravio.bissap.plugins.io.common.SequencePrintFormatter;
import org.briravio.bissap.plugins.io.fasta.io.FastaFileWritter;
import org.briravio.bissap.plugins.io.st25.io.ST25FileGeneralPartDataProvider;
import org.briravio.bissap.plugins.io.st25.io.ST25FileWriter;
import org.briravio.bissap.plugins.io.st26.io.ST26FileWritter;
import org.briravio.bissap.plugins.io.st26.model.XMLPriorityClaim;
import org.briravio.bissap.plugins.io.st26.tags.XMLQualifierTag;
import org.briravio.bissap.plugins.io.st26.tags.XMLSequenceTag;
import org.briravio.bissap.plugins.io.st26.utils.PriorityClaimConverter;
import org.briravio.bissap.testing.EquinoxRunner;
import org.briravio.bissap.verifier.dataProvider.DataProvider;
import org.briravio.bissap.verifier.dataProvider.SequenceDataProvider;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.namespace.PackageNamespace;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleWiring;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A hand-written ST.25 listing written as FASTA, ST.25 and ST.26, and ST.26 elements read
 * back.
 */
@RunWith(EquinoxRunner.class)
public class WritersTest
{

	/**
	 * A fresh folder is made for each test and removed afterwards, so file names such as out.txt
	 * can repeat across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File listing() throws Exception
	{
		File file = tmp.newFile("listing.txt");
		// The listing.txt resource next to this class is copied out, so the readers get a real
		// file.
		FileUtils.copyURLToFile(getClass().getResource("listing.txt"), file);
		return file;
	}

	private static List<Sequence> sequences(DataProvider provider) throws Exception
	{
		List<Sequence> all = new ArrayList<Sequence>();
		SequenceDataProvider sequences = provider.getProjectSequences();
		// Each next() returns a batch of sequences, and batches are appended until hasNext is
		// false.
		while (sequences.hasNext())
		{
			all.addAll(sequences.next());
		}
		sequences.close();
		return all;
	}

	private static String dump(ApplicationDocument d)
	{
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Applicants are compared by count only. Title, file reference, sequence count and
		// software follow, separated by "|".
		StringBuilder b = new StringBuilder(d.getApplicants().size() + "|" + d.getInventionTitle().getTitle() + "|"
				+ d.getFileReferenceId() + "|" + d.getNumberOfSequences() + "|" + d.getFillingSoftware());
		for (ApplicationReference r : d.getApplicationReferences())
		{
			b.append("|" + r.getDocumentId().getCountry() + r.getDocumentId().getDocNumber() + day.format(r.getDocumentId().getDate()));
		}
		for (PriorityClaim c : d.getPriorityClaims())
		{
			b.append("|" + c.getClaimKind() + c.getCountry().getCode() + c.getDoc_number() + day.format(c.getDate()));
		}
		return b.toString();
	}

	/** Sequence data and features, the features in any order. */
	private static String dump(Sequence s)
	{
		List<String> features = new ArrayList<String>();
		for (Feature f : s.getFeatureTable())
		{
			// Qualifiers are compared through their string form.
			features.add(f.getKey() + " " + f.getLocation().getLocation() + " " + f.getQualifiers());
		}
		Collections.sort(features);
		return s.getSequenceNumber() + "|" + s.getLength() + "|" + s.getMoleculeType() + "|" + s.getOrganism() + "|"
				+ s.getSequence() + features;
	}

	@Test
	public void otherPlugInsReachTheImportTheWritersAndXStream()
	{
		List<String> exported = new ArrayList<String>();
		// Collects the packages exported by the bundle that holds ST26FileWritter, read from the
		// package capabilities of its wiring.
		BundleWiring wiring = FrameworkUtil.getBundle(ST26FileWritter.class).adapt(BundleWiring.class);
		for (BundleCapability capability : wiring.getCapabilities(PackageNamespace.PACKAGE_NAMESPACE))
		{
			exported.add((String) capability.getAttributes().get(PackageNamespace.PACKAGE_NAMESPACE));
		}
		// Each class that other plug-ins use, including the XStream classes, must be in one of
		// those exported packages.
		for (Class<?> used : new Class<?>[] { BissapFileReaderImpl.class, ST25FileGeneralPartDataProvider.class,
				FastaFileWritter.class, ST25FileWriter.class, ST26FileWritter.class, XMLQualifierTag.class,
				PriorityClaimConverter.class, XMLPriorityClaim.class, XStream.class, Converter.class, XppDomDriver.class })
		{
			assertTrue(used.getName(), exported.contains(used.getPackage().getName()));
		}
	}

	@Test
	public void fastaHasOneHeaderPerSequenceAndLinesOf80() throws Exception
	{
		File out = tmp.newFile("out.fasta");
		ST25FileGeneralPartDataProvider provider = new ST25FileGeneralPartDataProvider(listing());
		new FastaFileWritter(out.getPath()).write(provider, new NullProgressMonitor(), 100);

		// The provider used for writing is asked again for its sequences, to get the expected
		// residues.
		List<Sequence> read = sequences(provider);
		List<String> lines = FileUtils.readLines(out, "UTF-8");
		// Sequence 1 has 170 residues, split 80 + 80 + 10 over three lines after its header.
		// Sequence 2 has 20 residues on one line. That makes 6 lines.
		assertEquals(6, lines.size());
		assertEquals(">SEQ ID NO: 1|descr=Homo sapiens|len=170", lines.get(0));
		assertEquals(80, lines.get(1).length());
		assertEquals(80, lines.get(2).length());
		assertEquals(read.get(0).getSequence(), lines.get(1) + lines.get(2) + lines.get(3));
		assertEquals(">SEQ ID NO: 2|descr=Artificial Sequence|len=20", lines.get(4));
		assertEquals(read.get(1).getSequence(), lines.get(5));

		try
		{
			// The constructor itself rejects a path whose folder does not exist.
			new FastaFileWritter(new File(tmp.getRoot(), "missing/out.fasta").getPath());
			fail("a file in a missing folder");
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	@Test
	public void st25OutputReadsBackTheSame() throws Exception
	{
		File in = listing();
		File out = tmp.newFile("out.txt");
		// The listing is written as ST.25, and then both the input and the output are read with
		// fresh providers.
		new ST25FileWriter(out.getPath()).write(new ST25FileGeneralPartDataProvider(in), new NullProgressMonitor(), 100);

		ST25FileGeneralPartDataProvider first = new ST25FileGeneralPartDataProvider(in);
		ST25FileGeneralPartDataProvider again = new ST25FileGeneralPartDataProvider(out);
		// The document part must be the same before and after the round trip.
		assertEquals(dump(first.getProject().getApplicationDocument()), dump(again.getProject().getApplicationDocument()));
		List<Sequence> expected = sequences(first);
		List<Sequence> written = sequences(again);
		assertEquals(2, written.size());
		for (int i = 0; i < 2; i++)
		{
			assertEquals(dump(expected.get(i)), dump(written.get(i)));
		}
		// source first, then by the start of the location
		List<String> order = new ArrayList<String>();
		for (Feature f : written.get(0).getFeatureTable())
		{
			order.add(f.getKey() + " " + f.getLocation().getLocation());
		}
		// The read-back table holds the source feature first, then the features by their start: 10
		// before 50.
		assertEquals("[source 1..170, misc_feature 10..20, misc_feature 50..60]", order.toString());
		// a protein position number stands under the first letter of its residue, 15 under Ile at column 56
		List<String> lines = FileUtils.readLines(out, "UTF-8");
		// The line after "<400> 2" holds the first residues of the protein.
		int residues = lines.indexOf("<400> 2") + 1;
		assertEquals(56, lines.get(residues).indexOf("Ile"));
		assertEquals(56, lines.get(residues + 1).indexOf("15"));
		// what follows the last residue is no residue, and the last line pair stays
		assertEquals(SequencePrintFormatter.formatPRT("MKV"), SequencePrintFormatter.formatPRT("MKV \n"));
	}

	@Test
	public void st25WithoutApplicantsOrTitleStillWritesSequences() throws Exception
	{
		File in = listing();
		// Two passes: pass 0 clears the applicants and pass 1 removes the title, and each pass
		// writes its own file.
		for (int missing = 0; missing < 2; missing++)
		{
			final ST25FileGeneralPartDataProvider provider = new ST25FileGeneralPartDataProvider(in);
			final BissapProject project = provider.getProject();
			if (missing == 0)
			{
				project.getApplicationDocument().getApplicants().clear();
			}
			else
			{
				project.getApplicationDocument().setInventionTitle(null);
			}
			File out = tmp.newFile("out" + missing + ".txt");
			// An anonymous DataProvider returns the changed project together with the original
			// provider's sequence reader.
			new ST25FileWriter(out.getPath()).write(new DataProvider()
			{
				public BissapProject getProject()
				{
					return project;
				}

				public SequenceDataProvider getProjectSequences() throws org.briravio.bissap.exceptions.ImportException
				{
					return provider.getProjectSequences();
				}
			}, new NullProgressMonitor(), 100);

			String text = FileUtils.readFileToString(out, "UTF-8");
			// The first applicant's line appears only in pass 1, where the applicants were kept.
			assertEquals(missing == 1, text.contains("<110> Alpha Research Ltd"));
			assertFalse(text.contains("<120>"));
			// Both outputs still hold both sequences when read back.
			assertEquals(2, sequences(new ST25FileGeneralPartDataProvider(out)).size());
		}
	}

	@Test
	public void st26IsWellFormedWithMetadataAndEverySequence() throws Exception
	{
		File in = listing();
		List<Sequence> read = sequences(new ST25FileGeneralPartDataProvider(in));
		// The file is written once without and once with the stylesheet processing instruction.
		for (boolean stylesheet : new boolean[] { false, true })
		{
			File out = tmp.newFile("out" + stylesheet + ".xml");
			new ST26FileWritter(out.getPath(), stylesheet).write(new ST25FileGeneralPartDataProvider(in), new NullProgressMonitor(), 100);
			String text = FileUtils.readFileToString(out, "UTF-8");
			assertEquals(stylesheet, text.contains("<?xml-stylesheet type=\"text/xsl\" href=\"st26.xsl\"?>"));

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Stops the parser from loading an external DTD while parsing the output.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = factory.newDocumentBuilder().parse(out);
			Element root = doc.getDocumentElement();
			assertEquals("sequence-list-st26", root.getNodeName());
			// Index 1 is the second applicant-name element.
			assertEquals("Beta University", text(root, "applicant-name", 1));
			assertEquals("Test listing for writers", text(root, "invention-title", 0));
			assertEquals("REF-2024-7", text(root, "file-reference-id", 0));
			Element reference = (Element) root.getElementsByTagName("application-reference").item(0);
			// Country, number and date of the first application reference, joined with "|".
			assertEquals("EP|10123456|2011-02-03", text(reference, "country", 0) + "|" + text(reference, "doc_number", 0) + "|"
					+ text(reference, "date", 0));
			Element claim = (Element) root.getElementsByTagName("priority-claim").item(0);
			assertEquals("NATIONAL|US|61/234,567|2010-02-03", claim.getAttribute("kind") + "|" + text(claim, "country", 0) + "|"
					+ text(claim, "doc_number", 0) + "|" + text(claim, "date", 0));

			assertEquals(2, root.getElementsByTagName("SequenceData").getLength());
			for (int i = 0; i < 2; i++)
			{
				assertEquals(read.get(i).getSequence(), text(root, "INSDSeq_sequence", i));
			}
			// The second sequence is a protein, written with molecule type AA.
			assertEquals("AA", text(root, "INSDSeq_moltype", 1));
			// Four features across both sequences.
			assertEquals(4, root.getElementsByTagName("INSDFeature").getLength());
		}
		// the metadata's temp file is closed, not only deleted
		for (File fd : new File("/proc/self/fd").listFiles())
		{
			// A descriptor can close between the listing and the reading of its link, such as the
			// one listFiles itself used; that case is skipped.
			try
			{
				String target = Files.readSymbolicLink(fd.toPath()).toString();
				assertFalse(target, target.contains(File.separator + "st26"));
			}
			catch (NoSuchFileException closedMeanwhile)
			{
			}
		}
	}

	/**
	 * Returns the text of the index-th descendant with the given name, in document order. A
	 * missing element throws NullPointerException.
	 */
	private static String text(Element parent, String name, int index)
	{
		NodeList list = parent.getElementsByTagName(name);
		return list.item(index).getTextContent();
	}

	@Test
	public void st26QualifiersAndPriorityClaimReadBack() throws Exception
	{
		// Builds a sequence with one source feature and four qualifiers: a badly spaced organism,
		// two mol_type values, and a note containing a '<' and a line break.
		Sequence sequence = new Sequence();
		sequence.setSequenceNumber(1L);
		Feature source = new Feature();
		source.setKey("source");
		source.setLocation(new FeatureLocation("1..10"));
		String[][] qualifiers = { { "organism", "\"homo  SAPIENS\"" }, { "mol_type", "\"Genomic_dna\"" }, { "mol_type", "AA" },
				{ "note", "\"a < b\nc\"" } };
		for (String[] q : qualifiers)
		{
			Qualifier qualifier = new Qualifier();
			qualifier.setName(q[0]);
			qualifier.setValue(q[1]);
			source.addQualifier(qualifier);
		}
		sequence.addFeature(source);
		StringWriter written = new StringWriter();
		BufferedWriter writer = new BufferedWriter(written);
		// Written into memory at indent 2.
		new XMLSequenceTag(writer, sequence).writeTag(2);
		writer.flush();

		List<String> read = new ArrayList<String>();
		// Each trimmed "<INSDQualifier>" line starts a read, and XMLQualifierTag carries on from
		// the next line of the same reader.
		LineNumberReader reader = new LineNumberReader(new StringReader(written.toString()));
		String line;
		while ((line = reader.readLine()) != null)
		{
			if ("<INSDQualifier>".equals(line.trim()))
			{
				Qualifier qualifier = new Qualifier();
				new XMLQualifierTag(reader).readTag(qualifier);
				read.add(qualifier.toString());
			}
		}
		// After the round trip, the organism's spacing and case are corrected, both mol_type
		// values are turned into terms, and the note is unescaped with its line break kept.
		assertEquals("[/organism=\"Homo sapiens\", /mol_type=\"genomic DNA\", /mol_type=\"protein\", /note=a < b"
				+ SystemUtils.LINE_SEPARATOR + "c]", read.toString());

		// a claim as the listing gives it, its country from the dictionary
		PriorityClaim claim = new ST25FileGeneralPartDataProvider(listing()).getProject().getApplicationDocument().getPriorityClaims()
				.get(0);
		claim.setSequence(1L);
		// The "_" replacer keeps underscores in element names such as doc_number when writing.
		XStream xstream = new XStream(new XppDomDriver(new XmlFriendlyReplacer("_", "_")));
		xstream.processAnnotations(XMLPriorityClaim.class);
		// XStream's type permissions must allow the class before fromXML will build it.
		xstream.allowTypes(new Class[] { XMLPriorityClaim.class });
		// Sends the claim to XML and back, then converts it to a model PriorityClaim.
		PriorityClaim back = ((XMLPriorityClaim) xstream.fromXML(xstream.toXML(new XMLPriorityClaim(claim)))).getPriorityClaim();
		assertEquals("US", back.getCountry().getCode());
		// The country name is filled in again on the way back and must equal the original name.
		assertNotNull(back.getCountry().getName());
		assertEquals(claim.getCountry().getName(), back.getCountry().getName());
		assertEquals("61/234,567", back.getDoc_number());
		assertEquals(claim.getDate(), back.getDate());
		assertEquals(claim.getClaimKind(), back.getClaimKind());
		assertEquals(Long.valueOf(1), back.getSequence());
		// The office of filing stays null after the round trip.
		assertTrue(back.getOffice_of_filing() == null);
	}

}
