/*
 * Read-only lookups in the qualifier key dictionary, each handed straight to the DAO; where a
 * proteins flag is given it picks the protein or the nucleotide query.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import java.util.List;

import org.briravio.bissap.model.dictionary.QualifierKeyItem;
import org.briravio.bisssap.plugins.ibatis.dao.QualifierKeyDAO;
import org.briravio.bisssap.plugins.ibatis.service.QualifierKeyService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class QualifierKeyServiceImpl implements QualifierKeyService {

	@Autowired
    @Qualifier("qualifierKeyDAO")
    private QualifierKeyDAO qualifierKeyDAO;

    public List<QualifierKeyItem> findByFeatureID(Long featureID) {
        return qualifierKeyDAO.findByFeatureID(featureID);
    }

    public List<QualifierKeyItem> findByFeatureKey(String featureKey, boolean proteins) {
    	// The flag selects between two separate DAO queries, and both take the same feature key.
    	if (proteins)
    		return qualifierKeyDAO.findByFeatureKeyForProteins(featureKey);
        return qualifierKeyDAO.findByFeatureKeyForNucleotides(featureKey);
    }

	public QualifierKeyItem findById(Long qualifierKeyID) {
        return qualifierKeyDAO.findById(qualifierKeyID);
	}

	public QualifierKeyItem findByKey(String key) {
        return qualifierKeyDAO.findByKey(key);
	}

	public List<QualifierKeyItem> findMandatoryQualifierKeysByFeatureKey(String featureKey, boolean proteins) {
		
		if (proteins)
    		return qualifierKeyDAO.findMandatoryQualifierKeysByFeatureKeyForProteins(featureKey);
        return qualifierKeyDAO.findMandatoryQualifierKeysByFeatureKeyForNucleotides(featureKey);
	}

	public List<QualifierKeyItem> findAll() {
		return qualifierKeyDAO.findAll();
	}

	public String[] getModBaseAllowedValuesAsArray(String key) {
		
		List<String> allowedValues = qualifierKeyDAO.getModBaseAllowedValues(key);
		// The array has the list's size; values other than "OTHER" are copied in their list order,
		// and "OTHER" is written into the slot after them.
		String[] allowedValuesArray = new String[allowedValues.size()];
		int counter = 0;
		for (String value : allowedValues) {
		    
			// the "OTHER" value must exist in the db; it is placed after all the others
			if (! "OTHER".equals(value))
				allowedValuesArray[counter++] = value;
		}
		// For example ["A", "OTHER", "B"] leaves counter at 2 after the loop and gives ["A", "B",
		// "OTHER"].
		allowedValuesArray[counter] = "OTHER";
		
		return allowedValuesArray;
	}
}
