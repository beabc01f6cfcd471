/*
 * Runs ST.25 listing files through the import readers and checks what lands in the database and in
 * the report provider. listing() copies a test resource into the temporary folder, and provider()
 * wraps the general-part provider so that the project it hands out is kept in the field project.
 * Later assertions look up the stored document through that field. answer() must be called before
 * read(), because read() does not return until the applicant dialog is closed. The timer answer()
 * sets up is what closes it. checkedEntries() then lists the report entries of a project id by
 * class name, in order, and checks their texts.
 */
package org.briravio.bissap.plugins.io.st25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.briravio.bissap.exceptions.ImportException;
import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.model.sequence.SequenceReference;
import org.briravio.bissap.plugins.io.common.BissapFileReaderImpl;
import org.briravio.bissap.plugins.io.st25.io.ST25FileGeneralPartDataProvider;
import org.briravio.bissap.plugins.io.st25.io.ST25FileSequencePartDataProvider;
import org.briravio.bissap.plugins.io.st25.ui.ParseApplicantNamesDialog;
import org.briravio.bissap.testing.EquinoxRunner;
import org.briravio.bissap.verifier.reportProvider.impl.ReportProviderImpl;
import org.briravio.bissap.verifier.reportProvider.reportEntries.AbstractBaseReportEntry;
import org.briravio.bissap.verifier.reportProvider.reportEntries.ReportEntrySeverity;
import org.briravio.bisssap.plugins.ibatis.service.ServiceFactory;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

/**
 * ST.25 listings imported and read, and the report entries they leave. The
 * applicant dialog opens on this thread (Display.getDefault() makes it the UI thread) and is
 * answered by a timer inside its event loop.
 */
@RunWith(EquinoxRunner.class)
public class ST25ImportTest
{

	/**
	 * JUnit gives each test method a fresh folder and deletes it afterwards, so every test copies
	 * the listings it needs again.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The provider whose project BissapFileReaderImpl got. */
	private BissapProject project;

	/**
	 * The resource is looked up on the test classpath under /st25/ and written to a file of the
	 * same name in the temporary folder.
	 */
	private File listing(String name) throws Exception
	{
		File file = tmp.newFile(name);
		FileUtils.copyURLToFile(getClass().getResource("/st25/" + name), file);
		return file;
	}

	/**
	 * searchForCDS is handed through unchanged; the third constructor argument is always false
	 * here.
	 */
	private ST25FileGeneralPartDataProvider provider(File file, boolean searchForCDS)
	{
		return new ST25FileGeneralPartDataProvider(file, searchForCDS, false)
		{
			@Override
			public BissapProject getProject() throws ImportException
			{
				// The assignment keeps the project the reader asked for; JUnit creates a new test
				// instance per method, so project is null until the reader calls getProject().
				return project = super.getProject();
			}
		};
	}

	/**
	 * Once the dialog is open: notes the names it shows, types the first name if one is given and
	 * presses the button.
	 */
	private static void answer(final String button, final String firstName, final List<String> shown)
	{
		// This is the same display the dialog will run on, since the test thread is the UI thread.
		final Display display = Display.getDefault();
		// timerExec runs its code only while an event loop spins on this display, which here means
		// once the dialog's loop has started, at least 300 ms after registration.
		display.timerExec(300, new Runnable()
		{
			public void run()
			{
				for (Shell shell : display.getShells())
				{
					// The dialog is recognised by the data set on its shell, not by title or size.
					if (shell.getData() instanceof ParseApplicantNamesDialog)
					{
						List<Text> names = new ArrayList<Text>();
						// Text widgets are collected depth-first in child order, so names.get(0)
						// is the first text field of that traversal.
						Button pressed = find(shell, button, names);
						for (Text name : names)
						{
							shown.add(name.getText());
						}
						// With null the names stay as shown; otherwise the dialog must contain at
						// least one Text, or get(0) throws.
						if (firstName != null)
						{
							names.get(0).setText(firstName);
						}
						// Firing Selection directly calls the button's listeners as a click would;
						// SWT builds the event itself when null is passed.
						pressed.notifyListeners(SWT.Selection, null);
						// Returning without re-arming means each call of answer() handles exactly
						// one dialog.
						return;
					}
				}
				// No dialog open yet, so the check is repeated every 300 ms for as long as the
				// event loop runs.
				display.timerExec(300, this);
			}
		});
	}

	/**
	 * Walks the widget tree depth-first, adding every Text to names and returning the Button whose
	 * label equals button exactly. When several match, the one met last in traversal order wins,
	 * because a nested match replaces found. The result is null when none matches.
	 */
	private static Button find(Composite parent, String button, List<Text> names)
	{
		Button found = null;
		for (Control control : parent.getChildren())
		{
			if (control instanceof Text)
			{
				names.add((Text) control);
			}
			else if (control instanceof Button && button.equals(((Button) control).getText()))
			{
				found = (Button) control;
			}
			else if (control instanceof Composite)
			{
				Button inner = find((Composite) control, button, names);
				found = (inner == null) ? found : inner;
			}
		}
		return found;
	}

	/** Each entry fills its texts; INFO entries have neither hint nor location. */
	private static List<String> checkedEntries(Object projectId)
	{
		List<String> names = new ArrayList<String>();
		// Entries are grouped by project id in the singleton report provider; the returned order
		// is what the tests compare.
		for (AbstractBaseReportEntry entry : ReportProviderImpl.getInstance().getEntries(projectId))
		{
			names.add(entry.getClass().getSimpleName());
			// A "{" or "null" left in a message would mean a placeholder was not filled with a
			// real argument.
			assertFalse(entry.getMessage(), entry.getMessage().contains("{") || entry.getMessage().contains("null"));
			if (entry.getSeverity() == ReportEntrySeverity.INFO)
			{
				try
				{
					// fail() throws an AssertionError, which the catch for
					// UnsupportedOperationException does not swallow, so an INFO entry that
					// returns a hint fails the test.
					entry.getHint();
					fail("INFO hint");
				}
				catch (UnsupportedOperationException e)
				{
				}
				try
				{
					entry.getLocation();
					fail("INFO location");
				}
				catch (UnsupportedOperationException e)
				{
				}
			}
			else
			{
				// For WARNING and ERROR entries both texts must exist and be non-empty; a null
				// hint fails with a NullPointerException.
				assertTrue(entry.getHint().length() > 0 && entry.getLocation().length() > 0);
			}
		}
		return names;
	}

	@Test
	public void importStoresTheListingAsCorrectedInTheDialog() throws Exception
	{
		List<String> shown = new ArrayList<String>();
		// OK is pressed after the first applicant name is overwritten, so shown records the names
		// as read, while the document stores the edited one.
		answer(IDialogConstants.OK_LABEL, "Smith, John A.", shown);
		Long id = new BissapFileReaderImpl(provider(listing("application.txt"), true)).read(new NullProgressMonitor());

		assertEquals(Arrays.asList("Smith, John", "Doe, Jane"), shown);
		ApplicationDocument document = ServiceFactory.getInstance().getApplicationDocumentService().findByProjectId(project.getId());
		// The id read() returns is the application document's id, not the project's.
		assertEquals(document.getId(), id);
		assertEquals("Smith, John A.", document.getApplicants().get(0).getName());
		assertEquals("Doe, Jane", document.getApplicants().get(1).getName());
		assertEquals("Import of a sequence listing", document.getInventionTitle().getTitle());
		assertEquals("REF-13", document.getFileReferenceId());
		assertEquals("EP", document.getApplicationReferences().get(0).getDocumentId().getCountry());
		assertEquals("12345678", document.getApplicationReferences().get(0).getDocumentId().getDocNumber());
		assertEquals("XX PCT/EP2010/000001", document.getApplicationReferences().get(1).getDocumentId().getCountry() + " "
				+ document.getApplicationReferences().get(1).getDocumentId().getDocNumber());
		assertEquals("US", document.getPriorityClaims().get(0).getCountry().getCode());
		assertEquals("61/123,456", document.getPriorityClaims().get(0).getDoc_number());
		// Three sequences: the listed coding one, a translation and one without residues.
		assertEquals(Long.valueOf(3), document.getNumberOfSequences());

		List<Sequence> sequences = ServiceFactory.getInstance().getSequenceService().findFullSequenceByDocumentId(id, 0, 10);
		assertEquals(3, sequences.size());
		Sequence coding = sequences.get(0);
		assertEquals("atgaaagtactgggttgtaaaacctggtaa", coding.getSequence());
		assertEquals("Seq_1", coding.getDescription());
		Feature cds = coding.getCDSFeatures().get(0);
		assertEquals("CDS 1..30", cds.getKey() + " " + cds.getLocation().getLocation());
		assertEquals("\"a note that ST25FileWriter wrapped at sixty-five characters\"", cds.getQualifiers("note").get(0).getValue());
		SequenceReference reference = coding.getReferences().get(0);
		assertEquals("A test", reference.getTitle());
		assertEquals("J. Test. 12 3 45-67 2008-05-01", reference.getJournalJournal() + " " + reference.getJournalVolume() + " "
				+ reference.getJournalIssue() + " " + reference.getJournalPages() + " " + reference.getJournalDate());
		assertEquals("Doe, J.", reference.getAuthors().get(1).getAuthor());
		assertEquals("EMBL AB000001", reference.getXrefs().get(0).getDbName() + " " + reference.getXrefs().get(0).getDbId());
		// The 30 nucleotides of sequence 1 are ten codons. The last, taa, is a stop, so the
		// generated translation has nine residues, M K V L G C K T W.
		assertEquals("MKVLGCKTW", sequences.get(1).getSequence());
		assertEquals(Boolean.TRUE, sequences.get(1).getGenerated());
		assertEquals("000", sequences.get(2).getSequence());
		// The list is compared exactly, so any new, lost or reordered entry breaks this test.
		assertEquals(Arrays.asList("TranslateSequenceFrom3CodeTo1Info", "NoResidueSequencePresentWarning"),
				checkedEntries(project.getId()));
	}

	@Test
	public void cancelStoresNothingAndTheNamesAreReadInTheirCharset() throws Exception
	{
		File latin1 = listing("latin1.txt");
		File utf8 = tmp.newFile("utf8.txt");
		// Both files hold the same characters but different bytes, which lets the test check that
		// each is decoded in its own charset.
		FileUtils.writeStringToFile(utf8, FileUtils.readFileToString(latin1, "ISO-8859-1"), "UTF-8");
		List<String> shown = new ArrayList<String>();
		for (File file : new File[] { latin1, utf8 })
		{
			// One answer is registered per file, since each timer answers a single dialog.
			answer(IDialogConstants.CANCEL_LABEL, null, shown);
			Long id = new BissapFileReaderImpl(provider(file, false)).read(new NullProgressMonitor());

			// Cancelling makes read() return -1 and leaves the project without an id.
			assertEquals(Long.valueOf(-1), id);
			assertNull(project.getId());
		}
		// The same name, umlauts intact, is shown for both files.
		assertEquals(Arrays.asList("M\u00fcller, J\u00fcrgen", "M\u00fcller, J\u00fcrgen"), shown);
	}

	@Test
	public void aFailingListingIsDeletedAgain() throws Exception
	{
		// The dialog is accepted unchanged so that reading goes on to the sequences, where the
		// second one fails.
		answer(IDialogConstants.OK_LABEL, null, new ArrayList<String>());
		try
		{
			new BissapFileReaderImpl(provider(listing("fail.txt"), false)).read(new NullProgressMonitor());
			fail("the second sequence cannot be stored");
		}
		catch (ImportException e)
		{
			// The import error wraps the database failure; its message is checked through
			// getCause().
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("Value too long"));
		}
		// The project still holds its document object, whose id is used to prove the rows are
		// gone.
		Long documentId = project.getApplicationDocument().getId();
		assertNull(ServiceFactory.getInstance().getApplicationDocumentService().findById(documentId));
		// No sequence of that document is left, so nothing stored before the failure survives.
		assertEquals(0, ServiceFactory.getInstance().getSequenceService().findFullSequenceByDocumentId(documentId, 0, 10).size());
	}

	/** Parts of two; CDS search and organism fixing off, then on. */
	@Test
	public void faultyListingReadInPartsWithItsReports() throws Exception
	{
		File file = listing("faults.txt");
		for (boolean on : new boolean[] {false, true})
		{
			// Both flags get the same value, so their order in the constructor does not matter
			// here.
			ST25FileSequencePartDataProvider reader = new ST25FileSequencePartDataProvider(file, "UTF-8", on, on);
			reader.setPartSize(2);
			// A separate project id per run keeps the report entries of the two runs apart.
			reader.setProjectId("faults " + on);
			List<Sequence> sequences = new ArrayList<Sequence>();
			while (reader.hasNext())
			{
				assertEquals(2, reader.next().size());
				sequences.addAll(reader.next());
			}
			// All six sequences are counted in both runs.
			assertEquals(Long.valueOf(6), reader.getActualSequenceNumber());

			assertEquals("Homo sapiens", sequences.get(0).getOrganism());
			Feature mutation = sequences.get(0).getFeatureTable().get(0);
			// The obsolete key is stored as variation while its original key is kept.
			assertEquals("mutation variation 3", mutation.getOriginalKey() + " " + mutation.getKey() + " " + mutation.getLocation().getLocation());
			assertEquals("acgtacgtacgt", sequences.get(1).getSequence());
			// With fixing on, the organism written as human is replaced by Homo sapiens and
			// reported once more; with it off, the text stays as written.
			assertEquals(on ? "Homo sapiens" : "human", sequences.get(1).getOrganism());
			assertEquals("atgaaagtactg", sequences.get(2).getSequence());
			assertEquals("000", sequences.get(3).getSequence());
			assertEquals("MK", sequences.get(5).getSequence());
			// With CDS search on, the coding feature of sequence 5 points at sequence 6; with it
			// off, it has no translation number.
			assertEquals(on ? Long.valueOf(6) : null, sequences.get(4).getCDSFeatures().get(0).getTranslatedSequenceNumber());
			assertEquals(on, Boolean.TRUE.equals(sequences.get(5).getGenerated()));

			List<String> expected = new ArrayList<String>(Arrays.asList("Feature220MissingWarning", "SequenceOrganismCorrectedInfo",
					"ObsoleteFeatureUsedWarning", "Sequence400MissingWarning", "UnparsableSequenceError",
					"TranslateSequenceFrom3CodeTo1Info"));
			if (on)
			{
				// With fixing on, the list becomes Feature220Missing, OrganismCorrected,
				// ObsoleteFeature, Sequence400Missing, OrganismCorrected, Unparsable, Translate.
				expected.add(4, "SequenceOrganismCorrectedInfo");
			}
			assertEquals(expected, checkedEntries("faults " + on));
		}
		try
		{
			// An unknown charset name is rejected already by the constructor, before any reading.
			new ST25FileSequencePartDataProvider(file, "no-such-charset");
			fail("an encoding the platform lacks");
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	/** Each CDS of a coding sequence leads to its own translation; a complement range and the range after it stay two features. */
	@Test
	public void twoCodingRegionsAndARangeAfterAComplement() throws Exception
	{
		// CDS search is on and the second flag off.
		ST25FileSequencePartDataProvider reader = new ST25FileSequencePartDataProvider(listing("cds.txt"), "UTF-8", true, false);
		List<Sequence> sequences = new ArrayList<Sequence>();
		while (reader.hasNext())
		{
			sequences.addAll(reader.next());
		}
		// One coding sequence plus one translation for each of its two CDS features.
		assertEquals(3, sequences.size());
		List<String> features = new ArrayList<String>();
		for (Feature feature : sequences.get(0).getFeatureTable())
		{
			features.add(feature.getKey() + " " + feature.getLocation().getLocation() + " " + feature.getTranslatedSequenceNumber());
		}
		// Only the first four features are compared: each CDS points at its own translation, 2 and
		// 3, while the misc_features have none and are not merged.
		assertEquals(Arrays.asList("CDS 1..6 2", "CDS 7..12 3", "misc_feature complement(1..3) null", "misc_feature 7..9 null"),
				features.subList(0, 4));
	}
}
