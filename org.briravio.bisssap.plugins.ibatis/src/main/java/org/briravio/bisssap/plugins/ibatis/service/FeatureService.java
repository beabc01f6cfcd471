package org.briravio.bisssap.plugins.ibatis.service;

import org.briravio.bissap.model.sequence.Feature;
import org.springframework.dao.DataAccessException;

/**
 * FeatureService
 *
 * <p>
 * BISSAP Development Team
 * </p>
 *
 */
public interface FeatureService {

	/**
	 * @param featureId ID of Feature instance.
	 * @return Feature instance.
	 */
	public Feature findById(Long featureId);

	/**
	 * Finds the CDS feature whose translation is the given generated sequence.
	 *  
	 * @param generatedSequenceID ID of the generated sequence.
	 * @return Corresponding CDS feature.
	 */
	public Feature findCorrespondingCDSFeature(Long generatedSequenceID);

	/**
	 * @param feature Feature instance that will be added.
	 * @throws exception DataAccessException
	 */
	public void addFeature(Feature feature, boolean manualAdd) throws DataAccessException;

	/**
	 * @param feature Feature instance that will be updated.
	 * @throws exception DataAccessException
	 */
	public void updateFeature(Feature feature) throws DataAccessException;

	/**
	 * @param featureId ID of Feature instance that will be deleted.
	 * @throws exception DataAccessException
	 */
	public void deleteFeature(Long featureId) throws DataAccessException;


	/**
	 * @param sequenceId ID of Sequence instance to which belongs the features
	 * @throws exception DataAccessException
	 */
	public void deleteFeatures(Long sequenceId) throws DataAccessException;

	/**
	 * @param qualifierId ID of Qualifier instance that will be deleted.
	 * @throws exception DataAccessException
	 */
	public void deleteQualifier(Long qualifierId) throws DataAccessException;

}
