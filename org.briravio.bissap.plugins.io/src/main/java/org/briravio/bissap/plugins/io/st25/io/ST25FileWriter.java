/*
 * Writes a project as a plain-text sequence listing in which each line is a numeric tag in angle
 * brackets followed by a value, using the inherited `writer`. The file starts with a banner, then
 * a metadata block (fields 110 to 170) taken from the project's application document, then one
 * block per sequence: 210 to 213, the feature table (220 to 223), publications (300 to 313), and
 * the residues under 400. All fields go through the writeSingleLineField variants, and one of them
 * wraps long values onto continuation lines indented by six spaces. Missing applicant names or a
 * missing title end the metadata block early, and the problem is only logged.
 */
package org.briravio.bissap.plugins.io.st25.io;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.briravio.bissap.exceptions.InsufficientDataException;
import org.briravio.bissap.logging.BissapLogger;
import org.briravio.bissap.model.application.Applicant;
import org.briravio.bissap.model.application.ApplicationDocument;
import org.briravio.bissap.model.application.ApplicationReference;
import org.briravio.bissap.model.application.DocumentId;
import org.briravio.bissap.model.application.InventionTitle;
import org.briravio.bissap.model.application.PriorityClaim;
import org.briravio.bissap.model.application.PriorityClaimKind;
import org.briravio.bissap.model.project.BissapProject;
import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.MoleculeType;
import org.briravio.bissap.model.sequence.Qualifier;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.model.sequence.SequenceReference;
import org.briravio.bissap.model.sequence.SequenceReferenceAuthor;
import org.briravio.bissap.model.sequence.SequenceReferenceXREF;
import org.briravio.bissap.model.sequence.TaxonomyName;
import org.briravio.bissap.plugins.io.Activator;
import org.briravio.bissap.plugins.io.common.AbstractFileWritter;
import org.briravio.bissap.plugins.io.common.FeatureComparator;
import org.briravio.bissap.plugins.io.common.SequencePrintFormatter;
import org.briravio.bissap.utils.StringUtils;
import org.briravio.bisssap.plugins.ibatis.service.ServiceFactory;

public final class ST25FileWriter extends AbstractFileWritter {

	// Logger.
	private static final BissapLogger LOG = BissapLogger
			.getLogger(Activator.getDefault(), ST25FileWriter.class);

	/**
	 * Default Constructor.
	 * 
	 * @param filePath
	 */
	public ST25FileWriter(final String filePath) {
		super(filePath);
	}

	@Override
	protected void writeMetadata(BissapProject project) throws IOException {

		// InsufficientDataException from the applicant or title step is caught here, so every
		// metadata field after the failing one is left out and the caller sees no exception.
		try {

			ApplicationDocument applicationDocument = project
					.getApplicationDocument();

			// 110 Name of applicant (patentee) or agent name
			writeApplicantNames(applicationDocument);

			writer.newLine();
			// 120 Title of the invention
			writeInventionTitle(applicationDocument);

			// Fields 130, 140-141 and 150-151 add their own trailing blank line, and only when
			// they actually write something.
			writer.newLine();
			// 130 reference number of the file / Filing Reference
			writeSingleLineFieldIfNotEmpty(130,
					applicationDocument.getFileReferenceId(), true);

			// 140-141 application reference
			writeApplicationReference(applicationDocument);

			// 150-151 Priority reference
			writePriorityClaims(applicationDocument);

			// 160 Number of Sequences
			writeSingleLineField(
					160,
					Long.toString(applicationDocument.getNumberOfSequences()));
			writer.newLine();

			// 170 Software used to generate this list
			writeSingleLineField(170,
					applicationDocument.getFillingSoftware());

			writer.newLine();

		} catch (InsufficientDataException e) {
			LOG.error(e);
		}

	}

	@Override
	public void writeSequence(Sequence sequence) throws IOException {

		// 210
		Long nr = sequence.getSequenceNumber();
		Long length = sequence.getLength();
		String moleculeType = sequence.getMoleculeType();
		// Normalises the molecule type to the canonical enum name; any unrecognised value becomes
		// the empty string, which selects the "000" branch below.
		if (MoleculeType.isDNA(moleculeType))
			moleculeType = MoleculeType.DNA.toString();
		else if (MoleculeType.isRNA(moleculeType))
			moleculeType = MoleculeType.RNA.toString();
		else if (MoleculeType.isPRT(moleculeType))
			moleculeType = MoleculeType.PRT.toString();
		else
			moleculeType = "";
		String organism = sequence.getOrganism();
		String sequenceData = sequence.getSequence();
		writeSingleLineField(210, nr.toString());

		// For an unknown type, only 210 and a 400 block holding "000" are written; length,
		// organism, features and references are all skipped.
		if (StringUtils.isBlank(moleculeType)) {
			// say what we do not know
			write400Field(nr, "000", moleculeType);
		} else {

			writeSingleLineField(211,
					Long.toString(length));
			writeSingleLineField(212,
					moleculeType);

			// Prefers the scientific name from the taxonomy service and falls back to the raw
			// organism string when the lookup returns null.
			TaxonomyName taxonomyName = ServiceFactory.getInstance()
					.getTaxonomyService().getTaxonomyName(organism);
			if (taxonomyName == null) {
				writeSingleLineField(213,
						organism);
			} else {
				writeSingleLineField(213,
						taxonomyName.getScientificName());
			}
			writer.newLine();

			// Features Table
			List<Feature> featureTable = sequence.getFeatureTable();
			FeatureComparator featureComparator = new FeatureComparator();
			// Sorts the sequence's own feature list in place, so the sequence object keeps the new
			// order after writing.
			Collections.sort(featureTable, featureComparator);
			writeFeatures(featureTable);

			// Publications
			writePublications(sequence.getReferences());

			// 400
			write400Field(nr, sequenceData, moleculeType);
		}

	}

	/*
	 * Feature Table
	 */
	private void writeFeatures(List<Feature> features) throws IOException {
		for (Feature feature : features) {
			// The 220 line carries no value and only marks the start of a feature.
			writeSingleLineField(220, "");

			writeSingleLineField(221,
					feature.getKey());

			writeSingleLineField(222, feature
					.getLocation().getLocation());

			int counter = 0;
			// The first qualifier gets the 223 tag and later ones become untagged, indented lines,
			// all wrapped at 65 characters.
			for (Qualifier qualifier : feature.getQualifiers()) {
				String qual = qualifier.toString();
				if ("organism"
						.equals(qualifier.getName())) {
					TaxonomyName taxonomyName = ServiceFactory.getInstance()
							.getTaxonomyService()
							.getTaxonomyName(qualifier.getStrippedValue());
					if (taxonomyName != null) {
						// Replaces an organism qualifier with the looked-up scientific name
						// wrapped in quotes; when the lookup fails, the qualifier's own text is
						// kept.
						qual = "/organism=" + StringUtils.wrapStringAround(taxonomyName.getScientificName(), "\"");
					}
				}
				if (counter == 0)
					writeSingleLineField(223,
							qual, 65);
				else
					writeSingleLineField(null, qual,
							65);
				counter++;
			}

			// newLine between each Feature
			writer.newLine();
		}
	}

	/*
	 * Publications
	 */
	private void writePublications(List<SequenceReference> references)
			throws IOException {

		for (SequenceReference reference : references) {

			writeSingleLineField(300, "");

			// Each author is followed by the platform line separator, so field 301 spans several
			// raw lines; with no authors the string is empty and 301 is skipped.
			StringBuffer authors = new StringBuffer();
			for (SequenceReferenceAuthor author : reference.getAuthors()) {
				authors.append(author.getAuthor() + SystemUtils.LINE_SEPARATOR);
			}
			writeSingleLineFieldIfNotEmpty(301,
					authors.toString());

			writeSingleLineFieldIfNotEmpty(302,
					reference.getTitle());

			writeSingleLineFieldIfNotEmpty(303,
					reference.getJournalJournal());

			writeSingleLineFieldIfNotEmpty(304,
					reference.getJournalVolume());

			writeSingleLineFieldIfNotEmpty(305,
					reference.getJournalIssue());

			writeSingleLineFieldIfNotEmpty(306,
					reference.getJournalPages());

			writeSingleLineFieldIfNotEmpty(307,
					reference.getJournalDate());

			int counter = 0;

			for (SequenceReferenceXREF xref : reference.getXrefs()) {

				// Cross-references are written as dbName:dbId, with the 308 tag on the first only
				// and 65-character wrapping for all.
				if (counter == 0)
					writeSingleLineField(308,
							xref.getDbName() + ":" + xref.getDbId(),
							65);
				else
					writeSingleLineField(null, xref.getDbName() + ":"
							+ xref.getDbId(),
							65);
				counter++;

			}
			writeSingleLineFieldIfNotEmpty(309,
					reference.getRemarkDBEntryDate());

			writeSingleLineFieldIfNotEmpty(310,
					reference.getRemarkDocNumber());

			writeSingleLineFieldIfNotEmpty(311,
					reference.getRemarkFillingDate());

			writeSingleLineFieldIfNotEmpty(312,
					reference.getRemarkPublicDate());

			writeSingleLineFieldIfNotEmpty(313,
					reference.getPosition());

			// A blank line closes each reference block.
			writer.newLine();

		}

	}

	/**
	 * Write the end of file.
	 */
	@Override
	protected void writeFileEnd() throws IOException {
	}

	/**
	 * Write the start of file.
	 */
	@Override
	public void writeFileStart() throws IOException {
		// The banner is followed by one blank line before the metadata block.
		writer.write("               SEQUENCE LISTING");
		writer.newLine();
		writer.newLine();
	}

	private void writeApplicantNames(ApplicationDocument applicationDocument)
			throws InsufficientDataException, IOException {

		List<Applicant> appNames = applicationDocument.getApplicants();

		// A null or empty applicant list aborts the metadata block through the catch in
		// writeMetadata.
		if ((appNames == null) || (appNames.isEmpty()))
			throw new InsufficientDataException(
					"Application Names were not present!");

		int counter = 0;
		for (Applicant name : appNames) {
			String nameString = name.getDecoratedName();

			// Null names are skipped without advancing counter, so the first non-null name is the
			// one that gets the 110 tag.
			if (nameString == null)
				continue;

			// markup tags are stripped from the decorated name
			if (counter == 0) {
				// The non-greedy pattern removes each angle-bracket tag separately; for example
				// "<b>X</b> Y" becomes "X Y". Later names wrap at 60 characters.
				writeSingleLineField(110,
						nameString.replaceAll("\\<.*?\\>", ""));
			}

			else {
				writeSingleLineField(null, nameString.replaceAll("\\<.*?\\>",
						""), 60);
			}

			counter++;
		}
	}

	private void writeInventionTitle(ApplicationDocument applicationDocument)
			throws InsufficientDataException, IOException {
		InventionTitle title = applicationDocument.getInventionTitle();
		// A null title object, a null title or an empty string all count as missing.
		if ((title == null) || (title.getTitle() == null)
				|| (title.getTitle().equals("")))
			throw new InsufficientDataException(
					"The invention title was not present!");
		else
			writeSingleLineField(120, title
					.getTitle());
	}

	private void writeApplicationReference(
			ApplicationDocument applicationDocument) throws IOException,
			InsufficientDataException {

		List<ApplicationReference> arList = applicationDocument
				.getApplicationReferences();

		for (ApplicationReference ar : arList) {
			DocumentId di = ar.getDocumentId();
			String country = di.getCountry();
			Date date = di.getDate();
			String docNumber = di.getDocNumber();

			// The country is prefixed to the document number unless the country is "XX"; for
			// example "EP" and "123" give "EP123". With no number, the country is written alone.
			if (StringUtils.isNotEmpty(docNumber)) {
				writeSingleLineField(140,
						("XX".equalsIgnoreCase(country)) ? docNumber
								: country + docNumber);
			}

			else
				writeSingleLineField(140,
						country);

			// When a date is present, it is written as 141 in yyyy-MM-dd form, for example
			// 2004-03-15.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			if (date != null) {
				String dateString = sdf.format(date);
				writeSingleLineField(
						141,
						dateString);
			}
		}
		// The blank line after the 140/141 group is written only when at least one reference
		// exists.
		if ((arList != null) && (!arList.isEmpty()))
			writer.newLine();
	}

	private void writePriorityClaims(ApplicationDocument applicationDocument)
			throws IOException, InsufficientDataException {
		List<PriorityClaim> prList = applicationDocument.getPriorityClaims();

		for (PriorityClaim pr : prList) {

			Date date = pr.getDate();
			String docNumber = pr.getDoc_number();

			// International claims write the document number alone; all other kinds get the
			// country code as a prefix, or the code alone when the number is empty.
			if (PriorityClaimKind.INTERNATIONAL.equal(pr.getClaimKind()))
				writeSingleLineField(150,
						docNumber);
			else {
				String country = pr.getCountry().getCode();
				if (StringUtils.isNotEmpty(docNumber))
					writeSingleLineField(
							150, country
									+ docNumber);
				else
					writeSingleLineField(
							150, country);
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			if (date != null) {
				String dateString = sdf.format(date);
				writeSingleLineField(
						151,
						dateString);
			}

		}

		if ((prList != null) && (!prList.isEmpty()))
			writer.newLine();

	}

	private void write400Field(Long nr, String field, String type)
			throws IOException {
		// Every 400 block starts with the sequence number on its own tagged line.
		writer.write("<400> " + nr);

		writer.newLine();

		// "000" is the marker sent from writeSequence for unknown molecule types and is written
		// literally.
		if ("000".equals(field)) {
			writer.write("000");
			writer.newLine();
			writer.newLine();
		} else {

			if (MoleculeType.isPRT(type)) {
				writePRTField(field);
			} else {

				// DNA output has "u" replaced with "t", and RNA output has "t" replaced with "u",
				// so the residues match the declared type before formatting.
				if (MoleculeType.isDNA(type)) {

					field = StringUtils.replace(field, "u", "t");

				} else if (MoleculeType.isRNA(type)) {

					field = StringUtils.replace(field, "t", "u");
				}
				writeDNAField(field);
			}
		}

	}

	private void writePRTField(String field) throws IOException {
		// Protein blocks end with a single newline, while the DNA/RNA blocks below end with two.
		writer.write(SequencePrintFormatter.formatPRT(field));
		writer.newLine();
	}

	private void writeDNAField(String field) throws IOException {
		writer.write(SequencePrintFormatter.formatDNA(field));
		writer.newLine();
		writer.newLine();
	}

	/**
	 * Writes the value unwrapped and unchecked; a null field is printed as the text "null" by
	 * string concatenation.
	 */
	private void writeSingleLineField(int id, String field) throws IOException {
		writer.write("<" + id + "> " + field);
		writer.newLine();
	}

	private void writeSingleLineFieldIfNotEmpty(int id, String field)
			throws IOException {
		writeSingleLineFieldIfNotEmpty(id, field, false);
	}

	private void writeSingleLineFieldIfNotEmpty(int id, String field,
			boolean extraLine) throws IOException {
		// Null or blank values write nothing at all, including the optional extra line.
		if (StringUtils.isNotBlank(field)) {
			writer.write("<" + id + "> " + field);
			writer.newLine();

			if (extraLine)
				writer.newLine();
		}
	}

	private void writeSingleLineField(Integer id, String field,
			int maxCharactersPerLine) throws IOException {
		// A null id gives six spaces, the same width as "<nnn> " for a three-digit tag, so
		// continuation lines line up with values.
		String idStr =
				(id == null) ? "      " : "<" + id + "> ";

		int length = field.length();
		// Ceiling division: 130 characters at 65 per line give 2 parts, and 131 give 3. An empty
		// field gives 0 parts and writes nothing, not even the tag.
		int parts =
				(length / maxCharactersPerLine)
						+ ((length % maxCharactersPerLine) == 0 ? 0 : 1);

		for (int i = 0; i < parts; i++) {

			int start = i * maxCharactersPerLine;
			int end = start + maxCharactersPerLine;

			if (end > length)
				end = length;

			// Only the last part can be shorter than the limit, because end is clamped to length.
			String part = field.substring(start, end);

			if (i == 0) {
				writer.write(idStr + part);
				writer.newLine();
			} else {
				writer.write("      " + part);
				writer.newLine();
			}
		}

	}

}
