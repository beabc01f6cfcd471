/*
 * Inserts one sequence reference cross-reference through the iBATIS statement
 * SequenceReferenceXREF.save, taken from Spring's SqlMapClientTemplate.
 */
package org.briravio.bisssap.plugins.ibatis.dao.impl;

import org.briravio.bissap.model.sequence.SequenceReferenceXREF;
import org.briravio.bisssap.plugins.ibatis.dao.SequenceReferenceXREFDAO;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class SequenceReferenceXREFDAOImpl extends SqlMapClientDaoSupport
        implements SequenceReferenceXREFDAO {

    /**
     * Unlike the add methods of the other DAOs, no id is cleared first, so whatever the object
     * holds is passed to the statement.
     */
    public void save(SequenceReferenceXREF sequenceReferenceXREF) {
        getSqlMapClientTemplate().insert(
                SequenceReferenceXREF.class.getSimpleName() + ".save",
                sequenceReferenceXREF);

    }

}
