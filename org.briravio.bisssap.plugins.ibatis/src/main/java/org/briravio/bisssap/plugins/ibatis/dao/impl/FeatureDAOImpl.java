/*
 * Reads and writes sequence features through iBATIS statements named Feature plus a suffix, taken
 * from Spring's SqlMapClientTemplate. Single-feature lookups return null when no row matches, and
 * the lookup by sequence returns a list that is empty when nothing matches.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import java.util.List;

import org.briravio.bissap.model.sequence.Feature;
import org.briravio.bisssap.plugins.ibatis.dao.FeatureDAO;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class FeatureDAOImpl extends SqlMapClientDaoSupport
        implements FeatureDAO {

    public void addFeature(Feature feature) {

        // Nulls the caller's id before the save statement sees the object, so a preset id is not
        // carried into the insert.
        feature.setId(null);

        getSqlMapClientTemplate().insert(
                Feature.class.getSimpleName()
                        + ".save", feature
        );
    }

    public void deleteFeature(Long featureID) {

        getSqlMapClientTemplate().delete(
                Feature.class.getSimpleName()
                        + ".delete", featureID
        );
    }

    public List<Feature> findBySequenceID(Long sequenceID) {
        return getSqlMapClientTemplate().queryForList(
                Feature.class.getSimpleName()
                        + ".findBySequenceId", sequenceID
        );
    }

    public Feature findById(Long id) {
        return (Feature) getSqlMapClientTemplate().queryForObject(
                Feature.class.getSimpleName()
                        + ".findById", id);
    }

    /**
     * The statement id is Feature.findSourceFeatureSequenceId, without the By of the method name,
     * and the mapping must use that exact id.
     */
    public Feature findSourceFeatureBySequenceId(Long id) {
        return (Feature) getSqlMapClientTemplate().queryForObject(
                Feature.class.getSimpleName()
                        + ".findSourceFeatureSequenceId", id);
    }

    /**
     * Takes the id of a generated sequence, not of a feature, and returns one feature or null.
     */
    public Feature findCorrespondingCDSFeature(Long generatedSequenceID)
            throws DataAccessException {
        return (Feature) getSqlMapClientTemplate().queryForObject(
                Feature.class.getSimpleName()
                        + ".findCorrespondingCDSFeature", generatedSequenceID
        );
    }

    public void updateFeature(Feature feature) {

        getSqlMapClientTemplate().update(
                Feature.class.getSimpleName()
                        + ".update", feature
        );
    }

}
