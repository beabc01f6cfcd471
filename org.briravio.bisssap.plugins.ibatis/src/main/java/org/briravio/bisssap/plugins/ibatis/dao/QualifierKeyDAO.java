package org.briravio.bisssap.plugins.ibatis.dao;

import java.util.List;

import org.briravio.bissap.model.dictionary.QualifierKeyItem;

public interface QualifierKeyDAO {

    /**
     * The qualifier keys of the feature key with this id.
     */
    public List<QualifierKeyItem> findByFeatureID(Long featureKeyID);

    public List<QualifierKeyItem> findByFeatureKeyForProteins(String featureKey);

    public List<QualifierKeyItem> findByFeatureKeyForNucleotides(String featureKey);

    public QualifierKeyItem findById(Long id);

    public QualifierKeyItem findByKey(String key);

    public List<QualifierKeyItem> findMandatoryQualifierKeysByFeatureKeyForProteins(String featureKey);

    public List<QualifierKeyItem> findMandatoryQualifierKeysByFeatureKeyForNucleotides(String featureKey);

    public List<QualifierKeyItem> findAll();

    /**
     * The values allowed for the qualifier with this key (mod_base).
     */
    public List<String> getModBaseAllowedValues(String key);
}
