/*
 * Builds a BissapProject from the head of an ST.25 text listing and hands out a reader for its
 * sequences. getProject reads the file line by line, tracks the current numeric tag, fills an
 * ApplicationDocument from tags 110 to 170, stops at the first tag of 200 or more, and keeps the
 * project in a field. getProjectSequences then creates an ST25FileSequencePartDataProvider over
 * the same file with the same encoding and flags, labelled with the project's id. For that reason
 * setEncoding and getProject should be called before it.
 */
package org.briravio.bissap.plugins.io.st25.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.briravio.bissap.exceptions.ImportException;
import org.briravio.bissap.model.application.Applicant;
import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bissap.model.application.ApplicationReference;
import org.briravio.bissap.model.application.InventionTitle;
import org.briravio.bissap.model.application.PriorityClaim;
import org.briravio.bissap.model.application.PriorityClaimKind;
import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.utils.StringUtils;
import org.briravio.bissap.verifier.dataProvider.FileDataProvider;
import org.briravio.bissap.verifier.dataProvider.SequenceDataProvider;
import org.briravio.bisssap.plugins.ibatis.service.ServiceFactory;

/**
 * Reads an ST.25 listing: the project from the general part (<110> to <170>, up to the first <210>)
 * and its sequences through ST25FileSequencePartDataProvider.
 */
public class ST25FileGeneralPartDataProvider implements FileDataProvider {

	private final File file;
	private final boolean searchForCDS;
	private final boolean fixOrganismNames;
	/**
	 * Platform default charset until setEncoding replaces it. The value is read when getProject
	 * opens the file and again when getProjectSequences creates the sequence reader.
	 */
	private String encoding = Charset.defaultCharset().name();
	/**
	 * Set only by getProject, so its id is null here until getProject has run.
	 */
	private BissapProject project;

	public ST25FileGeneralPartDataProvider(File file) {
		// Both flags are false. They are only passed on to the sequence reader.
		this(file, false, false);
	}

	public ST25FileGeneralPartDataProvider(File file, boolean searchForCDS, boolean fixOrganismNames) {
		this.file = file;
		this.searchForCDS = searchForCDS;
		this.fixOrganismNames = fixOrganismNames;
	}

	/**
	 * Each <110> line and each line continuing it is one applicant. Numbers of <140> and <150> start
	 * with the country code, e.g. "EP 12345", unless they are international ("PCT/EP2010/000001");
	 * dates are written yyyy-MM-dd, as ST25FileWriter writes them.
	 */
	@Override
	public BissapProject getProject() throws ImportException {
		ApplicationDocument document = new ApplicationDocument();
		ApplicationReference reference = null;
		PriorityClaim claim = null;
		// A new format is made on each call, because SimpleDateFormat keeps parse state and is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
			// The current tag lasts beyond its own line, so a line without a tag adds to the last
			// tag seen. It starts at 0, which no case handles, so any text before the first tag is
			// ignored.
			int tag = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				// Non-breaking spaces (char 160) are turned into plain spaces first, because trim
				// only removes characters up to U+0020.
				line = line.replace((char) 160, ' ').trim();
				String value = line;
				// A tag is '<' followed by three digits and a '>' at index 4. For example, "<110>
				// Name" gives tag 110 and value "Name", while "<1100>" or "<11a>" count as plain
				// text of the current tag.
				if (line.startsWith("<") && line.indexOf('>') == 4 && StringUtils.isNumeric(line.substring(1, 4))) {
					tag = Integer.parseInt(line.substring(1, 4));
					value = line.substring(5).trim();
				}
				// The first tag of 200 or more, such as <210>, ends the general part. Nothing
				// after it is read here.
				if (tag >= 200) {
					break;
				}
				// Empty values are skipped, so a bare tag line only changes the current tag.
				if (value.length() == 0) {
					continue;
				}
				switch (tag) {
				case 110:
					// Every non-empty line under <110>, whether it is the first line or a
					// continuing one, becomes its own applicant.
					Applicant applicant = new Applicant();
					applicant.setName(value);
					document.getApplicants().add(applicant);
					break;
				case 120:
					InventionTitle title = document.getInventionTitle();
					if (title == null) {
						title = new InventionTitle();
						document.setInventionTitle(title);
					}
					// Continuation lines of the title are joined with a single space.
					title.setTitle(title.getTitle() == null ? value : title.getTitle() + " " + value);
					break;
				case 130:
					document.setFileReferenceId(value);
					break;
				case 140:
					reference = new ApplicationReference();
					// Two leading letters followed by more text mean a country code: "EP 10123456"
					// gives country EP and number 10123456. A "PCT/..." value, or one starting
					// with a digit, keeps the whole value and gets country XX.
					boolean country = !value.startsWith("PCT/") && value.length() > 2 && Character.isLetter(value.charAt(0)) && Character.isLetter(value.charAt(1));
					reference.getDocumentId().setCountry(country ? value.substring(0, 2) : "XX");
					reference.getDocumentId().setDocNumber(country ? value.substring(2).trim() : value);
					document.getApplicationReferences().add(reference);
					break;
				case 141:
					// The date goes to the reference of the most recent <140> line.
					reference.getDocumentId().setDate(format.parse(value));
					break;
				case 150:
					claim = new PriorityClaim();
					boolean pct = value.startsWith("PCT/");
					claim.setClaimKind(pct ? PriorityClaimKind.INTERNATIONAL : PriorityClaimKind.NATIONAL);
					// The office code is taken from characters 4 to 6 of an international number
					// ("PCT/EP2010/000001" gives EP) and from the first two characters otherwise.
					// That code is then looked up in the country service.
					String code = pct ? StringUtils.substring(value, 4, 6) : StringUtils.substring(value, 0, 2);
					claim.setCountry(ServiceFactory.getInstance().getCountryService().findByCode(code));
					// A national number drops its two-letter code and the spaces after it; an
					// international number is kept whole.
					claim.setDoc_number(pct ? value : value.substring(2).trim());
					document.getPriorityClaims().add(claim);
					break;
				case 151:
					// The date belongs to the claim of the most recent <150> line.
					claim.setDate(format.parse(value));
					break;
				case 160:
					document.setNumberOfSequences(Long.valueOf(value));
					break;
				case 170:
					document.setFillingSoftware(value);
					break;
				default:
					break;
				}
			}
		} catch (IOException e) {
			// Read errors and date errors both become ImportException. The finally block closes
			// the reader in every case.
			throw new ImportException(e);
		} catch (ParseException e) {
			throw new ImportException(e);
		} finally {
			IOUtils.closeQuietly(reader);
		}
		// A new project is made on each call. It replaces the stored one only when the whole read
		// succeeded.
		project = new BissapProject();
		// The project name is the file name without its folder or extension, for example "listing"
		// for listing.txt.
		project.setName(FilenameUtils.getBaseName(file.getName()));
		project.setApplicationDocument(document);
		return project;
	}

	/**
	 * The reader's report entries go under the id the project got when it was stored.
	 */
	@Override
	public SequenceDataProvider getProjectSequences() throws ImportException {
		// Each call creates a new sequence reader, using the current encoding and the flags given
		// at construction.
		ST25FileSequencePartDataProvider sequences = new ST25FileSequencePartDataProvider(file, encoding,
				searchForCDS, fixOrganismNames);
		sequences.setProjectId(project == null ? null : project.getId());
		return sequences;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
