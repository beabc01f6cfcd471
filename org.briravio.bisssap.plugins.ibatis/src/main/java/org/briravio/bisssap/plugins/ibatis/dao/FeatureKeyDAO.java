/*
 * Reads feature key dictionary entries by id, by key or all at once, with separate protein and
 * nucleotide queries that FeatureKeyServiceImpl chooses between.
 */
package org.briravio.bisssap.plugins.ibatis.dao;

import java.util.List;

import org.briravio.bissap.model.dictionary.FeatureKeyItem;

public interface FeatureKeyDAO {

    public FeatureKeyItem findById(Long id);

    public FeatureKeyItem findByKeyForNucleotides(String key);

    public FeatureKeyItem findByKeyForProteins(String key);

    public List<FeatureKeyItem> findAll();

    public List<FeatureKeyItem> findAllForNucleotides();

    public List<FeatureKeyItem> findAllForProteins();
}
