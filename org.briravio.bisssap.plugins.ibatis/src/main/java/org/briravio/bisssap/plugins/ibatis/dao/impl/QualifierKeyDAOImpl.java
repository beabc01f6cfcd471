/*
 * Runs each qualifier key lookup as one statement in a single SQL map namespace, passing the
 * argument through unchanged; protein and nucleotide lookups are separate statements rather than
 * one statement with a flag.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import java.util.List;

import org.briravio.bissap.model.dictionary.QualifierKeyItem;
import org.briravio.bisssap.plugins.ibatis.dao.QualifierKeyDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class QualifierKeyDAOImpl extends SqlMapClientDaoSupport
        implements QualifierKeyDAO {

    /**
     * Resolves to QualifierKeyItem, giving ids such as QualifierKeyItem.findById; renaming the
     * model class changes every statement id in this class.
     */
    private static final String NAMESPACE = QualifierKeyItem.class.getSimpleName();

    public List<QualifierKeyItem> findByFeatureID(Long featureKeyID) {
        // queryForList gives a raw List, so the element type rests on each statement's result
        // class and is not checked here; a wrong mapping shows only when a caller reads an
        // element.
        return getSqlMapClientTemplate().queryForList(NAMESPACE + ".findByFeatureID", featureKeyID);
    }

    public List<QualifierKeyItem> findByFeatureKeyForProteins(String featureKey) {
        return getSqlMapClientTemplate().queryForList(NAMESPACE + ".findByFeatureKeyForProteins", featureKey);
    }

    public List<QualifierKeyItem> findByFeatureKeyForNucleotides(String featureKey) {
        return getSqlMapClientTemplate().queryForList(NAMESPACE + ".findByFeatureKeyForNucleotides", featureKey);
    }

    public QualifierKeyItem findById(Long id) {
        // Expects one row or none; iBATIS returns null when nothing matches.
        return (QualifierKeyItem) getSqlMapClientTemplate().queryForObject(NAMESPACE + ".findById", id);
    }

    public QualifierKeyItem findByKey(String key) {
        return (QualifierKeyItem) getSqlMapClientTemplate().queryForObject(NAMESPACE + ".findByKey", key);
    }

    public List<QualifierKeyItem> findMandatoryQualifierKeysByFeatureKeyForProteins(String featureKey) {
        return getSqlMapClientTemplate().queryForList(NAMESPACE + ".findMandatoryQualifierKeysByFeatureKeyForProteins", featureKey);
    }

    public List<QualifierKeyItem> findMandatoryQualifierKeysByFeatureKeyForNucleotides(String featureKey) {
        return getSqlMapClientTemplate().queryForList(NAMESPACE + ".findMandatoryQualifierKeysByFeatureKeyForNucleotides", featureKey);
    }

    public List<QualifierKeyItem> findAll() {
        // The only query here that takes no parameter.
        return getSqlMapClientTemplate().queryForList(NAMESPACE + ".findAll");
    }

    public List<String> getModBaseAllowedValues(String key) {
        // Typed as strings, so the statement must yield one string value per row.
        return getSqlMapClientTemplate().queryForList(NAMESPACE + ".getModBaseAllowedValues", key);
    }
}
