/*
 * Looks up dictionary feature keys through iBATIS statements named FeatureKeyItem plus a suffix:
 * one item by id or by key, or whole lists for nucleotides or proteins. Key lookups escape quotes
 * first, and list lookups take no parameter.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import java.util.List;

import org.briravio.bissap.model.dictionary.FeatureKeyItem;
import org.briravio.bisssap.plugins.ibatis.dao.FeatureKeyDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class FeatureKeyDAOImpl extends SqlMapClientDaoSupport
        implements FeatureKeyDAO {

    public FeatureKeyItem findById(Long id) {
        return (FeatureKeyItem) getSqlMapClientTemplate().queryForObject(
                FeatureKeyItem.class.getSimpleName()
                        + ".findById", id);
    }

    /**
     * For example, the key 5'UTR reaches the statement as 5''UTR; a null key throws before any
     * query runs, and a key with no match gives null.
     */
    public FeatureKeyItem findByKeyForNucleotides(String key) {
        // single quotes are doubled before the key reaches the statement
        return (FeatureKeyItem) getSqlMapClientTemplate().queryForObject(
                FeatureKeyItem.class.getSimpleName()
                        + ".findByKeyForNucleotides", key.replaceAll("'", "''"));
    }

    public FeatureKeyItem findByKeyForProteins(String key) {
        // single quotes are doubled before the key reaches the statement
        return (FeatureKeyItem) getSqlMapClientTemplate().queryForObject(
                FeatureKeyItem.class.getSimpleName()
                        + ".findByKeyForProteins", key.replaceAll("'", "''"));
    }

    /**
     * Returns every key; the two methods below use separate statements for nucleotide and protein
     * keys.
     */
    public List<FeatureKeyItem> findAll() {
        return getSqlMapClientTemplate().queryForList(
                FeatureKeyItem.class.getSimpleName()
                        + ".findAll");
    }

    public List<FeatureKeyItem> findAllForNucleotides() {
        return getSqlMapClientTemplate().queryForList(
                FeatureKeyItem.class.getSimpleName()
                        + ".findAllForNucleotides");
    }

    public List<FeatureKeyItem> findAllForProteins() {
        return getSqlMapClientTemplate().queryForList(
                FeatureKeyItem.class.getSimpleName()
                        + ".findAllForProteins");
    }

}
