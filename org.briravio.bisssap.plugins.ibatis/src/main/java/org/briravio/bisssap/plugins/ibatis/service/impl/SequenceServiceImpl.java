/*
 * Manages the sequences of an application document and keeps the document's stored sequence count
 * in step with them. Adding a sequence fills in its length and creates a source feature with
 * mol_type and organism qualifiers when none is given. It then saves features through
 * FeatureService and references through SequenceReferenceService, using the new sequence id.
 * Deleting clears any CDS link to the sequence before its features and row are removed.
 * reorderSequences resolves duplicate sequence numbers pair by pair and saves each changed pair
 * through updateSequence.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.FeatureLocation;
import org.briravio.bissap.model.sequence.MoleculeType;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bissap.model.sequence.SequenceReference;
import org.briravio.bisssap.plugins.ibatis.dao.ApplicationDocumentDAO;
import org.briravio.bisssap.plugins.ibatis.dao.SequenceDAO;
import org.briravio.bisssap.plugins.ibatis.service.FeatureService;
import org.briravio.bisssap.plugins.ibatis.service.SequenceReferenceService;
import org.briravio.bisssap.plugins.ibatis.service.SequenceService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

public class SequenceServiceImpl implements SequenceService {

	@Autowired
	@Qualifier("sequenceDAO")
	private SequenceDAO sequenceDAO;

	@Autowired
	@Qualifier("applicationDocumentDAO")
	private ApplicationDocumentDAO applicationDocumentDAO;

	@Autowired
	@Qualifier("featureService")
	private FeatureService featureService;

	@Autowired
	@Qualifier("sequenceReferenceService")
	private SequenceReferenceService sequenceReferenceService;

	@Transactional
	public void addSequence(Sequence sequence, boolean imported) throws DataAccessException {

		Long applicationDocumentID = sequence.getApplicationDocumentId();
		if (applicationDocumentID == null)
			throw new NullPointerException("ApplicationDocument ID is not set.");

		// a missing length is computed from the residues
		Long length = sequence.getLength();
		// For example residues "ACGT" with no length give 4; a blank or null residue string gives
		// 0.
		if (length == null)
			length = StringUtils.isNotBlank(sequence.getSequence()) ? (long) sequence
					.getSequence().length() : 0L;

		sequence.setLength(length);

		// Inserted before its features and references because each of them is given
		// sequence.getId() below.
		sequenceDAO.addSequence(sequence);

		String moleculeType = sequence.getMoleculeType();

		if (StringUtils.isNotBlank(moleculeType)) {

			// a feature can be added:
			Feature sourceFeature = getSourceFeature(sequence);

			if (sourceFeature == null) {

				// need to add a mandatory source feature:
				sourceFeature = new Feature();

				// add feature data:
				sourceFeature.setKey("source");

				FeatureLocation location = new FeatureLocation();
				// The source feature spans the whole sequence: a length of 4 gives the location
				// "1..4".
				location.setLocation("1.." + length);
				sourceFeature.setLocation(location);

				// add it's mandatory qualifiers:
				org.briravio.bissap.model.sequence.Qualifier q = new org.briravio.bissap.model.sequence.Qualifier();
				q.setName("mol_type");
				// Qualifier values are stored inside double quotes. When isPRT holds for the type
				// the value is protein, otherwise the type text itself, so DNA is stored as "DNA"
				// with the quotes kept.
				q.setValue("\"" + (MoleculeType.isPRT(moleculeType) ? "protein" : moleculeType) + "\"");

				sourceFeature.addQualifier(q);

				if (StringUtils.isNotBlank(sequence.getOrganism())) {
					q = new org.briravio.bissap.model.sequence.Qualifier();
					q.setName("organism");
					q.setValue("\"" + sequence.getOrganism() + "\"");

					sourceFeature.addQualifier(q);
				}
				sequence.addFeature(sourceFeature);
			}
		}

		// save all other features:
		for (Feature f : sequence.getFeatureTable()) {

			f.setSequenceId(sequence.getId());
			// The isPRT result picks the protein or nucleotide feature key dictionary inside
			// addFeature.
			featureService.addFeature(f, MoleculeType.isPRT(moleculeType));
		}

		for (SequenceReference reference : sequence.getReferences()) {
			reference.setSequenceId(sequence.getId());
			sequenceReferenceService.save(reference);
		}

		// Imported sequences do not raise the document's counter; only sequences added otherwise
		// count here.
		if (!imported)
			applicationDocumentDAO.increaseNumberOfSequences(applicationDocumentID);
	}

	private Feature getSourceFeature(Sequence sequence) {

		// The first feature whose key is "source" in any letter case is returned; null if there is
		// none.
		for (Feature f : sequence.getFeatureTable())
			if ("source".equalsIgnoreCase(f.getKey()))
				return f;

		return null;
	}

	@Transactional
	public void deleteSequence(Long sequenceID) throws DataAccessException {

		// validate if there is a sequence with such ID
		Sequence sequence = findById(sequenceID);
		// An unknown id is ignored, so the document counter is not lowered for it.
		if (sequence == null)
			return;

		Long applicationDocumentID = sequence.getApplicationDocumentId();

		applicationDocumentDAO
				.decreaseNumberOfSequences(applicationDocumentID);

		// CDS related code (must go FIRST):
		// look for a CDS feature that references the sequence to be deleted
		// as its translated sequence;
		// if no such feature exists => everything OK
		Feature relatedCDSFeature = featureService.findCorrespondingCDSFeature(sequenceID);
		if (relatedCDSFeature != null) {
			// update the referencing CDS feature
			relatedCDSFeature.setTranslatedSequenceId(null);
			// Clearing the link keeps the other sequence's CDS feature from pointing at a removed
			// row; with a null translated id, updateFeature also skips its note handling.
			featureService.updateFeature(relatedCDSFeature);
		}
		// now delete it:
		// delete all features (source + others + qualifiers):
		featureService.deleteFeatures(sequenceID);

		// delete the sequence data itself
		sequenceDAO.deleteSequence(sequenceID);
	}

	@Transactional
	public void deleteSequences(Long documentID) throws DataAccessException {

		// Unlike deleteSequence, this does not call FeatureService, and the document counter is
		// reset rather than lowered one by one.
		sequenceDAO.deleteSequences(documentID);

		applicationDocumentDAO.resetNumberOfSequences(documentID);
	}

	public List<Sequence> findFullSequenceByDocumentId(Long documentID,
			final int offset, final int max) throws DataAccessException {

		return sequenceDAO.findFullSequenceByDocumentId(documentID, offset, max);
	}

	public Sequence findById(Long sequenceID) throws DataAccessException {

		return sequenceDAO.findById(sequenceID);
	}

	@Transactional
	public void updateSequence(Sequence sequence) throws DataAccessException {

		// Whitespace anywhere in the residues is removed, so "AC GT" is saved as "ACGT"; the
		// length used below comes from the object and is not recomputed.
		sequence.setSequence(StringUtils.deleteWhitespace(sequence.getSequence()));
		sequenceDAO.updateSequence(sequence);

		for (Feature feature : sequence.getFeatureTable()) {

			if ("source".equalsIgnoreCase(feature.getKey())) {

				FeatureLocation location = feature.getLocation(); 
				location.setLocation("1.." + sequence.getLength());

				for (org.briravio.bissap.model.sequence.Qualifier q : feature.getQualifiers()) {

					String fieldName = q.getName();
					if ("mol_type".equals(fieldName)) {

						// possible change in the molecule type (from DNA to
						// RNA or vice versa)
						String moleculeType = sequence.getMoleculeType();
						q.setValue("\"" + (MoleculeType.isPRT(moleculeType) ? "protein" : moleculeType) + "\"");

					} else if ("organism".equals(fieldName)) {

						// possible changes:
						// valid change
						// remove organism
						// or no organism but one will be added
						// see below
						q.setValue("\"" + sequence.getOrganism() + "\"");
					}
				}

				/*
				 * organism could have been initially not set but now entered: we
				 * need to create a new organism qualifier and set it to this
				 * source feature.
				 */
				if (!feature.hasOrganism() && StringUtils.isNotBlank(sequence.getOrganism())) {

					// The new qualifier has no id, so updateFeature below inserts it rather than
					// updating it.
					org.briravio.bissap.model.sequence.Qualifier q = new org.briravio.bissap.model.sequence.Qualifier();
					q.setName("organism");
					q.setValue("\"" + sequence.getOrganism() + "\"");

					feature.addQualifier(q);
				}
			}

			feature.setSequenceId(sequence.getId());
			// Every feature is re-saved, not only the source feature, so CDS features also refresh
			// their note on the translated sequence's source feature.
			featureService.updateFeature(feature);
		}
	}

	public Long getMaxSequenceNumber(Long documentID) throws DataAccessException {

		Long maxNumber = sequenceDAO.getMaxSequenceNumber(documentID);
		// A null maximum is returned as 0, so callers can count up from it; reorderSequences then
		// runs no iterations.
		return maxNumber == null ? 0 : maxNumber;
	}

	public boolean sequenceNumberAvailable(Long sequenceNumber, Long documentID) throws DataAccessException {

		// The DAO takes the document id first, the reverse of this method's parameter order.
		return sequenceDAO.sequenceNumberAvailable(documentID, sequenceNumber);
	}

	public Set<Long> getGapsInSequenceNumbers(Long documentID) {

		List<Long> usedSequenceNumbers = sequenceDAO.getUsedSequenceNumbers(documentID);
		Set<Long> found = new HashSet<Long>();

		if (usedSequenceNumbers.isEmpty())
			return found;

		// The last element is taken as the highest number, so this relies on the list arriving in
		// ascending order; for [1, 2, 5] the numbers 3 and 4 are returned.
		Long max = usedSequenceNumbers.get(usedSequenceNumbers.size() - 1);
		for (long counter = 1; max >= counter; counter++) {
			if (!usedSequenceNumbers.contains(counter))
				found.add(counter);
		}

		return found;
	}

	public Sequence findByNumberAndDocumentId(Long sequenceNumber, Long documentID) throws DataAccessException {

		return sequenceDAO.findOneByNumberAndDocumentId(sequenceNumber, documentID);
	}

	public Long coutSequencesForApplicationDocument(Long applicationDocumentID) {

		return sequenceDAO.coutSequencesForApplicationDocument(applicationDocumentID);
	}

	public Long getSequenceLengthById(Long id) {
		return sequenceDAO.getSequenceLengthById(id);
	}
	
	public List<Sequence> findByDocumentId(Long applicationDocumentId, int firstRow, int maxRows) {
		
		return sequenceDAO.findByDocumentId(applicationDocumentId, firstRow, maxRows);
	}

	public boolean reorderSequences(Long applicationDocumentID) {
		boolean update = false;
		
		Long max = getMaxSequenceNumber(applicationDocumentID);
		for (long counter = 1; counter <= max; counter++) {
			
			List<Sequence> sequences = sequenceDAO.findByNumberAndDocumentId(
					counter, applicationDocumentID);
			
			// Only the first two sequences sharing a number are compared. Because reorder saves
			// before the loop moves on, a sequence bumped to a later number up to max is checked
			// again when the counter reaches it.
			if (sequences.size() > 1) {
				// first 2
				boolean reorder = reorder(sequences.get(0), sequences.get(1));
				// reorder is called before the ||, so it runs on every clash even after update is
				// already true.
				update = update || reorder;
			}
		}

		return update;
	}

	private boolean reorder(Sequence sequence1, Sequence sequence2) {

		boolean update = false;

		Long seq1 = sequence1.getSequenceNumber();
		Long seq2 = sequence2.getSequenceNumber();

		if (seq1.longValue() == seq2.longValue()) {
			update = true;

			// Picks which sequence moves up by one. A generated sequence1 moves only when a CDS
			// feature of sequence2 translates to it; otherwise sequence2 moves. If only sequence2
			// is generated, sequence1 moves. With neither generated, the one modified later moves,
			// and equal dates move sequence1.
			if (sequence1.getGenerated()) {

				boolean omit = false;
				// check if any translated CDS features refer to the sequence1
				// instance:
				for (Feature f : sequence2.getCDSFeatures()) {
					if (f.getTranslatedSequenceId().longValue() == sequence1.getId().longValue()) {

						sequence1.setSequenceNumber(seq1 + 1);
						omit = true;
						break;
					}
				}
				if (!omit) {
					sequence2.setSequenceNumber(seq2 + 1);
				}

			} else if (sequence2.getGenerated()) {

				sequence1.setSequenceNumber(seq1 + 1);

			} else {

				Date date1 = sequence1.getModifyDate();
				Date date2 = sequence2.getModifyDate();

				if (date1.before(date2)) {
					sequence2.setSequenceNumber(seq2 + 1);
				} else {
					sequence1.setSequenceNumber(seq1 + 1);
				}
			}
		}

		if (update) {
			// set lastmod date to sequences:
			sequence1.setModifyDate(new Date());
			sequence2.setModifyDate(new Date());

			// Both are saved through updateSequence with a fresh modify date, which also re-saves
			// their features.
			updateSequence(sequence1);
			updateSequence(sequence2);
		}

		return update;
	}

	public void updateSequenceNumber(Sequence sequence) {
		sequenceDAO.updateSequenceNumber(sequence);
	}

	public List<Sequence> findSequencesWithoutSource(Long applicationDocumentID) {
		
		return sequenceDAO.findSequencesWithoutSource(applicationDocumentID);
	}

	@Transactional
	public void shiftSequencesUp(Long baseSequenceNb, Long applicationId) {
		
		// The arguments go to the DAO as document id then base number, the reverse of this
		// method's order.
		sequenceDAO.shiftSequencesUp(applicationId, baseSequenceNb);
	}
}
