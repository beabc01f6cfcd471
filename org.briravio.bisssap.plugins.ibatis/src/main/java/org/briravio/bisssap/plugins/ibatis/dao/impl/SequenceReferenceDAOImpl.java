/*
 * Inserts one sequence reference through the iBATIS statement SequenceReference.save, taken from
 * Spring's SqlMapClientTemplate.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import org.briravio.bissap.model.sequence.SequenceReference;
import org.briravio.bisssap.plugins.ibatis.dao.SequenceReferenceDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class SequenceReferenceDAOImpl extends SqlMapClientDaoSupport
        implements SequenceReferenceDAO {

    /**
     * The object is handed over as is; no field, the id included, is reset before the insert.
     */
    public void save(SequenceReference sequenceReference) {
        getSqlMapClientTemplate().insert(
                SequenceReference.class.getSimpleName() + ".save",
                sequenceReference);

    }

}
