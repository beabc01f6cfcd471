package org.briravio.bisssap.plugins.ibatis.service;

import java.util.List;

import org.briravio.bissap.model.dictionary.QualifierKeyItem;

/**
 * The qualifier key dictionary.
 */
public interface QualifierKeyService {

	public List<QualifierKeyItem> findByFeatureID(Long featureKeyID);

	public List<QualifierKeyItem> findByFeatureKey(String featureKey, boolean proteins);

	public QualifierKeyItem findById(Long qualifierKeyID);

	public QualifierKeyItem findByKey(String key);

	public List<QualifierKeyItem> findMandatoryQualifierKeysByFeatureKey(String featureKey, boolean proteins);

	public List<QualifierKeyItem> findAll();

	/**
	 * @return the values allowed for the qualifier key, OTHER last
	 */
	public String[] getModBaseAllowedValuesAsArray(String key);
}
