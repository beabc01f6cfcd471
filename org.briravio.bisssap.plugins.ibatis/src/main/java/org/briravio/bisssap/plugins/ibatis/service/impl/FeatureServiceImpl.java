/*
 * Saves, updates and deletes sequence features and their qualifiers, using the feature key
 * dictionary and the sequence and document DAOs. A CDS feature may point to a translated sequence.
 * Deleting such a feature also deletes that sequence and lowers the parent document's sequence
 * count. Updating it keeps a note qualifier on the translated sequence's source feature that names
 * the CDS and its SEQ ID NO. Features are inserted before their qualifiers because each qualifier
 * takes the feature's id.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import java.util.Collections;
import java.util.List;

import org.briravio.bissap.model.dictionary.FeatureKeyItem;
import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bissap.model.sequence.Sequence;
import org.briravio.bisssap.plugins.ibatis.dao.ApplicationDocumentDAO;
import org.briravio.bisssap.plugins.ibatis.dao.FeatureDAO;
import org.briravio.bisssap.plugins.ibatis.dao.QualifierDAO;
import org.briravio.bisssap.plugins.ibatis.dao.SequenceDAO;
import org.briravio.bisssap.plugins.ibatis.service.FeatureKeyService;
import org.briravio.bisssap.plugins.ibatis.service.FeatureService;
import org.briravio.bisssap.plugins.ibatis.util.SourceQualifiersComparator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

public class FeatureServiceImpl implements FeatureService {

	@Autowired
    @Qualifier("featureDAO")
    private FeatureDAO featureDAO;

    @Autowired
    @Qualifier("featureKeyService")
    private FeatureKeyService featureKeyService;

    @Autowired
    @Qualifier("qualifierDAO")
    private QualifierDAO qualifierDAO;

    @Autowired
    @Qualifier("sequenceDAO")
    private SequenceDAO sequenceDAO; 

    @Autowired
    @Qualifier("applicationDocumentDAO")
    private ApplicationDocumentDAO applicationDocumentDAO; 
    
    // Create
    @Transactional
    public void addFeature(Feature feature, boolean proteins) throws DataAccessException {

		if (feature.getSequenceId() == null)
            throw new NullPointerException("Sequence ID is not set.");

		// The proteins flag selects the protein or nucleotide dictionary; a key not found there is
		// kept exactly as given.
		FeatureKeyItem featureKey = featureKeyService.findByKey(feature.getKey(), proteins);
		if (featureKey != null)
			// use the key as stored in the feature key dictionary
			feature.setKey(featureKey.getKey());

		// Inserted before the qualifiers so that feature.getId() below holds the new id.
		featureDAO.addFeature(feature);
		
		// sort the source feature qualifiers: specific list and order
		if (feature.isSource())
			Collections.sort(feature.getQualifiers(), new SourceQualifiersComparator());
		
		for (org.briravio.bissap.model.sequence.Qualifier q : feature.getQualifiers()) {
			
			// attach the qualifier to the current feature
			q.setFeatureId(feature.getId());
			
			// remove first / character:
			String name = q.getName();
			// For example "/organism" is stored as "organism"; a name without the slash is stored
			// unchanged.
			if (name.startsWith("/"))
				q.setName(name.substring(1));
			
			qualifierDAO.addQualifier(q);
		}
    }

    @Transactional
    public void deleteFeature(Long featureID) throws DataAccessException {

    	// could be both CDS or source feature
    	Feature feature = findById(featureID);
    	
    	// first delete the feature itself
    	featureDAO.deleteFeature(featureID);
    	
    	// deal with the CDS
    	Long translatedSequenceId = feature.getTranslatedSequenceId();
    	// The feature was read before its deletion because its translated sequence id is needed
    	// here; features without one need no further work.
    	if (translatedSequenceId != null) {
    		
    		// get the parent application document id: needed to decrease the number of sequences
    		Sequence generatedSequence = sequenceDAO.findById(translatedSequenceId);
    		Long applicationDocumentID = generatedSequence.getApplicationDocumentId();
    		
    		// remove the generated sequence
        	sequenceDAO.deleteSequence(translatedSequenceId);
        	
        	// Lowers the counter by one for the generated sequence just removed.
        	applicationDocumentDAO.decreaseNumberOfSequences(applicationDocumentID);
        	
    	} 
    	// else continue: could be a regular feature or a source feature;
    }

    @Transactional
    public void deleteFeatures(Long sequenceID) throws DataAccessException {
    	
    	// Each feature goes through deleteFeature, so CDS features of this sequence also take
    	// their translated sequences with them.
    	List<Feature> features = featureDAO.findBySequenceID(sequenceID);
    	for (Feature f : features) 
    		deleteFeature(f.getId()); 
    }

    // Read
    public Feature findById(Long featureID) throws DataAccessException {
        return featureDAO.findById(featureID);
    }
    
    // Update
    @Transactional
	public void updateFeature(Feature feature)  throws DataAccessException {

		featureDAO.updateFeature(feature);
		
		// qualifiers:
		for (org.briravio.bissap.model.sequence.Qualifier q : feature.getQualifiers()) {
			
			q.setFeatureId(feature.getId());
			
			// Qualifiers without an id, such as one newly added to the feature, are inserted; the
			// rest are updated in place. Qualifiers removed from the list are not deleted here.
			if (q.getId() == null)
				qualifierDAO.addQualifier(q); 
			else
				qualifierDAO.updateQualifier(q); 
		}
		
		Long translatedSequenceId = feature.getTranslatedSequenceId();
		
		if (translatedSequenceId != null) {
			
			// get the source feature
			Feature sourceFeature = featureDAO.findSourceFeatureBySequenceId(translatedSequenceId);
			// Without a source feature on the translated sequence there is nowhere to put the
			// note, so the update ends after the qualifiers.
			if (sourceFeature == null)
				return;
					
			boolean addNote = true;
			
	    	// The number belongs to the sequence carrying the CDS feature, not to the translated
	    	// sequence.
	    	Long sequenceNumber = sequenceDAO.findById(feature.getSequenceId()).getSequenceNumber();
			List<org.briravio.bissap.model.sequence.Qualifier> notes = sourceFeature.getQualifiers("note");				
			for (org.briravio.bissap.model.sequence.Qualifier note : notes) {
				// find if there is at least one note with the specified value:					
				if (note.getValue().equals(getNoteMessage(sequenceNumber, feature.getDecoratedName()))) {

					// A note with exactly this text already exists, so no other one is added and
					// repeated updates do not pile up notes.
					addNote = false;
					
					note.setValue(getNoteMessage(sequenceNumber, feature.getDecoratedName()));
					qualifierDAO.updateQualifier(note);
					break;
				}
			}
			if (addNote) {
				// create a new qualifier, link it to the source feature, save it to db
				org.briravio.bissap.model.sequence.Qualifier note = new org.briravio.bissap.model.sequence.Qualifier();
				note.setName("note");
				note.setFeatureId(sourceFeature.getId());
				note.setValue(getNoteMessage(sequenceNumber, feature.getDecoratedName()));
				
				qualifierDAO.addQualifier(note);
			}
		}
	}
	
	private String getNoteMessage(Long sequenceNumber, String decoratedName) {
		
    	// Builds the note text with its surrounding quotes: a decorated name CDS1 and number 5
    	// give "CDS1 from SEQ ID NO 5" with the quote characters included.
    	StringBuilder noteMsg = new StringBuilder("\"");
    	noteMsg.append(decoratedName);
    	noteMsg.append(" from SEQ ID NO ");
    	noteMsg.append(sequenceNumber);
    	noteMsg.append("\"");
    	return noteMsg.toString();
	}

	@Transactional
	public void deleteQualifier(Long qualifierId) throws DataAccessException {
		
		qualifierDAO.deleteQualifier(qualifierId);
	}

	public Feature findCorrespondingCDSFeature(Long generatedSequenceID) throws DataAccessException {
		
		return featureDAO.findCorrespondingCDSFeature(generatedSequenceID);
	}
}
