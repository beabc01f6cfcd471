/*
 * Chooses between the protein and nucleotide key lookups of the featureKeyDAO bean by a boolean
 * flag.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import org.briravio.bissap.model.dictionary.FeatureKeyItem;
import org.briravio.bisssap.plugins.ibatis.dao.FeatureKeyDAO;
import org.briravio.bisssap.plugins.ibatis.service.FeatureKeyService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FeatureKeyServiceImpl implements FeatureKeyService {

	@Autowired
	@Qualifier("featureKeyDAO")
	private FeatureKeyDAO featureKeyDAO;

	public FeatureKeyItem findByKey(String key, boolean proteins) {
		// true selects the protein statement and false the nucleotide one, so findByKey(k, false)
		// ends in findByKeyForNucleotides(k).
		if (proteins)
			return featureKeyDAO.findByKeyForProteins(key);
		return featureKeyDAO.findByKeyForNucleotides(key);
	}
}
