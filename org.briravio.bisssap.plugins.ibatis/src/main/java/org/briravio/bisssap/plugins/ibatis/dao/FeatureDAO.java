package org.briravio.bisssap.plugins.ibatis.dao;

import java.util.List;

import org.briravio.bissap.model.sequence.Feature;
import org.springframework.dao.DataAccessException;

public interface FeatureDAO {

    public Feature findById(Long id);

    /**
     * Takes the identifier of a generated sequence, not of a feature, and returns the one feature
     * matching it.
     */
    public Feature findCorrespondingCDSFeature(Long generatedSequenceID);

    /**
     * The argument is a sequence identifier.
     */
    public Feature findSourceFeatureBySequenceId(Long id);

    public List<Feature> findBySequenceID(Long sequenceID);

    /**
     * Creates a new Feature entity
     *
     * @param feature The Feature to add
     */
    public void addFeature(Feature feature) throws DataAccessException;

    /**
     * Update the specified Feature entity
     *
     * @param feature The Feature to update
     */
    public void updateFeature(Feature feature) throws DataAccessException;

    /**
     * Delete the specified Feature entity
     *
     * @param featureID The internal identifier of the Feature to delete
     */
    public void deleteFeature(Long featureID) throws DataAccessException;

}
