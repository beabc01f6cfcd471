/*
 * Reads a sequence listing file, where each line is tagged with a number such as <210>, <220> or
 * <400>, and turns it into Sequence objects. The objects are handed out in batches through the
 * hasNext/next iteration. readLine keeps the current line in shared fields. readSequence collects
 * one entry's header, feature and publication text into a SequenceData, and readSequenceData
 * gathers the residue lines up to the next <21x> tag. createSequence then builds the model object
 * with its publications and features. Problems found while reading are appended as report entries
 * under the project id instead of being thrown, and a failing entry becomes an empty placeholder
 * sequence.
 */
package org.briravio.bissap.plugins.io.st25.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;
import org.briravio.bissap.exceptions.ImportException;
import org.briravio.bissap.exceptions.TranslationException;
import org.briravio.bissap.io.utils.MixedModeReader;
import org.briravio.bissap.logging.BissapLogger;
import org.briravio.bissap.model.dictionary.QualifierKeyItem;
import org.briravio.bissap.model.exceptions.LocationMergingException;
import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.FeatureLocation;
import org.briravio.bissap.model.sequence.MoleculeType;
import org.briravio.bissap.model.sequence.ProteinName;
import org.briravio.bissap.model.sequence.Qualifier;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.model.sequence.SequenceReference;
import org.briravio.bissap.model.sequence.SequenceReferenceAuthor;
import org.briravio.bissap.model.sequence.SequenceReferenceXREF;
import org.briravio.bissap.model.sequence.TaxonomyName;
import org.briravio.bissap.model.util.location.LocationTool;
import org.briravio.bissap.plugins.io.Activator;
import org.briravio.bissap.plugins.io.common.ObsoleteFeatureHandler;
import org.briravio.bissap.plugins.io.common.OrganismMisspelCorrecter;
import org.briravio.bissap.plugins.io.reportEntries.features.Feature220MissingWarning;
import org.briravio.bissap.plugins.io.reportEntries.features.FeatureKeyOverridenInfo;
import org.briravio.bissap.plugins.io.reportEntries.features.FeatureLocationAddedInfo;
import org.briravio.bissap.plugins.io.reportEntries.features.FeatureMandatoryQualifierAddedInfo;
import org.briravio.bissap.plugins.io.reportEntries.sequences.NoResidueSequencePresentWarning;
import org.briravio.bissap.plugins.io.reportEntries.sequences.Sequence400MissingWarning;
import org.briravio.bissap.plugins.io.reportEntries.sequences.SequenceOrganismCorrectedInfo;
import org.briravio.bissap.plugins.io.reportEntries.sequences.TranslateSequenceFrom3CodeTo1Info;
import org.briravio.bissap.plugins.io.reportEntries.sequences.UnparsableSequenceError;
import org.briravio.bissap.plugins.io.st25.utils.FeatureData;
import org.briravio.bissap.plugins.io.st25.utils.FeatureLocationFormatter;
import org.briravio.bissap.plugins.io.st25.utils.SequenceData;
import org.briravio.bissap.plugins.io.st25.utils.SequenceReferenceData;
import org.briravio.bissap.plugins.verification.reportEntries.sequence.SequenceIncorrectMoleculeError;
import org.briravio.bissap.translation.TranslateTool;
import org.briravio.bissap.utils.StringUtils;
import org.briravio.bissap.verifier.dataProvider.SequenceDataProvider;
import org.briravio.bissap.verifier.reportProvider.impl.ReportProviderImpl;
import org.briravio.bisssap.plugins.ibatis.service.ServiceFactory;

public class ST25FileSequencePartDataProvider implements SequenceDataProvider {

	private static final BissapLogger LOG = BissapLogger.getLogger(
			Activator.getDefault(),
			ST25FileSequencePartDataProvider.class);

	/**
	 * Opened in the constructor and closed once hasNext finds no more sequences, or by close. Its
	 * line counter supplies the line numbers written into reports.
	 */
	private LineNumberReader reader;
	/**
	 * Batch built by the latest hasNext call and returned as-is by next. Each hasNext call starts
	 * a new list.
	 */
	private List<Sequence> sequences;
	/**
	 * Floor for parsed <210> numbers in createSequence. A smaller number is replaced by this
	 * value, and the floor is then raised by one.
	 */
	private long minSequenceNumber = 0;
	private boolean actualSequenceNumberAllowed = false;
	/**
	 * Counts the sequences delivered across all batches, including placeholders for unparsable
	 * entries. getActualSequenceNumber exposes it only once hasNext has returned false.
	 */
	private long actualSequenceNumber = 0;
	/**
	 * Reader line number at the last <210> tag. It is used as the sequence's line and as the line
	 * in reports about that entry.
	 */
	private Long seqLineNumber;
	private Object projectId;
	/**
	 * When true, hasNext reports an UnparsableSequenceError for an entry that throws while being
	 * read.
	 */
	private boolean generateUnparsableError = true;
	/**
	 * Enables pairing of CDS features with the entry that follows them, done in hasNext.
	 */
	private boolean searchForCDS = false;
	/**
	 * When true, organism names are looked up in the taxonomy service and replaced by the
	 * scientific name it returns.
	 */
	private boolean fixOrganismNames = false;
	/**
	 * While false, isSequenceLine rejects every line, so untagged text before any entry tag or
	 * <16x>/<17x> line is not taken for residues. Nothing in this class sets it back to false.
	 */
	private boolean canBeSequenceLine = false;
	/**
	 * Maximum number of sequences per batch. Zero is turned into 500 on the first hasNext call.
	 */
	private int partSize;

	/**
	 * Entry most recently built by readSequence, or null once the input is exhausted.
	 */
	private Sequence sequence;
	/**
	 * Current non-empty line, with non-breaking spaces turned into spaces and then trimmed. It is
	 * null at end of input and always holds the lookahead line that the next read step starts
	 * from.
	 */
	private String line;
	/**
	 * The same line without normalisation, kept so that isSequenceLine can see its leading
	 * indentation.
	 */
	private String originalLine;

	/**
	 * Opens the file with CDS search and organism-name fixing both switched off.
	 */
	public ST25FileSequencePartDataProvider(File st25File, String encoding) {
		this(st25File, encoding, false, false);
	}

	/**
	 * Stores both flags and opens the file as a line-counting reader in the given encoding. Open
	 * failures are rewrapped as IllegalArgumentException, so callers only ever see unchecked
	 * exceptions from construction.
	 */
	public ST25FileSequencePartDataProvider(File st25File, String encoding, boolean searchForCDS,
						   boolean fixOrganismNames) {

		// A missing or unreadable file and an unsupported encoding are rejected at once.
		if (!st25File.exists()) {
			throw new IllegalArgumentException("File " + st25File.getName() + " not found!");
		}

		this.searchForCDS = searchForCDS;
		this.fixOrganismNames = fixOrganismNames;

		try {
			this.reader = new LineNumberReader(new InputStreamReader(new FileInputStream(
					st25File), encoding));
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
    }

	/**
	 * Takes effect on the next hasNext call.
	 */
	public void setPartSize(int partSize) {
		this.partSize = partSize;
	}

	/**
	 * Key under which every report entry produced by this provider is appended.
	 */
	public void setProjectId(Object projectId) {
		this.projectId = projectId;
	}

	public void setUnparsableErrorGenerated(boolean generateUnparsableError) {
		this.generateUnparsableError = generateUnparsableError;
	}

	/**
	 * Available only after iteration has ended; hasNext sets the flag when it returns an empty
	 * batch.
	 */
	@Override
	public Long getActualSequenceNumber() {
		if (actualSequenceNumberAllowed) {
			return actualSequenceNumber;
		} else {
			throw new UnsupportedOperationException(
					"To get this information You must first iterate throught all sequences");
		}
	}

	/**
	 * Builds the next batch and reports whether it holds anything. Trace with partSize 2 and three
	 * entries. The first call reads entries 1 and 2 and stops without reading further. The second
	 * call reads entry 3, and its next read finds the end. The third call gets null at once,
	 * closes the reader and returns false.
	 */
	@Override
	public boolean hasNext() throws ImportException {
		try {
			// The default is applied lazily, so a size of 0 set at any time means 500.
			if (this.partSize == 0) {
				this.partSize = 500;
			}
			sequences = new ArrayList<Sequence>();
			int counter = 0;

			// The reader is primed only when no line is held yet. After a previous batch, the
			// field already holds the first line of the next entry.
			if (StringUtils.isBlank(line)) {
				readLine();
			}

			readSequence();

			while (sequence != null && counter < partSize) {
				sequences.add(sequence);
				actualSequenceNumber++;
				counter++;

				// With exactly one CDS, the coding entry is translated along it and the following
				// entry is read and added to the batch. If that entry's residues equal the
				// translation, the CDS records its number and the entry is marked as generated.
				if (searchForCDS) {
					List<Feature> cdsFeatures = sequence.getCDSFeatures();
					if (cdsFeatures.size() == 1) {
						try {
							Sequence codingSequence = sequence;
							Feature cds = cdsFeatures.get(0);
							Sequence translatedSequence = TranslateTool.translateSequence(
									codingSequence, cds);

							// When no entry follows, the loop ends and the batch finishes with the
							// coding entry.
							readSequence();
							if (sequence == null) break;
							sequences.add(sequence);
							actualSequenceNumber++;
							counter++;
							if (translatedSequence != null && StringUtils.equals(translatedSequence.getSequence(),
									sequence.getSequence())) {
								cds.setTranslatedSequenceNumber(sequence.getSequenceNumber());
								sequence.setGenerated(1L);
							}
						} catch (TranslationException e) {
							LOG.error(e);
						}
					} else if (cdsFeatures.size() > 1) {
						List<Feature> features = sequence.getFeatureTable();
						List<String> locations = new ArrayList<String>();
						for (Feature cds : cdsFeatures) {
							locations.add(cds.getLocation().getLocation());
						}
						try {
							Feature joinedCDS = new Feature();
							String mergedLocation = LocationTool.getMergedLocation(locations);
							joinedCDS.setLocation(new FeatureLocation(mergedLocation));
							Sequence translatedSequence = TranslateTool.translateSequence(
									sequence, joinedCDS);
							// Keeps a handle on the coding entry, because readSequence overwrites
							// the sequence field with the following entry.
							Sequence codingSequence = sequence;

							readSequence();
							if (sequence == null) break;
							sequences.add(sequence);
							actualSequenceNumber++;
							counter++;

							if ((mergedLocation != null) && (translatedSequence != null)
									&& (StringUtils.equals(translatedSequence.getSequence(),
									sequence.getSequence()))) {
								joinedCDS.setKey("CDS");
								joinedCDS.setTranslatedSequenceNumber(sequence.getSequenceNumber());
								for (Feature cds : cdsFeatures) {
									String location = cds.getLocation().getLocation();
									List<Qualifier> noteQualifier = cds
											.getQualifiers("note");
									// Only CDS parts that carry note qualifiers leave a
									// misc_feature at their old location, so those notes survive
									// when the parts are removed.
									if (!noteQualifier.isEmpty()) {
										Feature misFeature = new Feature();
										misFeature.setKey("misc_feature");
										misFeature.setLocation(new FeatureLocation(location));
										misFeature.setSequenceId(codingSequence.getId());
										misFeature.addQualifiers(noteQualifier);
										features.add(misFeature);
									}
								}
								joinedCDS.setLocation(new FeatureLocation(mergedLocation));
								// Removal comes after the loop above has finished walking
								// cdsFeatures.
								features.removeAll(cdsFeatures);
								features.add(joinedCDS);
							} else {
								// Without a joined match, each CDS is tried in turn. The first is
								// compared with the entry already read, and each later one with a
								// newly read entry. A null translation stops the pairing, and
								// entries already read stay in the batch.
								int i = 0;
								for (Feature cds : cdsFeatures) {
									if (i > 0) {
										readSequence();
										if (sequence == null) break;
										sequences.add(sequence);
										actualSequenceNumber++;
										counter++;
										translatedSequence = TranslateTool.translateSequence(
												codingSequence, cds);
									} else {
										// the joined CDS does not give the next sequence, so the
										// first CDS is tried on its own
										translatedSequence = TranslateTool.translateSequence(
												codingSequence, cds);
									}

									if (translatedSequence == null) {
										break;
									}

									if (StringUtils.equals(translatedSequence.getSequence(),
											sequence.getSequence())) {
										cds.setTranslatedSequenceNumber(sequence.getSequenceNumber());
										sequence.setGenerated(1L);
									}
									i++;
								}
							}
						} catch (TranslationException e) {
							LOG.error(e);
						} catch (LocationMergingException e) {
							LOG.error(e);
						} catch (ParseException e) {
							LOG.error(e);
						}
					}
				}

				// Skipped once the batch is full, so the lookahead line becomes the start of the
				// next batch.
				if (counter < partSize) {
					readSequence();
				}
			}
		} catch (Exception e) {
			// Any failure ends the batch. Sequences read so far are kept, and an empty sequence is
			// appended as a placeholder. When reporting is on, the counter is advanced as the
			// report is built, so the placeholder carries the new number.
			if (this.generateUnparsableError) {
				ReportProviderImpl.getInstance().append(projectId,
						new UnparsableSequenceError(null, this.projectId, seqLineNumber,
								++actualSequenceNumber));
			}
			LOG.error("SEQ ID NO "+ actualSequenceNumber +" generates problem: " + e);

			// If the failure left the reader on a <400> line, that line is consumed so the next
			// call does not start on the same residue tag.
			if (line != null && line.startsWith("<400>")) {
				try {
					readLine();
				} catch (IOException ioException) {
					LOG.error(ioException);
				}
			}

			Sequence emptySeq = Sequence.getEmptySequence();
			emptySeq.setSequenceNumber(actualSequenceNumber);
			sequences.add(emptySeq);
			sequence = null;
			return true;
		}

		// An empty batch means the input is exhausted. The total becomes readable and the reader
		// is closed here, before close is ever called.
		boolean empty = sequences.isEmpty();
		if (empty) {
			actualSequenceNumberAllowed = true;

			try {
				this.reader.close();
			} catch (IOException e) {
				LOG.error(e);
			}
		}
		return !empty;
	}

	/**
	 * Returns the list built by the preceding hasNext call, so calling next twice without hasNext
	 * yields the same list.
	 */
	@Override
	public List<Sequence> next() {
		return this.sequences;
	}

	/**
	 * Advances to the next line that StringUtils.isEmpty rejects, storing it raw in originalLine
	 * and normalised in line. When the reader returns null, both fields become null.
	 */
	private void readLine() throws IOException {
		String nextLine = this.reader.readLine();
		do {
			if (!StringUtils.isEmpty(nextLine)) {
				originalLine = nextLine;
				// Character 160 is the non-breaking space. Turning it into a plain space lets trim
				// remove it, so tag checks see the leading '<'.
				line = nextLine.replace((char)160, ' ').trim();
				return;
			}
			nextLine = this.reader.readLine();
		} while (nextLine != null);
		line = null;
		originalLine = null;
	}
	
	/**
	 * Collects one entry and builds it. Header tags <210> to <213> are taken in order, each later
	 * one optional. The entry ends at a <400> tag or at the first untagged line isSequenceLine
	 * accepts. In the second case a Sequence400MissingWarning is reported and the SEQ ID number is
	 * passed as the <400> value. Publication and feature lines met along the way are added to the
	 * same SequenceData.
	 */
	private void readSequence() throws IOException {
		if (line == null) {
			sequence = null;
			return;
		}
		LOG.debug("reading sequence " + (actualSequenceNumber + 1));
		
		SequenceData data = new SequenceData();
		boolean sequenceCreated = false;

		while (line != null) {
			if (line.startsWith("<210>")) {
				canBeSequenceLine = true;
				seqLineNumber = (long) reader.getLineNumber();
				data.addField(line);
				readLine();
				if (line.startsWith("<211>")) {
					data.addField(line);
					readLine();
				}
				if (line.startsWith("<212>")) {
					data.addField(line);
					readLine();
				}
				if (line.startsWith("<213>")) {
					data.addField(line);
					readLine();
				}

				if (line.startsWith("<400>")) {
					String content = StringUtils.substringAfter(line, ">").replace((char)160, ' ').trim();
					Long field400;
					try {
						// The text after <400> must parse as a long: '<400> 12' gives 12, while an
						// empty or non-numeric value such as '<400> x' gives null instead of
						// failing.
						field400 = StringUtils.isNotBlank(content) ? Long.valueOf(content) : null;
					} catch (NumberFormatException e) {
						field400 = null;
					}
					readSequenceData(data, field400);
					sequenceCreated = true;
					break;
				}

				if (isSequenceLine() ) {
					String field210 = data.getField(210);
					// Uses the <210> value when it is all digits; otherwise it uses the running
					// count plus one. With 4 sequences already delivered and no usable <210>, the
					// warning names 5.
					Long seqIdNo = StringUtils.isNotBlank(field210) && StringUtils.isNumeric(field210) ? Long.parseLong(field210) : actualSequenceNumber + 1;
					ReportProviderImpl.getInstance().append(projectId,
					new Sequence400MissingWarning(null, projectId, (long) reader.getLineNumber(), seqIdNo));
					readSequenceData(data, seqIdNo);
					sequenceCreated = true;
					break;
				}
			} else if (line.startsWith("<211>")) {
				canBeSequenceLine = true;
				data.addField(line);
				readLine();
				if (line.startsWith("<212>")) {
					data.addField(line);
					readLine();
				}
				if (line.startsWith("<213>")) {
					data.addField(line);
					readLine();
				}

				if (line.startsWith("<400>")) {
					String content = StringUtils.substringAfter(line, ">").replace((char)160, ' ').trim();
					Long field400;
					try {
						field400 = StringUtils.isNotBlank(content) ? Long.valueOf(content) : null;
					} catch (NumberFormatException e) {
						field400 = null;
					}
					readSequenceData(data, field400);
					sequenceCreated = true;
					break;
				}

				if (isSequenceLine()) {
					String field210 = data.getField(210);
					Long seqIdNo = StringUtils.isNotBlank(field210) && StringUtils.isNumeric(field210) ? Long.parseLong(field210) : actualSequenceNumber + 1;
					ReportProviderImpl.getInstance().append(projectId,
					new Sequence400MissingWarning(null, projectId, (long) reader.getLineNumber(), seqIdNo));
					readSequenceData(data, seqIdNo);
					sequenceCreated = true;
					break;
				}
			} else if (line.startsWith("<212>")) {
				canBeSequenceLine = true;
				data.addField(line);
				readLine();
				if (line.startsWith("<213>")) {
					data.addField(line);
					readLine();
				}

				if (line.startsWith("<400>")) {
					String content = StringUtils.substringAfter(line, ">").replace((char)160, ' ').trim();
					Long field400;
					try {
						field400 = StringUtils.isNotBlank(content) ? Long.valueOf(content) : null;
					} catch (NumberFormatException e) {
						field400 = null;
					}
					readSequenceData(data, field400);
					sequenceCreated = true;
					break;
				}

				if (isSequenceLine() ) {
					String field210 = data.getField(210);
					Long seqIdNo = StringUtils.isNotBlank(field210) && StringUtils.isNumeric(field210) ? Long.parseLong(field210) : actualSequenceNumber + 1;
					ReportProviderImpl.getInstance().append(projectId,
					new Sequence400MissingWarning(null, projectId, (long) reader.getLineNumber(), seqIdNo));
					readSequenceData(data, seqIdNo);
					sequenceCreated = true;
					break;
				}
			} else if (line.startsWith("<213>")) {
				canBeSequenceLine = true;
				data.addField(line);
				readLine();

				if (line.startsWith("<400>")) {
					String content = StringUtils.substringAfter(line, ">").replace((char)160, ' ').trim();
					Long field400;
					try {
						field400 = StringUtils.isNotBlank(content) ? Long.valueOf(content) : null;
					} catch (NumberFormatException e) {
						field400 = null;
					}
					readSequenceData(data, field400);
					sequenceCreated = true;
					break;
				}

				if (isSequenceLine() ) {
					String field210 = data.getField(210);
					Long seqIdNo = StringUtils.isNotBlank(field210) && StringUtils.isNumeric(field210) ? Long.parseLong(field210) : actualSequenceNumber + 1;
					ReportProviderImpl.getInstance().append(projectId,
						new Sequence400MissingWarning(null, projectId,
								(long) reader.getLineNumber(), seqIdNo));
					readSequenceData(data, seqIdNo);
					sequenceCreated = true;
					break;
				}
			} else if (line.startsWith("<220>")) {
				// Collects a feature block into one text buffer, up to the next <3x> or <4x> tag.
				// A <221> not directly after <220>, or a <223> not after <220>, <221> or <222>,
				// gets a <220> line inserted and a Feature220MissingWarning. previousLine tracks
				// only <22x> lines, so continuation text between them does not break the chain.
				canBeSequenceLine = true;
				String previousLine = "";
				Long lineNumber = (long) reader.getLineNumber();
				StringBuffer buffer = new StringBuffer();
				while (line != null && !line.startsWith("<4") && !line.startsWith("<3")) {
					String field210 = data.getField(210);
					Long seqIdNo = StringUtils.isNotBlank(field210) && StringUtils.isNumeric(field210) ? Long.parseLong(field210) : actualSequenceNumber + 1;
					if (line.startsWith("<221>")) {
						if (!previousLine.startsWith("<220>")) {
							buffer.append("<220>" + SystemUtils.LINE_SEPARATOR);
							ReportProviderImpl.getInstance().append(projectId,
									new Feature220MissingWarning(null, projectId, (long) reader.getLineNumber(), seqIdNo));
						}
					} else if (line.startsWith("<223>")) {
						if (!previousLine.startsWith("<222>") && !previousLine.startsWith("<221>") && !previousLine.startsWith("<220>")) {
							buffer.append("<220>" + SystemUtils.LINE_SEPARATOR);
							ReportProviderImpl.getInstance().append(projectId,
									new Feature220MissingWarning(null, projectId, (long) reader.getLineNumber(), seqIdNo));
						}
					} else if (isSequenceLine() ) {
						ReportProviderImpl.getInstance().append(projectId,
								new Sequence400MissingWarning(null, projectId, (long) reader.getLineNumber(), seqIdNo));
						data.setFeaturesData(buffer.toString(), lineNumber);
						readSequenceData(data, seqIdNo);
						sequenceCreated = true;
						break;
					}
					buffer.append(line + SystemUtils.LINE_SEPARATOR);
					if (line.startsWith("<22")) {
						previousLine = line;
					}
					this.readLine();
				}
				// Otherwise the block is stored, and the outer loop resumes at the <3x> or <4x>
				// line that stopped the inner loop.
				if (sequenceCreated) break;
				data.setFeaturesData(buffer.toString(), lineNumber);
			} else if (line.startsWith("<221>")
					|| line.startsWith("<222>")
					|| line.startsWith("<223>")) {
				// A feature block that opens with <221>, <222> or <223> is given a leading <220>
				// and reported as missing it.
				canBeSequenceLine = true;
				Long lineNumber = (long) reader.getLineNumber();
				String field210 = data.getField(210);
				Long seqIdNo = StringUtils.isNotBlank(field210) && StringUtils.isNumeric(field210) ? Long.parseLong(field210) : actualSequenceNumber + 1;
				StringBuffer buffer = new StringBuffer("<220>");
				ReportProviderImpl.getInstance().append(projectId,
					new Feature220MissingWarning(null, projectId, lineNumber,
					seqIdNo));
				// The residue check follows each readLine, so the block's opening tag line is
				// never tested as residues.
				while (line != null && !line.startsWith("<4") && !line.startsWith("<3")) {
					buffer.append(line + SystemUtils.LINE_SEPARATOR);
					this.readLine();
					if (isSequenceLine() ) {
						ReportProviderImpl.getInstance().append(projectId,
							new Sequence400MissingWarning(null, projectId, (long) reader.getLineNumber(), seqIdNo));
						data.setFeaturesData(buffer.toString(), lineNumber);
						readSequenceData(data, seqIdNo);
						sequenceCreated = true;
						break;
					}
				}
				if (sequenceCreated) break;
				data.setFeaturesData(buffer.toString(), lineNumber);
			} else if (line.startsWith("<400>")) {
				// A <400> tag with no header tags before it still ends the entry.
				canBeSequenceLine = true;
				String content = StringUtils.substringAfter(line, ">").replace((char)160, ' ').trim();
				Long field400;
				try {
					field400 = StringUtils.isNotBlank(content) ? Long.valueOf(content) : null;
				} catch (NumberFormatException e) {
					field400 = null;
				}
				readSequenceData(data, field400);
				sequenceCreated = true;
				break;
			} else if (isSequenceLine()) {
				String field210 = data.getField(210);
				Long seqIdNo = StringUtils.isNotBlank(field210) && StringUtils.isNumeric(field210) ? Long.parseLong(field210) : actualSequenceNumber + 1;
				ReportProviderImpl.getInstance().append(projectId,
					new Sequence400MissingWarning(null, projectId, (long) reader.getLineNumber(), seqIdNo));
				readSequenceData(data, seqIdNo);
				sequenceCreated = true;
				break;
			} else {
				// publication lines (<300> to <313>) and the lines continuing a tag
				data.addField(line);
				this.readLine();
				// After a <16x> or <17x> line, untagged lines may from then on be taken as
				// residues.
				if (StringUtils.isNotBlank(line) && (line.startsWith("<16") || line.startsWith("<17"))) {
					canBeSequenceLine = true;
				}
			}
		}
		// The input ran out before any residue marker was met.
		if (!sequenceCreated) {
			readSequenceData(data, null);
		}
	}

	/**
	 * Gathers residue text from the current line up to the next line starting with <21 or the end
	 * of input, joined with line separators. The current line is kept unless it is the <4x> tag
	 * itself or already a <21x> line. On return, line holds the next entry's <21x> line, which the
	 * following readSequence starts from.
	 */
	private void readSequenceData(SequenceData data, Long field400) throws IOException {
		StringBuffer buffer = new StringBuffer();
		if (!line.replace((char)160, ' ').trim().startsWith("<4") && !line.startsWith("<21")) {
			buffer.append(line + SystemUtils.LINE_SEPARATOR);
		}
		while (line != null && !line.replace((char)160, ' ').trim().startsWith("<21")) {
			this.readLine();
			if (line == null) break;
			if (!line.startsWith("<21")) {
				buffer.append(line + SystemUtils.LINE_SEPARATOR);
			}
		}
		String sequenceData = buffer.toString();
		String moleculeType = data.getField(212);
		// In mixed mode the text passed through MixedModeReader.getDNA is stored as field 400.
		// Otherwise the text goes through StringUtils.removeNumbers and has its hyphens removed.
		if (MoleculeType.valid(moleculeType) && isMixedMode(sequenceData, moleculeType)) {
			data.addField(400, MixedModeReader.getDNA(sequenceData));
			sequence = createSequence(data, sequenceData);
		} else {
			data.addField(400, StringUtils.remove(
					StringUtils.removeNumbers(sequenceData), "-"));
			sequence = createSequence(data, sequenceData);
		}
		// Set after the sequence is built. It is null when <400> had no readable number.
		sequence.setField400(field400);
	}

	/**
	 * A <210> number below minSequenceNumber is raised to it. A missing or non-numeric number
	 * gives a null sequence number, because parseLong throws NumberFormatException for both. When
	 * the residue text or field 400 starts with '000', the entry becomes a bare '000' sequence
	 * with a NoResidueSequencePresentWarning, and length, molecule type, organism, publications
	 * and features are skipped.
	 */
	private Sequence createSequence(SequenceData data, String originalSequence) {
		LOG.debug("creating sequence " + (actualSequenceNumber + 1));

		Sequence sequence = new Sequence();
		sequence.setLineNumber(seqLineNumber);

		try {
			long sequenceNumber = Long.parseLong(data.getField(210));
			if (sequenceNumber < this.minSequenceNumber) {
				sequenceNumber = this.minSequenceNumber;
				this.minSequenceNumber++;
			}
			sequence.setSequenceNumber(sequenceNumber);
		} catch (NumberFormatException e) {
			sequence.setSequenceNumber(null);
		}

		String field = data.getField(400).replace((char)160, ' ').trim();
		if (!field.startsWith("000") && !originalSequence.replace((char)160, ' ').trim().startsWith("000")) {
			String length = data.getField(211);
			// A non-numeric <211> throws here, and hasNext turns that into the unparsable-entry
			// placeholder.
			sequence.setLength(StringUtils.isNotBlank(length) ? Long.valueOf(length) : null);
			String mol = data.getField(212);
			// ADN and ARN are accepted as DNA and RNA, case-insensitively.
			if ("ADN".equalsIgnoreCase(mol)) {
				mol = MoleculeType.DNA.toString();
			} else if ("ARN".equalsIgnoreCase(mol)) {
				mol = MoleculeType.RNA.toString();
			}
			sequence.setMoleculeType(StringUtils.isNotBlank(mol) ? mol : null);
			String organism = data.getField(213);
			sequence.setOrganism(OrganismMisspelCorrecter.correctOrganism(organism));
			// A report is made only when the correction actually changed the organism text.
			if ((organism != null) && (!organism.equals(sequence.getOrganism()))) {
				ReportProviderImpl.getInstance().append(projectId,
						new SequenceOrganismCorrectedInfo(null, projectId, sequence.getLineNumber(),
								sequence.getSequenceNumber(),
								organism, sequence.getOrganism()));
			}

			// A scientific name from the taxonomy service that differs from the current organism
			// replaces it, with an info entry holding the old and new names.
			if (this.fixOrganismNames) {
				TaxonomyName taxonomyName = ServiceFactory.getInstance().getTaxonomyService()
						.getTaxonomyName(sequence.getOrganism());

				if (taxonomyName != null &&
						!sequence.getOrganism().equals(taxonomyName.getScientificName())) {
					ReportProviderImpl.getInstance().append(projectId,
							new SequenceOrganismCorrectedInfo(null, projectId, sequence.getLineNumber(),
									sequence.getSequenceNumber(), sequence.getOrganism(),
									taxonomyName.getScientificName()));

					sequence.setOrganism(taxonomyName.getScientificName());
				}
			}


			// Order matters here: setSequenceData returns the molecule type that createFeatures
			// uses for key casing and for the mol_type value.
			String moleculeType = setSequenceData(sequence, field, originalSequence);
			LOG.debug("creating sequence publications if any "
					+ (actualSequenceNumber + 1));
			createPublications(data, sequence);
			LOG.debug("creating sequence features "
					+ (actualSequenceNumber + 1));
			createFeatures(data, sequence, moleculeType);
	
			LOG.debug("sequence read and created "
					+ (actualSequenceNumber + 1));
			return sequence;
		} else {
			sequence.setSequence("000");
			ReportProviderImpl.getInstance().append(projectId, 
					new NoResidueSequencePresentWarning(null, projectId, sequence.getLineNumber(), sequence.getSequenceNumber()));
			return sequence;
		}
	}

	/**
	 * Turns each reference block into a SequenceReference. <301> holds one author per line, <302>
	 * the title, <303> to <307> the journal parts, <308> one cross-reference per line, <309> to
	 * <312> remarks, and <313> the position.
	 */
	private void createPublications(SequenceData data, Sequence sequence) {
		for (SequenceReferenceData referenceData : data.getReferenceData()) {
			SequenceReference reference = new SequenceReference();

			if (StringUtils.isNotBlank(referenceData.getField(301))) {
				String authors = referenceData.getField(301);
				for (String author : StringUtils.splitByWholeSeparator(authors, SystemUtils.LINE_SEPARATOR)) {
					SequenceReferenceAuthor referenceAuthor = new SequenceReferenceAuthor();
					referenceAuthor.setAuthor(author);
					reference.addAuthor(referenceAuthor);
				}
			}

			reference.setTitle(referenceData.getField(302));
			StringBuffer journal = new StringBuffer();
			if (StringUtils.isNotBlank(referenceData.getField(303))) {
				journal.append(referenceData.getField(303) + " ");
				journal.append(referenceData.getField(304));
				journal.append("(" + referenceData.getField(305) + ")");
				journal.append(":" + referenceData.getField(306));
				journal.append("(" + referenceData.getField(307) + ").");
			}
			reference.setJournalJournal(referenceData.getField(303));
			reference.setJournalVolume(referenceData.getField(304));
			reference.setJournalIssue(referenceData.getField(305));
			reference.setJournalPages(referenceData.getField(306));
			reference.setJournalDate(referenceData.getField(307));
			
			if (StringUtils.isNotBlank(referenceData.getField(308))) {
				String xrefs = referenceData.getField(308);

				// Each cross-reference is split on ':' first, then '/', then spaces. 'PMID:123'
				// gives PMID and 123, and 'X/1' gives X and 1. 'A B 12' gives A and 12, the first
				// and last words. More than two parts on ':' or '/' leave the reference without
				// name or id.
				for (String xref : StringUtils.splitByWholeSeparator(xrefs, SystemUtils.LINE_SEPARATOR)) {
					SequenceReferenceXREF referenceXref = new SequenceReferenceXREF();
					String[] split = StringUtils.splitByWholeSeparator(xref, ":");
					if (split.length == 2) {
						referenceXref.setDbName(split[0]);
						referenceXref.setDbId(split[1]);
					} else if (split.length == 1) {
						split = StringUtils.splitByWholeSeparator(xref, "/");
						if (split.length == 2) {
							referenceXref.setDbName(split[0]);
							referenceXref.setDbId(split[1]);
						} else if (split.length == 1) {
							split = StringUtils.splitByWholeSeparator(xref, " ");
							referenceXref.setDbName(split[0]);
							referenceXref.setDbId(split[split.length - 1]);
						}
					}
					reference.addXref(referenceXref);
				}
			}

			reference.appendToRemark(referenceData.getField(309), 309);
			reference.appendToRemark(referenceData.getField(310), 310);
			reference.appendToRemark(referenceData.getField(311), 311);
			reference.appendToRemark(referenceData.getField(312), 312);
			reference.setPosition(referenceData.getField(313));

			sequence.addReference(reference);
		}
	}

	/**
	 * Normalises each feature block's key and location, then lets the overload build one feature
	 * per comma-separated location part.
	 */
	private void createFeatures(SequenceData data, Sequence sequence, String moleculeType) {
		for (FeatureData featureData : data.getFeaturesData()) {
			// This feature only lets isSource test the normalised key; the features actually added
			// are built in the overload.
			Feature feature = new Feature();
			feature.setLineNumber(featureData.getLineNumber());
			String key = featureData.getField(221);
			// Keys are upper-cased for protein entries. Otherwise CDS is upper-cased and every
			// other key lower-cased, so 'Cds' becomes 'CDS' and 'Exon' becomes 'exon'.
			feature.setKey(StringUtils.isNotBlank(key) ? (MoleculeType.isPRT(moleculeType) ? key.toUpperCase() : 
									("CDS".equalsIgnoreCase(key) ? key.toUpperCase() : key.toLowerCase())) : null);
			String location = featureData.getField(222);
			// A source feature without a location spans the whole sequence: a length of 120 gives
			// '1..120', reported as an added location.
			if (StringUtils.isBlank(location) && feature.isSource() && sequence.getLength() != null) {
				location = "1.." + sequence.getLength();
				ReportProviderImpl.getInstance().append(projectId,
						new FeatureLocationAddedInfo(null, projectId, feature.getLineNumber(), sequence.getSequenceNumber(),
								key, location));
			}
			String[] locations = StringUtils.splitByWholeSeparator(location, ",");
			// Without any location, an array holding one null is passed so that one feature is
			// still created.
			createFeatures(featureData, sequence, moleculeType, (locations == null || locations.length == 0) ? new String[1] : locations);
		}
	}

	/**
	 * Creates one feature per location part, each sharing the block's key, line number and
	 * qualifier text.
	 */
	private void createFeatures(FeatureData featureData, Sequence sequence, String moleculeType, String... locations) {
		Long lineNumber = featureData.getLineNumber();
		String key = featureData.getField(221);
		key = StringUtils.isNotBlank(key) ? (MoleculeType.isPRT(moleculeType) ? key.toUpperCase() : 
					("CDS".equalsIgnoreCase(key) ? key.toUpperCase() : key.toLowerCase())) : null;
		for (int i = 0; i < locations.length; i++) {
			String location = locations[i];
			// a join/complement location was split on its commas; glue the parts back up to the closing parenthesis
			if (StringUtils.containsAny(location, new String[]{"join", "complement"}) && (i < locations.length - 1)) {
				// Parts are appended while '(' outnumber ')', so 'join(1..5' and '8..10)' become
				// 'join(1..5,8..10)' again.
				while (StringUtils.countMatches(location, "(") > StringUtils.countMatches(location, ")")
						&& (i < locations.length - 1)) {
					String nextPart = locations[++i];
					location += "," + nextPart;
				}
			}

			Feature feature = new Feature();
			feature.setLineNumber(lineNumber);
			feature.setKey(key);

			String formatLocation = FeatureLocationFormatter.formatLocation(location);
			if (formatLocation != null) {
				location = formatLocation;
			}

			// Zero-based ends become open ends: '0..1' becomes '<1', and for a 300-residue
			// sequence '300..0' becomes '>300'.
			if ("0..1".equals(location)) {
				location = "<1";
			} else if ((Integer.toString(StringUtils.length(sequence.getSequence())) + "..0").equals(location)) {
				location = ">" + Integer.toString(StringUtils.length(sequence.getSequence()));
			}
			feature.setLocation(new FeatureLocation(location));

			// Each qualifier keeps its source line. A name the qualifier key service knows is
			// replaced by the key it stores.
			Map<Long, String> qualifiers = featureData.getQualifiers();
			for (Long qualifierLine : qualifiers.keySet()) {
				String qualifierStr = qualifiers.get(qualifierLine);
				Qualifier qualifier = Qualifier.getInstance(qualifierStr, MoleculeType.isPRT(moleculeType));

				QualifierKeyItem qualifierKeyItem = ServiceFactory.getInstance().getQualifierKeyService()
						.findByKey(qualifier.getName());

				if (qualifierKeyItem != null) {
					qualifier.setName(qualifierKeyItem.getKey());
				}

				qualifier.setLineNumber(qualifierLine);
				feature.addQualifier(qualifier);
			}

			if (feature.isSource()) {
				int size = feature.getQualifiers().size();
				Long qualifierLineNumber;
				if (size > 0) {
					qualifierLineNumber = feature.getQualifiers().get(size - 1).getLineNumber();
				} else {
					qualifierLineNumber = feature.getLineNumber();
				}

				for (Qualifier note : feature.getQualifiers("")) {
					note.setName("note");
					note.setValue(StringUtils.wrapStringAround(note.getValue(), "\""));
				}

				if (feature.hasMolType()) {
					List<Qualifier> mol_types = feature.getQualifiers("mol_type");
					for (Qualifier mol_type : mol_types) {
						mol_type.setValue("\"" + (MoleculeType.isPRT(moleculeType) ? "protein" : moleculeType) + "\"");
					}
				} else {
					Qualifier molType = new Qualifier();
					molType.setName("mol_type");
					molType.setValue("\"" + (MoleculeType.isPRT(moleculeType) ? "protein" : moleculeType) + "\"");
					molType.setLineNumber(++qualifierLineNumber);
					feature.addQualifier(molType);
					ReportProviderImpl.getInstance().append(projectId,
							new FeatureMandatoryQualifierAddedInfo(null, projectId, feature.getLineNumber(), sequence.getSequenceNumber(),
									feature.getKey(),
									molType.getName()));
				}

				// An organism qualifier is added only when the feature has none and the sequence
				// organism is non-blank. Otherwise the existing organism qualifiers, possibly
				// none, are corrected in place.
				if (feature.hasOrganism() || !StringUtils.isNotBlank(sequence.getOrganism())) {
					List<Qualifier> organisms = feature.getQualifiers("organism");
					for (Qualifier org : organisms) {
						org.setValue(StringUtils.wrapStringAround(OrganismMisspelCorrecter.correctOrganism(org.getStrippedValue()), "\""));

						if (this.fixOrganismNames) {
							TaxonomyName taxonomyName = ServiceFactory.getInstance()
									.getTaxonomyService().getTaxonomyName(org.getStrippedValue());
							if (taxonomyName != null && !org.getStrippedValue().equals(taxonomyName.getScientificName())) {
								org.setValue(StringUtils.wrapStringAround(taxonomyName.getScientificName(),
										"\""));
							}
						}
					}
				} else {
					Qualifier organismQualifier = new Qualifier();
					organismQualifier.setName("organism");
					organismQualifier.setValue("\"" + sequence.getOrganism() + "\"");
					organismQualifier.setLineNumber(++qualifierLineNumber);
					feature.addQualifier(organismQualifier);
					ReportProviderImpl.getInstance().append(projectId,
							new FeatureMandatoryQualifierAddedInfo(null, projectId, feature.getLineNumber(), sequence.getSequenceNumber(),
									feature.getKey(),
									organismQualifier.getName()));
				}

				List<Qualifier> products = feature.getQualifiers("product");
				for (Qualifier product : products) {
					product.setName("note");
				}
			} else if (feature.isMiscFeature() && MoleculeType.isPRT(moleculeType)) {
				ReportProviderImpl.getInstance().append(projectId,
						new FeatureKeyOverridenInfo(null, projectId, feature.getLineNumber(),
								sequence.getSequenceNumber(), feature.getKey(), "SITE"));
				feature.setKey("SITE");
			}

			// Runs after all key and qualifier rewriting, so it sees the final feature.
			ObsoleteFeatureHandler.handle(projectId, sequence, feature);

			sequence.addFeature(feature);
		}
	}

	/**
	 * With a valid molecule type, formatSequenceData chooses between DNA and three-letter protein,
	 * and whitespace is removed. Otherwise only StringUtils.removeNumbers is applied. A first line
	 * that still reads as three-letter codes is then converted to one-letter codes.
	 */
	private String setSequenceData(Sequence sequence, String field, String originalSequence) {
		String moleculeType = sequence.getMoleculeType();

		String sequenceData;

		if (MoleculeType.valid(moleculeType)) {
			sequenceData = formatSequenceData(moleculeType, field, sequence.getSequenceNumber());
			sequenceData = StringUtils.deleteWhitespace(sequenceData);
		} else {
			sequenceData = StringUtils.removeNumbers(field);
		}

		if (isProtein(StringUtils.substringBefore(sequenceData, SystemUtils.LINE_SEPARATOR))) {
			sequence.setSequence(StringUtils.deleteWhitespace(ProteinName.translateTo1LetterCode(sequenceData)));
		} else {
			sequence.setSequence(StringUtils.deleteWhitespace(sequenceData));
		}

		sequence.setOriginalSequence(originalSequence);
		return moleculeType;
	}

	/**
	 * True only for non-protein types with at least two lines, where one line counts as DNA and
	 * another as three-letter protein. An example is a numbered DNA line followed by a line of
	 * three-letter codes.
	 */
	private boolean isMixedMode(String sequenceData, String molType) {
		if (MoleculeType.isPRT(molType)) return false;

		String[] lines = StringUtils.splitByWholeSeparator(sequenceData, SystemUtils.LINE_SEPARATOR);
		if (lines.length < 2) return false;

		boolean hasDNALine = false;
		boolean hasPRTLine = false;
		for (String line : lines) {
			if (hasDNALine && hasPRTLine) break;
			if (!hasDNALine) {
				hasDNALine = isDNA(line);
				// the line that first counts as DNA is not checked for protein as well
				if (hasDNALine) {
					continue;
				}
			}
			if (!hasPRTLine) {
				hasPRTLine = isProtein(line);
			}
		}

		if (hasDNALine && hasPRTLine) return true;

		return false;
	}

	/**
	 * More than 90% of the space-separated words must be three-letter codes, with the threshold
	 * truncated. 20 words give threshold 18, so 19 are needed; 5 words give 4, so all 5 are
	 * needed. An empty line yields no words and gives false.
	 */
	private boolean isProtein(String sequence) {
		String[] proteins = StringUtils.splitByWholeSeparator(sequence, " ");
		int counter = 0;
		for (String protein : proteins) {
			if (ProteinName.is3LetterCode(protein)) {
				counter++;
			}
		}
		int threshold = (int) (proteins.length * 0.9);
		if (counter > threshold) return true;
		return false;
	}

	/**
	 * The line must end in a number. After digits and whitespace are removed, more than 90% of the
	 * remaining characters must be among the listed nucleotide letters. 60 letters give threshold
	 * 54, so at least 55 must match.
	 */
	private boolean isDNA(String sequence) {
		if (!StringUtils.endsWithNumeric(sequence)) {
			return false;
		}

		String lineWithoutNumbers = StringUtils.removeNumbers(sequence);
		lineWithoutNumbers = StringUtils.deleteWhitespace(lineWithoutNumbers).toLowerCase();

		int counter = 0;
		for (char c : lineWithoutNumbers.toCharArray()) {
			if (StringUtils.containsAny(c + "", "abcdghkmnrstuwvy")) {
				counter++;
			}
		}

		int threshold = (int) (lineWithoutNumbers.length() * 0.9);
		if (counter > threshold) return true;
		return false;
	}

	/**
	 * Only the first line decides. For protein types, three-letter text is translated to
	 * one-letter codes with an info entry, while anything else is reported as the wrong molecule
	 * and cleaned as DNA. For other types, three-letter text is reported as the wrong molecule and
	 * translated.
	 */
	private String formatSequenceData(String moleculeType, String sequenceData, Long sequenceNumber) {
		String firstLine = StringUtils.substringBefore(sequenceData, SystemUtils.LINE_SEPARATOR);

		if (MoleculeType.isPRT(moleculeType)) {
			if (isProtein(firstLine)) {
				ReportProviderImpl.getInstance().append(projectId,
						new TranslateSequenceFrom3CodeTo1Info(null, projectId, seqLineNumber, sequenceNumber));
				return ProteinName.translateTo1LetterCode(sequenceData);
			} else {
				ReportProviderImpl.getInstance().append(projectId, 
						new SequenceIncorrectMoleculeError(null, projectId, seqLineNumber, moleculeType, sequenceNumber));
				return prepareDNA(sequenceData);
			}
		} else {
			if (isProtein(firstLine)) {
				ReportProviderImpl.getInstance().append(projectId, 
						new SequenceIncorrectMoleculeError(null, projectId, seqLineNumber, moleculeType, sequenceNumber));
				ReportProviderImpl.getInstance().append(projectId,
						new TranslateSequenceFrom3CodeTo1Info(null, projectId, seqLineNumber, sequenceNumber));
				return ProteinName.translateTo1LetterCode(sequenceData);
			} else {
				return prepareDNA(sequenceData);
			}
		}
	}

	/**
	 * Keeps each character that is neither whitespace nor a digit, lower-cased. Blank input gives
	 * null.
	 */
	private String prepareDNA(String sequence) {
		StringBuffer result = new StringBuffer();

		if (StringUtils.isBlank(sequence)) {
			return null;
		}

		for (int i = 0; i < sequence.length(); i++) {
			char c = sequence.charAt(i);
			String letter = Character.toString(c);
			if (!StringUtils.isWhitespace(letter) && !StringUtils.isNumericSpace(letter)) {
				result.append(letter.toLowerCase());
			}
		}

		return result.toString();
	}

	/**
	 * Accepts the current line as residues only after canBeSequenceLine is set. The line must also
	 * be non-blank, not a tag, not indented by four spaces in its raw form, and read as DNA or
	 * three-letter protein.
	 */
	private boolean isSequenceLine() {
		if (!canBeSequenceLine) return false;
		if (StringUtils.isBlank(line) || line.startsWith("<")) return false;
		if (originalLine.startsWith("    ")) return false;
		if (!isProtein(line) && !isDNA(line)) return false;
		return true;
	}

	/**
	 * May run after hasNext has already closed the reader at end of input. IO errors are only
	 * logged.
	 */
	@Override
	public void close() {
		try {
			this.reader.close();
		} catch (IOException e) {
			LOG.error(e);
		}
	}

}
