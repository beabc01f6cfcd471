package org.briravio.bisssap.plugins.ibatis.service;

import org.briravio.bissap.model.dictionary.FeatureKeyItem;

/**
 * The feature key dictionary.
 */
public interface FeatureKeyService {

	/**
	 * @return the dictionary entry of the key (any letter case) for proteins or nucleotides, or null
	 */
	public FeatureKeyItem findByKey(String key, boolean proteins);
}
